/*
 * Checks that RecordBuilder turns each DBF row into a JFinal Record that keeps every key, since
 * there is no table to filter against, and holds the date as a java.sql.Timestamp.
 */
package com.calleto.data.reader.jfinal;

import static org.junit.Assert.assertEquals;

import com.calleto.data.TestFiles;
import com.calleto.data.reader.dbf.DbfDataReader;
import com.jfinal.plugin.activerecord.Record;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class RecordBuilderTest {

	@Rule
	public TemporaryFolder	tmp	= new TemporaryFolder();

	@Test
	public void copiesEveryKeyWithDatesAsTimestamp() throws Exception {
		List<Record> list = RecordBuilder.build(new DbfDataReader("t", TestFiles.dbf(tmp.newFile("t.dbf"))).read());
		assertEquals(2, list.size());
		Record rec = list.get(1);
		assertEquals(3, rec.getColumns().size());
		assertEquals("欧阳李四", rec.get("XM"));
		// The fixture wrote the int 3, yet the Record holds a BigDecimal; compareTo ignores scale.
		assertEquals(0, BigDecimal.valueOf(3).compareTo((BigDecimal) rec.get("NL")));
		assertEquals(new Timestamp(TestFiles.DAY.getTime()), rec.get("RQ"));
	}
}
