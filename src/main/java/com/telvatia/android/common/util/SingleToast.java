/*
 * Shows short on-screen messages through one shared Toast, so a new message replaces the text of
 * the current one instead of queuing behind it. The public overloads pick a position and duration
 * and pass into the private showMessage pair, which posts the work to the main thread and creates
 * the Toast lazily from the application context on first use. createPopupTips separately builds,
 * without showing, a non-focusable PopupWindow that displays a single title.
 */
package com.telvatia.android.common.util;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.StringRes;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.telvatia.android.R;

public class SingleToast {
    /**
     * Shared by every call and null until the first message; after that the same instance is
     * reused, with its text, duration and gravity overwritten each time.
     */
    private static Toast toast = null;

    /**
     * Lock held while the shared toast is read, created or updated, so the null check and the
     * creation happen as one step.
     */
    private static Object synObj = new Object();

    /**
     * Bound to the main looper, so the runnables posted here run on the UI thread even when a
     * caller is on a background thread.
     */
    private static Handler handler = new Handler(Looper.getMainLooper());

    public static void showBottomToast(Context context, String text) {
        showBottomMessage(context, text, Toast.LENGTH_SHORT);
    }

    /**
     * 显示toast消息(在屏幕下方)
     * @param context
     * @param text
     */
    public static void showBottomToast(Context context, @StringRes int text) {
        showBottomMessage(context, text, Toast.LENGTH_SHORT);
    }
    /**
     * 显示toast消息(在屏幕中间)
     * @param context
     * @param text
     */
    public static void showMiddleToast(Context context, @StringRes int text) {
        showMiddleMessage(context, text, Toast.LENGTH_SHORT);
    }
    /**
     * 显示toast消息(在屏幕中间)
     * @param context
     * @param text
     */
    public static void showMiddleToast(Context context, String text) {
        showMiddleMessage(context, text, Toast.LENGTH_SHORT);
    }

    public static void showMiddleToast(Context context, String text, int duration) {
        showMiddleMessage(context, text, duration);
    }

    /**
     * 显示toast消息(在屏幕中间)
     * @param context
     * @param text
     */
    public static void showMiddleToastLong(Context context, @StringRes int text) {
        showMiddleMessage(context, text, Toast.LENGTH_LONG);
    }
    /**
     * 显示toast消息(在屏幕中间)
     * @param context
     * @param text
     */
    public static void showMiddleToastLong(Context context, String text) {
        showMiddleMessage(context, text, Toast.LENGTH_LONG);
    }

    /**
     * Posts the update rather than touching the Toast directly; the arguments are captured as
     * finals. For example, two quick calls from a worker thread are run in order on the main
     * thread, and the second only changes the text of the same toast and shows it again.
     */
    private static void showMessage(final Context context, final CharSequence text,
            final int gravity, final int duration, final int xOffset, final int yOffset) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (synObj) {
                    if (toast != null) {
                        toast.setText(text);
                        toast.setDuration(duration);
                    } else{
                        // Uses the application context, so the static toast does not keep the
                        // calling activity alive.
                        toast = Toast.makeText(context.getApplicationContext(), text, duration);
                    }
                    // Gravity is set on every call because the shared toast may last have been
                    // shown in another position, such as bottom first and then middle.
                    toast.setGravity(gravity, xOffset, yOffset);
                    toast.show();
                }
            }
        });
    }

    /**
     * Same flow as the CharSequence version, except that it takes a string resource id, which
     * setText and makeText resolve themselves.
     */
    private static void showMessage(final  Context context, @StringRes final int text,
            final int gravity, final int duration, final int xOffset, final int yOffset) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (synObj) {
                    if (toast != null) {
                        toast.setText(text);
                        toast.setDuration(duration);
                    } else{
                        toast = Toast.makeText(context.getApplicationContext(), text, duration);
                    }
                    toast.setGravity(gravity, xOffset, yOffset);
                    toast.show();
                }
            }
        });
    }

    private static void showMiddleMessage(Context context, int text, int duration) {
        showMessage(context, text, Gravity.CENTER, duration, 0, 0);
    }

    /**
     * Bottom messages are raised by the toast_y dimension, converted to whole pixels, while middle
     * messages use no offset at all.
     */
    private static void showBottomMessage(Context context, int text, int duration) {
        showMessage(context, text, Gravity.BOTTOM, duration, 0,
                context.getResources().getDimensionPixelOffset(R.dimen.toast_y));
    }

    private static void showMiddleMessage(Context context, CharSequence text, int duration) {
        showMessage(context, text, Gravity.CENTER, duration, 0, 0);
    }

    private static void showBottomMessage(Context context, CharSequence text, int duration) {
        showMessage(context, text, Gravity.BOTTOM, duration, 0,
                context.getResources().getDimensionPixelOffset(R.dimen.toast_y));
    }

    /**
     * The caller must show the returned window itself. The transparent background drawable is set
     * so that touches outside the window can close it.
     */
    public static PopupWindow createPopupTips(Context context, String title) {
        // 创建弹窗
        PopupWindow windowTips = new PopupWindow(context);
        windowTips.setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.transparent)));
        windowTips.setOutsideTouchable(true);
        // Not focusable, so key input stays with the window underneath.
        windowTips.setFocusable(false);

        // Inflated with no parent; the layout must contain a TextView with the id title, or the
        // setText call fails.
        ViewGroup content = (ViewGroup) View.inflate(context, R.layout.window_popup_tips, null);
        TextView text = content.findViewById(R.id.title);
        text.setText(title);
        windowTips.setContentView(content);

        return windowTips;
    }
}
