/*
 * Binds question-zone entries to list rows, showing each answerer's avatar, name, date,
 * description, latest answered question and recommend count. Each row's child views are cached in
 * a VH stored as the row's tag, so recycled rows skip findViewById.
 */
package cn.jaldatix.business.qa;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.jaldatix.OtherTools;
import cn.jaldatix.R;
import cn.jaldatix.basic.bean.QADZListItemData;
import cn.jaldatix.basic.component.adapter.ListViewDataAdapter;
import cn.jaldatix.basic.ui.anim.MediaTools;

import com.facebook.drawee.view.SimpleDraweeView;
import com.rockerhieu.emojicon.EmojiconTextView;
import com.allelor.framework.entity.ListData;

public class DZListAdapter extends ListViewDataAdapter<QADZListItemData> {

	public DZListAdapter(Context context, int layoutResourceId, ListData<QADZListItemData> DataList) {
		super(context, layoutResourceId, DataList);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		QADZListItemData data = getItem(position);

		VH vh=null;
		// A new row is inflated and its views are looked up once; a recycled row reuses the VH
		// from its tag.
		if (null == convertView) {
			convertView = this.inf.inflate(resource,null);
			
			vh=new VH();
			vh.iv_avatar=(SimpleDraweeView) convertView.findViewById(R.id.qa_dz_item_avatar);
			vh.tv_info=(EmojiconTextView) convertView.findViewById(R.id.qa_dz_item_dzinfo);
			vh.tv_newest=(EmojiconTextView) convertView.findViewById(R.id.qa_dz_item_dznewestanswer);
			vh.tv_recommond=(TextView) convertView.findViewById(R.id.qa_dz_item_recommond);
			vh.tv_time=(TextView) convertView.findViewById(R.id.qa_dz_item_time);
			vh.tv_owner=(EmojiconTextView) convertView.findViewById(R.id.qa_dz_item_dzname);
			vh.tv_qzone_info=(EmojiconTextView) convertView.findViewById(R.id.qa_dz_item_dzqzone);
			
			convertView.setTag(vh);
		}else{
			vh=(VH) convertView.getTag();
		}
		
		MediaTools.DisplayURLImageToImageViewByFresco(vh.iv_avatar,data.getOwner().getAvator(),R.drawable.user_avatar_default);
		vh.tv_owner.setText(data.getOwner().getName());
		vh.tv_time.setText(data.getDate_created());
		vh.tv_info.setText(data.getDescription());
		
		// Assumes every entry has a latest answer with a question; the prefix label is prepended
		// to the question text.
		SpannableString ss=new SpannableString("最新回答："+data.getLatestAnswer().getQuestion().getQuestion());
		// The span covers characters 0 to 5, exactly the five-character prefix label, so only the
		// label is grey and the question keeps its normal colour.
		ss.setSpan(new ForegroundColorSpan(Color.GRAY), 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		vh.tv_newest.setText(ss);
		// This view shows getUps as it is, with no fallback; the zone-info line below shows "0"
		// when the count is null or empty.
		vh.tv_recommond.setText(data.getUps()+"人推荐");
		
		String ups=data.getUps();
		if(OtherTools.isNullOrEmpty(ups)) ups="0";
		vh.tv_qzone_info.setText(ups+"人推荐  |  "+data.getTitle());
		
		return convertView;
	}
	
	/**
	 * Cached child views for one row, reused each time the row is recycled.
	 */
	class VH{
		EmojiconTextView tv_qzone_info;
		EmojiconTextView tv_info;	
		EmojiconTextView tv_newest;
		TextView tv_recommond;
		SimpleDraweeView iv_avatar;
		EmojiconTextView tv_owner;
		TextView tv_time;
	}

	

	
}
