/*
 * Binds a list of the user's comment items. Each item names a commenter, an action, an optional
 * other party with that party's comment, and the article or stream it concerns. getView fills a
 * reused view holder for each row. The reply button sends the row's ids to the hosting context,
 * which must implement InterfaceFunctionSentComments, and tapping the target area opens an article
 * screen or a stream depending on the target's ctype. Two static helpers build MediaStreamDet
 * objects for on-demand and live streams.
 */
package cn.jaldatix.business.user;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.jaldatix.R;
import cn.jaldatix.basic.bean.MediaStreamDet;
import cn.jaldatix.basic.bean.MyNewsCommentItemData;
import cn.jaldatix.basic.bean.MyNewsCommentParent;
import cn.jaldatix.basic.bean.MyNewsCommentTarget;
import cn.jaldatix.basic.bean.VODCurrProgramData;
import cn.jaldatix.basic.component.activity.NavClickListener;
import cn.jaldatix.basic.component.adapter.ListViewDataAdapter;
import cn.jaldatix.basic.ui.anim.MediaTools;
import cn.jaldatix.business.article.Activity_ArticleDet;
import cn.jaldatix.business.comments.InterfaceFunctionSentComments;
import cn.jaldatix.business.push.ApplicationUmengPushInitHelper;

import com.facebook.drawee.view.SimpleDraweeView;
import com.rockerhieu.emojicon.EmojiconTextView;
import com.allelor.android.window.ToastWin;
import com.allelor.framework.entity.ListData;

import java.util.HashMap;

public class UserMyCommentsListAdapter extends
        ListViewDataAdapter<MyNewsCommentItemData> {
    /**
     * Taken from the constructor's context, so the adapter works only with a host that implements
     * this interface; any other context fails the cast with ClassCastException.
     */
    InterfaceFunctionSentComments sentComments;

    public UserMyCommentsListAdapter(Context context, int resource,
                                     ListData<MyNewsCommentItemData> DataList) {
        super(context, resource, DataList);
        sentComments = (InterfaceFunctionSentComments) context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The parent and target objects are dereferenced below without checks, so every item needs
        // a non-null parent and target.
        MyNewsCommentItemData data = getItem(position);
        MyNewsCommentParent data_p = data.getParent();
        MyNewsCommentTarget data_t = data.getObject();
        MyNewsCommentItemDataWidgetHolder vh;
        // Views are looked up only when a row is first inflated; recycled rows reuse the holder
        // stored in the tag.
        if (convertView == null) {
            convertView = inf.inflate(resource, null);
            vh = new MyNewsCommentItemDataWidgetHolder();
            vh.tv_user_a = (TextView) convertView
                    .findViewById(R.id.user_comment_item_uA);
            vh.tv_user_b = (TextView) convertView
                    .findViewById(R.id.user_comment_item_uB);
            vh.tv_user_action = (TextView) convertView
                    .findViewById(R.id.user_comment_item_uAction);
            vh.tv_user_target = (TextView) convertView
                    .findViewById(R.id.user_comment_item_releation);
            vh.tv_user_time = (TextView) convertView
                    .findViewById(R.id.user_comment_item_time);
            vh.tv_user_a_content = (EmojiconTextView) convertView
                    .findViewById(R.id.user_comment_item_content);
            vh.tv_user_b_name = (TextView) convertView
                    .findViewById(R.id.user_comment_item_targetuser);
            vh.tv_user_b_content = (EmojiconTextView) convertView
                    .findViewById(R.id.user_comment_item_b_content);
            vh.vg_user_target_layout = (ViewGroup) convertView
                    .findViewById(R.id.user_comment_item_releation_layout);
            vh.vg_user_b_content_layout = (ViewGroup) convertView
                    .findViewById(R.id.user_comment_item_replylist_layout);
            vh.iv_user_a_avator = (SimpleDraweeView) convertView
                    .findViewById(R.id.user_comment_item_avator);
            vh.tv_user_reply = (TextView) convertView
                    .findViewById(R.id.user_comment_item_reply);
            // The click listener is attached once per inflated view; the target it acts on is
            // refreshed on each bind through vh.data_t below.
            vh.setTargetOnClick(data_t);
            convertView.setTag(vh);

        } else {
            vh = (MyNewsCommentItemDataWidgetHolder) convertView.getTag();
        }
        // The action text is forced visible on each bind because a recycled row may carry any
        // earlier state.
        vh.tv_user_action.setVisibility(View.VISIBLE);
        vh.tv_user_a.setText(this.getDataValue(data.getName()));

        // Comments on an article have no second party. The second name is hidden but still takes
        // its space (INVISIBLE), and the quoted reply block is removed (GONE). Both reply types
        // show them, and any other type keeps whatever visibility the recycled row had.
        if (data.getMcType() == MyNewsCommentItemData.MCType.CURR_COMMENT_ARTICLE) {
            vh.tv_user_b.setVisibility(View.INVISIBLE);
            vh.vg_user_b_content_layout.setVisibility(View.GONE);
        } else if (data.getMcType() == MyNewsCommentItemData.MCType.CURR_REPLY_OTHERS) {
            vh.tv_user_b.setVisibility(View.VISIBLE);
            vh.vg_user_b_content_layout.setVisibility(View.VISIBLE);
        } else if (data.getMcType() == MyNewsCommentItemData.MCType.OTHERS_REPLY_CURR) {
            vh.tv_user_b.setVisibility(View.VISIBLE);
            vh.vg_user_b_content_layout.setVisibility(View.VISIBLE);
        }
        vh.tv_user_b.setText(this.getDataValue(data_p.getName()));
        vh.tv_user_action.setText(this.getDataValue(data.getABAction()));
        vh.tv_user_target.setText(this.getDataValue(data_t.getTitle()));
        vh.tv_user_time.setText(this.getDataValue(data.getSubmitDate()));
        vh.tv_user_a_content.setText(this.getDataValue(data.getComment()));

        vh.tv_user_b_name.setText(this.getDataValue(data_p.getName()) + "：");
        vh.tv_user_b_content.setText(this.getDataValue(data_p.getComment()));
        // Without this, the target-area click of a recycled row would still open the item the row
        // was first inflated for.
        vh.data_t = data_t;
        vh.tv_user_a.setText(this.getDataValue(data.getName()));
        // A new listener on each bind carries this row's ids: the target id as rid, this comment's
        // id as pid, an empty reply-to name and the target's ctype.
        vh.tv_user_reply.setOnClickListener(new replyClick(data_t.getId(),
                data.getId(), "", data_t.getCtype()));

        MediaTools.DisplayURLImageToImageViewByFresco(vh.iv_user_a_avator,
                this.getDataValue(data.getAvator()), R.drawable.user_avatar_default);
        return convertView;
    }

    /**
     * Holds the arguments for one reply request and forwards them unchanged to the host's
     * displyReplyTo when tapped.
     */
    class replyClick implements View.OnClickListener {

        String reply_to;
        /**
         * The constructor always overwrites these initial values.
         */
        String ctype = "comment.commemt";
        Long rid;
        Long pid = null;

        public replyClick(Long rid, Long pid, String reply_to, String ctype) {
            this.pid = pid;
            this.reply_to = reply_to;
            this.ctype = ctype;
            this.rid = rid;
        }

        @Override
        public void onClick(View v) {
            UserMyCommentsListAdapter.this.sentComments.displyReplyTo(rid, pid,
                    reply_to, ctype);
        }

    }

    class MyNewsCommentItemDataWidgetHolder implements View.OnClickListener {
        TextView tv_user_a;
        TextView tv_user_b;
        TextView tv_user_action;
        TextView tv_user_target;
        TextView tv_user_time;
        TextView tv_user_reply;
        EmojiconTextView tv_user_a_content;
        EmojiconTextView tv_user_b_content;
        TextView tv_user_b_name;
        SimpleDraweeView iv_user_a_avator;
        ViewGroup vg_user_target_layout;
        ViewGroup vg_user_b_content_layout;

        MyNewsCommentTarget data_t = new MyNewsCommentTarget();

        public MyNewsCommentItemDataWidgetHolder() {

        }

        public void setTargetOnClick(MyNewsCommentTarget data_t) {
            this.data_t = data_t;
            vg_user_target_layout.setOnClickListener(this);
        }

        /**
         * Chooses the screen by target ctype. The two video types go through the push navigation
         * helper in a new task, and the article and living-info types open Activity_ArticleDet
         * with the target under "news_itemdata". Any other type only shows a toast.
         */
        @Override
        public void onClick(View v) {
            HashMap<String, Object> h = new HashMap<>();
            String ctype = data_t.getCtype();
            if ("streams.video".equals(ctype)
                    || "streams.btsvideo".equals(ctype)) {
                // A failure in the navigation helper is caught and shown as a toast instead of
                // ending the click handling.
                try {
                    ApplicationUmengPushInitHelper.NavFromOutSide(
                            getContext(), data_t.getId(), ctype,
                            Intent.FLAG_ACTIVITY_NEW_TASK);
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastWin.show("参数错误");
                }
            } else if ("news.article".equals(ctype)
                    || "living_infos.livinginfo".equals(ctype)) {
                h.put("news_itemdata", data_t);
                NavClickListener nc = new NavClickListener(getContext(),
                        Activity_ArticleDet.class, h);
                nc.NavTo();
            } else {
                ToastWin.show("未知类型");
            }
        }
    }

    /**
     * Builds an on-demand entry: the id is set only on the nested last-video record, and the title
     * serves as both the channel and the video title.
     */
    public static MediaStreamDet CreateVODdata(String title, String ctype,
                                               Long id) throws Exception {
        MediaStreamDet nd = new MediaStreamDet();
        nd.setChannel(title);

        VODCurrProgramData vd = new VODCurrProgramData();
        vd.setCtype(ctype);
        vd.setId(id);
        vd.setTitle(title);
        nd.setLast_video(vd);
        nd.setCtype(ctype);
        return nd;
    }

    /**
     * Builds a live entry: unlike CreateVODdata, the id and title are set directly on the stream
     * object, with no nested video record.
     */
    public static MediaStreamDet CreateLivedata(String title, String ctype,
                                                Long id) throws Exception {
        MediaStreamDet nd = new MediaStreamDet();
        nd.setChannel(title);
        nd.setCtype(ctype);
        nd.setId(id);
        nd.setTitle(title);
        return nd;
    }

}
