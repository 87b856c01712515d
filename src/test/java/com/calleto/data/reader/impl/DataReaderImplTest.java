/*
 * DataReaderImpl is expected to pick a reader by file suffix regardless of case and to name the
 * table after the lower-cased file name without its suffix: X.XLS gives x and T_TDD.DBF gives
 * t_tdd. The tests also check the fields derived for Excel and the errors for other suffixes and
 * for missing files.
 */
package com.calleto.data.reader.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.calleto.data.TestFiles;
import com.calleto.data.reader.DataTable;

import java.io.File;

import net.iryndin.jdbf.core.DbfField;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DataReaderImplTest {

	@Rule
	public TemporaryFolder	tmp	= new TemporaryFolder();

	@Test
	public void readsBySuffixAndNamesTheTable() throws Exception {
		File xls = TestFiles.xls(tmp.newFile("X.XLS"), new String[] { "KSH", "XM" }, new String[] { "0001", "张三" },
				new String[] { "2", "欧阳娜" });
		DataTable table = new DataReaderImpl(xls.getPath()).read();
		assertEquals("x", table.getTableName());
		assertEquals(2, table.size());
		// Excel 没有字段定义：每列一个字符型字段，长度取最长的值
		for (DbfField field : table.getFields()) {
			assertEquals('C', field.getType());
			// KSH holds "0001" and "2", so its length is 4; the longest XM name has three
			// characters, so lengths count chars, not bytes.
			assertEquals(field.getName().equals("KSH") ? 4 : 3, field.getLength());
			assertEquals(0, field.getNumberOfDecimalPlaces());
		}
		// This is checked after the loop, so an empty field list cannot pass unnoticed.
		assertEquals(2, table.getFields().size());

		table = new DataReaderImpl(TestFiles.dbf(tmp.newFile("T_TDD.DBF")).getPath()).read();
		assertEquals("t_tdd", table.getTableName());
		assertEquals('D', table.getFields().get(2).getType());
		assertEquals("张三", table.getRows().get(0).get("XM"));
	}

	@Test
	public void refusesOtherSuffixesAndMissingFiles() {
		for (String name : new String[] { "a.txt", "none.dbf" }) {
			try {
				new DataReaderImpl(new File(tmp.getRoot(), name).getPath()).read();
				fail(name);
			} catch (RuntimeException e) {
				// Both failures must be RuntimeException: the .txt path must give the
				// unsupported-suffix message and the missing .dbf the not-found one.
				assertTrue(e.getMessage(), e.getMessage().contains(name.endsWith("txt") ? "仅支持" : "不存在"));
			}
		}
	}
}
