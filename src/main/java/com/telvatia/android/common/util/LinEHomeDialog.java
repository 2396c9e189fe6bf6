/*
 * A modal dialog with a title, an optional message, a hidden-by-default note and input field, and
 * cancel/ok buttons. The constructor inflates the layout and looks up every view. It hides the
 * extra rows and wires both buttons to a single swappable listener. It then defers a pass that
 * sizes the window to the screen. Callers show the extra rows through the setters, register the
 * listener, and read the typed text. The buttons never dismiss the dialog themselves, so the
 * listener has to.
 */
package com.telvatia.android.common.util;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.telvatia.android.R;

public class LinEHomeDialog extends Dialog {
    private String dialogTitle;
    private String dialogMessage;
    private TextView titleView;
    private TextView messageView;
    private TextView cancel;
    private TextView ok;
    private TextView customNote = null;
    private EditText customEdit = null;
    private OnDialogClickListener mOnDialogClickListener = null;
    private boolean isErrorDialog;
    private String errorResponseInfo = "";

    public LinEHomeDialog(Context context, String title, String msg){
        super(context, R.style.custom_dialog_theme);
        this.dialogTitle = title;
        this.dialogMessage = msg;
       View  view =null;
        view= LayoutInflater.from(context).inflate(R.layout.dialog_custom_lay, null);
        titleView = (TextView)view.findViewById(R.id.dialog_title);
        messageView = (TextView)view.findViewById(R.id.dialog_msg);
        cancel = (TextView)view.findViewById(R.id.cancel);
        ok = (TextView)view.findViewById(R.id.ok);
        customNote = (TextView)view.findViewById(R.id.custom_note);
        customEdit = (EditText)view.findViewById(R.id.custom_edit);
        // Both the note and the input field start hidden; a caller must call these setters again
        // with true to show them.
        setCustomNoteVisible(false,"");
        setCustomEditVisible(false,"",null);
        if(titleView!=null) {
            titleView.setText(title);
        }
        // A null or empty message hides the message row, but its text is still assigned below.
        if(TextUtils.isEmpty(msg)){
            messageView.setVisibility(View.GONE);
        }
        if(messageView!=null) {
            messageView.setText(msg);
        }
        if(cancel!=null){
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicks do nothing until setOnDialogClickListener has been called, because
                    // the listener is checked on every click.
                    if (mOnDialogClickListener != null) {
                        mOnDialogClickListener.onNegativeClick(LinEHomeDialog.this);
                    }
                }
            });
        }
        if(ok!=null){
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnDialogClickListener != null) {
                        mOnDialogClickListener.onPositiveClick(LinEHomeDialog.this);
                    }
                }
            });
        }
        setContentView(view);
        // Touches outside the window do not dismiss the dialog; the back key is left to the
        // Dialog's default cancelable setting.
        setCanceledOnTouchOutside(false);
        // Posting to the button's queue defers sizing until the view is attached after show().
        // That way the decor view's height can be compared in adjustDialog.
        ok.post(new Runnable() {
            @Override
            public void run() {
                adjustDialog();
            }
        });
    }

    /**
     * The text is applied even when hiding, so passing "" clears any earlier note.
     */
    public void setCustomNoteVisible(boolean vis,String text){
        if(customNote!=null){
            customNote.setVisibility(vis?View.VISIBLE:View.GONE);
            customNote.setText(text);
        }
    }

    /**
     * Each call with a non-null watcher adds another listener. Earlier watchers are never removed,
     * so repeated calls make them stack.
     */
    public void setCustomEditVisible(boolean vis,String hint, TextWatcher textWatcher){
        if(customEdit!=null){
            customEdit.setVisibility(vis?View.VISIBLE:View.GONE);
            customEdit.setHint(hint);
            if(null != textWatcher){
                customEdit.addTextChangedListener(textWatcher);
            }
        }
    }

    public EditText getCustomEdit() {
        return customEdit!=null? customEdit :null;
    }

    /**
     * Returns "" while the field is hidden, even if it holds text. It requires the layout to
     * contain the custom_edit view.
     */
    public String getCustomEditText() {
        return customEdit.getVisibility()==View.VISIBLE? customEdit.getText().toString():"";
    }

    public void setOnDialogClickListener(OnDialogClickListener onDialogClickListener) {
        this.mOnDialogClickListener = onDialogClickListener;
    }
    public boolean isErrorDialog() {
        return isErrorDialog;
    }

    /**
     * A null info string is stored as "" so the field is never null.
     */
    public void setErrorDialog(boolean errorDialog,String _errorResponseInfo) {
        this.isErrorDialog = errorDialog;
        errorResponseInfo = _errorResponseInfo==null?"":_errorResponseInfo;
    }

    @Override
    public void show() {
        super.show();

    }

    /**
     * Fixes the width at three quarters of the screen and caps the height at four fifths. On a
     * 1080x1920 screen, for example, the width is 810. The height stays wrap-content unless the
     * decor view is taller than 1536, in which case it is set to 1536.
     */
    private void adjustDialog(){
        //设置窗口显示位置
        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp;

        //取得窗口属性
        WindowManager wm = dialogWindow.getWindowManager();
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        //窗口位置
        lp = dialogWindow.getAttributes();
        lp.width=width*3/4;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setGravity(Gravity.CENTER);
        //如果内容过多，手动设置高度
        int dialogHeight = height * 4/5;
        if(dialogWindow.getDecorView().getHeight() > dialogHeight){
            lp.height = dialogHeight;
        }
        dialogWindow.setAttributes(lp);

    }

    /**
     * Both callbacks receive this dialog, so a handler can dismiss it or read its input field.
     */
    public interface OnDialogClickListener{
        void onNegativeClick(Dialog dialog);
        void onPositiveClick(Dialog dialog);
    }

}
