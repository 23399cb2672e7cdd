/*
 * Runtime-retained method annotation with a required name and four boolean flags: onBefore, ui,
 * autoUnRegist and newThread, each true unless set.
 */
package com.allelor.framework.logic.ioc.eventLine.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(value = { ElementType.METHOD })
@Retention(RetentionPolicy.RUNTIME)
public @interface OnEvent {
	String name(); // 需要定义

	boolean onBefore() default true; // 此参数表明是否是前置事件.

	boolean ui() default true; // 是否需要在前台执行

	boolean autoUnRegist() default true;

	boolean newThread() default true;
}
