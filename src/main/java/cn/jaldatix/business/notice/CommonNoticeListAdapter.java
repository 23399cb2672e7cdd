/*
 * Binds each subscribed notice category to a row that shows a thumbnail, a title and the
 * description of the category's latest item, reusing row views through a holder kept in the view
 * tag.
 */
package cn.jaldatix.business.notice;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jaldatix.R;
import cn.jaldatix.basic.bean.GZNoticeItemData;
import cn.jaldatix.basic.component.adapter.ListViewDataAdapter;
import cn.jaldatix.basic.ui.anim.MediaTools;

import com.allelor.framework.entity.ListData;

public class CommonNoticeListAdapter extends ListViewDataAdapter<GZNoticeItemData> {

	public CommonNoticeListAdapter(Context context, int resource,
			ListData<GZNoticeItemData> DataList) {
		super(context, resource, DataList);
	}

	/**
	 * Caches the three child views that are looked up once per inflated row, so recycled rows skip
	 * findViewById.
	 */
	class CNItmeWidgetHolder {

		TextView tv_title;

		TextView tv_des;

		ImageView iv_img;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		GZNoticeItemData data = getItem(position);

		CNItmeWidgetHolder vh;

		if (convertView == null) {

			convertView = inf.inflate(resource, null);

			// 不修改item 的布局不需要下面的每次的findviewById
			vh = new CNItmeWidgetHolder();

			vh.tv_title = (TextView) convertView
					.findViewById(R.id.notice_common_title);

			vh.tv_des = (TextView) convertView
					.findViewById(R.id.notice_common_des);

			vh.iv_img = (ImageView) convertView
					.findViewById(R.id.notice_common_img);

			// The holder is stored as the tag so the else branch can get it back when the list
			// passes in this view for reuse.
			convertView.setTag(vh);

		} else {
			vh = (CNItmeWidgetHolder) convertView.getTag();
		}

		// 上面可以抽到公共区域
		MediaTools
				.DisplayURLImageToImageView(vh.iv_img, data.getThumbnail(), R.drawable.ic_rss);
		String s = getDataValue(data.getName());
		// An id of -1 replaces the name with the fixed "我的订阅" label, so an entry with id -1 and
		// name "A" shows "我的订阅" and not "A".
		if (data.getId() == -1) {
			s = "我的订阅";
		}
		
		vh.tv_title.setText(s);
		// getLast_info() is dereferenced directly, so each entry needs a last_info object.
		vh.tv_des.setText(getDataValue(data.getLast_info().getDescription()));

		return convertView;
	}

}
