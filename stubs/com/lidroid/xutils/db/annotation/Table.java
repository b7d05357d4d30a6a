// Stand-in for the outside xUtils library's @Table annotation; written for this app's callers.
package com.lidroid.xutils.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Names the table of an entity class. Without it (or with an empty name) the table is named after
 * the class's simple name.
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface Table {

    String name() default "";

    /** SQL run right after the table is created, e.g. a CREATE UNIQUE INDEX statement. */
    String execAfterTableCreated() default "";
}
