/*
 * Immutable pair of a column name and its text value, both fixed at construction.
 */
package com.calleto.data.reader.excel;

/**
 * 未映射列的一个名值对，由 JsonKit 输出为 {"name":…,"value":…}
 */
public class Combo {

	private final String	name;

	private final String	value;

	public Combo(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public final String getName() {
		return name;
	}

	public final String getValue() {
		return value;
	}
}
