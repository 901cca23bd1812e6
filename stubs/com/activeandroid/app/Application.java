// Stand-in for ActiveAndroid (not served by any registry): a small replacement on the platform's SQLite.
package com.activeandroid.app;

import android.database.sqlite.SQLiteDatabase;

import java.util.HashSet;
import java.util.Set;

/** The application class the manifest names: opens the database; Model tables are made on first use. */
public class Application extends android.app.Application {

	private static SQLiteDatabase database;
	private static final Set<String> tables = new HashSet<String>();

	@Override
	public void onCreate() {
		super.onCreate();
		synchronized (tables) {
			tables.clear();
			database = openOrCreateDatabase("Application.db", MODE_PRIVATE, null);
		}
	}

	/** The open database; createSql runs once per table. */
	public static SQLiteDatabase getDatabase(String table, String createSql) {
		synchronized (tables) {
			if (database == null) {
				throw new IllegalStateException("the manifest must name com.activeandroid.app.Application");
			}
			if (tables.add(table)) {
				database.execSQL(createSql);
			}
			return database;
		}
	}
}
