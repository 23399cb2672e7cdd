package com.allelor.framework.logic.ioc.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Field-only and retained at runtime so an injector can read it by reflection. The click,
 * longClick and item attributes hold method names as strings, so renaming a handler method needs
 * the string changed too.
 */
@Target({ ElementType.FIELD })
@Retention(RetentionPolicy.RUNTIME)
public @interface ConfigureView {
	/**
	 * @return The view id.
	 */
	int id() default 0;

	/**
	 * @return The content view layout.
	 */
	int layout() default 0;

	/**
	 * The click method named .
	 * 
	 * @return
	 */
	String click() default "";

	/**
	 * The longClick method named .
	 * 
	 * @return
	 */
	String longClick() default "";

	/**
	 * @return The itemClick method named .
	 */
	String itemClick() default "";

	/**
	 * @return The itemLongClick method named .
	 */
	String itemLongClick() default "";

	/**
	 * if find the view which defined by id param in the inView param .
	 * 
	 * @return
	 */
	String inView() default "";
}
