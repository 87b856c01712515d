/*
 * 替身（stub）：jdbf 的 DbfField。jdbf 不在本机可用的仓库中，此处只写出调用方用到的成员。
 */
package net.iryndin.jdbf.core;

/**
 * DBF 文件头中的一个字段：名称、类型字符（如 C、N、D）、长度、小数位数
 */
public class DbfField {

	private final String	name;

	private final char		type;

	private final int		length;

	private final int		numberOfDecimalPlaces;

	public DbfField(String name, char type, int length, int numberOfDecimalPlaces) {
		this.name = name;
		this.type = type;
		this.length = length;
		this.numberOfDecimalPlaces = numberOfDecimalPlaces;
	}

	public String getName() {
		return name;
	}

	public char getType() {
		return type;
	}

	public int getLength() {
		return length;
	}

	public int getNumberOfDecimalPlaces() {
		return numberOfDecimalPlaces;
	}
}
