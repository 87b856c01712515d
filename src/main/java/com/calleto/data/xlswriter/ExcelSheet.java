/*
 * Holds what is needed to lay out one worksheet: title and page header/footer texts, page setup, a
 * forest of ColDefine headers and the data rows. As columns arrive, addCol keeps the header depth
 * and the sum column up to date. Each add method wraps a map or a model's attributes in a DataRow
 * sized from the current default row height. getLeafColList flattens the headers into the ordered
 * leaf columns.
 */
package com.calleto.data.xlswriter;

import com.jfinal.plugin.activerecord.CPI;
import com.jfinal.plugin.activerecord.Model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import jxl.format.PageOrientation;
import jxl.write.WritableCellFormat;

public class ExcelSheet {

	private String						title;
	private String						sheetName				= "data";

	private String						titleLeftText			= null;
	private String						titleRightText			= null;

	private String						headerLeftText			= null;
	private String						headerCentreText		= null;
	private String						headerRightText			= null;

	private String						footerLeftText			= null;
	private boolean						showPageNumber			= true;
	private String						footerRightText			= null;

	private int							scaleFactor				= -1;

	/**
	 * Number of header rows the column tree needs; starts at 1 and only grows, to the largest
	 * getMaxDeepth among the top-level columns.
	 */
	private int							maxTitleDeepth			= 1;

	private final List<ColDefine>		cols					= new ArrayList<ColDefine>();

	/**
	 * Sum label and key come from the last added top-level column with a non-blank sum text; sums
	 * set on nested children are not picked up here.
	 */
	private String						sumText					= null;

	private String						sumKey					= null;

	private final List<DataRow>			rows					= new ArrayList<DataRow>();

	private int							defaultColumnWidth		= 16;

	/**
	 * In the caller's units; DataRow multiplies it by 20 when it is applied.
	 */
	private int							defaultRowHeight		= 16;

	private PageOrientation				pageOrientation			= PageOrientation.PORTRAIT;

	public final boolean hasSum() {
		return sumText != null && !sumText.trim().isEmpty();
	}

	public final String getSumText() {
		return sumText;
	}

	public final String getSumKey() {
		return sumKey;
	}

	public final int getDefaultRowHeight() {
		return defaultRowHeight;
	}

	public final ExcelSheet setDefaultRowHeight(int defaultRowHeight) {
		this.defaultRowHeight = defaultRowHeight;
		return this;
	}

	public ExcelSheet addCol(ColDefine col) {
		this.cols.add(col);
		// e.g. adding a group with leaf children (depth 2) raises maxTitleDeepth from 1 to 2.
		if (col.getMaxDeepth() > maxTitleDeepth) {
			maxTitleDeepth = col.getMaxDeepth();
		}
		if (col.hasSum()) {
			this.sumKey = col.getKey();
			this.sumText = col.getSumText();
		}
		return this;
	}

	public DataRow addRow(Map<String, Object> data, RangeColDefine... cols) {
		DataRow row = new DataRow(data, cols);
		// The default height is copied into the row now, so a later setDefaultRowHeight does not
		// change rows already added.
		row.setRowHeight(getDefaultRowHeight());
		this.rows.add(row);
		return row;
	}

	public <M extends Model<M>> DataRow addModel(Model<M> model, RangeColDefine... cols) {
		// CPI.getAttrs exposes the model's attribute map, so the row carries column names as the
		// model stores them.
		DataRow row = new DataRow(CPI.getAttrs(model), cols);
		row.setRowHeight(getDefaultRowHeight());
		this.rows.add(row);
		return row;
	}

	public ExcelSheet addAllRow(List<Map<String, Object>> datas, RangeColDefine... cols) {
		for (Map<String, Object> data : datas) {
			// Every row in the batch refers to the same RangeColDefine objects.
			this.rows.add(new DataRow(data, cols).setRowHeight(getDefaultRowHeight()));
		}
		return this;
	}

	public <M extends Model<M>> ExcelSheet addAllModel(List<? extends Model<M>> models, RangeColDefine... cols) {
		for (Model<?> model : models) {
			this.rows.add(new DataRow(CPI.getAttrs(model), cols).setRowHeight(getDefaultRowHeight()));
		}
		return this;
	}

	public List<ColDefine> getLeafColList() {
		// Leaves are collected depth first, left to right, so the list order matches the header's
		// column order.
		List<ColDefine> keyList = new ArrayList<ColDefine>();
		for (ColDefine col : this.cols) {
			col.collectionKey(keyList);
		}
		return keyList;
	}

	public final String getSheetName() {
		return sheetName;
	}

	public final void setSheetName(String sheetName) {
		this.sheetName = sheetName;
	}

	public final int getDefaultColumnWidth() {
		return defaultColumnWidth;
	}

	public final void setDefaultColumnWidth(int defaultColumnWidth) {
		this.defaultColumnWidth = defaultColumnWidth;
	}

	public final String getTitleLeftText() {
		return titleLeftText;
	}

	public final void setTitle(String title) {
		this.title = title;
	}

	public final void setTitleLeftText(String titleLeftText) {
		this.titleLeftText = titleLeftText;
	}

	public final String getTitleRightText() {
		return titleRightText;
	}

	public final void setTitleRightText(String titleRightText) {
		this.titleRightText = titleRightText;
	}

	public final String getHeaderLeftText() {
		return headerLeftText;
	}

	public final void setHeaderLeftText(String headerLeftText) {
		this.headerLeftText = headerLeftText;
	}

	public final String getHeaderCentreText() {
		return headerCentreText;
	}

	public final void setHeaderCentreText(String headerCentreText) {
		this.headerCentreText = headerCentreText;
	}

	public final String getHeaderRightText() {
		return headerRightText;
	}

	public final void setHeaderRightText(String headerRightText) {
		this.headerRightText = headerRightText;
	}

	public final String getFooterLeftText() {
		return footerLeftText;
	}

	public final void setFooterLeftText(String footerLeftText) {
		this.footerLeftText = footerLeftText;
	}

	public final String getFooterRightText() {
		return footerRightText;
	}

	public final void setFooterRightText(String footerRightText) {
		this.footerRightText = footerRightText;
	}

	public final PageOrientation getPageOrientation() {
		return pageOrientation;
	}

	public final void setPageOrientationToLandscape() {
		this.pageOrientation = PageOrientation.LANDSCAPE;
	}

	public final void setPageOrientationToPortrait() {
		this.pageOrientation = PageOrientation.PORTRAIT;
	}

	public final boolean isShowPageNumber() {
		return showPageNumber;
	}

	public final void setShowPageNumber(boolean showPageNumber) {
		this.showPageNumber = showPageNumber;
	}

	public final int getScaleFactor() {
		return scaleFactor;
	}

	public final void setScaleFactor(int scaleFactor) {
		this.scaleFactor = scaleFactor;
	}

	public final List<ColDefine> getCols() {
		// Returns the live list; adding to it directly bypasses the depth and sum bookkeeping of
		// addCol.
		return cols;
	}

	public final List<DataRow> getRows() {
		return rows;
	}

	public final int getMaxTitleDeepth() {
		return maxTitleDeepth;
	}

	public final String getTitle() {
		return title;
	}

	/**
	 * One data row: the column values by key, optional range columns, and an optional height and
	 * cell format.
	 */
	public static class DataRow {

		private final Map<String, Object>	data;

		private final List<RangeColDefine>	rangeColList;

		/**
		 * Stays -1 when setRowHeight is never called; the add methods on ExcelSheet always set it.
		 */
		private int							rowHeight	= -1;

		private WritableCellFormat			format		= null;

		public DataRow(Map<String, Object> data, RangeColDefine... cols) {
			// The map is kept by reference, so later changes to it show up in the row.
			this.data = data;
			// With no range columns the list is null rather than empty, so readers must check for
			// null.
			if (cols != null && cols.length > 0) {
				this.rangeColList = new ArrayList<RangeColDefine>();
				Collections.addAll(this.rangeColList, cols);
			} else {
				this.rangeColList = null;
			}
		}

		public final int getRowHeight() {
			return rowHeight;
		}

		public final DataRow setRowHeight(int rowHeight) {
			// Scaled to twentieths of a point, the unit Excel uses for row heights, so the default
			// 16 becomes 320. Passing a value already read from getRowHeight would scale it twice.
			this.rowHeight = rowHeight * 20;
			return this;
		}

		public final WritableCellFormat getFormat() {
			return format;
		}

		public final DataRow setFormat(WritableCellFormat format) {
			this.format = format;
			return this;
		}

		public final Map<String, Object> getData() {
			return data;
		}

		public final List<RangeColDefine> getRangeColList() {
			return rangeColList;
		}

	}
}
