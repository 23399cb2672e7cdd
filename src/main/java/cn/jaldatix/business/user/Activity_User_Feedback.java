/*
 * Lets the user send free-text feedback. The right bar button reads the emoji-capable text field,
 * opens a progress dialog and posts the text through CS_PostFeedBack, with the activity itself as
 * the callback listener. On success the dialog becomes a confirmation whose button goes back. On
 * failure it shows the server's description. Back finishes the screen only while the inherited
 * isBusFinishedAndCanBack is true.
 */
package cn.jaldatix.business.user;

import android.view.View;

import cn.jaldatix.R;
import cn.jaldatix.basic.component.activity.ApplicationInitUIBaseActivity;
import cn.jaldatix.basic.mvp.model.ResponseCallbackListener;

import com.rockerhieu.emojicon.EmojiconEditText;
import com.allelor.android.activity.AppMaster;
import com.allelor.android.window.DialogWinPro;
import com.allelor.android.window.ToastWin;
import com.allelor.android.window.sweetdialog.SweetAlertDialog;
import com.allelor.framework.logic.ioc.annotations.ConfigureView;
import com.allelor.framework.utils.net.http.response.HttpResponseData;

import org.json.JSONObject;

public class Activity_User_Feedback extends ApplicationInitUIBaseActivity
        implements ResponseCallbackListener {
    @ConfigureView(id = R.id.user_feedback_edit)
    EmojiconEditText ed_content;
    CS_PostFeedBack cpb;

    @Override
    public int ConfigSelfView() {
        return R.layout.activity_user_feedback;
    }

    @Override
    public boolean isUseFragment() {
        return false;
    }

    @Override
    public void initApplicationBar() {
        super.initApplicationBar();
        topBar_iv_L.setImageResource(R.drawable.nav_ic_back_bar);
        topBar_tv_C.setText("我要吐槽");
        topBar_iv_R.setImageResource(R.drawable.info_ic_done);
    }

    @Override
    public void topBar_layout_R_Click(View v) {
        super.topBar_layout_R_Click(v);
        // null is passed as the default; a null result shows the "fill in content first" toast and
        // sends nothing.
        String c = this.getValueFromEditText(ed_content, null);
        if (c != null) {
            // postFeedback can throw, so both the dialog and the request are inside the try; a
            // failure shows a "data preparation failed" toast.
            try {
                NewSweetDialogInstance();
                DialogWinPro.ShowOrSetSingleButtonSweetDialog(
                        sd_progressBar,
                        "正在提交反馈");
                postFeedback(c);
            } catch (Exception e) {
                e.printStackTrace();
                ToastWin.show("数据准备失败");
            }
        } else {
            ToastWin.show("请先填写内容再提交");
        }
    }

    @Override
    public void topBar_layout_L_Click(View v) {
        super.topBar_layout_L_Click(v);
        KeyBack();
    }

    public void postFeedback(String content) throws Exception {
        cpb = new CS_PostFeedBack(this);
        cpb.PostFeedback(content, this);
    }

    @Override
    public void KeyBack() {
        // Back is ignored while isBusFinishedAndCanBack is false.
        if (isBusFinishedAndCanBack) {
            finishCurrActivity();
        }
    }

    @Override
    public void OnUpdateProgress(Object... o) {

    }

    @Override
    public void OnSccess(Object... o) {
        // The same sd_progressBar dialog is updated in place to a success message, and only if
        // this activity is still the current one; its button calls KeyBack.
        if (this == AppMaster.getAppManager().currentActivity()) {
            DialogWinPro
                    .ShowOrSetSingleButtonSweetDialog(
                            sd_progressBar,
                            Integer.valueOf(2),
                            "提交成功，感谢您的反馈。",
                            new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(
                                        SweetAlertDialog sweetAlertDialog) {
                                    KeyBack();
                                }
                            }

                    );
        }
    }

    @Override
    public void OnFailure(Object... o) {
        // o[0] is expected to be the HttpResponseData whose detailed state supplies the error
        // text.
        HttpResponseData<String, JSONObject> rd = (HttpResponseData<String, JSONObject>) o[0];
        if (this == AppMaster.getAppManager().currentActivity()) {
            DialogWinPro.ShowOrSetSingleButtonSweetDialog(
                    sd_progressBar,
                    Integer.valueOf(1),
                    "提交失败",
                    rd.getDetailedState().getDes());
        }
    }

    @Override
    public void OnCompeleted(Object... o) {

    }
}
