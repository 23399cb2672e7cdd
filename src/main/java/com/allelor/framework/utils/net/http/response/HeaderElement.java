package com.allelor.framework.utils.net.http.response;

/**
 * A single element from an HTTP header's value.
 */
public interface HeaderElement
{

	/**
	 * Returns header element name.
	 *
	 * @return the name
	 */
	String getName();


	/**
	 * Returns header element value.
	 *
	 * @return the value
	 */
	String getValue();


	/**
	 * Returns array of parameters.
	 *
	 * @return an array of name-value pairs or <code>null</code> if there are no
	 *         parameters.
	 */
	NameValuePair[] getParameters();


	/**
	 * Returns a parameter with a given name.
	 *
	 * @param name
	 *            the parameter name
	 * @return the parameter
	 */
	NameValuePair getParameterByName(String name);


	/**
	 * Returns number of parameters.
	 *
	 * @return the number of parameters
	 */
	int getParameterCount();


	/**
	 * Returns parameter with the given index.
	 *
	 * @param index
	 *            the parameter index
	 * @return the parameter
	 */
	NameValuePair getParameter(int index);

}
