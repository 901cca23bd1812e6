// Stand-in for ActiveAndroid (not served by any registry): a small replacement on the platform's SQLite.
package com.activeandroid.query;

import android.database.Cursor;

import com.activeandroid.Model;

import java.util.ArrayList;
import java.util.List;

/** The rows of one Model class; where clauses are joined with AND, their values bound as parameters. */
public final class From<T extends Model> {

	private final Class<T> type;
	private final StringBuilder where = new StringBuilder();
	private final List<String> args = new ArrayList<String>();

	From(Class<T> type) {
		this.type = type;
	}

	public From<T> where(String clause, Object... values) {
		where.append(where.length() == 0 ? " WHERE (" : " AND (").append(clause).append(')');
		for (Object value : values) {
			args.add(value == null ? null : value.toString());
		}
		return this;
	}

	public List<T> execute() {
		return query("");
	}

	/** The first matching row, or null. */
	public T executeSingle() {
		List<T> rows = query(" LIMIT 1");
		return rows.isEmpty() ? null : rows.get(0);
	}

	private List<T> query(String limit) {
		String sql = "SELECT * FROM " + Model.tableName(type) + where + limit;
		List<T> rows = new ArrayList<T>();
		Cursor cursor = Model.database(type).rawQuery(sql, args.toArray(new String[0]));
		try {
			while (cursor.moveToNext()) {
				rows.add(Model.load(type, cursor));
			}
		} finally {
			cursor.close();
		}
		return rows;
	}
}
