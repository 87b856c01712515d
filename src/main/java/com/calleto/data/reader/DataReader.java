/*
 * Contract for loading a whole data source into one DataTable per call.
 */
package com.calleto.data.reader;

import com.calleto.data.reader.exception.DataReadException;

public interface DataReader {
	
	/**
	 * 读取数据源中的数据，并转化成应用可以访问的{@link DataTable}
	 */
	public DataTable read() throws DataReadException;
}
