/*
 * Screen with two pages of the user's Q&A: questions asked and answers given. Each page is a
 * Fragment_qa_myqa with its own display type, shown in a view pager and mirrored by a segmented
 * control in the top bar. The pager and the control are kept in step through the page titles. Each
 * listener turns the other's position or value into an index in titles, and moves the other only
 * when they differ. The starting page comes from the intent, which BeforeConfigSelfView reads
 * before AfterConfigSelfView builds the pager and the control.
 */
package cn.jaldatix.business.qa;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import cn.jaldatix.R;
import cn.jaldatix.basic.component.activity.ApplicationWithBaseLogicActivity;
import cn.jaldatix.basic.component.activity.NavClickListener;
import cn.jaldatix.basic.component.adapter.BaseFragmentPagerAdapter;
import cn.jaldatix.basic.component.fragment.AppBaseFragment;
import cn.jaldatix.basic.ui.widget.JaldaTixViewPager;
import cn.jaldatix.business.article.Activity_NewsList;

import com.allelor.framework.logic.ioc.annotations.ConfigureView;

import java.util.ArrayList;

import org.mitre.ascv.AndroidSegmentedControlView;

/**
 * 我的问答界面
 */
public class Activity_QA_MyQA extends ApplicationWithBaseLogicActivity
{

  @ConfigureView(id = R.id.topBar_seg)
  AndroidSegmentedControlView acsv;

  @ConfigureView(id = R.id.mViewPager)
  JaldaTixViewPager vp;

  /**
   * The two page fragments, in the same order as titles.
   */
  ArrayList<AppBaseFragment> fragments;

  BaseFragmentPagerAdapter<AppBaseFragment> vpAdapter;

  /**
   * Page titles, which are also the values the segmented control reports, so a title's index in
   * this list equals its pager position.
   */
  public ArrayList<String> titles;

  /**
   * Starting page: 0 for asked questions, 1 for answers. It falls back to 0 when the extra is
   * missing or reading it throws.
   */
  int idx = 0;
  /**
   * Kept for KeyBack, which reads INTENT_NAME_RESUM_UP from it; it stays null if getIntent threw.
   */
  Intent intent = null;
  
  @Override
  public boolean isUseFragment()
  {
    return true;
  }

  public void OpenUpAc()
  {
    NavClickListener nc = new NavClickListener(this, Activity_NewsList.class, null);
    nc.NavTo();
  }

  @Override
  public void KeyBack()
  {
    if (intent != null)
    {
      // The news list opens only when the launching intent sets this flag to true; the screen
      // finishes in every case.
      Boolean isResumUp = intent.getBooleanExtra("INTENT_NAME_RESUM_UP", false);
      if (isResumUp)
      {
        OpenUpAc();
      }
    }
    finishCurrActivity();
  }

  @Override
  public void topBar_layout_L_Click(View v)
  {
    super.topBar_layout_L_Click(v);
    KeyBack();
  }

  @Override
  public void initApplicationBar()
  {
    super.initApplicationBar();
    topBar_iv_L.setImageResource(R.drawable.nav_ic_back_bar);
  }

  @Override
  public int ConfigSelfView()
  {
    return R.layout.activity_qa_my;
  }

  @Override
  public void AfterConfigSelfView()
  {
    super.AfterConfigSelfView();
    // initVP creates titles and the pager adapter, and the control's listener set in initACSV
    // relies on both.
    initVP();
    initACSV();
  }

  @Override
  public void BeforeConfigSelfView()
  {
    super.BeforeConfigSelfView();
    try
    {
      intent = getIntent();
      this.idx = this.getIntent().getIntExtra("INTENT_NAME_QA_MYQA_IDX", 0);
    }
    catch (Exception e)
    {
       this.idx = 0;
    }
    
  }

  public void initVP()
  {
    fragments = new ArrayList<AppBaseFragment>();
    titles = new ArrayList<String>();
    titles.add("我的提问");
    titles.add("我的回答");
    Fragment_qa_myqa fq = new Fragment_qa_myqa();
    fq.setTitle(titles.get(0));
    fq.setMyQADisplyType(Fragment_qa_myqa.MyQADisplyType.ASK_OTHERS);
    fragments.add(fq);
    fq = new Fragment_qa_myqa();
    fq.setTitle(titles.get(1));
    fq.setMyQADisplyType(Fragment_qa_myqa.MyQADisplyType.REPLY_OTHERS);
    fragments.add(fq);

    vpAdapter = new BaseFragmentPagerAdapter<AppBaseFragment>(this.getSupportFragmentManager());
    vpAdapter.appendList(fragments);
    // A limit of 2 keeps both pages alive while switching between them.
    vp.setOffscreenPageLimit(2);
    vp.setAdapter(vpAdapter);
    vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

      @Override
      public void onPageSelected(int position)
      {
        // indexOf gives -1 when the checked value is not a title, so any position then differs and
        // the control is updated.
        int curr = titles.indexOf(acsv.getChecked());
        if (position != curr)
        {
          // Setting the control only on a difference keeps its listener from moving the pager
          // again to the page it is already on.
          acsv.setByValue(titles.get(position));
        }
      }

      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
      {

      }

      @Override
      public void onPageScrollStateChanged(int state)
      {

      }

    });
    // This is called after the page listener is attached, so starting on a non-zero idx can reach
    // the segmented control through onPageSelected.
    vp.setCurrentItem(idx);
  }

  public void initACSV()
  {
    acsv.setOnSelectionChangedListener(new AndroidSegmentedControlView.OnSelectionChangedListener() {

      @Override
      public void newSelection(String identifier, String value)
      {
        // Example: tapping "我的回答" gives target 1, and the pager scrolls there with animation
        // unless it is already on page 1.
        int target = titles.indexOf(value);
        if (vp.getCurrentItem() != target)
        {
          vp.setCurrentItem(target, true);
        }
      }

    });
  }
}
