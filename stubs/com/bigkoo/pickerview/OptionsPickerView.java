/*
 * The picker is built from platform NumberPickers inside an AlertDialog, whose OK and Cancel
 * buttons take the place of the library's own title bar; the library draws its own wheels in a
 * pop-up laid over the activity.
 */
package com.bigkoo.pickerview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.model.IPickerViewData;

import java.util.List;

/**
 * Stand-in for Android-PickerView 3.x's OptionsPickerView (the library isn't served here): up to
 * three linked columns (the second lists the choices under the first's pick, the third those under
 * the second's) in a dialog; OK hands the three picked indexes to the listener.
 */
public class OptionsPickerView {

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int options2, int options3, View v);
    }

    public static class Builder {
        private final Context context;
        private final OnOptionsSelectListener listener;
        private String titleText;
        private Integer textColorCenter;
        private int contentTextSize = 18;

        public Builder(Context context, OnOptionsSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder setTitleText(String titleText) {
            this.titleText = titleText;
            return this;
        }

        /** The library's divider colour; the NumberPicker's divider keeps the theme's. */
        public Builder setDividerColor(int dividerColor) {
            return this;
        }

        public Builder setTextColorCenter(int textColorCenter) {
            this.textColorCenter = textColorCenter;
            return this;
        }

        /** In sp. */
        public Builder setContentTextSize(int contentTextSize) {
            this.contentTextSize = contentTextSize;
            return this;
        }

        public OptionsPickerView build() {
            return new OptionsPickerView(this);
        }
    }

    private final Builder builder;
    private final NumberPicker[] columns = new NumberPicker[3];
    private final LinearLayout content;
    private List<?> options1Items;
    private List<? extends List<?>> options2Items;
    private List<? extends List<? extends List<?>>> options3Items;

    private OptionsPickerView(Builder builder) {
        this.builder = builder;
        content = new LinearLayout(builder.context);
        for (int i = 0; i < columns.length; i++) {
            columns[i] = new NumberPicker(builder.context);
            content.addView(columns[i], new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            columns[i].setWrapSelectorWheel(false);
            // NumberPicker's setTextSize and setTextColor exist only from API 29, so below that
            // setContentTextSize and setTextColorCenter change nothing here, while the library
            // applies them on every version; the size is turned from sp into the pixels
            // setTextSize expects.
            if (Build.VERSION.SDK_INT >= 29) {
                columns[i].setTextSize(builder.contentTextSize * builder.context.getResources().getDisplayMetrics().scaledDensity);
                if (builder.textColorCenter != null) {
                    columns[i].setTextColor(builder.textColorCenter);
                }
            }
        }
        columns[0].setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                fillSecond();
            }
        });
        columns[1].setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                fillThird();
            }
        });
    }

    /** options2Items.get(i) lists the choices under option i; options3Items.get(i).get(j) those under its choice j. Either may be null. */
    public void setPicker(List<?> options1Items, List<? extends List<?>> options2Items,
                          List<? extends List<? extends List<?>>> options3Items) {
        this.options1Items = options1Items;
        this.options2Items = options2Items;
        this.options3Items = options3Items;
        fill(columns[0], options1Items);
        fillSecond();
    }

    public void show() {
        if (content.getParent() != null) {
            ((ViewGroup) content.getParent()).removeView(content);
        }
        final AlertDialog dialog = new AlertDialog.Builder(builder.context)
                .setTitle(builder.titleText)
                .setView(content)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, null)
                .create();
        dialog.show();
        final View ok = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                builder.listener.onOptionsSelect(value(columns[0]), value(columns[1]), value(columns[2]), ok);
            }
        });
    }

    private void fillSecond() {
        int first = value(columns[0]);
        fill(columns[1], options2Items != null && first < options2Items.size() ? options2Items.get(first) : null);
        fillThird();
    }

    private void fillThird() {
        int first = value(columns[0]);
        int second = value(columns[1]);
        List<?> third = null;
        if (options3Items != null && first < options3Items.size() && second < options3Items.get(first).size()) {
            third = options3Items.get(first).get(second);
        }
        fill(columns[2], third);
    }

    /** A column with no choices is hidden and counts as index 0. */
    private static void fill(NumberPicker column, List<?> items) {
        column.setDisplayedValues(null);
        if (items == null || items.isEmpty()) {
            column.setVisibility(View.GONE);
            return;
        }
        String[] texts = new String[items.size()];
        for (int i = 0; i < texts.length; i++) {
            Object item = items.get(i);
            texts[i] = item instanceof IPickerViewData ? ((IPickerViewData) item).getPickerViewText() : String.valueOf(item);
        }
        column.setVisibility(View.VISIBLE);
        column.setMinValue(0);
        column.setMaxValue(texts.length - 1);
        column.setValue(0);
        column.setDisplayedValues(texts);
    }

    private static int value(NumberPicker column) {
        return column.getVisibility() == View.VISIBLE ? column.getValue() : 0;
    }
}
