/*
 * Reads a local DBF or XLS file into a DataTable. It checks the path's suffix and that the file is
 * readable, then hands off to DbfDataReader or ExcelDataReader. A demo main prints the field
 * definitions of a sample sheet.
 */
package com.calleto.data.reader.impl;

import com.calleto.data.reader.DataReader;
import com.calleto.data.reader.DataTable;
import com.calleto.data.reader.dbf.DbfDataReader;
import com.calleto.data.reader.excel.ExcelDataReader;
import com.calleto.data.reader.exception.DataReadException;

import java.io.File;

import net.iryndin.jdbf.core.DbfField;

public class DataReaderImpl implements DataReader {
	private final String	path;

	public DataReaderImpl(String path) {
		this.path = path;
	}

	/**
	 * 读取本地的dbf或xls文件，表名取自去掉后缀的小写文件名
	 */
	@Override
	public DataTable read() throws DataReadException {
		String suffix = getSuffixName(path).toLowerCase();
		if (!suffix.equals("dbf") && !suffix.equals("xls")) {
			throw new RuntimeException("目前仅支持以dbf结尾的DBF文件,或者以xls结尾的Excel文件");
		}
		File f = new File(path);
		if (!f.exists() || !f.canRead()) {
			throw new RuntimeException("该文件不存在，或者不可读");
		}
		DataReader dr = null;
		// Every occurrence of the dot-suffix in the lower-cased name is removed, e.g. "T_TDD.XLS"
		// becomes "t_tdd".
		String tableName = f.getName().toLowerCase().replace("." + suffix, "");
		if (suffix.equals("dbf")) {
			dr = new DbfDataReader(tableName, f);
		} else {
			dr = new ExcelDataReader(tableName, f);
		}
		return dr.read();
	}

	public String getSuffixName(String path) {
		if (path == null) {
			return null;
		}
		// Only '/' is treated as a separator. A dot before the last slash, as in "dir.v2/file",
		// belongs to a directory, so the result is empty.
		int dotIndex = path.lastIndexOf('.');
		int slashIndex = path.lastIndexOf('/');
		if (-1 != dotIndex && dotIndex >= slashIndex) {
			return path.substring(dotIndex + 1);
		}
		return "";
	}

	public static void main(String[] args) throws DataReadException {
		ExcelDataReader reader = new ExcelDataReader("T_TDD", "datas/T_TDD.xls");
		DataTable table = reader.read();
		for (DbfField field : table.getFields()) {
			System.out.print(field.getName() + " ");
			System.out.print(field.getType() + "(");
			System.out.print(field.getLength() + ",");
			System.out.println(field.getNumberOfDecimalPlaces() + ")");
		}
	}
}
