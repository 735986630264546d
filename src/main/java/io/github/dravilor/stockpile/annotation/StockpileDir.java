package io.github.dravilor.stockpile.annotation;

import io.github.dravilor.stockpile.Dir;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Annotation of type, represent a form of {@link Dir}.
 */
@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface StockpileDir {

    /**
     * Required. It can be read at runtime and is inherited by subclasses of the annotated type.
     */
    Dir value();
}
