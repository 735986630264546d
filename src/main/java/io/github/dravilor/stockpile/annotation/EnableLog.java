package io.github.dravilor.stockpile.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Whether to show log messages, default is {@code true}.
 */
@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface EnableLog {

    /**
     * Read at runtime on the annotated type and inherited by its subclasses; leaving value out
     * means true.
     */
    boolean value() default true;
}
