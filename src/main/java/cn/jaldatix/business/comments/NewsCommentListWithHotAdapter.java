/*
 * Binds a comment list that mixes two row kinds, chosen per item by its display type: type 0
 * renders a comment with avatar, floor label, vote count and its inline replies, and type 1
 * renders a section title with an icon and an optional divider. Inner listener classes connect the
 * rows to actions. Tapping a comment or reply asks the host set through setContextSendComments to
 * open the reply box. Tapping a vote count posts a vote and, on success, writes the returned count
 * into the backing item and rebinds. Tapping the "more" link opens a screen listing every reply,
 * passing along the adapter's news id and ctype.
 */
package cn.jaldatix.business.comments;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jaldatix.OtherTools;
import cn.jaldatix.R;
import cn.jaldatix.basic.bean.ArticleCommentItemData;
import cn.jaldatix.basic.bean.NewsCommentUP;
import cn.jaldatix.basic.component.activity.NavClickListener;
import cn.jaldatix.basic.component.adapter.ListViewWithMultipleItemLayoutTypeAdapter;
import cn.jaldatix.basic.local.LocalUserManager;
import cn.jaldatix.basic.mvp.model.ResponseCallbackListener;
import cn.jaldatix.basic.ui.anim.MediaTools;
import cn.jaldatix.basic.ui.anim.WidgetAnimHelper;

import com.facebook.drawee.view.SimpleDraweeView;
import com.rockerhieu.emojicon.EmojiconTextView;
import com.allelor.android.window.ToastWin;
import com.allelor.framework.entity.ListData;
import com.allelor.framework.utils.net.http.response.HttpResponseData;
import com.allelor.framework.utils.others.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 新闻评论列表适配器
 */
public class NewsCommentListWithHotAdapter extends
        ListViewWithMultipleItemLayoutTypeAdapter<ArticleCommentItemData> {

    /**
     * Set from outside and read only when binding title rows, where it decides whether the divider
     * shows.
     */
    private boolean isHasHot = false;// 是否有热门评论
    ListData<ArticleCommentItemData> DataList_Hot = new ListData<ArticleCommentItemData>();
    Long newsId;// 关联的新闻ID
    String ctype;
    /**
     * Every replyClick calls this host, so it has to be set before any comment or reply row can be
     * tapped.
     */
    InterfaceFunctionSentComments contextSendComments;
    /**
     * Holds the vote request made by the most recent vote tap; each new tap replaces it.
     */
    CS_PostUp cp;

    /**
     * @param context
     * @param DataList数据列表
     * @param newsID新闻ID
     * @param resource布局
     */
    public NewsCommentListWithHotAdapter(Context context,
                                         ListData<ArticleCommentItemData> DataList, Long newsID, String ctype,
                                         int... resource) {
        // resource[0] is the comment row layout and resource[1] the section title layout;
        // getViewFromRecycleToNew picks between them by view type.
        super(context, DataList, resource);
        this.newsId = newsID;
        this.ctype = ctype;
        inf = LayoutInflater.from(context);
    }

    public boolean isHasHot() {
        return isHasHot;
    }

    public void setHasHot(boolean hasHot) {
        this.isHasHot = hasHot;
    }

    public InterfaceFunctionSentComments getContextSendComments() {
        return contextSendComments;
    }

    public void setContextSendComments(
            InterfaceFunctionSentComments contextSendComments) {
        this.contextSendComments = contextSendComments;
    }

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

    /**
     * Inflates a row or reuses the recycled one, then binds it. A recycled view is expected to
     * carry the holder matching its type. For a type other than 0 or 1, nothing is inflated or
     * bound and convertView is returned as it came in.
     */
    @Override
    public View getViewFromRecycleToNew(int position, View convertView,
                                        ViewGroup parent) {
        NewsItmeWidgetHolder vh = null;
        TitleViewHolder titleHolder = null;
        ArticleCommentItemData data = getItem(position);
        int type = getItemViewTypeFromData(position);
        if (convertView == null) {
            if (type == 0) {
                convertView = inf.inflate(resource[0], null);
                vh = new NewsItmeWidgetHolder();
                vh.tv_name = (TextView) convertView
                        .findViewById(R.id.comment_item_name);
                vh.tv_time = (TextView) convertView
                        .findViewById(R.id.comment_item_time);
                vh.tv_content = (EmojiconTextView) convertView
                        .findViewById(R.id.comment_item_content);
                vh.iv_avator = (SimpleDraweeView) convertView
                        .findViewById(R.id.comment_item_avator);
                vh.vg_comment_lay = (ViewGroup) convertView
                        .findViewById(R.id.comment_item_layout);
                // 点赞
                vh.tv_up = (TextView) convertView
                        .findViewById(R.id.comment_item_up);
                // 回复容器
                vh.ll_replycontainer = (LinearLayout) convertView
                        .findViewById(R.id.comment_item_reply_container);
                // 评论楼层
                vh.tv_lou = (TextView) convertView
                        .findViewById(R.id.comment_item_lou);
                // 点击更多评论回复的时候启动Activity
                vh.tv_more = (TextView) convertView
                        .findViewById(R.id.comment_item_more);

                convertView.setTag(vh);
            } else if (type == 1) {
                // 标题视图
                titleHolder = new TitleViewHolder();
                convertView = inf.inflate(resource[1], null);

                titleHolder.tv_titlename = (TextView) convertView
                        .findViewById(R.id.comments_section_title);
                titleHolder.v_comments_section_title_divider = convertView
                        .findViewById(R.id.comments_section_title_divider);

                convertView.setTag(titleHolder);
            }
        } else {
            if (type == 0) {
                vh = (NewsItmeWidgetHolder) convertView.getTag();
            } else if (type == 1) {
                titleHolder = (TitleViewHolder) convertView.getTag();
            }

        }

        // 给零件设置值
        if (type == 0) {
            vh.tv_name.setText(getDataValue(data.getName()));
            vh.tv_time.setText(getDataValue(data.getSubmitDate()));
            vh.tv_content.setText(getDataValue(data.getComment()));
            // Floors are counted from the bottom of the whole list, title rows included. With
            // getCount() 10, position 9 gives 0 ("沙发"), position 7 gives 2 ("地板") and position 0
            // gives 9 ("9楼").
            vh.tv_lou.setText(louName(getCount() - position - 1));
            vh.tv_up.setText(getDataValue(data.getUp() + ""));

            // Passing -1 as the reply index makes the vote target this top-level comment rather
            // than one of its replies.
            vh.tv_up.setOnClickListener(new postUpClick(data.isVoted(), data.getId(),
                    data.getCtype(), vh.tv_up, position, -1));// 设置点赞功能
            // 点击评论支持回复评论
            vh.vg_comment_lay.setOnClickListener(new replyClick(data.getId(),
                    "", data.getCtype()));

            MediaTools.DisplayURLImageToImageViewByFresco(vh.iv_avator,
                    data.getAvator(), R.drawable.avatar_default_cir);

            int c = data.getChildrenCount();// 回复（评论）的个数
            int cViewsCount = vh.ll_replycontainer.getChildCount();

            // Clears the replies added by an earlier bind of this recycled view but keeps the
            // container's last child. loadLou then inserts new replies before that child, so it
            // always stays at the end.
            vh.ll_replycontainer.removeViews(0, cViewsCount - 1);

            // Hot comments never show replies, whatever their reply count.
            if (c > 0 && !data.isHot()) {// 如果回复（评论）数大于0则显示
                vh.ll_replycontainer.setVisibility(View.VISIBLE);
                ArrayList<ArticleCommentItemData> data_c = data.getChilidren();
                // With 5 replies, the link reads "还有2条回复，点击查看全部" and only the first three replies
                // are inflated. The children list must then hold at least three entries for
                // subList(0, 3).
                if (c > 3) {
                    vh.tv_more
                            .setText(Html.fromHtml("<u>" + "还有" + (c - 3)
                                    + "条回复，点击查看全部" + "</u>"));
                    // 点击更多回复的文字时跳转到新的Activity，并把评论的回复一并传送过去
                    vh.tv_more.setVisibility(View.VISIBLE);
                    vh.tv_more.setOnClickListener(new NavtoMoreReply(data));
                    LogUtils.e(">>>>>>>>>>>>>>>>>>>回复长度：" + data_c.size());
                    ArrayList<ArticleCommentItemData> data_c_disply = new ArrayList<ArticleCommentItemData>(
                            data_c.subList(0, 3));// 显示回复的前三条
                    // run is called directly, so the replies are inflated synchronously while this
                    // row is being bound.
                    new loadLou(data_c_disply, vh, position).run();
                } else {
                    vh.tv_more.setVisibility(View.GONE);
                    new loadLou(data_c, vh, position).run();
                }
            } else {
                vh.ll_replycontainer.setVisibility(View.GONE);
            }
        } else if (type == 1) {
            // 加载分割线对应的View
            titleHolder.tv_titlename.setText(data.getSectionTitle());
            // 动态生成TextView的图片
            Drawable d = getContext().getResources().getDrawable(
                    data.getSectionIconRes());
            // 此为必须，否则无图画显示
            d.setBounds(0, 0, d.getMinimumWidth(),
                    d.getMinimumHeight());
            // 设置图标在左边
            titleHolder.tv_titlename.setCompoundDrawables(d, null, null, null);

            // The divider appears only when the list has a hot section and this title item is not
            // itself marked hot.
            if (isHasHot && !data.isHot()) {// 如果有热门
                titleHolder.v_comments_section_title_divider
                        .setVisibility(View.VISIBLE);
            } else {
                titleHolder.v_comments_section_title_divider
                        .setVisibility(View.GONE);
            }
        }

        return convertView;
    }



	/*
	 * 点击更多的回复
	 */
    class NavtoMoreReply implements View.OnClickListener {
        ArticleCommentItemData data;

        public NavtoMoreReply(ArticleCommentItemData data) {
            this.data = data;
        }

        /**
         * Packs the whole comment item with the adapter's news id and ctype under the keys
         * news_itemdata, news_id and news_ctype before navigating.
         */
        public void onClick(View v) {
            HashMap<String, Object> h = new HashMap<String, Object>();
            h.put("news_itemdata", data);
            h.put("news_id", newsId);
            h.put("news_ctype", ctype);

            new NavClickListener(context,
                    Activity_NewsCommentReplyListMore.class, h).NavTo();

        }

    }

    /*
     * 承载Item视图的对象
     */
    class NewsItmeWidgetHolder {
        TextView tv_name;
        TextView tv_time;
        EmojiconTextView tv_content;
        SimpleDraweeView iv_avator;// 评论人头像
        ViewGroup vg_comment_lay;
        // 楼层
        TextView tv_lou;
        // 点赞
        TextView tv_up;
        // 回复
        LinearLayout ll_replycontainer;
        // 点击更多回复按钮的时候
        TextView tv_more;
    }

    class TitleViewHolder {
        TextView tv_titlename;
        View v_comments_section_title_divider;

    }

    /*
     * 为每条回复直接制造View填充当前容器，点击可回复该条回复
     */
    class loadLou {

        ArrayList<ArticleCommentItemData> data_c;
        NewsItmeWidgetHolder vh;
        int c_pos;

        public loadLou(ArrayList<ArticleCommentItemData> data_c,
                       NewsItmeWidgetHolder vh, int position) {

            this.data_c = data_c;
            this.vh = vh;
            this.c_pos = position;// 对应的评论列表里的Item位置

        }

        /**
         * Inflates one reply row per entry and fills it in, in list order. Each row gets a vote
         * listener holding the parent comment's position and the reply's index, plus a reply
         * listener carrying its floor label.
         */
        public void run() {
            for (ArticleCommentItemData dd : data_c) {
                View lou = inf.inflate(R.layout.item_commentlist_reply_new,
                        null);
                TextView r_name = (TextView) lou.findViewById(R.id.reply_name);
                EmojiconTextView r_content = (EmojiconTextView) lou
                        .findViewById(R.id.reply_content);
                TextView r_time = (TextView) lou.findViewById(R.id.reply_time);
                TextView r_up = (TextView) lou.findViewById(R.id.reply_up);
                SimpleDraweeView r_avator = (SimpleDraweeView) lou
                        .findViewById(R.id.reply_avator);
                ViewGroup r_layout = (ViewGroup) lou
                        .findViewById(R.id.reply_item_layout);
                TextView r_l = (TextView) lou.findViewById(R.id.reply_item_lou);
                MediaTools.DisplayURLImageToImageViewByFresco(r_avator,
                        dd.getAvator(), R.drawable.avatar_default_cir);

                r_name.setText(dd.getName());
                r_content.setText(dd.getComment());
                r_time.setText(dd.getSubmitDate());
                r_up.setText(dd.getUp() + "");

                r_up.setOnClickListener(new postUpClick(dd.isVoted(), dd.getId(), dd
                        .getCtype(), r_up, c_pos, data_c.indexOf(dd)));

                // Reply floors count from 1 in list order. indexOf returns the first equal
                // element, so equal entries would share the first one's number and vote index.
                String l = (data_c.indexOf(dd) + 1) + "楼";
                r_l.setText(l);
                // 为回复的评论中按钮添加点击事件
                r_layout.setOnClickListener(new replyClick(dd.getId(),
                        l, ctype));


                // Inserting at getChildCount() - 1 places each reply just before the container's
                // last child, keeping that child at the bottom.
                vh.ll_replycontainer.addView(lou,
                        vh.ll_replycontainer.getChildCount() - 1);
            }
        }

    }

    class replyClick implements View.OnClickListener {

        Long pid = null;
        /**
         * This default is always replaced by the constructor argument.
         */
        String ctype = "comment.commemt";
        String reply_to;

        public replyClick(Long pid, String reply_to, String ctype) {
            this.pid = pid;
            this.reply_to = reply_to;
            this.ctype = ctype;
        }

        public void onClick(View v) {
            contextSendComments.displyReplyTo(null,
                    pid, reply_to, ctype);

        }

    }

    @Override
    public int getViewTypeCount() {
        // Android requires every view type reported for a row to be below this count, so display
        // types 0 to 4 are accepted even though only 0 and 1 are bound.
        return 5;
    }

    public String getDataValue(Object o) {
        // Null or empty values show the placeholder "未知" instead.
        return OtherTools.isNullOrEmpty(o) ? "未知" : o.toString();
    }

    public String louName(int l) {
        // Positions 0, 1 and 2 get the fixed labels 沙发, 板凳 and 地板; any other value becomes the
        // number followed by 楼, so 5 gives "5楼".
        return l == 0 ? "沙发" : l == 1 ? "板凳" : l == 2 ? "地板" : l + "楼";
    }

    @Override
    public int getItemViewTypeFromData(int position) {
        ArticleCommentItemData data = getItem(position);
        // Type 0 binds as a comment row and type 1 as a section title.
        return data.getDisplyType();
    }

	/*
     * 点赞按钮监听器
	 */
    class postUpClick implements View.OnClickListener, ResponseCallbackListener {

        /**
         * -1 means the vote targets the top-level comment item. Any other value is the reply's
         * index among that comment's children.
         */
        int c_c_pos = -1;// 回复是第几个

        ArticleCommentItemData item;// 评论

        Long cid;// 评论的ID号码

        String ctype;// 评论的类型

        boolean voted = false;

        View tv;

        public postUpClick(boolean voted, Long cid, String ctype,
                           TextView tv, int pos, int cc_pos) {// 对于列表里面的评论来说

            this.c_c_pos = cc_pos;// 回复是第几个
            // The comment is looked up once, when the row is bound, so pos must be a valid adapter
            // position at that moment.
            this.item = getItem(pos);
            this.cid = cid;
            this.ctype = ctype;
            this.tv = tv;
            this.voted = voted;

        }

        public void onClick(View v) {
            // Points the animation at the view that was actually tapped.
            tv = v;
            // Voting needs a logged-in user; otherwise only a toast is shown.
            if (LocalUserManager.isLocalLogined()) {
                if (voted) {
                    ToastWin.show("您已经点过赞了");
                } else {
                    cp = new CS_PostUp(getContext());
                    cp.PostUP(cid, ctype, this);
                    // The zoom is posted to the current thread's looper, so it runs after this
                    // handler returns. It plays without waiting for the server, whether or not the
                    // vote later succeeds.
                    new Handler().post(new Runnable() {
                        public void run() {
                            WidgetAnimHelper.Zoom(tv, 1f, 1.2f, 1f, 1.2f,
                                    false);
                        }
                    });
                }
            } else {
                ToastWin.show("您尚未登录，请先登录再做后续操作。");
            }
        }

        @SuppressWarnings("unchecked")
        public void OnSccess(Object... o) {
            // o[0] must be the HTTP response carrying the new count; any other type throws
            // ClassCastException on this cast.
            HttpResponseData<String, NewsCommentUP> rd = (HttpResponseData<String, NewsCommentUP>) o[0];
            NewsCommentUP ncu = rd.getModelRes();

            // Stores the server's count and the voted flag in the backing data, then rebinds,
            // which creates a listener with voted true. The comment is the one this listener was
            // built for, whatever its position when the response arrives.
            if (c_c_pos != -1) {
                // ----------获取被Post后，把赞的个数返回给前段页面显示

                item.getChilidren().get(c_c_pos)
                        .setUp(ncu.getCount());
                item.getChilidren().get(c_c_pos)
                        .setVoted(true);
            } else {
                item.setUp(ncu.getCount());
                item.setVoted(true);
            }

            notifyDataSetChanged();
        }

        @Override
        @SuppressWarnings("unchecked")
        public void OnFailure(Object... o) {
            HttpResponseData<String, NewsCommentUP> rd = (HttpResponseData<String, NewsCommentUP>) o[0];
            // A failed vote only shows the server's description and leaves the count and voted
            // flag unchanged, so the row can be tapped again.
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
