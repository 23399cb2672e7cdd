/*
 * Screen with a progress view and a message text, both injected from its layout. It adds no
 * behaviour after setting up the view, and Back minimizes the window.
 */
package cn.jaldatix.business.welcome;

import android.view.View;
import android.widget.TextView;

import cn.jaldatix.R;
import cn.jaldatix.basic.component.activity.ApplicationWithBaseLogicActivity;

import com.allelor.framework.logic.ioc.annotations.ConfigureView;

public class Activity_UpdateData extends ApplicationWithBaseLogicActivity{

    @Override
    public boolean isUseFragment() {
        return false;
    }

    @Override
    public void KeyBack() {
        miniWindow();
    }

    @Override
    public int ConfigSelfView() {
        return R.layout.activity_updatedata;
    }

    @ConfigureView(id = R.id.update_data_pb)
    View pb;
    @ConfigureView(id = R.id.update_data_msg)
    TextView tv_info;

    @Override
    public void AfterConfigSelfView() {
        super.AfterConfigSelfView();


    }
}
