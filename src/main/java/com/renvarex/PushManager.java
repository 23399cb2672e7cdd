/*
 * Declares an empty public class with no fields or methods.
 */
package com.renvarex;

public class PushManager
{
}
