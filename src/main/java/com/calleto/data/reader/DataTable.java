/*
 * Collects the rows read from one DBF or Excel source, each a map from column key to value, with
 * the table name, the record count the source declared and, for DBF, the header's field list.
 * getSize gives the declared count, and size gives the rows added so far. When no field list was
 * given, getFields builds one from the rows present at call time, so call it after reading.
 */
package com.calleto.data.reader;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.iryndin.jdbf.core.DbfField;

/**
 * <h2>{@link DataTable}</h2>
 * <p>
 * 读取结果：一行一个字段映射，附带数据源声明的记录数和字段列表
 * </p>
 */
public class DataTable {

	private final SourceFileType			type;

	private final String					tableName;

	/** 数据源声明的记录数（DBF 文件头的记录数；Excel 为行数减去跳过的行） */
	private final int						size;

	private final List<DbfField>			fields;

	private final List<Map<String, Object>>	rows	= new ArrayList<Map<String, Object>>();

	/**
	 * 构建器
	 * @param type: 文件类型
	 * @param tableName: 表名
	 * @param size: 预计的记录数，小于0时按0计
	 * @param fields: 字段列表，Excel 为 null
	 */
	public DataTable(SourceFileType type, String tableName, int size, List<DbfField> fields) {
		this.type = type;
		this.tableName = tableName;
		// A negative count is stored as 0, for example when the Excel start row lies past the last
		// row.
		this.size = size < 0 ? 0 : size;
		this.fields = fields;
	}

	public void add(Map<String, Object> row) {
		this.rows.add(row);
	}

	public final List<Map<String, Object>> getRows() {
		return rows;
	}

	/**
	 * 字段列表；没有给出时（Excel），每列生成一个字符型（C）字段，长度为该列最长值的长度
	 */
	public List<DbfField> getFields() {
		if (fields != null) {
			return fields;
		}
		Map<String, Integer> lengthMap = new LinkedHashMap<String, Integer>();
		for (Map<String, Object> row : rows) {
			for (Map.Entry<String, Object> entry : row.entrySet()) {
				// Lengths count the chars of toString, and a null counts as 0; the values "0001"
				// and "2" give length 4.
				int length = entry.getValue() == null ? 0 : entry.getValue().toString().length();
				Integer max = lengthMap.get(entry.getKey());
				if (max == null || length > max) {
					lengthMap.put(entry.getKey(), length);
				}
			}
		}
		List<DbfField> list = new ArrayList<DbfField>(lengthMap.size());
		for (Map.Entry<String, Integer> entry : lengthMap.entrySet()) {
			list.add(new DbfField(entry.getKey(), 'C', entry.getValue(), 0));
		}
		return list;
	}

	public final int getSize() {
		return size;
	}

	/** 已读入的行数 */
	public final int size() {
		return rows.size();
	}

	public final String getTableName() {
		return tableName;
	}
}
