/*
 * Binds each answer-with-question item into a list row. The row shows the asker's avatar, question
 * and time, and the answer text, time and upvote count, with links made tappable. Row views are
 * built once and then recycled through a view holder kept in the view's tag. Every row shows the
 * single answerer held by the adapter, not one taken from the item. Tapping share hands the
 * question, the answer and the item's share URL to the IActivityWithShareSDK set through setIau.
 * Tapping the count posts an upvote for a logged-in user and, on success, writes the new count
 * into the item and refreshes the list.
 */
package cn.jaldatix.business.qa;

import android.content.Context;
import android.os.Handler;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.jaldatix.R;
import cn.jaldatix.basic.bean.NewsCommentUP;
import cn.jaldatix.basic.bean.QAAnswerWithQuestion;
import cn.jaldatix.basic.bean.QAAsker;
import cn.jaldatix.basic.bean.QADZOwner;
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

public class QAListAdapter extends ListViewDataAdapter<QAAnswerWithQuestion> {
    private IActivityWithShareSDK iau;
    public QAListAdapter(Context context, int resource, ListData<QAAnswerWithQuestion> DataList) {
        super(context, resource, DataList);
    }
    /**
     * Read only when a row view is first inflated, so changing it later affects only rows inflated
     * afterwards; recycled rows keep the visibility they got then.
     */
    private boolean isSimpleDisply = false;
    public IActivityWithShareSDK getIau() {
        return iau;
    }

    public void setIau(IActivityWithShareSDK iau) {
        this.iau = iau;
    }

    public QADZOwner getAnswerer() {
        return answerer;
    }

    public void setAnswerer(QADZOwner answerer) {
        this.answerer = answerer;
    }

    /**
     * Shared by every row, since getView reads its name and avatar for all positions; setAnswerer
     * alone does not redraw rows already bound.
     */
    private QADZOwner answerer=new QADZOwner();
    public boolean isSimpleDisply() {
        return isSimpleDisply;
    }

    public void setSimpleDisply(boolean isSimpleDisply) {
        this.isSimpleDisply = isSimpleDisply;
    }
    /**
     * Holds a row's child views so a recycled row skips the findViewById lookups; it is stored as
     * the row view's tag.
     */
    class VH {
        SimpleDraweeView iv_asker_avatar,iv_answer_avatar;
        TextView tv_ask_time,tv_answer_time,tv_up,tv_share;
        EmojiconTextView tv_asker_question,tv_asker_atsomeone,tv_answer_content;
        View line;
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        VH vh;
        final QAAnswerWithQuestion data=this.getItem(position);
        final QAQuestion question=data.getQuestion();
        final QAAsker asker=question.getAsker();
        // Only a fresh row is inflated and looked up here; everything that depends on the item is
        // set below on both paths, because a recycled view still shows its previous item.
        if(convertView==null){
            convertView=inf.inflate(resource,null);
            vh=new VH();
            vh.iv_asker_avatar=(SimpleDraweeView)convertView.findViewById(R.id.qa_asker_avatar);
            vh.tv_ask_time=(TextView)convertView.findViewById(R.id.qa_ask_time);
            vh.tv_asker_question=(EmojiconTextView) convertView.findViewById(R.id.qa_asker_questions);
            vh.tv_asker_atsomeone=(EmojiconTextView) convertView.findViewById(R.id.qa_asker_atsomeone);

            vh.iv_answer_avatar=(SimpleDraweeView)convertView.findViewById(R.id.qa_answer_avatar);
            vh.tv_answer_content=(EmojiconTextView) convertView.findViewById(R.id.qa_answer);
             vh.tv_answer_time=(TextView)convertView.findViewById(R.id.qa_answer_time);
            vh.tv_up=(TextView)convertView.findViewById(R.id.qa_answer_up);
            vh.tv_share=(TextView)convertView.findViewById(R.id.qa_answer_share);
            vh.line=convertView.findViewById(R.id.qa_dottedline);
            // Keeps the dotted divider drawn in a software layer rather than on the
            // hardware-accelerated path.
            vh.line.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            if(isSimpleDisply==true){
                vh.tv_asker_atsomeone.setVisibility(View.GONE);
                vh.tv_ask_time.setVisibility(View.GONE);
            }
            // Linkify.ALL with LinkMovementMethod makes web addresses, emails, phone numbers and
            // map addresses tappable; set once per inflated view, they apply to every later
            // setText.
            vh.tv_asker_question.setAutoLinkMask(Linkify.ALL);
            vh.tv_asker_question.setMovementMethod(LinkMovementMethod.getInstance());
            vh.tv_answer_content.setAutoLinkMask(Linkify.ALL);
            vh.tv_answer_content.setMovementMethod(LinkMovementMethod.getInstance());
            convertView.setTag(vh);
        }else{
            vh=(VH)convertView.getTag();
        }
        MediaTools.DisplayURLImageToImageViewByFresco(vh.iv_asker_avatar, asker.getAvator(), R.drawable.user_avatar_default);
        vh.tv_asker_question.setText(question.getQuestion());
        vh.tv_asker_atsomeone.setText("@" + answerer.getName());
        vh.tv_ask_time.setText(question.getQuestionTime());
        MediaTools.DisplayURLImageToImageViewByFresco(vh.iv_answer_avatar, answerer.getAvator(), R.drawable.user_avatar_default);
        vh.tv_answer_content.setText(data.getAnswer_content());
        vh.tv_answer_time.setText(data.getAnswer_time());
        vh.tv_up.setText(data.getUps());
        // A new listener is attached on every bind, replacing the one left from the item this
        // recycled view showed before; the question becomes the share title and the answer the
        // message.
        vh.tv_share.setOnClickListener(new clickShare(question.getId(),question.getQuestion(),data.getAnswer_content(),data.getShare_url()));
        // The item at this position is captured when the listener is built, and that same item
        // is updated when the reply arrives.
        vh.tv_up.setOnClickListener(new postUpClick(data.isVoted(), data.getId(), data.getCtype(), vh.tv_up, position));
        return convertView;
    }

    class clickShare implements View.OnClickListener{
        String url;
        long id;
        private String title= null;
        private String msg= null;
        public clickShare(long id,String title,String msg, String url) {
            this.msg = msg;
            this.title = title;
            this.id=id;
            this.url=url;
        }

        @Override
        public void onClick(View v) {
            // iau is used without a null check, so setIau must be called before a share tap can
            // happen; the image argument is an empty string and the last argument is null.
            iau.shareMsgBySDK(title, msg, url, "", null);
        }
    }
    /**
     * Handles one row's upvote tap and the server reply; the voted flag is a snapshot taken at
     * bind time.
     */
    class postUpClick implements View.OnClickListener,ResponseCallbackListener {
        Long cid;
        String ctype;
        boolean voted=false;
        View tv;
        QAAnswerWithQuestion item;
        public postUpClick(boolean voted,Long cid, String ctype, TextView tv,int c_pos) {
            // The position is resolved now, so the reply updates this item even if the row view
            // has been rebound to another position by the time it arrives.
            this.item = getItem(c_pos);
            this.cid = cid;
            this.ctype = ctype;
            this.tv = tv;
            this.voted=voted;
        }
        @Override
        public void onClick(View v) {
            // The tapped view replaces the stored one as the target of the zoom animation.
            tv = v;
            if (LocalUserManager.isLocalLogined()==true) {
                // After a successful upvote the refresh rebinds the row with a listener built from
                // isVoted true, and that new listener is what blocks a second request.
                if (voted == true) {
                    ToastWin.show("您已经点过赞了");
                } else {
                    // cp is one adapter-wide field, so each tap overwrites the previous CS_PostUp
                    // reference; the request reports back to this listener.
                    cp = new CS_PostUp(getContext());
                    cp.PostUP(cid, ctype, this);
                    // The Handler is created on the thread running onClick, so the zoom from 1.0
                    // to 1.2 on both axes runs after the click handling returns.
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            WidgetAnimHelper.Zoom(postUpClick.this.tv, 1.0f, 1.2f, 1.0f, 1.2f, false);
                        }
                    });
                }
            } else {
                // No request is sent; a toast asks the user to log in first, and navToLogin is
                // called with the adapter's context.
                ToastWin.show("您尚未登录，请先登录再做后续操作。");
                navToLogin(context);
            }
        }

        @Override
        public void OnSccess(Object... o) {
            // o[0] is cast without a check; the count is narrowed to int and widened back to long,
            // so a count of 1530 gives up 1530 and ups the string DataConvert.friendlyCount(1530)
            // returns.
            HttpResponseData<String, NewsCommentUP> rd = (HttpResponseData<String, NewsCommentUP>) o[0];
            NewsCommentUP ncu = rd.getModelRes();
            long up = ncu.getCount().intValue();
            item.setUp(up);
            item.setUps(DataConvert.friendlyCount(up));
            item.setVoted(true);
            // Rebinding the visible rows shows the new count and gives this row a listener whose
            // voted flag is true.
            notifyDataSetChanged();

        }

        @Override
        public void OnFailure(Object... o) {
            HttpResponseData<String, NewsCommentUP> rd = (HttpResponseData<String, NewsCommentUP>) o[0];
            // Shows the description of the response's detailed state; the item and its count stay
            // unchanged.
            ToastWin.show(rd.getDetailedState().getDes());
        }

        @Override
        public void OnCompeleted(Object... o) {
        }

        @Override
        public void OnUpdateProgress(Object... o) {
        }



    }
    CS_PostUp cp;
}
