// Stand-in for ActiveAndroid (not served by any registry): a small replacement on the platform's SQLite.
package com.activeandroid;

import android.content.ContentValues;
import android.database.Cursor;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * A row of the table its class names with @Table: the @Column fields (String, int, long, boolean,
 * double) beside the key "Id" INTEGER PRIMARY KEY AUTOINCREMENT.
 */
public abstract class Model {

	private Long mId;

	public final Long getId() {
		return mId;
	}

	/** Inserts the row when it has no id yet, else updates the row with its id. */
	public final void save() {
		ContentValues values = new ContentValues();
		try {
			for (Field field : columns(getClass())) {
				Object value = field.get(this);
				if (value instanceof Boolean) {
					value = (Boolean) value ? 1 : 0;
				}
				values.put(name(field), value == null ? null : value.toString());
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
		String table = tableName(getClass());
		if (mId == null) {
			mId = database(getClass()).insertOrThrow(table, null, values);
		} else {
			database(getClass()).update(table, values, "Id=?", new String[] { String.valueOf(mId) });
		}
	}

	/** The database, with the table of the given class made. */
	public static android.database.sqlite.SQLiteDatabase database(Class<?> type) {
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + tableName(type) + " (Id INTEGER PRIMARY KEY AUTOINCREMENT");
		for (Field field : columns(type)) {
			Class<?> t = field.getType();
			sql.append(", ").append(name(field)).append(t == String.class ? " TEXT" : t == double.class || t == Double.class ? " REAL" : " INTEGER");
			sql.append(field.getAnnotation(Column.class).unique() ? " UNIQUE" : "").append(field.getAnnotation(Column.class).notNull() ? " NOT NULL" : "");
		}
		return com.activeandroid.app.Application.getDatabase(tableName(type), sql.append(')').toString());
	}

	public static String tableName(Class<?> type) {
		Table table = type.getAnnotation(Table.class);
		return table != null ? table.name() : type.getSimpleName();
	}

	/** The cursor's current row as a new object of the given class. */
	public static <T extends Model> T load(Class<T> type, Cursor cursor) {
		try {
			Constructor<T> constructor = type.getDeclaredConstructor();
			constructor.setAccessible(true);
			T model = constructor.newInstance();
			((Model) model).mId = cursor.getLong(cursor.getColumnIndexOrThrow("Id"));
			for (Field field : columns(type)) {
				int i = cursor.getColumnIndexOrThrow(name(field));
				Class<?> t = field.getType();
				if (cursor.isNull(i)) {
					continue;
				} else if (t == String.class) {
					field.set(model, cursor.getString(i));
				} else if (t == int.class || t == Integer.class) {
					field.set(model, cursor.getInt(i));
				} else if (t == long.class || t == Long.class) {
					field.set(model, cursor.getLong(i));
				} else if (t == boolean.class || t == Boolean.class) {
					field.set(model, cursor.getInt(i) != 0);
				} else {
					field.set(model, cursor.getDouble(i));
				}
			}
			return model;
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	private static List<Field> columns(Class<?> type) {
		List<Field> fields = new ArrayList<Field>();
		for (Class<?> c = type; c != Model.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				if (field.isAnnotationPresent(Column.class)) {
					field.setAccessible(true);
					fields.add(field);
				}
			}
		}
		return fields;
	}

	private static String name(Field field) {
		String name = field.getAnnotation(Column.class).name();
		return name.length() > 0 ? name : field.getName();
	}
}
