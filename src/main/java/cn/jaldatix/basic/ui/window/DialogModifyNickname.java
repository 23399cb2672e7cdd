/*
 * Bottom dialog for editing a nickname, built on the base class's layout and listener flow.
 * initDialogContent finds the text field and the two buttons. Each button calls the shared
 * listener with this dialog, passing true for send and false for dismiss. The hint setter and
 * getters expose the field so callers can read or prepare the entered name.
 */
package cn.jaldatix.basic.ui.window;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.jaldatix.R;

import com.rockerhieu.emojicon.EmojiconEditText;

/**
 * 昵称-弹框
 */

public class DialogModifyNickname extends DialogBottomPopup {

    public void setnickNameHint(CharSequence s){
        // nickNameContent is null until initDialogContent runs in onCreate, so hints set earlier
        // are dropped.
        if(nickNameContent != null){
            nickNameContent.setHint(s);
        }
    }

    private EmojiconEditText nickNameContent;
    private TextView ButtonSend;
    private TextView ButtonQuit;

    /**
     * Because the constructor is protected, only subclasses or classes in this package can create
     * this dialog.
     */
    protected DialogModifyNickname(Context context, int theme) {
        super(context, theme);
    }

    public EmojiconEditText getnickNameContent() {
        return nickNameContent;
    }

    public TextView getButtonQuit() {
        return ButtonQuit;
    }

    public TextView getButtonSend() {
        return ButtonSend;
    }

    @Override
    public void initDialogContent() {
        ButtonQuit = (TextView) findViewById(R.id.dialog_nickname_dismiss);
        ButtonSend = (TextView) findViewById(R.id.dialog_nickname_send);
        nickNameContent = (EmojiconEditText) findViewById(R.id.nickname_content);

        ButtonQuit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no listener set, dismiss does nothing, and closing the dialog is left to
                // the listener.
                if (getOnConfirmClickListener() != null) {
                    getOnConfirmClickListener().OnClickNow(DialogModifyNickname.this, false);
                }

            }
        });

        ButtonSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener gets the dialog itself, so it can read the text through
                // getnickNameContent.
                if (getOnConfirmClickListener() != null) {
                    getOnConfirmClickListener().OnClickNow(DialogModifyNickname.this, true);
                }

            }
        });
    }

    @Override
    public int thisContentViewRes() {
        return R.layout.assembly_nickname_dialog;
    }
}
