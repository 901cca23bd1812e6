// Stand-in for ActiveAndroid (not served by any registry): a small replacement on the platform's SQLite.
package com.activeandroid.query;

import com.activeandroid.Model;

/** Start of a query: new Select().from(Type.class).where("col=?", value).execute(). */
public final class Select {

	public <T extends Model> From<T> from(Class<T> type) {
		return new From<T>(type);
	}
}
