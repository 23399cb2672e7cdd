package com.allelor.framework.utils.net.http.response;

/**
 * A name and its value, as returned for header element parameters.
 */
public interface NameValuePair
{

	/**
	 * Returns the name.
	 *
	 * @return String name The name
	 */
	String getName();


	/**
	 * Returns the value.
	 *
	 * @return String value The current value.
	 */
	String getValue();

}
