/*
 * Fills each row of the subscription list with the entry's area name and the text describing its
 * chosen classes. Row views are reused through a holder stored in the view tag, so child lookups
 * happen only when a row is first inflated.
 */
package cn.jaldatix.business.notice;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.jaldatix.R;
import cn.jaldatix.basic.bean.GZNoticeRssItemData;
import cn.jaldatix.basic.component.adapter.ListViewDataAdapter;

import com.allelor.framework.entity.ListData;

public class NoticeRssAreaListAdapter extends
		ListViewDataAdapter<GZNoticeRssItemData> {

	public NoticeRssAreaListAdapter(Context context, int resource,
			ListData<GZNoticeRssItemData> DataList) {
		super(context, resource, DataList);
	}

	/**
	 * Holds the area name and area info TextViews of one row.
	 */
	class CNItmeWidgetHolder {

		TextView tv_address;
		
		TextView tv_address_info;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		GZNoticeRssItemData data = getItem(position);

		CNItmeWidgetHolder vh;

		if (convertView == null) {

			convertView = inf.inflate(resource, null);

			// 不修改item 的布局不需要下面的每次的findviewById
			vh = new CNItmeWidgetHolder();

			vh.tv_address = (TextView) convertView
					.findViewById(R.id.notice_rss_item_area);
			
			vh.tv_address_info = (TextView) convertView
					.findViewById(R.id.notice_rss_item_area_info);

			convertView.setTag(vh);

		} else {
			vh = (CNItmeWidgetHolder) convertView.getTag();
		}

		// 上面可以抽到公共区域

		vh.tv_address.setText(getDataValue(data.getArea().getName()));
		// getArea() on the line above is dereferenced directly, so each entry needs an area
		// object. Both texts pass through getDataValue before display.
		vh.tv_address_info.setText(getDataValue(data.getClassesDes()));
		
		return convertView;
	}

}
