/*
 * An ArrayList that also carries paging values, a key list and an update counter, and can be
 * stored as cache data. Paging values are strings with fixed non-empty defaults, and each getter
 * returns its field as stored; nothing here derives one paging value from another.
 */
package com.allelor.framework.entity;

import com.allelor.framework.utils.data.cache.CacheData;

import java.io.Serializable;
import java.util.ArrayList;

public class ListData<T> extends ArrayList<T> implements Serializable,CacheData,Cloneable {
	
	/**
	 * Appended to by setKeys, so repeated keys accumulate rather than replace each other.
	 */
	private ArrayList<Object> keys = new ArrayList<Object>();
	private String From = "1";
	private String To = "3";
	private String Page = "1";
	private String PageSize = "1";
	private String TotalCount = "8";
	private String PageCount = "3";
	private int UpdateCount = 0;
	T t;

	public ListData() {
		super();
	}

	public ListData(int initialCapacity) {
		super(initialCapacity);
	}

	public ListData(T t) {
		super();
		this.t = t;
	}

	public ArrayList<Object> getKeys() {
		return keys;
	}

	/**
	 * Adds one key per call rather than replacing the list; duplicates and null are kept as given.
	 */
	public void setKeys(Object key) {
		keys.add(key);
	}

	public int getUpdateCount() {
		return UpdateCount;
	}

	public void setUpdateCount(int updateCount) {
		UpdateCount = updateCount;
	}

	public String getFrom() {
		return From;
	}

	public void setFrom(String from) {
		From = from;
	}

	public String getTo() {
		return To;
	}

	public void setTo(String to) {
		To = to;
	}

	public String getPage() {
		return Page;
	}

	public void setPage(String page) {
		Page = page;
	}

	public String getPageSize() {
		return PageSize;
	}

	public void setPageSize(String pageSize) {
		PageSize = pageSize;
	}

	public String getTotalCount() {
		return TotalCount;
	}

	public void setTotalCount(String totalCount) {
		TotalCount = totalCount;
	}

	public String getPageCount() {
		return PageCount;
	}

	public void setPageCount(String pageCount) {
		PageCount = pageCount;
	}
	
	@SuppressWarnings("unchecked")
	@Override  
    public ListData<T> clone() {
		// super.clone copies the element array but not the elements, and copies every field by
		// reference, so keys and t stay shared with the original; on any exception the trace is
		// printed and null is returned.
		ListData<T> stu =null;  
        try {
            stu=(ListData<T>) super.clone();  
        }catch(Exception e) {  
            e.printStackTrace();  
        }  
        return stu;  
    }  

}
