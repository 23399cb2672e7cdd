/*
 * Read-only pair of a string name and a string value, with one getter for each.
 */
package com.koushikdutta.urlimageviewhelper;

public interface NameValuePair
{
	public String getName();
	public String getValue();
}
