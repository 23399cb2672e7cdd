/*
 * Backs an expandable list with two parallel lists: the group items and, at the same index, the
 * list of children for each group. Every count and item lookup reads these two fields directly, so
 * the setters only swap the references the next lookup will use. Group and child view building is
 * left to subclasses, which get the stored layout ids and inflater for that.
 */
package cn.jaldatix.basic.component.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseExpandableListAdapter;

import com.allelor.framework.entity.ListData;

public abstract class ExpandableListViewDataAdapter<TG,TC> extends BaseExpandableListAdapter {

	public int ListHeadRES,ListChildRES;
	public Context context;
	public LayoutInflater inf;
	private ListData<TG> GroupDataList;
	private ListData<ListData<TC>> ChildrenDataList;
	
	
	public ExpandableListViewDataAdapter(Context context,
			int ListHeadRES,int ListChildRES,
			ListData<TG> GroupDataList,
			ListData<ListData<TC>> ChildrenDataList) {
		super();
		this.context = context;
		this.ListChildRES = ListChildRES;
		this.ListHeadRES = ListHeadRES;
		this.GroupDataList = GroupDataList;
		this.ChildrenDataList = ChildrenDataList;
		this.inf = LayoutInflater.from(context);
	}
	
	
	public ListData<ListData<TC>> getChildrenDataList() {
		return ChildrenDataList;
	}


	public void setChildrenDataList(
			ListData<ListData<TC>> childrenDataList) {
		ChildrenDataList = childrenDataList;
	}
	
	

	public ListData<TG> getGroupDataList() {
		return GroupDataList;
	}


	public void setGroupDataList(ListData<TG> groupDataList) {
		GroupDataList = groupDataList;
	}


	@Override
	public TC getChild(int groupPosition, int childPosition) {
		// ChildrenDataList must line up index for index with GroupDataList, since the group
		// position picks the inner list before the child position picks the item.
		return ChildrenDataList.get(groupPosition).get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// The id is only the position inside its group, so children of different groups share ids;
		// for example, the first child of every group has id 0.
		return childPosition;
	}
	

	@Override
	public int getChildrenCount(int groupPosition) {
		return ChildrenDataList.get(groupPosition).size();
	}

	

	@Override
	public TG getGroup(int groupPosition) {
		return getGroupDataList().get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return getGroupDataList().size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids follow positions, so moving or removing a group changes the ids of every group after
		// it.
		return groupPosition;
	}
	

	@Override
	public boolean hasStableIds() {
		// False matches the position-based ids above, which do not stay with an item when the data
		// changes.
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
	
}
