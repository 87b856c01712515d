/*
 * A label-only header with no data key that spans the given start and end column indexes; each
 * DataRow keeps its own list of them.
 */
package com.calleto.data.xlswriter;

public class RangeColDefine extends ColDefine {
	private final int startColIndex;
	private final int endColIndex;

	public RangeColDefine(String label, int startColIndex, int endColIndex) {
		super(label);
		this.startColIndex = startColIndex;
		this.endColIndex = endColIndex;
	}

	public final int getStartColIndex() {
		return startColIndex;
	}

	public final int getEndColIndex() {
		return endColIndex;
	}

}
