/*
 * Base adapter for lists whose rows use several layouts. The type of each row comes from the
 * subclass through getItemViewTypeFromData. Both normal rows and drop-down rows are built by the
 * one subclass method getViewFromRecycleToNew, which gets the recycled view to reuse or replace.
 */
package cn.jaldatix.basic.component.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.allelor.framework.entity.ListData;

public abstract class ListViewWithMultipleItemLayoutTypeAdapter<T> extends ArrayAdapter<T>{

	public int[] resource;
	private ListData<T> DataList;
	
	public ListViewWithMultipleItemLayoutTypeAdapter(Context context, ListData<T> DataList, int... resource) {
		// The first layout id becomes the superclass default, so at least one id must be passed,
		// or resource[0] throws ArrayIndexOutOfBoundsException.
		super(context, resource[0], DataList);
		this.resource = resource;
	}
	
	 @Override
     public int getItemViewType(int position) {
	    // The type must lie from 0 to getViewTypeCount() minus one, since recycled views are
	    // grouped by this value.
	    return getItemViewTypeFromData(position);
     }
	
	 @Override
	 public abstract int getViewTypeCount();
	 
	 public abstract int getItemViewTypeFromData(int position);

	 @Override
	 public View getView(int position, View convertView, ViewGroup parent) {
		 	return getViewFromRecycleToNew(position,convertView,parent);
	 }
	 
	 @Override
	 public View getDropDownView(int position, View convertView, ViewGroup parent) {
		 // Drop-down rows go through the same builder as list rows, so both look the same.
		 return getViewFromRecycleToNew(position,convertView,parent);
	 }
	 
	 public abstract View getViewFromRecycleToNew(int position, View convertView, ViewGroup parent);
	 
}
