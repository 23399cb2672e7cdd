/*
 * Bottom-anchored, full-width base dialog whose subclasses supply a layout resource and wire up
 * its views. The constructor and onCreate both call init, which sets the window's gravity, width
 * and height. onCreate sets the content view from thisContentViewRes before calling
 * initDialogContent, so subclasses can find their views there. show makes the window able to take
 * the soft keyboard, and one stored OnConfirmClickListener lets subclasses report confirm or
 * cancel.
 */
package cn.jaldatix.basic.ui.window;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

/**
 * 对话框-基类
 */
public abstract class DialogBottomPopup extends AlertDialog {

    private OnConfirmClickListener onConfirmClickListener;

    public OnConfirmClickListener getOnConfirmClickListener() {
        return onConfirmClickListener;
    }

    public void setOnConfirmClickListener(OnConfirmClickListener onConfirmClickListener) {
        this.onConfirmClickListener = onConfirmClickListener;
    }

    protected DialogBottomPopup(Context context, int theme) {
        super(context, theme);
        // The layout params are applied here and again in onCreate, both before and after the
        // content view is set.
        init();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(thisContentViewRes());
        initDialogContent();
        init();
    }

    public void init() {
        final Window win = getWindow();
        WindowManager.LayoutParams lp = win.getAttributes();

        win.setGravity(Gravity.BOTTOM | Gravity.LEFT);
        // Because the gravity includes LEFT, x is an offset from the left edge.
        lp.x = 100; // 新位置X坐标
        lp.width = WindowManager.LayoutParams.MATCH_PARENT; // 宽度
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT; // 高度

        win.setAttributes(lp);
    }

    public abstract int thisContentViewRes();

    public abstract void initDialogContent();

    public interface OnConfirmClickListener {
        /**
         * isConfirm is true when the subclasses' send button fires and false for their dismiss
         * button.
         */
        void OnClickNow(DialogBottomPopup dialog, boolean isConfirm);
    }

    @Override
    public void show() {
        super.show();
        // Clearing these flags lets an input field in the dialog take focus and receive IME input.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }
}
