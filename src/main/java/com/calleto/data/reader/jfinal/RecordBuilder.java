/*
 * Turns each DataTable row into a JFinal Record, copying every key of the row as is.
 */
package com.calleto.data.reader.jfinal;

import com.jfinal.plugin.activerecord.Record;
import com.calleto.data.reader.DataTable;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class RecordBuilder {

	public static final List<Record> build(DataTable dataTable) {
		List<Record> list = new ArrayList<Record>(dataTable.getSize());
		// An empty table yields an empty list.
		if (dataTable.size() == 0) {
			return list;
		}
		for (Map<String, Object> row : dataTable.getRows()) {
			Record rec = new Record();
			for (Map.Entry<String, Object> entry : row.entrySet()) {
				String key = entry.getKey();
				Object value = entry.getValue();
				// java.util.Date values become java.sql.Timestamp with the same millisecond time;
				// other values are set unchanged.
				if (value instanceof Date) {
					rec.set(key, new Timestamp(((Date) value).getTime()));
				} else {
					rec.set(key, value);
				}
			}
			list.add(rec);
		}
		return list;
	}
}
