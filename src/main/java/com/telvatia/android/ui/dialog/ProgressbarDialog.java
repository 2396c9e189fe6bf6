/*
 * A centered, wrap-content progress dialog that counts show and dismiss calls so overlapping
 * operations can share one spinner. Each show adds one, and only the first call actually displays
 * it. Each dismiss removes one while it is showing, and the last one closes it. forceDismiss
 * closes it at once, whatever the count.
 */
package com.telvatia.android.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.telvatia.android.R;

public class ProgressbarDialog extends Dialog {

  private int referenceCount = 0; // number of outstanding show() calls; the dialog closes when it drops to zero

  public ProgressbarDialog(Context context) {
    this(context, null);
  }

  public ProgressbarDialog(Context context, String message) {
    super(context, R.style.custom_dialog_theme);

    LayoutInflater inflater = LayoutInflater.from(context);
    View view = inflater.inflate(R.layout.progress_bar_lay, null);
    setContentView(view);

    setCanceledOnTouchOutside(false);

    //get dialog params
    Window window = getWindow();
    WindowManager windowManager = window.getWindowManager();

    DisplayMetrics metrics = new DisplayMetrics();
    windowManager.getDefaultDisplay().getMetrics(metrics);

    WindowManager.LayoutParams lp = window.getAttributes();
    lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
    lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

    window.setAttributes(lp);
    window.setGravity(Gravity.CENTER);
  }

  @Override
  public void show() {
    // Example: two show calls display it once and leave the count at 2; the first dismiss drops
    // the count to 1 and keeps it open, and the second drops it to 0 and closes it.
    if (referenceCount == 0) {
      super.show();
    }
    referenceCount++;
  }

  @Override
  public void dismiss() {
    // Dismiss calls made while it is not showing leave the count unchanged.
    if (isShowing()) {
      referenceCount--;
      if (referenceCount == 0) {
        super.dismiss();
      }
    }
  }

  public void forceDismiss() {
    referenceCount = 0;
    super.dismiss();
  }
}
