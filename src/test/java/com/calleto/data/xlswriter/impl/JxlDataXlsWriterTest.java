/*
 * Builds ExcelSheet reports, writes them with JxlDataXlsWriter to temporary files and reads them
 * back with jxl. The checks cover cell text, cell types, number formats, bold fonts and merged
 * ranges. Together the tests fix the expected layout: optional title rows, header rows as deep as
 * the deepest column tree, then data rows, with group-by and range columns merged.
 */
package com.calleto.data.xlswriter.impl;

import static org.junit.Assert.assertEquals;

import com.calleto.data.xlswriter.ColDefine;
import com.calleto.data.xlswriter.ColFormat;
import com.calleto.data.xlswriter.ExcelSheet;
import com.calleto.data.xlswriter.ExcelWorkbook;
import com.calleto.data.xlswriter.RangeColDefine;
import com.jfinal.plugin.activerecord.Model;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import jxl.Cell;
import jxl.CellType;
import jxl.NumberCell;
import jxl.Range;
import jxl.Sheet;
import jxl.Workbook;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class JxlDataXlsWriterTest {

	@Rule
	public TemporaryFolder	tmp	= new TemporaryFolder();

	public static class Item extends Model<Item> {
		private static final long	serialVersionUID	= 1L;
	}

	/**
	 * Keys match the column keys used below; m and p are doubles, so they are written as numbers.
	 */
	private static Map<String, Object> row(String o, String u, double m, double p) {
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("o", o);
		data.put("u", u);
		data.put("m", m);
		data.put("p", p);
		return data;
	}

	/** 写入后用 jxl 读回第一个工作表 */
	private Sheet writeAndRead(ExcelSheet table) throws Exception {
		File file = tmp.newFile();
		new JxlDataXlsWriter().write(new ExcelWorkbook().addSheet(table), file);
		return Workbook.getWorkbook(file).getSheet(0);
	}

	/** 合并区域，形如 "列,行-列,行" */
	private static Set<String> merged(Sheet sheet) {
		Set<String> set = new TreeSet<String>();
		for (Range r : sheet.getMergedCells()) {
			// Coordinates are zero-based column,row; the sorted set keeps failure messages
			// readable.
			set.add(r.getTopLeft().getColumn() + "," + r.getTopLeft().getRow() + "-" + r.getBottomRight().getColumn()
					+ "," + r.getBottomRight().getRow());
		}
		return set;
	}

	/** 标题、左右标题行、两级表头、分组合并、金额与百分比、合计行 */
	@Test
	public void writesReport() throws Exception {
		ExcelSheet table = new ExcelSheet();
		table.setTitle("经费统计");
		table.setTitleLeftText("日期：2016年3月10日");
		table.setTitleRightText("单位：元");
		// o is the group-by column: consecutive equal values are merged, and the row whose o
		// equals the sum text is expected to be the total row.
		table.addCol(new ColDefine("o", "组织").setGroupby(true).setSumText("合计"));
		table.addCol(new ColDefine("明细").addChild(new ColDefine("u", "用户名")).addChild(
				new ColDefine("m", "金钱").setFormat(ColFormat.createFormatMoney())));
		table.addCol(new ColDefine("p", "百分比").setFormat(ColFormat.createFormatPercent()));
		table.addRow(row("甲", "a", 1.5, 0.1));
		table.addRow(row("甲", "b", 2, 0.2));
		table.addRow(row("乙", "c", 3, 0.3));
		table.addRow(row("乙", "d", 4, 0.4));
		table.addRow(row("合计", "", 10.5, 1));

		Sheet sheet = writeAndRead(table);
		// Row 0 is the title, merged over all four columns (0,0-3,0).
		assertEquals("经费统计", sheet.getCell(0, 0).getContents());
		assertEquals("日期：2016年3月10日", sheet.getCell(0, 1).getContents());
		// Row 1 holds both title texts: the left text spans columns 0-1 and the right text spans
		// 2-3.
		assertEquals("单位：元", sheet.getCell(2, 1).getContents());
		// Headers take rows 2-3. 明细 spans its two children in row 2, while the childless o and p
		// are merged down both rows.
		assertEquals("明细", sheet.getCell(1, 2).getContents());
		assertEquals("金钱", sheet.getCell(2, 3).getContents());
		// Data starts at row 4. o is merged over each run of equal values, rows 4-5 and 6-7; even
		// the single total row gets 0,8-0,8.
		assertEquals("甲", sheet.getCell(0, 4).getContents());
		assertEquals("乙", sheet.getCell(0, 6).getContents());
		assertEquals("d", sheet.getCell(1, 7).getContents());

		// m is a NUMBER cell shown through the money pattern, so 1.5 reads as 1.50; p shows 0.2 as
		// 20.00%.
		Cell money = sheet.getCell(2, 4);
		assertEquals(CellType.NUMBER, money.getType());
		assertEquals(1.5, ((NumberCell) money).getValue(), 0);
		assertEquals("1.50", money.getContents());
		assertEquals(CellType.NUMBER, sheet.getCell(3, 5).getType());
		assertEquals("20.00%", sheet.getCell(3, 5).getContents());

		assertEquals(new TreeSet<String>(Arrays.asList("0,0-3,0", "0,1-1,1", "2,1-3,1", "0,2-0,3", "1,2-2,2",
				"3,2-3,3", "0,4-0,5", "0,6-0,7", "0,8-0,8")), merged(sheet));

		// In the total row, the cells after the group column use bold (jxl weight 700), while a
		// data cell keeps 400; the money pattern still applies.
		for (int col = 1; col < 4; col++) {
			assertEquals(700, sheet.getCell(col, 8).getCellFormat().getFont().getBoldWeight());
		}
		assertEquals(400, sheet.getCell(2, 7).getCellFormat().getFont().getBoldWeight());
		assertEquals("10.50", sheet.getCell(2, 8).getContents());
	}

	/** 模型作为数据行，区间列合并并写入标签 */
	@Test
	public void writesModelsAndRangeLabel() throws Exception {
		ExcelSheet table = new ExcelSheet();
		table.addCol(new ColDefine("u", "用户名"));
		table.addCol(new ColDefine("m", "金钱"));
		table.addCol(new ColDefine("p", "备注"));
		table.addModel(new Item().put("u", "a").put("m", 1));
		table.addAllModel(Arrays.asList(new Item().put("u", "b").put("m", 2), new Item().put("u", "c").put("p", "x")),
				new RangeColDefine("小计", 0, 1));

		Sheet sheet = writeAndRead(table);
		// With no title rows the header is row 0, and data starts at row 1.
		assertEquals("a", sheet.getCell(0, 1).getContents());
		assertEquals(CellType.NUMBER, sheet.getCell(1, 1).getType());
		// Each model added with the RangeColDefine gets columns 0-1 merged and filled with the
		// label, which hides its u and m values; p, outside the range, keeps its data.
		assertEquals("小计", sheet.getCell(0, 2).getContents());
		assertEquals("小计", sheet.getCell(0, 3).getContents());
		assertEquals("x", sheet.getCell(2, 3).getContents());
		assertEquals(new TreeSet<String>(Arrays.asList("0,2-1,2", "0,3-1,3")), merged(sheet));
	}

	/** 没有数据行的工作表只写标题和表头 */
	@Test
	public void writesSheetWithoutRows() throws Exception {
		ExcelSheet table = new ExcelSheet();
		table.setTitle("空表");
		table.setTitleLeftText("左");
		table.addCol(new ColDefine("o", "组织").setGroupby(true));
		table.addCol(new ColDefine("u", "用户名"));

		Sheet sheet = writeAndRead(table);
		// The title, the left text and one header row make three rows; with no data, the group-by
		// column adds no merge.
		assertEquals(3, sheet.getRows());
		assertEquals("空表", sheet.getCell(0, 0).getContents());
		assertEquals("左", sheet.getCell(0, 1).getContents());
		assertEquals("用户名", sheet.getCell(1, 2).getContents());
		assertEquals(new TreeSet<String>(Arrays.asList("0,0-1,0", "0,1-1,1")), merged(sheet));
	}

	/** 较浅的父列合并到表头中段，子列从其下一行开始 */
	@Test
	public void writesShallowParentAboveItsChildren() throws Exception {
		ExcelSheet table = new ExcelSheet();
		table.addCol(new ColDefine("基本信息").addChild(new ColDefine("o", "组织")).addChild(
				new ColDefine("联系方式").addChild(new ColDefine("u", "电话"))));
		table.addCol(new ColDefine("金额").addChild(new ColDefine("m", "金钱")));
		table.addRow(row("甲", "a", 1, 0));

		Sheet sheet = writeAndRead(table);
		// The deepest tree has three levels, so the headers take rows 0-2 and the data goes in row
		// 3.
		assertEquals("金额", sheet.getCell(2, 0).getContents());
		assertEquals("金钱", sheet.getCell(2, 2).getContents());
		assertEquals("1", sheet.getCell(2, 3).getContents());
		// The shallower 金额 is merged over rows 0-1, so 金钱 sits in the last header row; o, a leaf
		// under 基本信息, is merged down rows 1-2.
		assertEquals(new TreeSet<String>(Arrays.asList("0,0-1,0", "0,1-0,2", "2,0-2,1")), merged(sheet));
	}
}
