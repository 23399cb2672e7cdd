/*
 * Binds each QAQuestion row of the questions list through a reused view holder and handles taps on
 * it. Every row shows the asker's avatar and question. Answered rows add the answer block with the
 * qzone owner's avatar, the answer text, its time and the up count. Unanswered rows show @ plus
 * the owner's name, the ask time and, for REPLY_OTHERS, a reply button that opens
 * Activity_QA_EditReply. Tapping the up count needs a logged-in user and posts through CS_PostUp;
 * on success it writes the new count into the item's answer and rebinds the list.
 */
package cn.jaldatix.business.qa;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.jaldatix.R;
import cn.jaldatix.basic.bean.NewsCommentUP;
import cn.jaldatix.basic.bean.QAAnswer;
import cn.jaldatix.basic.bean.QAAsker;
import cn.jaldatix.basic.bean.QADZOwner;
import cn.jaldatix.basic.bean.QAQZone;
import cn.jaldatix.basic.bean.QAQuestion;
import cn.jaldatix.basic.component.adapter.ListViewDataAdapter;
import cn.jaldatix.basic.local.LocalUserManager;
import cn.jaldatix.basic.mvp.model.ResponseCallbackListener;
import cn.jaldatix.basic.ui.anim.MediaTools;
import cn.jaldatix.basic.ui.anim.WidgetAnimHelper;
import cn.jaldatix.business.article.IActivityWithShareSDK;
import cn.jaldatix.business.comments.CS_PostUp;

import com.facebook.drawee.view.SimpleDraweeView;
import com.rockerhieu.emojicon.EmojiconTextView;
import com.allelor.android.window.ToastWin;
import com.allelor.framework.entity.ListData;
import com.allelor.framework.utils.net.http.response.HttpResponseData;
import com.allelor.framework.utils.others.DataConvert;
import com.allelor.framework.utils.others.LogUtils;

public class MyQAListAdapter extends ListViewDataAdapter<QAQuestion> {

    /**
     * Set by the fragment after construction; any value other than REPLY_OTHERS, null included,
     * keeps the reply button hidden.
     */
    private Fragment_qa_myqa.MyQADisplyType myQADisplyType;
    CS_PostUp cp;
    /**
     * Used by clickShare's onClick to send the share.
     */
    private IActivityWithShareSDK iau;

    public Fragment_qa_myqa.MyQADisplyType getMyQADisplyType() {
        return myQADisplyType;
    }

    public void setMyQADisplyType(Fragment_qa_myqa.MyQADisplyType myQADisplyType) {
        this.myQADisplyType = myQADisplyType;
    }

    public IActivityWithShareSDK getIau() {
        return iau;
    }

    public void setIau(IActivityWithShareSDK iau) {
        this.iau = iau;
    }

    public MyQAListAdapter(Context context, int resource, ListData<QAQuestion> DataList) {
        super(context, resource, DataList);

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        QAQuestion data = getItem(position);
        QAAnswer answerer = data.getAnswer();
        QAAsker asker = data.getAsker();
        QAQZone qzone = data.getQzone();
        // The owner comes from the qzone and feeds both the @name text and the answer avatar.
        QADZOwner owner = qzone.getOwner();

        VH vh;
        View contentView;
        // Views are looked up once per inflated row and kept in the tag. A recycled row reuses its
        // holder, so setup done here, such as hiding the share button, lasts for every later bind.
        if (convertView == null) {
            contentView = inf.inflate(resource, null);
            vh = new VH();
            vh.iv_asker_avatar = (SimpleDraweeView) contentView.findViewById(R.id.qa_asker_avatar);
            vh.tv_ask_time = (TextView) contentView.findViewById(R.id.qa_ask_time);
            vh.tv_asker_question = (EmojiconTextView) contentView.findViewById(R.id.qa_asker_questions);
            vh.tv_asker_atsomeone = (EmojiconTextView) contentView.findViewById(R.id.qa_asker_atsomeone);
            vh.iv_answer_avatar = (SimpleDraweeView) contentView.findViewById(R.id.qa_answer_avatar);
            vh.tv_answer_content = (EmojiconTextView) contentView.findViewById(R.id.qa_answer);
            vh.tv_answer_time = (TextView) contentView.findViewById(R.id.qa_answer_time);
            vh.tv_up = (TextView) contentView.findViewById(R.id.qa_answer_up);
            vh.tv_share = (TextView) contentView.findViewById(R.id.qa_answer_share);
            vh.line = contentView.findViewById(R.id.qa_dottedline);
            vh.line.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            vh.vg_answer = ((ViewGroup) contentView.findViewById(R.id.layout_answer));
            vh.tv_share.setVisibility(View.GONE);
            vh.tv_ask_repy = (TextView) contentView.findViewById(R.id.qa_ask_reply);
            contentView.setTag(vh);
        } else {
            contentView = convertView;
            vh = (VH) contentView.getTag();
        }


        MediaTools.DisplayURLImageToImageViewByFresco(vh.iv_asker_avatar, asker.getAvator(), R.drawable.user_avatar_default);
        vh.tv_asker_question.setText(data.getQuestion());
        // Each branch sets every toggled view both ways because a recycled row keeps the
        // visibility left by the question it showed before.
        if (data.isHasAnswer()) {
            vh.line.setVisibility(View.VISIBLE);
            vh.vg_answer.setVisibility(View.VISIBLE);
            vh.tv_asker_atsomeone.setVisibility(View.GONE);
            vh.tv_ask_time.setVisibility(View.GONE);
            vh.tv_ask_repy.setVisibility(View.GONE);
        } else {
            vh.line.setVisibility(View.GONE);
            vh.vg_answer.setVisibility(View.GONE);
            vh.tv_asker_atsomeone.setVisibility(View.VISIBLE);
            vh.tv_ask_time.setVisibility(View.VISIBLE);
            if (myQADisplyType == Fragment_qa_myqa.MyQADisplyType.REPLY_OTHERS){
                vh.tv_ask_repy.setVisibility(View.VISIBLE);
                LogUtils.e(">>>>>>>>>>>>>>>>>问题id:" + data.getId());
                // A new listener is attached on each bind so that a recycled button opens the
                // reply screen for this row's question.
                vh.tv_ask_repy.setOnClickListener(new clickNavToEditReply(data.getId(), data.getQuestion()));
            } else
               vh.tv_ask_repy.setVisibility(View.GONE);
        }
        vh.tv_asker_atsomeone.setText("@" + owner.getName());
        vh.tv_ask_time.setText(data.getQuestionTime());
        // Answer fields are filled only for answered rows; in unanswered rows the block is hidden,
        // so stale text left there is not seen.
        if (data.isHasAnswer()) {
            MediaTools.DisplayURLImageToImageViewByFresco(vh.iv_answer_avatar, owner.getAvator(), R.drawable.user_avatar_default);
            vh.tv_answer_content.setText(answerer.getAnswer_content());
            vh.tv_answer_time.setText(answerer.getAnswer_time());
            // getUps is the display text of the count, which OnSccess fills through friendlyCount.
            vh.tv_up.setText(answerer.getUps());
            // The listener takes the voted flag and the item as they are now. After a successful
            // up the list rebinds, and this row gets a new listener with voted set.
            vh.tv_up.setOnClickListener(new postUpClick(answerer.isVoted(), answerer.getId(), answerer.getCtype(), vh.tv_up, position));
        }
        return contentView;
    }

    class VH {
        SimpleDraweeView iv_asker_avatar;
        TextView tv_ask_time;
        EmojiconTextView tv_asker_question;
        EmojiconTextView tv_asker_atsomeone;
        SimpleDraweeView iv_answer_avatar;
        EmojiconTextView tv_answer_content;
        TextView tv_answer_time;
        TextView tv_up;
        TextView tv_share;
        TextView tv_ask_repy;
        View line;
        ViewGroup vg_answer;
    }

    /**
     * Opens the reply editor with the question id and text under INTENT_NAME_QA_QUESTIONID and
     * INTENT_NAME_QA_QUESTION_CONTENT.
     */
    class clickNavToEditReply implements View.OnClickListener {
        long question_id;
        String msg;
        public clickNavToEditReply(long question_id,String msg){
            this.question_id = question_id;
            this.msg = msg;
        }
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(getContext(), Activity_QA_EditReply.class);
            intent.putExtra("INTENT_NAME_QA_QUESTIONID", question_id);
            intent.putExtra("INTENT_NAME_QA_QUESTION_CONTENT", msg);
            getContext().startActivity(intent);
        }
    }

    class clickShare implements View.OnClickListener {
        private String title;
        private String msg;
        long id;
        String url;

        public clickShare(long id,String title, String msg,String url) {
            this.msg = msg;
            this.title = title;
            this.id = id;
            this.url = url;
        }

        @Override
        public void onClick(View v) {
            // Shares the title, text and link through iau, with an empty string and null for its
            // last two arguments.
            iau.shareMsgBySDK(title, msg, url, "", null);
        }
    }

    /**
     * Serves both as the up button's click handler and as the CS_PostUp callback for the same
     * request.
     */
    class postUpClick implements View.OnClickListener, ResponseCallbackListener {
        QAQuestion item;
        Long cid;
        String ctype;
        View tv;
        boolean voted = false;

        public postUpClick(boolean voted, Long cid, String ctype, TextView tv, int c_pos) {
            // The item is fetched when the row binds, so OnSccess updates that question even if
            // the row view is reused for another position before the reply arrives.
            this.item = getItem(c_pos);
            this.cid = cid;
            this.ctype = ctype;
            this.tv = tv;
            this.voted = voted;
        }


        @Override
        public void onClick(View v) {
            // The animation targets whichever view was tapped.
            tv = v;
            if (LocalUserManager.isLocalLogined()) {
                // A row that was already voted when bound only shows a notice and sends nothing.
                if (voted) {
                    ToastWin.show("您已经点过赞了");
                } else {
                    cp = new CS_PostUp(getContext());
                    cp.PostUP(cid, ctype, this);
                    // Posted so that the zoom, from scale 1 to 1.2 on both axes, starts after the
                    // request call returns.
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            WidgetAnimHelper.Zoom(tv, 1F, 1.2F, 1F, 1.2F, false);
                        }
                    });
                }
            } else {
                ToastWin.show("您尚未登录，请先登录再做后续操作。");
                // Without a login, the user is told so and sent to the login screen by navToLogin.
                navToLogin(MyQAListAdapter.this.context);
            }
        }

        @Override
        public void OnSccess(Object... params) {
            // params[0] is cast, unchecked, to the response holding the new up count.
            HttpResponseData<String, NewsCommentUP> rd = ((HttpResponseData<String, NewsCommentUP>) params[0]);
            NewsCommentUP ncu = rd.getModelRes();
            // The server count becomes the answer's stored count, its display text via
            // friendlyCount, and the voted flag on the item this listener was built for.
            long up = ncu.getCount().intValue();
            item.getAnswer().setUp(up);
            item.getAnswer().setUps(DataConvert.friendlyCount(up));
            item.getAnswer().setVoted(true);
            // Rebinding redraws the count and replaces the listener, so later taps see voted as
            // true.
            notifyDataSetChanged();
        }

        @Override
        public void OnFailure(Object... params) {
            HttpResponseData<String, NewsCommentUP> rd = ((HttpResponseData<String, NewsCommentUP>) params[0]);
            // Only the error text is shown and nothing is changed, so the up can be tried again.
            ToastWin.show(rd.getDetailedState().getDes());
        }

        @Override
        public void OnCompeleted(Object... params) {

        }

        @Override
        public void OnUpdateProgress(Object... params) {

        }
    }
}
