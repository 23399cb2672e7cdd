/*
 * Unchecked exception type whose one constructor takes a single string argument.
 */
package com.allelor.framework.logic.ioc;

public class ViewException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	/**
	 * @param strExce
	 */
	@SuppressWarnings("unused")
	public ViewException(String strExce) {

	}
}
