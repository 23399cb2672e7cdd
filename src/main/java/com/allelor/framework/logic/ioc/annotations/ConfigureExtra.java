/*
 * Field annotation kept at run time, with an optional def string.
 */
package com.allelor.framework.logic.ioc.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.FIELD})
@Retention(RetentionPolicy.RUNTIME)
public @interface ConfigureExtra {
	// Has no default, so every use of the annotation must set it.
	public String name() ;
	public String def() default "";

}
