/*
 * Writes small fixture files to paths the tests supply and returns the same File, so each call can
 * sit inside a reader constructor. xls writes text-only cells with jxl. dbf writes a fixed
 * two-record table with javadbf, and the reader tests assert against its values.
 */
package com.calleto.data;

import com.linuxense.javadbf.DBFDataType;
import com.linuxense.javadbf.DBFField;
import com.linuxense.javadbf.DBFWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.math.BigDecimal;
import java.nio.charset.Charset;
import java.util.Date;
import java.util.GregorianCalendar;

import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

/**
 * 测试用的数据文件
 */
public class TestFiles {

	/** DBF 中的日期 */
	public static final Date	DAY	= new GregorianCalendar(2015, 3, 14).getTime();

	/** 用 jxl 写一个只含文本单元格的 .xls，每个数组一行 */
	public static File xls(File file, String[]... rows) throws Exception {
		WritableWorkbook wb = Workbook.createWorkbook(file);
		WritableSheet sheet = wb.createSheet("Sheet1", 0);
		// The first array lands in row 0, so the header goes first; the arrays may differ in
		// length.
		for (int r = 0; r < rows.length; r++) {
			for (int c = 0; c < rows[r].length; c++) {
				sheet.addCell(new Label(c, r, rows[r][c]));
			}
		}
		wb.write();
		wb.close();
		return file;
	}

	/** 用 javadbf 写一个 GB18030 编码的 DBF：XM 文本、NL 数值、RQ 日期，两条记录 */
	public static File dbf(File file) throws Exception {
		// GB18030 lets the reader tests check that Chinese text comes back decoded rather than as
		// raw bytes.
		DBFWriter writer = new DBFWriter(new FileOutputStream(file), Charset.forName("GB18030"));
		writer.setFields(new DBFField[] { new DBFField("XM", DBFDataType.CHARACTER, 20),
				new DBFField("NL", DBFDataType.NUMERIC, 5, 1), new DBFField("RQ", DBFDataType.DATE) });
		writer.addRecord(new Object[] { "张三", new BigDecimal("12.5"), DAY });
		// NL gets an int here, yet the record test reads it back as a BigDecimal.
		writer.addRecord(new Object[] { "欧阳李四", 3, DAY });
		writer.close();
		return file;
	}
}
