/*
 * Creates an in-memory H2 database whose PERSON table lacks the NL column and maps it to Person
 * through the JFinal ActiveRecordPlugin. It then checks that ModelBuilder copies only the DBF
 * columns the table has, with the date as a Timestamp, and that the model can be saved.
 */
package com.calleto.data.reader.jfinal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.calleto.data.TestFiles;
import com.calleto.data.reader.dbf.DbfDataReader;
import com.jfinal.plugin.activerecord.ActiveRecordPlugin;
import com.jfinal.plugin.activerecord.Model;
import com.jfinal.plugin.activerecord.dialect.AnsiSqlDialect;

import java.sql.Connection;
import java.sql.Timestamp;
import java.util.List;

import org.h2.jdbcx.JdbcDataSource;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ModelBuilderTest {

	public static class Person extends Model<Person> {
		private static final long	serialVersionUID	= 1L;
	}

	private static ActiveRecordPlugin	arp;

	@Rule
	public TemporaryFolder				tmp	= new TemporaryFolder();

	/** 内存中的 H2 代替调用方的数据库，表中没有 NL 列 */
	@BeforeClass
	public static void startDb() throws Exception {
		JdbcDataSource ds = new JdbcDataSource();
		// DB_CLOSE_DELAY=-1 keeps the in-memory database open after this connection closes;
		// without it the table would be gone before the plugin connects.
		ds.setURL("jdbc:h2:mem:builder;DB_CLOSE_DELAY=-1");
		Connection conn = ds.getConnection();
		conn.createStatement().execute("create table PERSON(ID int auto_increment primary key, XM varchar(20), RQ timestamp)");
		conn.close();
		arp = new ActiveRecordPlugin(ds);
		arp.setDialect(new AnsiSqlDialect());
		arp.addMapping("PERSON", "ID", Person.class);
		// start registers the PERSON mapping, which must exist before any Person is built or
		// saved.
		arp.start();
	}

	@AfterClass
	public static void stopDb() {
		arp.stop();
	}

	@Test
	public void buildsModelsOfTheTableColumns() throws Exception {
		List<Person> list = ModelBuilder.build(new DbfDataReader("t", TestFiles.dbf(tmp.newFile("t.dbf"))).read(),
				Person.class);
		assertEquals(2, list.size());
		Person p = list.get(0);
		assertEquals("张三", p.get("XM"));
		assertEquals(new Timestamp(TestFiles.DAY.getTime()), p.get("RQ"));
		// 表中没有的 NL 不会复制
		assertEquals(2, p.getAttrsEntrySet().size());
		assertTrue(p.save());
	}
}
