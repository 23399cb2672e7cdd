/*
 * Screen listing the Q&A entries of one classification. It takes a QADZClassification from the
 * intent, or builds one with id 0 named "全部" when none is passed. It shows that name in the top
 * bar and places a Fragment_func_QAList, filtered by that id and without a header, into the
 * layout. A failed read of the extra shows an error and leaves through KeyBack.
 */
package cn.jaldatix.business.qa;

import android.content.Intent;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;

import cn.jaldatix.R;
import cn.jaldatix.basic.bean.QADZClassification;
import cn.jaldatix.basic.component.activity.ApplicationWithBaseLogicActivity;

import com.allelor.android.window.ToastWin;
import com.allelor.framework.logic.ioc.annotations.ConfigureView;

import java.io.Serializable;

/**
 * 按分类显示的问答列表界面
 */
public class Activity_QA_QADZListByClass extends ApplicationWithBaseLogicActivity
{

  Fragment_func_QAList fragment_func_QAList;

  @ConfigureView(id = R.id.commentslist_container)
  ViewGroup listContainer;

  /**
   * Classification whose id filters the list and whose name is the title. It is set in
   * BeforeConfigSelfView and read by initApplicationBar and initDZListFragment.
   */
  QADZClassification Dzclass;

  Intent intent;

  @Override
  public boolean isUseFragment()
  {
    return true;
  }

  @Override
  public void KeyBack()
  {
    finishCurrActivity();
  }

  @Override
  public void topBar_layout_L_Click(View v)
  {
    super.topBar_layout_L_Click(v);
    KeyBack();
  }

  @Override
  public int ConfigSelfView()
  {
    return R.layout.activity_qa_qadzlist;
  }

  @Override
  public void initApplicationBar()
  {
    super.initApplicationBar();
    topBar_iv_L.setImageResource(R.drawable.nav_ic_back_bar);
    String title = Dzclass.getName();
    // Names longer than 8 characters are cut to their first 7 plus "...": a 10-character name
    // shows 7 characters and then the dots, while names of 8 or fewer show whole.
    topBar_tv_C.setText(title.length() > 8 ? title.substring(0, 7) + "..." : title);
  }
  
  @Override
  public void BeforeConfigSelfView()
  {
    super.BeforeConfigSelfView();
    try
    {
      intent = getIntent();
      Serializable serializable = intent.getSerializableExtra("INTENT_NAME_QA_QADZ_CLASS");
      // without a class the list shows all entries
      if (serializable == null)
      {
        Dzclass = new QADZClassification();
        // Id 0 is what the list fragment receives as its class id in the "全部" case.
        Dzclass.setId((long) 0);
        Dzclass.setName("全部");
      }
      else
      {
        // A non-null extra of another type makes this cast throw, and the catch turns that into
        // the error toast and KeyBack.
        Dzclass = (QADZClassification) serializable;
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
      ToastWin.show("服务端数据格式错误");
      KeyBack();
    }
  }

  @Override
  public void AfterConfigSelfView()
  {
    super.AfterConfigSelfView();
    initDZListFragment();
  }

  public void initDZListFragment()
  {
    fragment_func_QAList = new Fragment_func_QAList();
    fragment_func_QAList.setClass_id(Dzclass.getId());
    fragment_func_QAList.setWithHeader(false);
    FragmentTransaction trx = getSupportFragmentManager().beginTransaction();
    // The fade animations apply to this transaction's add and show.
    trx.setCustomAnimations(R.anim.abc_fade_in, R.anim.abc_fade_out);
    if (!fragment_func_QAList.isAdded())
    {
      trx.add(R.id.qadzlist_container, fragment_func_QAList);
    }
    // commitAllowingStateLoss lets the commit go through even after the activity's state has been
    // saved, though the change may then be lost on restore.
    trx.show(fragment_func_QAList).commitAllowingStateLoss();
  }

}
