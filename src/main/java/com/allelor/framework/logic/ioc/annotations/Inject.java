/*
 * Runtime-retained field annotation carrying two optional strings, tag and name, both readable
 * through reflection.
 */
package com.allelor.framework.logic.ioc.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ ElementType.FIELD })
@Retention(RetentionPolicy.RUNTIME)
public @interface Inject {

	String tag() default "";

	String name() default "";
}
