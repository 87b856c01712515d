/*
 * 替身（stub）：jdbf 的 DbfRecord。jdbf 不在本机可用的仓库中，此处只写出调用方用到的成员。
 */
package net.iryndin.jdbf.core;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * DBF 的一条记录。文本以 ISO-8859-1 原样保留字节读入，在 toMap 时按 setStringCharset 给出的字符集解码
 */
public class DbfRecord {

	private final List<DbfField>	fields;

	private final Object[]			values;

	private Charset					stringCharset	= StandardCharsets.ISO_8859_1;

	public DbfRecord(List<DbfField> fields, Object[] values) {
		this.fields = fields;
		this.values = values;
	}

	public void setStringCharset(Charset stringCharset) {
		this.stringCharset = stringCharset;
	}

	/**
	 * 字段名到值的映射，按字段顺序；文本按字符集解码，数值、日期、逻辑值保持 javadbf 读出的类型
	 */
	public Map<String, Object> toMap() throws ParseException {
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		for (int i = 0; i < fields.size(); i++) {
			Object value = values[i];
			if (value instanceof String) {
				value = new String(((String) value).getBytes(StandardCharsets.ISO_8859_1), stringCharset);
			}
			map.put(fields.get(i).getName(), value);
		}
		return map;
	}
}
