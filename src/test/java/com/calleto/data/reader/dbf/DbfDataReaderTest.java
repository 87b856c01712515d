/*
 * Reads the fixture DBF through DbfDataReader and checks the decoded text, numeric and date
 * values, the declared and read record counts, and the header's field metadata. A missing file
 * must raise DataReadException.
 */
package com.calleto.data.reader.dbf;

import static org.junit.Assert.assertEquals;

import com.calleto.data.TestFiles;
import com.calleto.data.reader.DataTable;
import com.calleto.data.reader.exception.DataReadException;

import java.io.File;
import java.math.BigDecimal;
import java.util.Map;

import net.iryndin.jdbf.core.DbfField;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DbfDataReaderTest {

	@Rule
	public TemporaryFolder	tmp	= new TemporaryFolder();

	@Test
	public void readsGb18030TextNumbersDatesAndFields() throws Exception {
		File file = TestFiles.dbf(tmp.newFile("t.dbf"));
		DataTable table = new DbfDataReader("t", file.getPath()).read();

		assertEquals(2, table.getSize());
		assertEquals(2, table.size());
		Map<String, Object> row = table.getRows().get(0);
		assertEquals("张三", row.get("XM"));
		// compareTo ignores scale, so 12.5 matches whatever scale the reader gives.
		assertEquals(0, new BigDecimal("12.5").compareTo((BigDecimal) row.get("NL")));
		assertEquals(TestFiles.DAY, row.get("RQ"));
		assertEquals("欧阳李四", table.getRows().get(1).get("XM"));

		// Fields keep the order the fixture declared, so index 1 is NL and index 2 is RQ.
		DbfField nl = table.getFields().get(1);
		assertEquals("NL", nl.getName());
		assertEquals('N', nl.getType());
		assertEquals(5, nl.getLength());
		assertEquals(1, nl.getNumberOfDecimalPlaces());
		assertEquals('D', table.getFields().get(2).getType());
	}

	@Test(expected = DataReadException.class)
	public void missingFileGivesDataReadException() {
		// This path is never created inside the temporary folder, so the file does not exist.
		new DbfDataReader("t", new File(tmp.getRoot(), "none.dbf")).read();
	}
}
