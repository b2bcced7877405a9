/* Stand-in replacement for the nano XML binding library (com.leansoft.nano), written for this project (stubs/); not the original library. */
package com.leansoft.nano.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Maps a field to an attribute of the enclosing element.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Attribute {
    /** Attribute name; empty means the field name. */
    String name() default "";
}
