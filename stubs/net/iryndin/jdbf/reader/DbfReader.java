/*
 * 替身（stub）：jdbf 的 DbfReader。jdbf 不在本机可用的仓库中，此处只写出调用方用到的成员，
 * 解析交给 javadbf（com.github.albfernandez:javadbf）。
 */
package net.iryndin.jdbf.reader;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import com.linuxense.javadbf.DBFException;
import com.linuxense.javadbf.DBFField;
import com.linuxense.javadbf.DBFReader;

import net.iryndin.jdbf.core.DbfField;
import net.iryndin.jdbf.core.DbfMetadata;
import net.iryndin.jdbf.core.DbfRecord;

/**
 * 逐条读取 DBF 记录；文本按 ISO-8859-1 读入以保留原字节，由 {@link DbfRecord} 解码
 */
public class DbfReader implements Closeable {

	private final DBFReader		reader;

	private final DbfMetadata	metadata;

	/**
	 * @throws IOException 文件不存在、不可读或文件头无法解析
	 */
	public DbfReader(File file) throws IOException {
		FileInputStream in = new FileInputStream(file);
		try {
			this.reader = new DBFReader(in, StandardCharsets.ISO_8859_1);
		} catch (DBFException e) {
			in.close();
			throw new IOException(e.getMessage(), e);
		}
		List<DbfField> fields = new ArrayList<DbfField>(reader.getFieldCount());
		for (int i = 0; i < reader.getFieldCount(); i++) {
			DBFField field = reader.getField(i);
			fields.add(new DbfField(field.getName(), field.getType().getCharCode(), field.getLength(), field
					.getDecimalCount()));
		}
		this.metadata = new DbfMetadata(reader.getRecordCount(), fields);
	}

	public DbfMetadata getMetadata() {
		return metadata;
	}

	/**
	 * @return 下一条记录，读完后返回 null
	 */
	public DbfRecord read() throws IOException {
		try {
			Object[] values = reader.nextRecord();
			return values == null ? null : new DbfRecord(metadata.getFields(), values);
		} catch (DBFException e) {
			throw new IOException(e.getMessage(), e);
		}
	}

	@Override
	public void close() {
		reader.close();
	}
}
