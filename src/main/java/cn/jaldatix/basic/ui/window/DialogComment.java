/*
 * Bottom comment dialog with an emoji-capable text field, send and dismiss buttons, and an error
 * label. initDialogContent looks up the views and attaches a watcher that hides send and shows the
 * error once the text passes 600 bytes. Both buttons hide the keyboard, then call the base class
 * listener with true for send and false for dismiss. show also toggles the soft keyboard after a
 * short delay. A map keyed by a caller-chosen Long holds draft text between uses.
 */
package cn.jaldatix.basic.ui.window;

import android.content.Context;
import android.os.Handler;
import android.support.v4.util.ArrayMap;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import cn.jaldatix.OtherTools;
import cn.jaldatix.R;

import com.rockerhieu.emojicon.EmojiconEditText;

/**
 * 评论-弹框
 */

public class DialogComment extends DialogBottomPopup {
    /**
     * Entries stay until they are overwritten for the same key or clearContentCache runs.
     */
    private ArrayMap<Long,CharSequence> contentCache = new ArrayMap<>();

    public void putContentCache(Long key){
        // Only non-empty text is stored, so an empty field never overwrites an earlier draft.
        // getCommentContent is null until initDialogContent has run, so the dialog must already
        // have been created.
        if(!OtherTools.isNullOrEmpty(getCommentContent().getText().toString())){
            putContentCache(key, getCommentContent().getText().toString());
        }
    }

    public void putContentCache(Long key,CharSequence value){
        contentCache.put(key,value);
    }

    public CharSequence getContentCache(Long key){
        return contentCache.get(key);
    }

    public void clearContentCache(){
        contentCache.clear();
    }

    public void setCommentHint(CharSequence s){
        // commentContent is assigned only in initDialogContent, so hints set before onCreate are
        // dropped.
        if(commentContent != null){
            commentContent.setHint(s);
        }
    }

    private EmojiconEditText commentContent;
    private TextView ButtonSend;
    private TextView ButtonQuit;
    private TextView tv_err;

    public DialogComment(Context context, int theme) {
        super(context, theme);
    }

    public EmojiconEditText getCommentContent() {
        return commentContent;
    }

    public TextView getButtonQuit() {
        return ButtonQuit;
    }

    public TextView getButtonSend() {
        return ButtonSend;
    }

    @Override
    public void initDialogContent() {
        tv_err= (TextView) findViewById(R.id.err_info);
        ButtonQuit = (TextView) findViewById(R.id.dialog_comment_dismiss);
        ButtonSend = (TextView) findViewById(R.id.dialog_comment_send);
        commentContent = (EmojiconEditText) findViewById(R.id.comment_content);
        commentContent.addTextChangedListener(mTextWatcher);
        ButtonQuit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The keyboard is hidden before the listener runs, so it is already closing if the
                // listener dismisses the dialog.
                hideSoftKeyboard(commentContent);
                if (getOnConfirmClickListener() != null) {
                    getOnConfirmClickListener().OnClickNow(DialogComment.this, false);
                }

            }
        });

        ButtonSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideSoftKeyboard(commentContent);
                if (getOnConfirmClickListener() != null) {
                    getOnConfirmClickListener().OnClickNow(DialogComment.this, true);
                }

            }
        });
    }

    @Override
    public int thisContentViewRes() {
        return R.layout.assembly_comment_dialog;
    }

    @Override
    public void show() {
        super.show();
        // super.show has already cleared the focus flags, so the keyboard request can reach the
        // field.
        openInput();
    }

    public void openInput(){
        //强制打开输入框
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) getCommentContent().getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                // toggleSoftInput flips the keyboard's current state rather than forcing it open,
                // so the result depends on whether the keyboard is already up.
                inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }, 100);
    }
    private TextWatcher mTextWatcher=new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Bytes are counted in the platform default charset, so one character may count as
            // several. For example, 605 ASCII letters give 605 bytes and the label reports an
            // excess of 5.
            int l_b=s.toString().getBytes().length;
            if(l_b>600){
                // INVISIBLE keeps the button's space in the layout, and turning clickable off
                // blocks clicks while it is hidden.
                ButtonSend.setVisibility(View.INVISIBLE);
                ButtonSend.setClickable(false);
                tv_err.setVisibility(View.VISIBLE);
                tv_err.setText("评论内容最多编辑600个英文字母（大约300个汉字），您已经超出"+(l_b-600));
            }else{
                tv_err.setVisibility(View.GONE);
                ButtonSend.setVisibility(View.VISIBLE);
                ButtonSend.setClickable(true);
            }
        }
    };
    /**
     * A null view is ignored. Otherwise the IME is told to hide for the window that holds the
     * view.
     */
    public void hideSoftKeyboard(View view) {
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
