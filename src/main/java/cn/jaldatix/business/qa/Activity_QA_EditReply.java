/*
 * Screen for writing an answer to one question. It reads the question text and id from the
 * launching intent, shows the question, and on the right top-bar tap sends the typed answer
 * through CS_PostAnswerPresenter. The activity passes itself to that presenter, and the
 * OnPostAnswer callbacks then show a failure or success dialog. Success also broadcasts
 * "REFRESH_LIST". Leaving always goes through KeyBack, which finishes only while
 * isBusFinishedAndCanBack is true.
 */
package cn.jaldatix.business.qa;

import android.content.Intent;
import android.view.View;

import cn.jaldatix.OtherTools;
import cn.jaldatix.R;
import cn.jaldatix.basic.component.activity.ApplicationInitUIBaseActivity;
import cn.jaldatix.business.qa.presenter.CS_PostAnswerPresenter;
import cn.jaldatix.business.qa.uishow.IQAPostAnswerUIShow;

import com.rockerhieu.emojicon.EmojiconEditText;
import com.rockerhieu.emojicon.EmojiconTextView;
import com.allelor.android.activity.AppMaster;
import com.allelor.android.window.DialogWinPro;
import com.allelor.android.window.ToastWin;
import com.allelor.android.window.sweetdialog.SweetAlertDialog;
import com.allelor.framework.logic.ioc.annotations.ConfigureView;
import com.allelor.framework.utils.net.http.compatible.response.HttpResponseData;

/**
 * 创建回答
 */
public class Activity_QA_EditReply extends ApplicationInitUIBaseActivity implements IQAPostAnswerUIShow
{

  /**
   * Question id from the intent; -1 marks it as missing.
   */
  long id;

  String question;

  private Intent intent;

  @ConfigureView(id = R.id.user_feedback_edit)
  EmojiconEditText ed_content;

  @ConfigureView(id = R.id.qa_question)
  EmojiconTextView tv_question;

  @Override
  public int ConfigSelfView()
  {
    return R.layout.activity_qa_editreply;
  }

  @Override
  public void initApplicationBar()
  {
    super.initApplicationBar();
    topBar_iv_L.setImageResource(R.drawable.nav_ic_back_bar);
    topBar_tv_C.setText("编辑答案");
    topBar_iv_R.setImageResource(R.drawable.info_ic_done);
  }

  @Override
  public void BeforeConfigSelfView()
  {
    super.BeforeConfigSelfView();
    try
    {
      intent = this.getIntent();
      question = intent.getStringExtra("INTENT_NAME_QA_QUESTION_CONTENT");
      id = intent.getLongExtra("INTENT_NAME_QA_QUESTIONID", -1);
      // Both extras are required: an empty question or the -1 default id shows an error and tries
      // to leave through KeyBack.
      if (OtherTools.isNullOrEmpty(question) || id == -1)
      {
        ToastWin.show("数据格式错误");
        KeyBack();
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
      ToastWin.show("数据格式错误");
      KeyBack();
    }
  }

  @Override
  public void AfterConfigSelfView()
  {
    super.AfterConfigSelfView();
    // question was read in BeforeConfigSelfView and tv_question is bound by @ConfigureView, so
    // this must run after the view is configured.
    tv_question.setText(question);
  }

  @Override
  public void topBar_layout_R_Click(View v)
  {
    super.topBar_layout_R_Click(v);
    // A null result is taken as no answer, so nothing is posted and a hint toast is shown instead.
    String answer = getValueFromEditText(ed_content, null);
    if (answer != null)
    {
      try
      {
        // A fresh sweet dialog is created for each submit, and it shows the waiting text while the
        // request runs.
        NewSweetDialogInstance();
        DialogWinPro.ShowOrSetSingleButtonSweetDialog(sd_waitBar, "正在提交您的回答");
        PostAnswer(id, answer);
      }
      catch (Exception e)
      {
        e.printStackTrace();
        ToastWin.show("数据准备失败");
      }
    }
    else
    {
      ToastWin.show("请先填写内容再提交");
    }
  }

  @Override
  public void topBar_layout_L_Click(View v)
  {
    super.topBar_layout_L_Click(v);
    KeyBack();
  }

  @Override
  public void KeyBack()
  {
    // Back is ignored while isBusFinishedAndCanBack is false; this covers the top-bar back button
    // and the success dialog's button alike.
    if (isBusFinishedAndCanBack)
    {
      finishCurrActivity();
    }
  }

  @Override
  public boolean isUseFragment()
  {
    return false;
  }

  @Override
  public void PostAnswer(long qid, String Answer)
  {
    // A new presenter is built for each submit, with this activity as its UI callback target and
    // the application context.
    CS_PostAnswerPresenter presenter = new CS_PostAnswerPresenter(this, this.getApplicationContext());
    presenter.postAnswer(qid, Answer);
  }

  @Override
  public void OnPostAnswerCompleted(HttpResponseData<String, Long> rd)
  {

  }

  @Override
  public void OnPostAnswerFailture(HttpResponseData<String, Long> rd)
  {
    // The dialog is shown only if this activity is still the one in front, so a result arriving
    // after the user has left shows nothing.
    if (this == AppMaster.getAppManager().currentActivity())
    {
      DialogWinPro.ShowOrSetSingleButtonSweetDialog(sd_progressBar, Integer.valueOf(1), "提交失败", rd.getDetailedState()
          .getDes());
    }
  }

  @Override
  public void OnPostAnswerSuccess(long id)
  {
    // Sent before the front-activity check, so screens listening for "REFRESH_LIST" reload even if
    // this screen is no longer in front.
    this.sendBroadcast(new Intent("REFRESH_LIST"));
    if (this == AppMaster.getAppManager().currentActivity())
    {
      DialogWinPro.ShowOrSetSingleButtonSweetDialog(sd_progressBar, Integer.valueOf(2), "提交成功。",
          new SweetAlertDialog.OnSweetClickListener() {

            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog)
            {
              // Leaving after success still passes through KeyBack's isBusFinishedAndCanBack
              // check.
              KeyBack();
            }
          });
    }
  }

}
