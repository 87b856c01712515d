package com.calleto.data.reader;

/**
 * <h2>{@link SourceFileType}</h2>
 * <p>
 * 文件类型，枚举：dbf, excel
 * </p>
 * 
 */
public enum SourceFileType {
	/**
	 * The constant names are lower case, and name() returns them exactly as written.
	 */
	dbf, excel
}
