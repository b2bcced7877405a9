/* Stand-in replacement for the nano XML binding library (com.leansoft.nano), written for this project (stubs/); not the original library. */
package com.leansoft.nano.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a class as an XML document root.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface RootElement {
    /** Root element name; empty means the simple class name with a lower-case first letter. */
    String name() default "";

    /** Namespace written as xmlns by the writer; ignored by the reader. Empty means none. */
    String namespace() default "";
}
