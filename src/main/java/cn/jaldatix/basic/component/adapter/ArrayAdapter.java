package cn.jaldatix.basic.component.adapter;

import android.content.Context;

import com.allelor.framework.entity.ListData;

/**
 * 列表数据适配器，即 ListViewDataAdapter（context、inf、getDataList() 同一份列表）
 */
public abstract class ArrayAdapter<T> extends ListViewDataAdapter<T> {

	public ArrayAdapter(Context context, int resource, ListData<T> DataList) {
		super(context, resource, DataList);
	}
}
