// Stand-in for ActiveAndroid (not served by any registry): a small replacement on the platform's SQLite.
package com.activeandroid.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** A stored field of a Model: its column name (the field's name when empty) and constraints. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Column {
	String name() default "";

	boolean unique() default false;

	boolean notNull() default false;
}
