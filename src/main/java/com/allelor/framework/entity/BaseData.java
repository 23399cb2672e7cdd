/*
 * A HashMap that also declares Serializable, serving as the map base that ResultData builds on.
 */
package com.allelor.framework.entity;

import java.io.Serializable;
import java.util.HashMap;

public class BaseData<K,V> extends HashMap<K,V> implements Serializable{
}
