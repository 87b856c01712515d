/*
 * Renders an ExcelWorkbook model into an .xls file through the JExcelAPI writable workbook. write
 * creates one sheet per model sheet and applies page setup and optional protection. genSheet then
 * fills the sheet top-down: page header, title row, caption row, a multi-level column header, data
 * rows and page footer. Each step takes the next free row and returns the row after its output, so
 * their order fixes the layout. A per-sheet GroupByCollector carries merge state from header
 * generation into data generation, where runs of equal values in grouped columns become vertically
 * merged cells.
 */
package com.calleto.data.xlswriter.impl;

import com.calleto.data.DataVersion;
import com.calleto.data.reader.exception.DataReadException;
import com.calleto.data.xlswriter.ColDefine;
import com.calleto.data.xlswriter.ColFormat;
import com.calleto.data.xlswriter.DataXlsWriter;
import com.calleto.data.xlswriter.ExcelSheet;
import com.calleto.data.xlswriter.ExcelWorkbook;
import com.calleto.data.xlswriter.RangeColDefine;
import com.calleto.data.xlswriter.exception.DataWriteException;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import jxl.HeaderFooter;
import jxl.SheetSettings;
import jxl.Workbook;
import jxl.format.Alignment;
import jxl.format.Colour;
import jxl.format.PaperSize;
import jxl.format.UnderlineStyle;
import jxl.format.VerticalAlignment;
import jxl.write.Label;
import jxl.write.WritableCellFormat;
import jxl.write.WritableFont;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;
import jxl.write.biff.RowsExceededException;

public class JxlDataXlsWriter implements DataXlsWriter {

	
    /**
     * Prints the version, release time and release note to standard output each time a writer is
     * created.
     */
    public JxlDataXlsWriter() {
    	System.out.println("VERSION=" + DataVersion.VERSION);
    	System.out.println("RELEASE_AT=" + DataVersion.RELEASE_AT);
    	System.out.println("RELEASE_NOTE=" + DataVersion.RELEASE_NOTE);
    }

	/**
	 * 将工作簿中所有数据写入到指定的文件中去
	 * 
	 * @param workbook
	 * @param file
	 * @throws DataWriteException
	 *             写入文件时发生异常
	 */
	@Override
	public void write(final ExcelWorkbook workbook, File file) throws DataWriteException {

		// Declared outside the try so the finally block can close whatever workbook was opened.
		WritableWorkbook wwb = null;
		// Set only after wwb.write() succeeds; the finally block uses it to decide whether a close
		// failure is reported.
		boolean written = false;
		try {
			// 创建文件
			wwb = Workbook.createWorkbook(file);

			int index = 0;

			for (ExcelSheet excelSheet : workbook.getSheets()) {
				// 按工作表名称生成工作表，index 为其位置
				WritableSheet sheet = wwb.createSheet(excelSheet.getSheetName(), index);

				SheetSettings setting = sheet.getSettings();
				setting.setDefaultColumnWidth(excelSheet.getDefaultColumnWidth());
				
				setting.setPaperSize(PaperSize.A4);
				setting.setOrientation(excelSheet.getPageOrientation());
				setting.setHorizontalCentre(true);
				setting.setVerticalCentre(false);
				
				if (workbook.isReadonlyProtected()) {
					// The password is a fresh random UUID that this method neither stores nor
					// returns.
					setting.setPassword(UUID.randomUUID().toString());
					setting.setProtected(true);
				}
				

				// A scale factor of -1 selects fit-to-page printing; any other value is passed on
				// as the print scale.
				if (-1 == excelSheet.getScaleFactor()) {
					// 自动适应纸张
					setting.setFitToPages(true);
				} else {
					// 按比例打印
					setting.setScaleFactor(excelSheet.getScaleFactor());
				}

				genSheet(sheet, excelSheet);

				index++;

			}

			// 写入文件
			wwb.write();
			written = true;
		} catch (Exception e) {

			// Any failure, including creating the file, is rethrown as the unchecked
			// DataWriteException with the original as cause.
			throw new DataWriteException(e.getMessage(), e);

		} finally {
			// 最后关闭这个文件
			if (wwb != null) {

				try {
					wwb.close();
				} catch (Exception e) {
					// 写入已失败时保留原异常，关闭时的异常不再覆盖它
					if (written) {
						throw new DataWriteException(e.getMessage(), e);
					}
				}
			}
		}

	}

	/**
	 * A fresh GroupByCollector per sheet keeps group runs from leaking between sheets. For
	 * example, with a title, both captions and a two-level header, rows 0 and 1 hold title and
	 * captions, rows 2-3 the header, and data starts at row 4.
	 */
	private void genSheet(WritableSheet sheet, final ExcelSheet table) throws RowsExceededException, WriteException {

		// Leaf columns are the real data columns; their count sets the width of the title and
		// caption merges.
		List<ColDefine> leafCols = table.getLeafColList();

		// 下一行电子表格的空行
		int nextRow = 0;

		genHeader(sheet, table, leafCols);

		// 用于收集那些需要合并单元格的列
		GroupByCollector gbc = new GroupByCollector();

		// 标题
		nextRow = genTitle(nextRow, sheet, table, leafCols);

		nextRow = genTitleLeftAndRight(nextRow, sheet, table, leafCols);

		// 生成表头
		nextRow = genAllColTitle(nextRow, sheet, table, gbc);

		// 生成数据
		nextRow = genData(nextRow, sheet, table, leafCols, gbc);

		genFooter(sheet, table, leafCols);

	}

	private void genHeader(WritableSheet sheet, final ExcelSheet table, final List<ColDefine> leafCols)
			throws RowsExceededException, WriteException {

		String headerLeftText = table.getHeaderLeftText();
		String headerRightText = table.getHeaderRightText();
		String headerCentreText = table.getHeaderCentreText();

		boolean hasLeft = headerLeftText != null && !headerLeftText.isEmpty();
		boolean hasRight = headerRightText != null && !headerRightText.isEmpty();
		boolean hasCentre = headerCentreText != null && !headerCentreText.isEmpty();
		
		if(!hasLeft && !hasRight && !hasCentre){
			return;
		}

		// Each non-empty text goes into its own left, right or centre section; blank sections stay
		// unset.
		HeaderFooter header = new HeaderFooter();

		if (hasLeft) {
			HeaderFooter.Contents left = header.getLeft();
			left.setFontName("宋体");
			left.append(headerLeftText);
		}

		if (hasRight) {
			HeaderFooter.Contents right = header.getRight();
			right.setFontName("宋体");
			right.append(headerRightText);
		}

		if (hasCentre) {
			HeaderFooter.Contents centre = header.getCentre();
			centre.setFontName("宋体");
			centre.append(headerCentreText);
		}

		sheet.getSettings().setHeader(header);

	}

	private void genFooter(WritableSheet sheet, final ExcelSheet table, final List<ColDefine> leafCols)
			throws RowsExceededException, WriteException {

		String footerLeftText = table.getFooterLeftText();
		String footerRightText = table.getFooterRightText();

		boolean hasLeft = footerLeftText != null && !footerLeftText.isEmpty();
		boolean hasRight = footerRightText != null && !footerRightText.isEmpty();

		// The footer is also created when only page numbering is requested, even with no left or
		// right text.
		if (!hasLeft && !hasRight && !table.isShowPageNumber()) {
			return;
		}

		HeaderFooter footer = new HeaderFooter();

		if (hasLeft) {
			HeaderFooter.Contents left = footer.getLeft();
			left.setFontName("宋体");
			left.setFontSize(9);
			left.append(footerLeftText);
		}

		if (hasRight) {
			HeaderFooter.Contents right = footer.getRight();
			right.setFontName("宋体");
			right.setFontSize(9);
			right.append(footerRightText);
		}

		// The centre section shows the current page and the total page count, in 9-point type.
		if (table.isShowPageNumber()) {
			HeaderFooter.Contents page = footer.getCentre();
			page.setFontName("宋体");
			page.setFontSize(9);
			page.append("第");
			page.appendPageNumber();
			page.append("页／共");
			page.appendTotalPages();
			page.append("页");

		}

		sheet.getSettings().setFooter(footer);

	}

	/**
	 * 生成标题
	 * 
	 * @param nextRow
	 * @param sheet
	 * @param table
	 * @param leafCols
	 * @return 下一行
	 * @throws RowsExceededException
	 * @throws WriteException
	 */
	private int genTitle(int nextRow, WritableSheet sheet, final ExcelSheet table, final List<ColDefine> leafCols)
			throws RowsExceededException, WriteException {

		String title = table.getTitle();

		if (title != null && !title.isEmpty()) {

			// The title uses 18-point type, centred both ways, across a row merged over every leaf
			// column.
			WritableFont wfont = new WritableFont(WritableFont.createFont("宋体"), 18);

			// 定义单元格格式
			WritableCellFormat centre = new WritableCellFormat(wfont);
			centre.setAlignment(Alignment.CENTRE);
			centre.setVerticalAlignment(VerticalAlignment.CENTRE);

			// 合并标题行
			sheet.mergeCells(0, nextRow, (leafCols.size() - 1), nextRow);
			sheet.addCell(new Label(0, nextRow, title, centre));

			return nextRow + 1;
		}

		return nextRow;

	}

	/**
	 * 生成标题下方的左右两部分
	 * 
	 * @param nextRow
	 * @param sheet
	 * @param table
	 * @param leafCols
	 * @return 下一行
	 * @throws RowsExceededException
	 * @throws WriteException
	 */
	private int genTitleLeftAndRight(int nextRow, WritableSheet sheet, final ExcelSheet table,
			final List<ColDefine> leafCols) throws RowsExceededException, WriteException {

		WritableFont wfont = new WritableFont(WritableFont.createFont("宋体"));

		// 左对齐的单元格格式
		WritableCellFormat left = new WritableCellFormat(wfont);
		left.setAlignment(Alignment.LEFT);
		left.setVerticalAlignment(VerticalAlignment.CENTRE);

		// 右对齐的单元格格式
		WritableCellFormat right = new WritableCellFormat(wfont);
		right.setAlignment(Alignment.RIGHT);
		right.setVerticalAlignment(VerticalAlignment.CENTRE);

		WritableCellFormat centre = new WritableCellFormat(wfont);
		centre.setAlignment(Alignment.CENTRE);
		centre.setVerticalAlignment(VerticalAlignment.CENTRE);

		String titleLeftText = table.getTitleLeftText();
		String titleRightText = table.getTitleRightText();

		boolean hasLeft = titleLeftText != null && !titleLeftText.isEmpty();
		boolean hasRight = titleRightText != null && !titleRightText.isEmpty();

		if (!hasLeft && !hasRight) {
			return nextRow;
		}

		if (hasLeft && hasRight) {

			int colCount = leafCols.size();

			// A single column cannot be split, so both captions share one centred cell separated
			// by three spaces.
			if (1 == colCount) {

				sheet.addCell(new Label(0, nextRow, titleLeftText + "   " + titleRightText, centre));

			} else {

				// The left caption gets the first half of the columns and the right caption the
				// rest; with 5 columns mid is 2, giving columns 0-1 and 2-4.
				int mid = colCount / 2;

				sheet.mergeCells(0, nextRow, mid - 1, nextRow);
				sheet.addCell(new Label(0, nextRow, titleLeftText, left));
				sheet.mergeCells(mid, nextRow, leafCols.size() - 1, nextRow);
				sheet.addCell(new Label(mid, nextRow, titleRightText, right));
			}

			return nextRow + 1;
		} else {

			// With only one caption, the whole row is merged and the text is aligned toward its
			// own side.
			sheet.mergeCells(0, nextRow, leafCols.size() - 1, nextRow);

			if (hasLeft) {
				sheet.addCell(new Label(0, nextRow, titleLeftText, left));
			} else {
				sheet.addCell(new Label(0, nextRow, titleRightText, right));
			}
			return nextRow + 1;
		}

	}

	/**
	 * 生成表头
	 * 
	 * @param nextRow
	 * @param sheet
	 * @param table
	 * @param gbc
	 * @return 下一行
	 * @throws RowsExceededException
	 * @throws WriteException
	 */
	private int genAllColTitle(int nextRow, WritableSheet sheet, final ExcelSheet table, GroupByCollector gbc)
			throws RowsExceededException, WriteException {

		int colIndex = 0;
		// The header block takes this many rows, as the return value shows.
		int maxDeepth = table.getMaxTitleDeepth();
		for (ColDefine col : table.getCols()) {
			genColTitle(colIndex, nextRow, sheet, col, maxDeepth, gbc);
			// Each top-level column advances by the number of leaf columns beneath it, so sibling
			// subtrees sit side by side.
			colIndex = colIndex + col.getLeafColCount();
		}
		// Rows from the sheet top through the last header row repeat on every printed page, so the
		// title and captions repeat too.
		sheet.getSettings().setPrintTitlesRow(0, (nextRow + maxDeepth - 1));
		return nextRow + maxDeepth;
	}

	/**
	 * Writes one header cell and recurses into its children; maxDeepth here is the number of
	 * header rows still available from nextRow down.
	 */
	private void genColTitle(int colIndex, int nextRow, WritableSheet sheet, ColDefine col, int maxDeepth,
			GroupByCollector gbc) throws RowsExceededException, WriteException {

		int leafColCount = col.getLeafColCount();

		// Extra rows this cell must span because its subtree is shallower than the space left;
		// with maxDeepth 3 and getMaxDeepth 1 this is 2, so the cell covers rows nextRow to
		// nextRow+2.
		int deepth = (maxDeepth - col.getMaxDeepth());

		// 如果有子父结构，或者自己折叠过，那么就需要合并单元格
		if (leafColCount > 1 || deepth > 0) {
			sheet.mergeCells(colIndex, nextRow, colIndex + leafColCount - 1, nextRow + deepth);
		}

		sheet.addCell(new Label(colIndex, nextRow, col.getLabel(), ColFormat.createFormatHeader()));

		if (col.hasChildren()) {

			for (ColDefine item : col.getChildren()) {

				// Children start on the row below the parent's merged cell with the levels left to
				// fill, and share the parent's starting column.
				genColTitle(colIndex, nextRow + deepth + 1, sheet, item, maxDeepth - deepth - 1, gbc);
				colIndex = colIndex + item.getLeafColCount();
			}

		} else {

			int width = col.getWidth();

			if (width != -1) {
				sheet.setColumnView(colIndex, width);
			}

			// The run start recorded is nextRow plus the remaining depth, which is the first row
			// below the header block.
			if (col.isGroupby()) {
				// 从标题的最后一行开始合并单元格
				gbc.put(colIndex, nextRow + maxDeepth, col);
			}

			colIndex = colIndex + 1;
		}
	}

	/**
	 * Writes each data row, then closes the still-open group runs, and returns the index of the
	 * last data row rather than the next free row.
	 */
	private int genData(int nextRow, WritableSheet sheet, final ExcelSheet table, final List<ColDefine> leafCols,
			GroupByCollector gbc) throws RowsExceededException, WriteException {

		ExcelSheet.DataRow lastRow = null;
		for (ExcelSheet.DataRow row : table.getRows()) {

			lastRow = row;

			// 是否为合计行
			boolean isSumLine = false;

			// A row is a sum row when its value under the sum key equals the sum text;
			// Objects.equals also treats two nulls as equal.
			if (table.hasSum()) {
				isSumLine = Objects.equals(row.getData().get(table.getSumKey()), table.getSumText());
			}

			// nextRow advances after each row, so after the loop it is one past the last data row.
			genOneRow(table, nextRow++, sheet, leafCols, row, gbc, isSumLine);
		}

		// 没有数据行时，只保留标题与表头，无需合并
		if (lastRow == null) {
			return nextRow;
		}

		// 中间可能产生合并的列组，继续执行单元格合并方法

		for (ColDefine col : leafCols) {
			// Runs still open at the end are merged from their start row through the last data row
			// and relabelled with their last value, since no later change will close them.
			if (col.isGroupby()) {

				GroupBy gb = gbc.getGroupBy(col);

				if (gb != null) {
					sheet.mergeCells(gb.getColIndex(), gb.getBeginRow(), gb.getColIndex(), nextRow - 1);
					sheet.addCell(new Label(gb.getColIndex(), gb.getBeginRow(), gb.getLastValue(), col.getFormat()));
				}
			}
		}
		// Steps back to the last data row so its range merges and row height are applied again
		// after the group merges.
		nextRow--;

		List<RangeColDefine> rangeCols = lastRow.getRangeColList();

		if (rangeCols != null && rangeCols.size() > 0) {
			for (RangeColDefine range : rangeCols) {
				sheet.mergeCells(range.getStartColIndex(), nextRow, range.getEndColIndex(), nextRow);
				sheet.addCell(new Label(range.getStartColIndex(), nextRow, range.getLabel(), range.getFormat()));
			}
		}

		if (lastRow.getRowHeight() != -1) {
			sheet.setRowView(nextRow, lastRow.getRowHeight(), false);
		}

		return nextRow;
	}

	/**
	 * 在指定的位置写入一行的数据
	 * 
	 * @param nextRow
	 * @param sheet
	 * @param cols
	 * @param row
	 * @throws RowsExceededException
	 * @throws WriteException
	 */
	private void genOneRow(final ExcelSheet table, int nextRow, WritableSheet sheet, final List<ColDefine> cols,
			final ExcelSheet.DataRow row, GroupByCollector gbc, boolean isSumLine) throws RowsExceededException,
			WriteException {
		// Columns are written in leaf order, so colIndex is the position in cols.
		int colIndex = 0;

		Map<String, Object> dataMap = row.getData();

		// A row-level format, when present, replaces every column's own format for this row.
		WritableCellFormat rowFormat = row.getFormat();

		WritableFont font = null;

		if (isSumLine) {
			font = new WritableFont(WritableFont.createFont("宋体"), 10, WritableFont.BOLD, false,
					UnderlineStyle.NO_UNDERLINE);
		}

		// 这一行是否有关键字发生了变化
		boolean hasChange = false;

		WritableCellFormat colFormat = null;

		for (ColDefine col : cols) {

			if (rowFormat != null) {
				colFormat = rowFormat;
			} else {
				colFormat = col.getFormat();
			}

			if (isSumLine && font != null) {

				if (table.getSumKey().equals(col.getKey())) {
					colFormat = ColFormat.createFormatCentre();
				}

				// Sum rows get bold 10-point type and a grey background on a new format built from
				// the chosen one, with the sum-key column centred, so the shared column or row
				// format is not altered.
				WritableCellFormat wcf = new WritableCellFormat(colFormat);
				wcf.setFont(font);

				wcf.setBackground(Colour.GREY_25_PERCENT);

				colFormat = wcf;
			}

			Object value = dataMap.get(col.getKey());

			// Missing or null values still write an empty cell in the chosen format and never
			// affect grouping.
			if (value == null) {

				sheet.addCell(new Label(colIndex, nextRow, "", colFormat));

			} else {
				// Numbers are written as numeric cells parsed from their decimal string and never
				// take part in grouping.
				if (value instanceof Number) {
					sheet.addCell(new jxl.write.Number(colIndex, nextRow, Double.valueOf(value.toString()), colFormat));
				} else {

					sheet.addCell(new Label(colIndex, nextRow, value.toString(), colFormat));

					// A change in an earlier grouped column of this row also closes this column's
					// run even if its own value is unchanged: for rows (A,x), (A,x), (B,x), the
					// third row closes both columns' runs at the second row.
					if (col.isGroupby() && (hasChange || gbc.valueHasChanged(nextRow, col, value))) {

						hasChange = true;

						GroupBy gb = gbc.getGroupBy(col);

						// The finished run covers beginRow to the row above this one; its value is
						// rewritten in the top cell with the column format, not a row or sum
						// format.
						sheet.mergeCells(colIndex, gb.getBeginRow(), colIndex, nextRow - 1);

						sheet.addCell(new Label(colIndex, gb.getBeginRow(), gb.getLastValue(), col.getFormat()));

						gb.setBeginRow(nextRow);
						gb.setLastValue(value.toString());
					}
				}

			}

			colIndex++;
		}

		// Range cells merge a horizontal span within this row and write one label over it, after
		// the per-column cells.
		List<RangeColDefine> rangeCols = row.getRangeColList();

		if (rangeCols != null && rangeCols.size() > 0) {
			for (RangeColDefine range : rangeCols) {
				sheet.mergeCells(range.getStartColIndex(), nextRow, range.getEndColIndex(), nextRow);
				sheet.addCell(new Label(range.getStartColIndex(), nextRow, range.getLabel(), range.getFormat()));
			}
		}

		// A height of -1 leaves the sheet's default row height.
		if (row.getRowHeight() != -1) {
			sheet.setRowView(nextRow, row.getRowHeight(), false);
		}

	}

	/**
	 * Demo: builds a protected landscape sheet with title, captions, footer text and a nested
	 * header with two grouped columns, adds one empty row, and writes an .xls named after the
	 * title.
	 */
	public static void main(String[] args) throws DataReadException {

		// 创建一个组件
		DataXlsWriter writer = new JxlDataXlsWriter();

		// 创建一个工作簿
		ExcelWorkbook workbook = new ExcelWorkbook();

		ExcelSheet table = new ExcelSheet();

		workbook.setReadonlyProtected(true);

		// 加一个工作表
		workbook.addSheet(table);

		table.setPageOrientationToLandscape();
		
		// 设置标题
		table.setTitle("示例大学项目经费执行情况统计表（截止3月10日）");

		// 设置一个标题的左右标题
		table.setTitleLeftText("日期：2016年3月10日");
		table.setTitleRightText("单位：元");

		// 设置页脚
		table.setFooterLeftText("数据支持：财务处");
		table.setFooterRightText("技术支持：数据与信息中心");

		ColDefine base = new ColDefine("基本信息");
		base.addChild(new ColDefine("o", "组织").setGroupby(true));
		base.addChild(new ColDefine("u", "用户名").setGroupby(true).setFormat(ColFormat.createFormatLeft()));

		ColDefine lxfs = new ColDefine("联系方式");
		lxfs.addChild(new ColDefine("lxr", "联系人").setWidth(20));
		lxfs.addChild(new ColDefine("tel", "电话").setWidth(20));
		base.addChild(lxfs);

		table.addCol(base);

		table.addCol(new ColDefine("m", "金钱").setFormat(ColFormat.createFormatMoney()).setWidth(15));
		table.addCol(new ColDefine("p", "百分比百分比百分比百分比").setFormat(ColFormat.createFormatPercent()).setWidth(10));

		Map<String, Object> data = new HashMap<String, Object>();

		table.addRow(data);

		File file = new File(table.getTitle() + ".xls");

		// 最终生成excel操作
		writer.write(workbook, file);

	}
}
