/*
 * Reads a sample workbook by relative path, so the working directory must be the project root.
 * Mapped titles become keys, and the remaining columns are expected, in column order, as one JSON
 * array string under json.
 */
package com.calleto.data.reader.excel;

import static org.junit.Assert.assertEquals;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class JsonExcelDataReaderTest {

	@Test
	public void foldsUnmappedColumnsIntoJson() {
		Map<String, String> titleMap = new HashMap<String, String>();
		titleMap.put("姓名", "xm");
		titleMap.put("准考证号", "zkzh");

		Map<String, Object> row = new JsonExcelDataReader("datas/tiyu.xls", titleMap).read().getRows().get(0);
		assertEquals("张三", row.get("xm"));
		assertEquals("2015010001", row.get("zkzh"));
		assertEquals("[{\"name\":\"身份证号\",\"value\":\"110101199901010011\"},{\"name\":\"立定跳远\",\"value\":\"2.35\"},"
				+ "{\"name\":\"800米\",\"value\":\"3:25\"}]", row.get("json"));
		assertEquals(3, row.size());
	}
}
