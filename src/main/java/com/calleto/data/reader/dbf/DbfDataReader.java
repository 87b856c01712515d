/*
 * Reads a DBF file record by record into a DataTable, decoding text fields as GB18030. A reader is
 * built from a path, which must already exist and be readable, or from a File. Each call to read()
 * opens the file, drains every record and closes it, and wraps I/O and parse failures in
 * DataReadException.
 */
package com.calleto.data.reader.dbf;

import com.calleto.data.reader.DataReader;
import com.calleto.data.reader.DataTable;
import com.calleto.data.reader.SourceFileType;
import com.calleto.data.reader.exception.DataReadException;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.text.ParseException;

import net.iryndin.jdbf.core.DbfMetadata;
import net.iryndin.jdbf.core.DbfRecord;
import net.iryndin.jdbf.reader.DbfReader;

public class DbfDataReader implements DataReader {
	
	private File file = null;
	
	private final String tableName;

	/**
	 * 构建器
	 * @param tableName: 表名
	 * @param path: 文件路径（相对、绝对路径）
	 */
	public DbfDataReader(String tableName, String path) {
		
		File f = new File(path);
		
		// Fails at construction with an unchecked exception, so read() only ever sees a file that
		// existed at that moment.
		if(f.exists() && f.canRead()) {
			this.file = f;
		} else {
			throw new RuntimeException("该文件不存在，或者不可读");
		}
		this.tableName = tableName;
			
	}
	
	/**
	 * No existence or readability check is made here, unlike the path constructor.
	 */
	public DbfDataReader(String tableName, File file) {
		
		this.file = file;
		this.tableName = tableName;
		
	}

	/** 数据读取 */
	@Override
	public DataTable read() throws DataReadException {
		
		Charset stringCharset = Charset.forName("GB18030");
		DbfReader reader = null;
		try {
			reader = new DbfReader(file);

			DbfMetadata meta = reader.getMetadata();
			DataTable table = new DataTable(SourceFileType.dbf, tableName, meta.getRecordsQty(), meta.getFields());

			DbfRecord rec;
			while ((rec = reader.read()) != null) {
				// The charset must be set before toMap so that string fields are decoded with it.
				rec.setStringCharset(stringCharset);
				
				table.add(rec.toMap());
			}
			
			return table;
		} catch (IOException e) {
			throw new DataReadException("数据读取出错，该文件可能不存在", e);
		} catch (ParseException e) {
			throw new DataReadException("数据格式出错", e);
		} finally {
			// Close failures are swallowed so they never replace the table or the exception
			// already produced.
			if(reader != null) {
				try {
					reader.close();
				} catch(Exception e){}
			}
		}
		
	}
	
}
