package com.calleto.data;

/**
 * <h2>{@link DataVersion}</h2>
 * <p>
 * 该类标识本地包的版本
 * </p>
 */
public class DataVersion {

	/**
	 * These are compile-time constants, so classes built against them keep the old values until
	 * they are recompiled.
	 */
	public static final String VERSION = "4.8.5";

	public static final String RELEASE_AT = "2015-04-14";

	public static final String RELEASE_NOTE = "解决合并行／列的颜色问题";

	// 拒绝实例化
	private DataVersion() {
	}
}
