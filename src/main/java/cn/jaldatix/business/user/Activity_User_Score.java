/*
 * Shows the user's score total and today's score items under a collapsing header whose total-score
 * text shrinks and slides as the page scrolls. AfterConfigSelfView inflates row views and then
 * runs initScroll. After tv_total_score has been laid out, a listener computes its offsets,
 * positions the header for the current scroll and starts the score request. The presenter answers
 * through the IGetScoreList callbacks: start shows a wait dialog, success fills the total and
 * rebuilds the rows, failure shows a toast, and completed closes the dialog. Each scroll event
 * goes to updateFlexibleSpaceText, which reads the offset fields that the layout listener set.
 */
package cn.jaldatix.business.user;

import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jaldatix.R;
import cn.jaldatix.basic.bean.UserScore;
import cn.jaldatix.basic.bean.UserScoreItem;
import cn.jaldatix.basic.component.activity.ApplicationInitUIBaseActivity;
import cn.jaldatix.basic.ui.anim.MediaTools;
import cn.jaldatix.business.user.helper.UserScoreScrollXYHelper;
import cn.jaldatix.business.user.presenter.CS_GetScoreListPresneter;
import cn.jaldatix.business.user.uishow.IGetScoreList;

import com.github.ksoichiro.android.observablescrollview.ObservableScrollView;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollState;
import com.github.ksoichiro.android.observablescrollview.ScrollUtils;
import com.nineoldandroids.view.ViewHelper;
import com.allelor.android.window.DialogWinPro;
import com.allelor.android.window.ToastWin;
import com.allelor.framework.entity.ListData;
import com.allelor.framework.logic.ioc.annotations.ConfigureView;
import com.allelor.framework.utils.net.http.compatible.response.HttpResponseData;
import com.allelor.framework.utils.others.DataConvert;
import com.allelor.framework.utils.others.LogUtils;

public class Activity_User_Score extends ApplicationInitUIBaseActivity implements ObservableScrollViewCallbacks,IGetScoreList {

    @Override
    public int ConfigSelfView() {
        return R.layout.activity_user_score;
    }

    @Override
    public void initApplicationBar() {
        super.initApplicationBar();
        topBar_iv_L.setImageResource(R.drawable.nav_ic_back_bar);
        topBar_tv_C.setText("我的积分");
        // The right-hand bar button is disabled, so its click override below only defers to the
        // base class.
        topBar_layout_R.setEnabled(false);
    }
    @Override
    public void topBar_layout_R_Click(View v) {
        super.topBar_layout_R_Click(v);
    }

    @Override
    public void AfterConfigSelfView() {
        super.AfterConfigSelfView();
        initScoreContainer();
        // initScroll runs last because it also starts the score request, and it defers that
        // request until the total-score view has been measured.
        initScroll();
    }
    /**
     * Full header height in pixels: totalscore_height plus toolbar_height, set in initScroll.
     */
    int flexHeight;
    /**
     * Top bar height in pixels; from API 19 it also includes the status bar height.
     */
    int toolbar_height;
    @ConfigureView(id = R.id.body)
    ViewGroup scroll_body;
    @ConfigureView(id = R.id.flexible_space)
    View flexable;
    public void initScroll(){
        scrollView = (ObservableScrollView) findViewById(R.id.scroll);
        scrollView.setScrollViewCallbacks(this);
        // The expanded score area is 176 converted through dip2px. The same value is the scroll
        // distance over which the header collapses.
        totalscore_height=DataConvert.dip2px(getApplicationContext(),176);
        toolbar_height    = getResources().getDimensionPixelSize(R.dimen.TopBarHight);
        // From API 19 the status bar height is added to the toolbar height. istStatusBarHeight
        // records this so the start-Y helper is given the same assumption.
        if (Build.VERSION.SDK_INT >= 19){
            toolbar_height+=getStatusBarHeight();
            istStatusBarHeight=true;
        }
        flexHeight=totalscore_height+toolbar_height;
        // The flexible space and the body's top padding get the same height, so the scrolling
        // content begins just below the expanded header.
        flexable.getLayoutParams().height=flexHeight;
        scroll_body.setPadding(0, flexHeight, 0, 0);
        // Runs once tv_total_score has been laid out, so the helper measures its real size. Until
        // then every offset field stays 0.
        ScrollUtils.addOnGlobalLayoutListener(tv_total_score, new Runnable() {
            @Override
            public void run() {
                scoreLayoutMoveSizeY= UserScoreScrollXYHelper.getScoreLayoutMoveSizeY(getApplicationContext(),tv_total_score,totalscore_height);
                scoreLayoutStartY  = UserScoreScrollXYHelper.getScoreLayoutStartY(getApplicationContext(),tv_total_score,istStatusBarHeight,getStatusBarHeight());
                scoreLayoutMoveSizeX=UserScoreScrollXYHelper.getScoreLayoutMoveSizeX(getApplicationContext(),tv_total_score);
                scoreLayoutStartX  =UserScoreScrollXYHelper.getScoreLayoutMoveSizeX(getApplicationContext(),tv_total_score);
                //初始化聚合布局
                updateFlexibleSpaceText(scrollView.getCurrentScrollY());
                //获取积分列表
                updateScoreList();
            }
        });
    }

    /**
     * Offsets for tv_total_score translation, filled in by the layout listener. Scroll events that
     * arrive earlier use these zeros.
     */
    float scoreLayoutMoveSizeY=0;
    float scoreLayoutMoveSizeX=0;
    float scoreLayoutStartY=0;
    float scoreLayoutStartX=0;
    boolean istStatusBarHeight=false;
    int totalscore_height=0;
    //滚动区域
    ObservableScrollView scrollView;

    @ConfigureView(id = R.id.user_score_totalvalue)
    TextView tv_total_score;

    @ConfigureView(id = R.id.user_score_totalvalue_title)
    TextView tv_total_score_title;

    @Override
    public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
        updateFlexibleSpaceText(scrollY);
    }

    @Override
    public void onDownMotionEvent() {

    }

    @Override
    public void onUpOrCancelMotionEvent(ScrollState scrollState) {
    }

    /**
     * Maps scrollY to a collapse fraction f. scrollY is clamped to [0, totalscore_height], and f =
     * (height - clamped) / height, so f is 1 when fully expanded and 0 once the page has scrolled
     * by the full height. Example with height 352: scrollY 176 gives f 0.5, and scrollY 500 clamps
     * to 352 and gives f 0.
     */
    private void updateFlexibleSpaceText(final int scrollY) {
        // The flexible space moves up by the full, unclamped scroll, so it stays in step with the
        // content.
        ViewHelper.setTranslationY(flexable, -scrollY);
        int adjustedScrollY = (int) ScrollUtils.getFloat(scrollY, 0, totalscore_height);
        float f = (float) (totalscore_height - adjustedScrollY) / totalscore_height;//指定scrollY在指定范围的占比，这里是指1--0

        float scaleScale=(float)(totalscore_height-toolbar_height)/toolbar_height;
        scaleScale=scaleScale*f;

        // Pivot at top-left, so scaling shrinks the text toward its top-left corner and the
        // translations below place that corner.
        ViewHelper.setPivotX(tv_total_score, 0);
        ViewHelper.setPivotY(tv_total_score, 0);
        // Scale runs from 1.0 at f=1 down to 0.2 at f=0; at f=0.5 it is 0.5*0.8+0.2 = 0.6.
        ViewHelper.setScaleX(tv_total_score, f*0.80f+0.2f);
        ViewHelper.setScaleY(tv_total_score, f*0.80f+0.2f);

        // Y runs from startY+moveY when expanded to startY when collapsed. X runs from 0 when
        // expanded to moveX when collapsed.
        ViewHelper.setTranslationY(tv_total_score, scoreLayoutStartY+scoreLayoutMoveSizeY*(f));
        ViewHelper.setTranslationX(tv_total_score, scoreLayoutMoveSizeX-scoreLayoutMoveSizeX*(f));
        LogUtils.e(">>>>>>>>>>>>scrollY=" + scrollY + "，totalscore_height=" + totalscore_height + "，f=" + f+"，adjustedScrollY=" + adjustedScrollY+",getStatusBarHeight()="+getStatusBarHeight());
    }

    /**
     * 头部回退按钮
     *
     * @param v
     */
    @Override
    public void topBar_layout_L_Click(View v) {
        super.topBar_layout_L_Click(v);
        // The top-bar back button takes the same path as the hardware back key: KeyBack finishes
        // the activity.
        KeyBack();
    }

    @Override
    public boolean isUseFragment() {
        return false;
    }

    /// <summary>
    /// 物理键回退监听
    /// </summary>
    @Override
    public void KeyBack() {
        finishCurrActivity();
    }

    /**
     * Inflates four rows from the item layout with no parent. They are kept in fields and are not
     * attached to the container here.
     */
    public void initScoreContainer(){
        item_days     = inf.inflate(R.layout.item_user_score_linear,null);
        item_view     = inf.inflate(R.layout.item_user_score_linear, null);
        item_favor    = inf.inflate(R.layout.item_user_score_linear, null);
        item_comment = inf.inflate(R.layout.item_user_score_linear,null);
    }
    View item_days;
    View item_view;
    View item_favor;
    View item_comment;
    @ConfigureView(id = R.id.user_score_item_container)
    LinearLayout sc;
    @ConfigureView(id = R.id.btn_score_sell,click = "onClick_btn_score_sell")
    Button btn_score_sell;
    /**
     * Builds one unattached score row from the item layout; the caller adds it to the container.
     * The icon loads through Glide with the default news image as placeholder.
     */
    public View CreateItemContent(String image,String title,String des,String score){
        View v =inf.inflate(R.layout.item_user_score_linear, null);
        ImageView iv_icon =(ImageView)v.findViewById(R.id.user_score_icon);
        TextView tv_title  =(TextView)v.findViewById(R.id.user_score_type);
        TextView tv_des   =(TextView)v.findViewById(R.id.user_score_des);
        TextView tv_score  =(TextView)v.findViewById(R.id.user_score_value);

        MediaTools.DisplayURLImageToImageViewByGlide(this, iv_icon, image, R.drawable.img_news_default_single, null, null);
        tv_title.setText(title);
        tv_des.setText(des);
        tv_score.setText(score);
        return v;
    }

    /// <summary>
    /// 获取积分列表
    /// </summary>
    public void updateScoreList(){
        // Each call makes a new presenter with this activity as the receiver, so results come back
        // through the OnShow/OnGet callbacks below.
        new CS_GetScoreListPresneter(getApplicationContext(),this).getUserScore(true);
    }

    /// <summary>
    /// 请求发起
    /// </summary>
    /// <param name="msg">消息提示</param>
    @Override
    public void OnShowStartGetScoreList(String msg){
        // A fresh wait dialog is created before it is shown. OnGetScoreListCompleted closes it.
        NewSweetDialogInstance();
        DialogWinPro.ShowOrSetSingleButtonSweetDialog(sd_waitBar, msg);
    }

    /// <summary>
    /// 请求成功
    /// </summary>
    /// <param name="data">请求回来的数据</param>
    @Override
    public void OnGetScoreListSuccess(UserScore data){
        tv_total_score.setText(DataConvert.friendlyCount(data.getTotal()));
        ListData<UserScoreItem> us = data.getToday();
        // Rows are cleared and rebuilt only when today's list has entries. An empty list leaves
        // the container as it was. Each row's score is "+" followed by the friendly count of that
        // item's total.
        if(us.size()>0){
            sc.removeAllViews();
            for(UserScoreItem userScoreItem:us){
                View itemView=CreateItemContent(
                        userScoreItem.getImage(),
                        userScoreItem.getTitle(),
                        userScoreItem.getTip(),
                        "+" + DataConvert.friendlyCount(userScoreItem.getTotal()));
                sc.addView(itemView);
            }
        }
    }

    /// <summary>
    /// 请求失败
    /// </summary>
    /// <param name="response">请求响应</param>
    @Override
    public void OnGetScoreListFailure(HttpResponseData<String, UserScore> response){
        // The toast text comes from the response's detailed state description.
        ToastWin.show(response.getDetailedState().getDes());
    }

    /// <summary>
    /// 请求完成
    /// </summary>
    /// <param name="response">请求响应</param>
    @Override
    public void OnGetScoreListCompleted(HttpResponseData<String, UserScore> response){
        CloseSweetDialog();
    }


    public void onClick_btn_score_sell(View v){
        // The button only shows a toast; it performs no other action.
        ToastWin.show("暂未存在积分使用项目");
    }

}
