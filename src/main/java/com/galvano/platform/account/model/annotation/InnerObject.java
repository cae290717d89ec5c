package com.galvano.platform.account.model.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a JoypleObject whose data sits in an inner object of the server answer (by default its
 * "result") rather than at the top level.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface InnerObject {
    String value() default "result";
}
