/*
 * Base activity for this module that stores a tag and a reference to itself in the superclass's
 * before-layout hook, and runs the subclass's initView and then initData in the after-layout hook.
 */
package cn.jaldatix.business.article.vod.activity;

import android.app.Activity;
import android.support.v7.widget.Toolbar;

import cn.jaldatix.basic.component.activity.ApplicationWithBaseLogicActivity;

public abstract class BaseActivity extends ApplicationWithBaseLogicActivity implements IBaseActivity {

    //Tag
    protected String mTag;
    //操作
    protected Activity mActivity;
    //标题
    protected Toolbar mToolbar;

    /**
     * Views must exist before data is loaded, because subclasses such as FmPlayActivity hand views
     * to adapters inside initData.
     */
    private void init() {
        initView();
        initData();
    }

    @Override
    public void BeforeConfigSelfView() {
        super.BeforeConfigSelfView();
        mTag = BaseActivity.class.getSimpleName();
        mActivity = this;
    }

    @Override
    public void AfterConfigSelfView() {
        super.AfterConfigSelfView();
        init();
    }

}
