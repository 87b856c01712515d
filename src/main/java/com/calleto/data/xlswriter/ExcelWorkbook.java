/*
 * Ordered list of sheets to write plus a read-only protection flag; addSheet and the flag setter
 * return the workbook for chaining.
 */
package com.calleto.data.xlswriter;

import java.util.ArrayList;
import java.util.List;

public class ExcelWorkbook {

	private final List<ExcelSheet>	sheets					= new ArrayList<ExcelSheet>();
	private boolean					readonlyProtected		= false;

	public final List<ExcelSheet> getSheets() {
		return sheets;
	}

	public ExcelWorkbook addSheet(ExcelSheet sheet) {
		this.sheets.add(sheet);
		return this;
	}

	public final boolean isReadonlyProtected() {
		return readonlyProtected;
	}

	public final ExcelWorkbook setReadonlyProtected(boolean readonlyProtected) {
		this.readonlyProtected = readonlyProtected;
		return this;
	}

}
