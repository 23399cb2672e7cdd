/*
 * Declares an empty public class with no fields or methods.
 */
package com.allelor.framework.utils.net.http.core;

public class HttpCore {
}
