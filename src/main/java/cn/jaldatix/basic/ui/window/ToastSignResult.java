/*
 * Shows a short, centred toast with a custom layout whose text view holds the given message, built
 * on the application context in SADBaseApplication.CurrApplication.
 */
package cn.jaldatix.basic.ui.window;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.jaldatix.R;

import com.allelor.SADBaseApplication;

/**
 * 吐司-签到
 */
public class ToastSignResult {

    public static void show(String msg){
        Toast toastSign = new Toast(SADBaseApplication.CurrApplication);
        toastSign.setGravity(Gravity.CENTER, 0, 0);
        toastSign.setDuration(Toast.LENGTH_SHORT);
        // The layout is inflated with a null parent, so its root gets no parent-based layout
        // params.
        View vv = LayoutInflater.from(SADBaseApplication.CurrApplication).inflate(R.layout.ui_toast_sign, null);
        TextView tv = (TextView) vv.findViewById(R.id.toast_text);
        tv.setText(msg);
        toastSign.setView(vv);
        toastSign.show();
    }
}
