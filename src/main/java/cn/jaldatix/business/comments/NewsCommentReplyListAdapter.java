/*
 * Binds the full reply list of one comment, one reply per row, with avatar, name, time, text, vote
 * count and a floor label. Tapping a row asks the hosting context to open the reply box aimed at
 * that reply. Tapping the vote count posts a vote, or shows a toast and opens login when no user
 * is logged in. A successful vote writes the returned count into the reply and rebinds the list.
 */
package cn.jaldatix.business.comments;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.jaldatix.OtherTools;
import cn.jaldatix.R;
import cn.jaldatix.basic.bean.ArticleCommentItemData;
import cn.jaldatix.basic.bean.NewsCommentUP;
import cn.jaldatix.basic.component.adapter.ListViewDataAdapter;
import cn.jaldatix.basic.local.LocalUserManager;
import cn.jaldatix.basic.mvp.model.ResponseCallbackListener;
import cn.jaldatix.basic.ui.anim.MediaTools;
import cn.jaldatix.basic.ui.anim.WidgetAnimHelper;

import com.facebook.drawee.view.SimpleDraweeView;
import com.rockerhieu.emojicon.EmojiconTextView;
import com.allelor.android.window.ToastWin;
import com.allelor.framework.entity.ListData;
import com.allelor.framework.utils.net.http.response.HttpResponseData;

/**
 *
 * 用来显示新闻评论列表中的回复列表
 *
 */
public class NewsCommentReplyListAdapter extends
		ListViewDataAdapter<ArticleCommentItemData> {

	Long newsId;// 关联的新闻ID
	String ctype;

     private InterfaceFunctionSentComments an;// 用来唤醒评论框（上下文一定要实现InterfaceFunctionSentComments接口）
	CS_PostUp cp;

	public NewsCommentReplyListAdapter(Context context, int resource,
			ListData<ArticleCommentItemData> DataList, Long newsId, String ctype) {
		super(context, resource, DataList);
		this.newsId = newsId;
		this.ctype = ctype;

		// This cast throws ClassCastException unless the context implements
		// InterfaceFunctionSentComments, so only such a host can build the adapter.
		an =  (InterfaceFunctionSentComments) context;
	}

	/**
	 * 
	 * 适配视图
	 */
	public View getView(int position, View convertView, ViewGroup parent) {

		NewsItmeWidgetHolder vh = null;
		ArticleCommentItemData data = getItem(position);
		if (convertView == null) {
			// 视图
			convertView = inf.inflate(resource, null);
			vh = new NewsItmeWidgetHolder();

			vh.tv_name = (TextView) convertView.findViewById(R.id.reply_name);
			vh.tv_time = (TextView) convertView.findViewById(R.id.reply_time);
			vh.tv_content = (EmojiconTextView) convertView
					.findViewById(R.id.reply_content);
			vh.iv_avator = (SimpleDraweeView) convertView
					.findViewById(R.id.reply_avator);
			// 点赞
			vh.tv_up = (TextView) convertView.findViewById(R.id.reply_up);
			// 楼层
			vh.tv_lou = (TextView) convertView
					.findViewById(R.id.reply_item_lou);
			// 点击回复layout
			vh.vg_layout = (ViewGroup) convertView
					.findViewById(R.id.reply_item_layout);
			convertView.setTag(vh);
		} else {
			vh = (NewsItmeWidgetHolder) convertView.getTag();
		}

		// 给零件设置值

		vh.tv_name.setText(getDataValue(data.getName()));
		vh.tv_time.setText(getDataValue(data.getSubmitDate()));
		vh.tv_content.setText(getDataValue(data.getComment()));
		vh.tv_up.setText(getDataValue(data.getUp()+""));
		// data.getId() is unboxed into the listener's long parameter, so a reply whose id is null
		// throws NullPointerException here.
		vh.tv_up.setOnClickListener(new postUpClick(data.isVoted(), data
				.getId(), data.getCtype(), vh.tv_up, position));// 设置点赞功能
		// Floors count from 1 in adapter order, so position 0 shows "1楼".
		String l = (position + 1) + "楼";
		vh.tv_lou.setText(l);
		// Replies are addressed with the adapter's ctype, not each reply's own ctype.
		vh.vg_layout.setOnClickListener(new replyClick(data.getId(), l, ctype));

		MediaTools.DisplayURLImageToImageViewByFresco(vh.iv_avator,
                data.getAvator(), R.drawable.avatar_default_cir);

		return convertView;
	}

	/*
	 * 承载Item视图的对象
	 */
	class NewsItmeWidgetHolder {

		TextView tv_name;
		TextView tv_time;
		EmojiconTextView tv_content;
		SimpleDraweeView iv_avator;// 评论人头像
		// 楼层
		TextView tv_lou;
		// 点赞
		TextView tv_up;
		// 点击回复layout
		ViewGroup vg_layout;

	}

	// 点击回复按钮事件载体
	class replyClick implements View.OnClickListener {
		Long pid = null;
		/**
		 * The constructor always overwrites this default.
		 */
		String ctype = "comment.commemt";
		String reply_to;

		public replyClick(Long pid, String reply_to, String ctype) {
			this.pid = pid;
			this.reply_to = reply_to;
			this.ctype = ctype;
		}

		public void onClick(View v) {
			an.displyReplyTo(null,
					pid, reply_to, ctype);// 上下文一定要实现InterfaceFunctionSentComments接口

		}

	}

	@Override
	public String getDataValue(Object o) {
		// Null or empty values show the placeholder "未知".
		return OtherTools.isNullOrEmpty(o) ? "未知" : o.toString();
	}

	/**
	 * 
	 * 点赞按钮监听器
	 * 
	 *
	 */
	public class postUpClick implements View.OnClickListener,
            ResponseCallbackListener {

		ArticleCommentItemData item;// 被点赞的回复

		Long cid;// 评论的ID号码

		String ctype;// 评论的类型

		boolean voted = false;

		View tv;

		public postUpClick(boolean voted, long cid, String ctype, TextView tv,
				int cc_pos) {// 对于列表里面的评论来说

			// The reply is captured by position at bind time, so the success callback updates that
			// object even if rows shift before the response arrives.
			this.item = getItem(cc_pos);
			this.voted = voted;
			this.cid = cid;
			this.ctype = ctype;
			this.tv = tv;

		}

		public void onClick(View v) {
			tv = v;
			if (LocalUserManager.isLocalLogined()) {
				if (voted) {
					ToastWin.show("您已经点过赞了");
				} else {
					cp = new CS_PostUp(getContext());
					cp.PostUP(cid, ctype, this);
					// Posted to the current looper so the zoom starts after this handler returns,
					// independent of the vote's outcome.
					new Handler().post(new Runnable() {
						public void run() {
							WidgetAnimHelper.Zoom(tv, 1f, 1.2f, 1f, 1.2f, false);
						}
					});
				}
			} else {
				ToastWin.show("您尚未登录，请先登录再做后续操作。");
				// Unlike the comment list's vote listener, this one also navigates to login after
				// the toast.
				navToLogin(context);
			}

		}

		@SuppressWarnings("unchecked")
		public void OnSccess(Object... o) {
			HttpResponseData<String, NewsCommentUP> rd = (HttpResponseData<String, NewsCommentUP>) o[0];
			NewsCommentUP ncu = rd.getModelRes();

			// Updates the reply this listener was built for and rebinds. The rebind builds a
			// listener with voted true, so later taps on that row only show the "already voted"
			// toast.
			item.setUp(ncu.getCount());
			item.setVoted(true);

			// ----------获取被Post后，把赞的个数返回给前段页面显示

			notifyDataSetChanged();
		}

		@Override
		@SuppressWarnings("unchecked")
		public void OnFailure(Object... o) {
			HttpResponseData<String, NewsCommentUP> rd = (HttpResponseData<String, NewsCommentUP>) o[0];
			// A failed vote only shows the server's description and leaves the voted flag false,
			// so the row can be tapped again.
			ToastWin.show(rd.getDetailedState().getDes());

		}

		@Override
		public void OnUpdateProgress(Object... o) {

		}

		@Override
		public void OnCompeleted(Object... o) {

		}

	}

}
