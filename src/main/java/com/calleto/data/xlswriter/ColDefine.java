/*
 * Describes one column header as a tree node: either a leaf with a data key or a label-only group
 * whose children sit under it. Each addChild refreshes the node's leaf column count and depth.
 * ExcelSheet uses the depth to count header rows and collectionKey to list leaf columns from left
 * to right.
 */
package com.calleto.data.xlswriter;

import java.util.ArrayList;
import java.util.List;

import jxl.write.WritableCellFormat;

public class ColDefine {
	private final String			key;
	private final String			label;
	private List<ColDefine>			children;
	/**
	 * Depth of the deepest child subtree; zero for a leaf.
	 */
	private int						maxDeepth		= 0;
	private int						leafColCount	= 1;
	private int						width			= -1;
	private boolean					groupby			= false;
	private String					sumText			= null;
	private WritableCellFormat		format			= ColFormat.createFormatCentre();

	public ColDefine(String label) {
		this.key = null;
		this.label = label;
	}

	public ColDefine(String key, String label) {
		this.key = key;
		this.label = label;
	}

	public final ColDefine setWidth(int width) {
		this.width = width;
		return this;
	}

	public final WritableCellFormat getFormat() {
		return format;
	}

	public final ColDefine setFormat(WritableCellFormat format) {
		this.format = format;
		return this;
	}

	public final boolean hasSum() {
		return sumText != null && !sumText.trim().isEmpty();
	}

	public final String getSumText() {
		return sumText;
	}

	public final ColDefine setSumText(String sumText) {
		this.sumText = sumText;
		return this;
	}

	public final int getLeafColCount() {
		return leafColCount;
	}

	/**
	 * Counts leaves recursively, e.g. a group holding two leaves and a subgroup of three gives 5.
	 */
	private final int computeColCount() {
		if (children == null) {
			return 1;
		}
		int ret = 0;
		for (ColDefine col : getChildren()) {
			ret += col.computeColCount();
		}
		return ret;
	}

	public ColDefine addChild(ColDefine child) {
		if (children == null) {
			children = new ArrayList<ColDefine>();
		}
		children.add(child);
		// Counts and depth are captured when the child is added, so a child's own subtree should
		// be complete first.
		this.leafColCount = this.computeColCount();

		if (child.getMaxDeepth() > this.maxDeepth) {
			this.maxDeepth = child.getMaxDeepth();
		}
		return this;
	}

	public void collectionKey(List<ColDefine> keyList) {
		if (this.children != null) {
			for (ColDefine title : this.children) {
				title.collectionKey(keyList);
			}
		} else {
			keyList.add(this);
		}
	}

	public final boolean isGroupby() {
		return groupby;
	}

	public final ColDefine setGroupby(boolean groupby) {
		this.groupby = groupby;
		return this;
	}

	public final String getKey() {
		return key;
	}

	public final String getLabel() {
		return label;
	}

	public boolean hasChildren() {
		return children != null && children.size() > 0;
	}

	public final List<ColDefine> getChildren() {
		return children;
	}

	public final int getMaxDeepth() {
		// Counts this level too: a leaf gives 1 and a group of leaves gives 2.
		return maxDeepth + 1;
	}

	public final int getWidth() {
		return width;
	}
}
