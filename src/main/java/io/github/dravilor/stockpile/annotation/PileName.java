package io.github.dravilor.stockpile.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Annotation of field, represent a pile object name.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface PileName {

    /**
     * There is no default, so every use of this annotation must give the pile name.
     */
    String value();
}
