/*
 * Shows a sheet of choices at the bottom of the screen plus a cancel button, built in code as a
 * vertical LinearLayout of TextViews inside a plain Dialog. The Builder gathers the titles, the
 * cancel title, the outside-tap setting, the listener and the tag. Its show() then creates the
 * fragment, copies those values into it and adds it to the given FragmentManager. The cancelled
 * flag, true until a choice is tapped, is what onDismiss hands to the listener. A choice is
 * therefore reported twice: once through onOtherButtonClick and once more as a dismissal that is
 * not a cancel.
 */
package com.telvatia.android.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvatia.android.R;

/**
 * A sheet of choices at the bottom of the screen with a cancel button under them. It is a
 * DialogFragment added under the builder's tag (getTag() tells sheets apart); a tap on a choice
 * reports its index in the titles given, then the sheet closes and reports onDismiss(sheet, false);
 * cancel, back or an outside tap report onDismiss(sheet, true).
 */
public class ActionSheet extends DialogFragment {
    private String[] titles = new String[0];
    private String cancelTitle;
    private boolean cancelableOnTouchOutside;
    private ActionSheetListener listener;
    /**
     * Starts true, so every dismissal that does not come from a choice counts as a cancel.
     */
    private boolean cancelled = true;

    public static Builder createBuilder(Context context, FragmentManager fragmentManager) {
        return new Builder(context, fragmentManager);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Context context = getActivity();
        // Sizes below are in dp converted to pixels. With density 2.0 a row is 96 px tall and the
        // gap above cancel is 16 px.
        float density = context.getResources().getDisplayMetrics().density;
        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        // The panel colour shows through the 1 px gaps between rows and through the gap above
        // cancel, so these gaps work as dividers.
        panel.setBackgroundColor(context.getResources().getColor(R.color.bg_color));
        for (int i = 0; i < titles.length; i++) {
            // The loop variable is copied to a final local, so each listener keeps its own index.
            final int index = i;
            TextView item = button(context, titles[i], density);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Set before dismiss(), so the onDismiss that follows reports false.
                    cancelled = false;
                    if (listener != null) {
                        listener.onOtherButtonClick(ActionSheet.this, index);
                    }
                    dismiss();
                }
            });
            panel.addView(item);
        }
        // button() gives every row LinearLayout.LayoutParams, which lets the next line cast them
        // and add an 8 dp top margin between cancel and the choices.
        TextView cancel = button(context, cancelTitle, density);
        ((LinearLayout.LayoutParams) cancel.getLayoutParams()).topMargin = (int) (8 * density);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves cancelled true, so the listener hears a cancel.
                dismiss();
            }
        });
        panel.addView(cancel);

        Dialog dialog = new Dialog(context, R.style.dialog);
        dialog.setContentView(panel);
        // With false, the sheet still closes through the cancel button or back, but not through an
        // outside tap.
        dialog.setCanceledOnTouchOutside(cancelableOnTouchOutside);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        // Full width and only as tall as its rows, pinned to the bottom of the screen.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        return dialog;
    }

    /**
     * Makes one full-width row, 48 dp tall, with centred 16 sp text on white.
     */
    private TextView button(Context context, String text, float density) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(16);
        view.setTextColor(context.getResources().getColor(R.color.textColorPrimary));
        view.setBackgroundColor(context.getResources().getColor(R.color.white));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, (int) (48 * density));
        // One raw pixel, not dp, so the divider stays 1 px on every screen.
        params.bottomMargin = 1;
        view.setLayoutParams(params);
        return view;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Runs for every way the sheet closes: a choice, cancel, back or an outside tap.
        super.onDismiss(dialog);
        if (listener != null) {
            listener.onDismiss(this, cancelled);
        }
    }

    public interface ActionSheetListener {
        void onDismiss(ActionSheet actionSheet, boolean isCancel);

        void onOtherButtonClick(ActionSheet actionSheet, int index);
    }

    public static class Builder {
        private final Context context;
        private final FragmentManager fragmentManager;
        /**
         * Sheets shown without setTag all share this default tag.
         */
        private String tag = "actionSheet";
        private String[] titles = new String[0];
        private String cancelTitle;
        private boolean cancelableOnTouchOutside = true;
        private ActionSheetListener listener;

        Builder(Context context, FragmentManager fragmentManager) {
            this.context = context;
            this.fragmentManager = fragmentManager;
            // The cancel title defaults to the platform's own cancel string.
            this.cancelTitle = context.getString(android.R.string.cancel);
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        /**
         * The array is kept as given, and its order sets the index that a choice reports.
         */
        public Builder setOtherButtonTitles(String... titles) {
            this.titles = titles;
            return this;
        }

        public Builder setCancelableOnTouchOutside(boolean cancelable) {
            this.cancelableOnTouchOutside = cancelable;
            return this;
        }

        public Builder setListener(ActionSheetListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setCancelButtonTitle(int resId) {
            // The resource is turned into text at once.
            this.cancelTitle = context.getString(resId);
            return this;
        }

        /**
         * Each call creates and shows a new sheet, copying the Builder's values straight into its
         * fields.
         */
        public ActionSheet show() {
            ActionSheet sheet = new ActionSheet();
            sheet.titles = titles;
            sheet.cancelTitle = cancelTitle;
            sheet.cancelableOnTouchOutside = cancelableOnTouchOutside;
            sheet.listener = listener;
            sheet.show(fragmentManager, tag);
            return sheet;
        }
    }
}
