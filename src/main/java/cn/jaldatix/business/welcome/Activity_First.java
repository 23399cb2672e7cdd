/*
 * First-run guide that pages through five full-screen step images in a view pager with tab
 * indicators. After the base class sets up the layout, initStep wraps each drawable in a
 * Fragment_FirstStep, gives them to an adapter and binds the tabs. click_nav_main leaves for the
 * news list.
 */
package cn.jaldatix.business.welcome;

import android.content.Intent;
import android.view.View;

import cn.jaldatix.R;
import cn.jaldatix.basic.component.activity.ApplicationWithBaseLogicActivity;
import cn.jaldatix.basic.component.fragment.AppBaseFragment;
import cn.jaldatix.basic.ui.anim.viewpager.RotateUpTransformer;
import cn.jaldatix.basic.ui.widget.JaldaTixViewPager;
import cn.jaldatix.business.article.Activity_NewsList;
import cn.jaldatix.business.article.NewsFragmentPagerAdapter;

import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.allelor.framework.logic.ioc.annotations.ConfigureView;

import java.util.ArrayList;

public class Activity_First extends ApplicationWithBaseLogicActivity {

    @Override
    public boolean isUseFragment() {
        return false;
    }

    @Override
    public void KeyBack() {
        // Back minimizes the window instead of leaving the guide.
        miniWindow();
    }

    @Override
    public int ConfigSelfView() {
        return R.layout.activity_first;
    }

    @ConfigureView(id = R.id.viewpagertab)
    SmartTabLayout tabs;
    @ConfigureView(id = R.id.mViewPager)
    JaldaTixViewPager vp;

    ArrayList<AppBaseFragment> fragments;


    /**
     * One guide page is built for each entry, in this order.
     */
    int[] ress = {R.drawable.first_step_1,R.drawable.first_step_2,R.drawable.first_step_3,R.drawable.first_step_4,R.drawable.first_step_5};

    public void click_nav_main(View v) {
        Intent intent = new Intent(this, Activity_NewsList.class);
        startActivity(intent);
        overridePendingTransition(R.anim.push_left_in,R.anim.popup_exit);
        // Finishing takes the guide off the back stack, so Back from the news list does not return
        // here.
        finish();
    }

    @Override
    public void AfterConfigSelfView() {
        super.AfterConfigSelfView();
        initStep();
    }

    public void initStep() {
        fragments = new ArrayList<>();
        for(int r:ress){
            Fragment_FirstStep f = new Fragment_FirstStep();
            // Each fragment gets its image here; it applies the image later, in onActivityCreated.
            f.setRes(r);
            fragments.add(f);
        }
        NewsFragmentPagerAdapter adapter = new NewsFragmentPagerAdapter(getSupportFragmentManager());
        adapter.appendList(fragments);
        // Keeps up to two pages on each side of the current one alive.
        vp.setOffscreenPageLimit(2);
        vp.setAdapter(adapter);
        vp.setPageTransformer(true,new RotateUpTransformer());
        // Bound after setAdapter because the tab strip reads its pages from the pager's adapter.
        tabs.setViewPager(vp);
    }
}
