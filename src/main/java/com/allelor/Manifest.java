/*
 * Exposes a permission name as a string constant so code can refer to it without repeating the
 * literal.
 */
package com.allelor;

public final class Manifest
{

	public static final class permission
	{
		public static final String ACCESS_DOWNLOAD_MANAGER = "android.permission.ACCESS_DOWNLOAD_MANAGER";
	}
}
