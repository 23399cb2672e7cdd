/*
 * Binds the rows of a news comment list. Each row shows the commenter, time, text, a floor label
 * and a like count, plus up to three nested replies inflated into a reply container. Inner
 * listeners handle taps. A like is posted through CS_PostUp, and on success the new count and
 * voted flag are written back into the row's data and the list is refreshed. A tap on a row or
 * reply asks the InterfaceFunctionSentComments host to open a reply, and a "more" link opens the
 * full reply list. The host, newsId and ctype are held on the adapter and read by those listeners.
 */
package cn.jaldatix.business.comments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jaldatix.OtherTools;
import cn.jaldatix.R;
import cn.jaldatix.basic.bean.ArticleCommentItemData;
import cn.jaldatix.basic.bean.NewsCommentUP;
import cn.jaldatix.basic.component.activity.NavClickListener;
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

import java.util.ArrayList;
import java.util.HashMap;

public class NewsCommentListAdapter extends ListViewDataAdapter<ArticleCommentItemData> {
	/**
	 * Host that opens the reply input. It must be set before any row or reply is tapped, because
	 * replyClick calls it directly.
	 */
	InterfaceFunctionSentComments contextSendComments;
	public InterfaceFunctionSentComments getContextSendComments() {
		return contextSendComments;
	}

	public void setContextSendComments(
			InterfaceFunctionSentComments contextSendComments) {
		this.contextSendComments = contextSendComments;
	}


	/**
	 * Both values are forwarded to the full reply screen. ctype is also the type used when
	 * replying to a nested reply.
	 */
	Long newsId;
	String ctype;
	public Long getNewsId() {
		return newsId;
	}

	public void setNewsId(Long newsId) {
		this.newsId = newsId;
	}

	public String getCtype() {
		return ctype;
	}

	public void setCtype(String ctype) {
		this.ctype = ctype;
	}

	public NewsCommentListAdapter(Context context, int resource,
			ListData<ArticleCommentItemData> DataList,Long newsId,String ctype) {
		super(context, resource, DataList);
		this.newsId=newsId;
		this.ctype=ctype;
		
	}

	/**
	 * 评论列表项的viewHolder
	 * */
	class NewsItmeWidgetHolder {
		TextView tv_name;
		TextView tv_time;
		EmojiconTextView tv_content;
		SimpleDraweeView iv_avator;
		ViewGroup vg_comment_lay;
		TextView tv_up;
		LinearLayout ll_replycontainer;
		TextView tv_lou;
		TextView tv_more;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ArticleCommentItemData data=getItem(position);
		NewsItmeWidgetHolder vh = null;
		// The holder is cached in the view's tag, so recycled rows skip the findViewById lookups.
		if (convertView == null) {
			convertView = inf.inflate(resource, null);
			vh = new NewsItmeWidgetHolder();
			vh.tv_name = (TextView) convertView
					.findViewById(R.id.comment_item_name);
			vh.tv_time = (TextView) convertView
					.findViewById(R.id.comment_item_time);
			vh.tv_content = (EmojiconTextView) convertView
					.findViewById(R.id.comment_item_content);
			vh.iv_avator=(SimpleDraweeView)convertView.findViewById(R.id.comment_item_avator);
			vh.vg_comment_lay=(ViewGroup)convertView.findViewById(R.id.comment_item_layout);
			vh.tv_up=(TextView)convertView.findViewById(R.id.comment_item_up);
			vh.ll_replycontainer=(LinearLayout) convertView.findViewById(R.id.comment_item_reply_container);
			vh.tv_lou=(TextView)convertView.findViewById(R.id.comment_item_lou);
			vh.tv_more=(TextView)convertView.findViewById(R.id.comment_item_more);
			convertView.setTag(vh);
		}
		else {
			vh = (NewsItmeWidgetHolder) convertView.getTag();
		}

		vh.tv_name.setText(getDataValue(data.getName()));
		vh.tv_time.setText(getDataValue(data.getSubmitDate()));
		vh.tv_content.setText(getDataValue(data.getComment()));
		// Floors count from the bottom of the list. With 5 items, position 4 gets 0 ("沙发") and
		// position 0 gets 4 ("4楼").
		vh.tv_lou.setText(louName(getCount()-position-1));
		vh.tv_up.setText(getDataValue(data.getUp()+""));
		// A c_c_pos of -1 marks a like on the top-level comment rather than on a reply.
		vh.tv_up.setOnClickListener(new postUpClick(data.isVoted(),data.getId(),data.getCtype(),vh.tv_up,position,-1));
		vh.vg_comment_lay.setOnClickListener(new replyClick(data.getId(),"",data.getCtype()));
		MediaTools.DisplayURLImageToImageViewByFresco(vh.iv_avator, data.getAvator(), R.drawable.avatar_default_cir);
		//获取楼中楼
		int c=data.getChildrenCount();
		int  cViewsCount = vh.ll_replycontainer.getChildCount();
		// A recycled row still holds the previous item's replies. Every child except the last, the
		// footer, is removed here, and loadLou then inserts new replies before that footer.
		vh.ll_replycontainer.removeViews(0, cViewsCount-1);//删除所有子视图（除数据列表的footer）
		if(c>0){
			vh.ll_replycontainer.setVisibility(View.VISIBLE);
			ArrayList<ArticleCommentItemData> data_c=data.getChilidren();
				//将不要显示的楼去掉
				if(c>3){
					vh.tv_more.setText(Html.fromHtml("<u>"+"还有"+(c-3)+"条回复，点击查看全部</u>"));
					vh.tv_more.setVisibility(View.VISIBLE);
					vh.tv_more.setOnClickListener(new NavtoMoreReply(data));
					ArrayList<ArticleCommentItemData> data_c_disply=new ArrayList<>(data_c.subList(0, 3));
					new loadLou(data_c_disply,vh,position).run();
				}else{
					vh.tv_more.setVisibility(View.GONE);
					new loadLou(data_c,vh,position).run();
				}
		}else{
			vh.ll_replycontainer.setVisibility(View.GONE);
		}
		return convertView;

	}

	@Override
	public String getDataValue(Object o) {
		
		// A null or empty value is shown as "未知" instead of being printed.
		return OtherTools.isNullOrEmpty(o) ? "未知" : o.toString();
	}

	public String louName(int position) {
		return position == 0 ? "沙发" : position == 1 ? "板凳" : position == 2 ? "地板"
				: position + "楼";
	}
	class replyClick implements OnClickListener{
		Long pid=null;
		String ctype="comment.commemt";
		String reply_to;
		
		public replyClick(Long pid, String reply_to, String ctype) {
			super();
			this.pid = pid;
			this.reply_to = reply_to;
			this.ctype = ctype;
		}

		@Override
		public void onClick(View v) {
			//触发回复
			contextSendComments.displyReplyTo(null,pid, reply_to, ctype);
		}
		
	}

	/**
	 * Shared by every like listener. Each new like replaces it with a fresh request object.
	 */
	CS_PostUp cp;
	class postUpClick implements OnClickListener,ResponseCallbackListener {
		Long cid;
		String ctype;
		View tv;
		int c_c_pos=-1;
		ArticleCommentItemData item;
		boolean voted=false;
		public postUpClick(boolean voted,Long cid, String ctype,TextView tv,int c_pos,int c_c_pos) {
			super();
			this.c_c_pos=c_c_pos;
			// The item is looked up once, when the row is bound. A later success updates whichever
			// item held this position at that moment.
			this.item=getItem(c_pos);
			this.cid = cid;
			this.ctype = ctype;
			this.tv = tv;
			this.voted=voted;
		}
		@Override
		public void onClick(View v) {
			//触发点赞，点赞
			//扩展默认点赞动画
			tv=v;//动画目标赋新值
			if(LocalUserManager.isLocalLogined())
			{
			// voted is fixed when the listener is built. After a successful like, the refresh
			// binds a new listener from isVoted(), which is now true, so a second tap only shows
			// the "already liked" toast.
			if(voted){
				ToastWin.show("您已经点过赞了");
			}
			else{
			cp=new CS_PostUp(getContext());
			cp.PostUP(cid, ctype, this);
			// The zoom is queued on the current thread's looper, so it runs after this click
			// returns, while the request is in flight.
			new Handler().post(new Runnable(){

				@Override
				public void run() {
					WidgetAnimHelper.Zoom(tv, 1, 1.2f, 1, 1.2f,false);
				}});
			}
			}
			else{
				ToastWin.show("您尚未登录，请先登录再做后续操作。");
				navToLogin(context);
			}
		}
		@SuppressWarnings("unchecked")
		@Override
		public void OnSccess(Object... o) {
			// The response object arrives as the first vararg.
			HttpResponseData<String, NewsCommentUP> rd= (HttpResponseData<String, NewsCommentUP>) o[0];
			NewsCommentUP ncu=rd.getModelRes();
			// -1 marks a top-level comment; any other value is the index of a reply under item.
			if(c_c_pos!=-1){
				((ArticleCommentItemData)item.getChilidren().get(c_c_pos)).setUp(ncu.getCount());
				((ArticleCommentItemData)item.getChilidren().get(c_c_pos)).setVoted(true);
			}else{
				item.setUp(ncu.getCount());
				item.setVoted(true);
			}
			// The refresh re-runs getView, which rebuilds the count text and the listeners from
			// the updated data.
			notifyDataSetChanged();
			
		}
		@SuppressWarnings("unchecked")
		@Override
		public void OnFailure(Object... o) {
			HttpResponseData<String,NewsCommentUP> rd=(HttpResponseData<String,NewsCommentUP>) o[0];
			// Shows the description carried in the response's detailed state.
			ToastWin.show(rd.getDetailedState().getDes());
		}
		@Override
		public void OnCompeleted(Object... o) {
		}
		@Override
		public void OnUpdateProgress(Object... o) {
		}
		
		
	}
	/**
	 * 加载楼中楼
	 */
	class loadLou{
		ArrayList<ArticleCommentItemData> data_c;
		NewsItmeWidgetHolder vh;
		int c_pos;
		
		public loadLou( ArrayList<ArticleCommentItemData> data_c,NewsItmeWidgetHolder vh,int c_pos) {
			super();
			this.data_c = data_c;
			this.vh=vh;
			this.c_pos=c_pos;
		}

		/**
		 * Despite its name, run is an ordinary synchronous call. It inflates one reply view per
		 * entry and appends each one in list order.
		 */
		public void run() {
			for(ArticleCommentItemData dd:data_c){
				View lou=inf.inflate(R.layout.item_commentlist_reply_new, null);
				TextView r_name=(TextView) lou.findViewById(R.id.reply_name);
				EmojiconTextView r_content=(EmojiconTextView) lou.findViewById(R.id.reply_content);
				TextView r_time=(TextView) lou.findViewById(R.id.reply_time);
				TextView r_up=(TextView) lou.findViewById(R.id.reply_up);
				SimpleDraweeView r_avator=(SimpleDraweeView) lou.findViewById(R.id.reply_avator);
				ViewGroup r_layout=(ViewGroup) lou.findViewById(R.id.reply_item_layout);
				TextView r_l=(TextView) lou.findViewById(R.id.reply_item_lou);
				MediaTools.DisplayURLImageToImageViewByFresco(r_avator, dd.getAvator(), R.drawable.avatar_default_cir);
				r_name.setText(dd.getName());
				r_content.setText(dd.getComment());
				r_time.setText(dd.getSubmitDate());
				r_up.setText(dd.getUp()+"");
				r_up.setOnClickListener(new postUpClick(dd.isVoted(),dd.getId(),dd.getCtype(),r_up,c_pos,data_c.indexOf(dd)));
				// The label comes from the list index. The third reply has index 2, gets "3楼", and
				// the same index is passed as c_c_pos.
				String l=(data_c.indexOf(dd)+1)+"楼";
				r_l.setText(l);
				// A reply tap uses the adapter's ctype, not the reply's own, and passes the floor
				// label as reply_to. A top-level row passes an empty reply_to instead.
				r_layout.setOnClickListener(new replyClick(dd.getId(), l,ctype));
				vh.ll_replycontainer.addView(lou, vh.ll_replycontainer.getChildCount()-1);
			}
		}
		
	}
	class NavtoMoreReply implements OnClickListener{
		ArticleCommentItemData data;
		
		public NavtoMoreReply(ArticleCommentItemData data) {
			super();
			this.data = data;
		}

		@Override
		public void onClick(View v) {
			// The parent comment with all its replies is sent along with the news id and ctype, in
			// a map under these keys handed to NavClickListener.
			HashMap<String,Object> h=new HashMap<String,Object>();
			h.put("news_itemdata", data);
			h.put("news_id", newsId);
			h.put("news_ctype", ctype);
			new NavClickListener(context,Activity_NewsCommentReplyListMore.class,h).NavTo();
			
		}
	}
}
