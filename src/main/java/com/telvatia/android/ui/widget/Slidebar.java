/*
 * Draws a list of index strings as equal-height rows and maps touches back to a row. The list, the
 * highlighted index and the listener are shared state: setAlphabet replaces the list and clears
 * the highlight, onTouchEvent sets the highlight from the touch's Y and notifies, and onDraw
 * paints the highlighted row in base_yellow and the rest in font_666. Any action other than down
 * or move clears the highlight without notifying.
 */
package com.telvatia.android.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.telvatia.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical index bar: the entries set with setAlphabet share the height equally, and touching
 * or dragging over one reports it (once per change) to the listener. An entry may be longer than
 * one letter (e.g. "其他") or empty.
 */
public class Slidebar extends View {
    private final List<String> alphabet = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private onLetterTouchedChangeListener listener;
    /**
     * -1 means no row is highlighted; it matches no loop index in onDraw.
     */
    private int touchedIndex = -1;

    public Slidebar(Context context) {
        this(context, null);
    }

    public Slidebar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        // 12sp turned into pixels with the scaled density, so the size follows the user's
        // font-scale setting.
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setAlphabet(List<String> letters) {
        alphabet.clear();
        if (letters != null) {
            alphabet.addAll(letters);
        }
        // Cleared so the first touch after a new list always reports, even on the index that was
        // highlighted before.
        touchedIndex = -1;
        invalidate();
    }

    public void setOnLetterTouchedChangeListener(onLetterTouchedChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (alphabet.isEmpty()) {
            return;
        }
        // Each entry gets an equal slot; example: height 540 with 27 entries gives slots of 20 px,
        // so entry 3's middle is at 70.
        float slot = (float) getHeight() / alphabet.size();
        for (int i = 0; i < alphabet.size(); i++) {
            paint.setColor(getResources().getColor(i == touchedIndex ? R.color.base_yellow : R.color.font_666));
            // Ascent is negative and descent positive, so subtracting their average moves the
            // baseline down from the slot's middle until the glyphs are centred on it.
            float baseline = slot * i + slot / 2 - (paint.descent() + paint.ascent()) / 2;
            canvas.drawText(alphabet.get(i), getWidth() / 2f, baseline, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (alphabet.isEmpty()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // Example: height 540, 27 entries, y = 100 gives 100 / 540 * 27 = 5, entry 5. A
                // drag above or below the view is clamped to the first or last entry.
                int index = (int) (event.getY() / getHeight() * alphabet.size());
                index = Math.max(0, Math.min(alphabet.size() - 1, index));
                // Only a change of row notifies, so moving within one slot doesn't repeat the
                // callback.
                if (index != touchedIndex) {
                    touchedIndex = index;
                    invalidate();
                    if (listener != null) {
                        listener.onTouchedLetterChange(alphabet.get(index));
                    }
                }
                return true;
            default:
                // Up, cancel and any other action clear the highlight; the listener is not told of
                // the release.
                touchedIndex = -1;
                invalidate();
                return true;
        }
    }

    public interface onLetterTouchedChangeListener {
        void onTouchedLetterChange(String letterTouched);
    }
}
