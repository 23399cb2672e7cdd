/*
 * Field annotation kept at run time so reflection can read its one optional path string.
 */
package com.allelor.framework.logic.ioc.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ ElementType.FIELD })
@Retention(RetentionPolicy.RUNTIME)
public @interface ConfigureAssert {
	String path() default "";
}
