/*
 * Renders the items inside one notice category as rows with a title, a publish time, a marker
 * shown when the item has areas, and a link that opens the article detail screen. Rows are reused
 * through a holder kept in the view tag. Every row is disabled at list level, so only the link
 * view reacts to taps.
 */
package cn.jaldatix.business.notice;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.jaldatix.R;
import cn.jaldatix.basic.bean.GZNoticeItemDataSortType;
import cn.jaldatix.basic.component.activity.NavClickListener;
import cn.jaldatix.basic.component.adapter.ListViewDataAdapter;
import cn.jaldatix.business.article.Activity_ArticleDet;

import com.allelor.framework.entity.ListData;

import java.util.HashMap;

public class CommonNoticeListDetListAdapter extends
		ListViewDataAdapter<GZNoticeItemDataSortType> {

	public CommonNoticeListDetListAdapter(Context context, int resource,
			ListData<GZNoticeItemDataSortType> DataList) {
		super(context, resource, DataList);
	}

	/**
	 * Holds the four TextViews of one row, found once when the row is inflated.
	 */
	class CNItmeWidgetHolder {

		TextView tv_des;

		TextView tv_time;

		TextView tv_nav;

		TextView tv_isrss;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		GZNoticeItemDataSortType data = getItem(position);

		CNItmeWidgetHolder vh;

		if (convertView == null) {

			convertView = inf.inflate(resource, null);

			// 不修改item 的布局不需要下面的每次的findviewById
			vh = new CNItmeWidgetHolder();

			vh.tv_isrss = (TextView) convertView
					.findViewById(R.id.notice_common_detlist_isrss);

			vh.tv_des = (TextView) convertView
					.findViewById(R.id.notice_common_detlist_des);

			vh.tv_time = (TextView) convertView
					.findViewById(R.id.notice_common_detlist_time);

			vh.tv_nav = (TextView) convertView
					.findViewById(R.id.notice_common_detlist_nav);

			convertView.setTag(vh);

		} else {
			vh = (CNItmeWidgetHolder) convertView.getTag();
		}

		// 上面可以抽到公共区域
		vh.tv_isrss.setVisibility((data.getArea_s().size() > 0) ? View.VISIBLE
				: View.INVISIBLE);
		// The marker set just above uses INVISIBLE rather than GONE, so the row keeps the same
		// layout whether area_s is empty or not. For example, a size of 0 hides it and a size of 2
		// shows it.
		vh.tv_des.setText(getDataValue(data.getTitle()));
		vh.tv_time.setText(getDataValue(data.getPub_date()));

		// A new map and listener are built on every bind, so a reused row's link always opens the
		// item it now shows. The item is passed under the key "news_itemdata".
		HashMap<String, Object> h = new HashMap<String, Object>();
		h.put("news_itemdata", data);
		vh.tv_nav.setOnClickListener(new NavClickListener(getContext(),
				Activity_ArticleDet.class, h));

		return convertView;
	}

	/**
	 * 触摸时
	 */
	@Override
	public boolean isEnabled(int position) {
		// Returning false for every position makes no row clickable or selectable as a list item,
		// so taps reach only tv_nav's own listener.
		return false;
	}

}
