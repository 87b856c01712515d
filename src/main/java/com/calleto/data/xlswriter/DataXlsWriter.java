/*
 * Writes an ExcelWorkbook to a target file, reporting failures as DataWriteException.
 */
package com.calleto.data.xlswriter;

import com.calleto.data.xlswriter.exception.DataWriteException;

import java.io.File;

public interface DataXlsWriter {

	public void write(ExcelWorkbook workbook, File target) throws DataWriteException;
}
