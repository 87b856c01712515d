/*
 * Turns each row of a DataTable into an instance of a JFinal model class. It copies only the
 * columns the model's table mapping knows and converts dates to Timestamp.
 */
package com.calleto.data.reader.jfinal;

import com.jfinal.plugin.activerecord.Model;
import com.jfinal.plugin.activerecord.Table;
import com.jfinal.plugin.activerecord.TableMapping;
import com.calleto.data.reader.DataTable;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class ModelBuilder {

	public static final <T extends Model<T>> List<T> build(DataTable dataTable, Class<T> modelClass) throws InstantiationException,
			IllegalAccessException {
		List<T> list = new ArrayList<T>(dataTable.getSize());
		if (dataTable.size() == 0) {
			return list;
		}

		// Needs modelClass to be mapped in JFinal's TableMapping; row keys that are not columns of
		// that table are skipped.
		Table table = TableMapping.me().getTable(modelClass);
		Map<String, Class<?>> columnTypeMap = table.getColumnTypeMap();

		for (Map<String, Object> row : dataTable.getRows()) {
			// Needs an accessible no-argument constructor.
			T ar = modelClass.newInstance();
			for (Map.Entry<String, Class<?>> entry : columnTypeMap.entrySet()) {
				String key = entry.getKey();
				if (row.containsKey(key)) {
					Object value = row.get(key);
					if (value instanceof Date) {
						ar.set(key, new Timestamp(((Date) value).getTime()));
					} else {
						ar.set(key, value);
					}
				}
			}
			list.add(ar);
		}
		return list;
	}
}
