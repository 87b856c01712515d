/*
 * 替身（stub）：jdbf 的 DbfMetadata。jdbf 不在本机可用的仓库中，此处只写出调用方用到的成员。
 */
package net.iryndin.jdbf.core;

import java.util.List;

/**
 * DBF 文件头：记录数和字段列表
 */
public class DbfMetadata {

	private final int				recordsQty;

	private final List<DbfField>	fields;

	public DbfMetadata(int recordsQty, List<DbfField> fields) {
		this.recordsQty = recordsQty;
		this.fields = fields;
	}

	public int getRecordsQty() {
		return recordsQty;
	}

	public List<DbfField> getFields() {
		return fields;
	}
}
