/*
 * Runtime-retained field annotation holding four integer resource ids: drawable, color, string and
 * dimen, each zero unless set.
 */
package com.allelor.framework.logic.ioc.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ ElementType.FIELD })
@Retention(RetentionPolicy.RUNTIME)
public @interface ConfigureResource {

	int drawable() default 0;

	int color() default 0;

	int string() default 0;

	int dimen() default 0;
}
