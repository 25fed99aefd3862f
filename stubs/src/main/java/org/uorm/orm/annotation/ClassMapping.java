package org.uorm.orm.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Stand-in for the missing ORM framework: maps a class to its table.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ClassMapping {
    String tableName();

    /** "increment": max + 1 when the key is null at insert. */
    String keyGenerator() default "";
}
