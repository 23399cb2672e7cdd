/*
 * Shows one notice class name per row, caching the row's single TextView in a holder kept as the
 * view tag so reused rows skip the lookup.
 */
package cn.jaldatix.business.notice;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.jaldatix.R;
import cn.jaldatix.basic.bean.GZNoticeClass;
import cn.jaldatix.basic.component.adapter.ListViewDataAdapter;

import com.allelor.framework.entity.ListData;

public class NoticeRssClassListAdapter extends
		ListViewDataAdapter<GZNoticeClass> {

	public NoticeRssClassListAdapter(Context context, int resource,
			ListData<GZNoticeClass> DataList) {
		super(context, resource, DataList);
	}

	class CNItmeWidgetHolder {

		TextView tv_classes;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		GZNoticeClass data = getItem(position);

		CNItmeWidgetHolder vh;

		if (convertView == null) {

			convertView = inf.inflate(resource, null);

			// 不修改item 的布局不需要下面的每次的findviewById
			vh = new CNItmeWidgetHolder();

			vh.tv_classes = (TextView) convertView
					.findViewById(R.id.notice_content_edit_classes_tv);

			// The tag lets the else branch recover this holder when the view is handed back for
			// reuse.
			convertView.setTag(vh);

		} else {
			vh = (CNItmeWidgetHolder) convertView.getTag();
		}

		// Rebinds the text on every call, since a reused row may still show another class's name.
		vh.tv_classes.setText(getDataValue(data.getName()));
		
		return convertView;
	}

}
