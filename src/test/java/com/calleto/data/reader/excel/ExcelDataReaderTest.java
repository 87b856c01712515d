/*
 * Builds a sheet of one header row and three data rows. It checks that ExcelDataReader keys each
 * value by the titleMap entry for its column title, skips rows before a given start row, and
 * reports unmapped titles. The header " 年龄 " has spaces around it yet is found under "年龄", so
 * titles are trimmed before lookup.
 */
package com.calleto.data.reader.excel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.calleto.data.TestFiles;
import com.calleto.data.reader.DataTable;
import com.calleto.data.reader.exception.DataReadException;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ExcelDataReaderTest {

	@Rule
	public TemporaryFolder	tmp	= new TemporaryFolder();

	private File sample() throws Exception {
		return TestFiles.xls(tmp.newFile(), new String[] { "姓名", " 年龄 " }, new String[] { "张三", "18" },
				new String[] { "李四", "19" }, new String[] { "王五", "20" });
	}

	@Test
	public void mapsTitlesAndSkipsLines() throws Exception {
		Map<String, String> titleMap = new HashMap<String, String>();
		titleMap.put("姓名", "xm");
		titleMap.put("年龄", "nl");

		DataTable table = new ExcelDataReader("a", sample(), titleMap).read();
		// The declared size of 3 is the four sheet rows minus the header.
		assertEquals(3, table.getSize());
		assertEquals("张三", table.getRows().get(0).get("xm"));
		assertEquals("18", table.getRows().get(0).get("nl"));

		// Start row 3 yields the third and fourth sheet rows, so the value counts from 1 and names
		// the first data row.
		table = new ExcelDataReader("a", sample().getPath(), titleMap, 3).read();
		assertEquals(2, table.size());
		assertEquals("李四", table.getRows().get(0).get("xm"));

		// 起始行超出末行时丢弃数据，预计行数不为负
		table = new ExcelDataReader("a", sample(), titleMap, 10).read();
		assertEquals(0, table.size());
		assertEquals(0, table.getSize());
	}

	@Test
	public void reportsEveryUnmappedTitleOnce() throws Exception {
		Map<String, String> titleMap = new HashMap<String, String>();
		titleMap.put("身份证号", "sfzh");
		try {
			new ExcelDataReader("a", sample(), titleMap).read();
			// fail throws AssertionError, which the catch below does not take, so a read that
			// succeeds fails the test.
			fail();
		} catch (DataReadException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("姓名") && e.getMessage().contains("年龄"));
		}
	}
}
