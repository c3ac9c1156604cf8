// Stand-in for the LitePal ORM (org.litepal): the column annotation; only ignore is read.
package org.litepal.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Column {

    /** A field marked ignore gets no column and is never read or written. */
    boolean ignore() default false;
}
