/*
 * Single guide page that shows one drawable resource, which its owner supplies through setRes.
 */
package cn.jaldatix.business.welcome;

import android.os.Bundle;
import android.widget.ImageView;

import cn.jaldatix.R;
import cn.jaldatix.basic.component.fragment.AppBaseFragment;

import com.allelor.framework.logic.ioc.annotations.ConfigureView;

public class Fragment_FirstStep extends AppBaseFragment {

    @Override
    public int initViewID() {
        return R.layout.fragment_first;
    }

    @ConfigureView(id = R.id.step)
    ImageView iv;
    /**
     * Stays -1 until setRes is called. onActivityCreated passes it straight to the image view, so
     * setRes must be called before the fragment reaches that point.
     */
    private int res = -1;
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        iv.setImageResource(res);
    }

    public int getRes() {
        return res;
    }

    public void setRes(int res) {
        this.res = res;
    }
}
