/*
 * Steps BaseActivity drives: initView, then initData; updataData refreshes shown data.
 */
package cn.jaldatix.business.article.vod.activity;

public interface IBaseActivity {

    void initView();

    void initData();

    void updataData(int code);
}
