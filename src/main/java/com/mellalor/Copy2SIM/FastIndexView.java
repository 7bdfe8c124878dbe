/*
 * Draws the 27 labels of LETTERS in equal-height cells and turns each touch's y position into the
 * label under it, reported to one listener.
 */
package com.mellalor.Copy2SIM;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * The letters A to Z and # down the side of a list. A touch reports the letter under it, and null
 * when the touch ends.
 */
public class FastIndexView extends View {
    static final String LETTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ#";

    public interface OnLetterTouchedListener {
        void onLetterTouched(String letter);
    }

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnLetterTouchedListener mListener;

    public FastIndexView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.DKGRAY);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11, getResources().getDisplayMetrics()));
    }

    public void setOnLetterTouchedListener(OnLetterTouchedListener listener) {
        mListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Each label gets height/27. Its baseline sits half a text size below the cell's centre,
        // which roughly centres the glyph; with height 540, the cell is 20.
        float cell = getHeight() / (float) LETTERS.length();
        for (int i = 0; i < LETTERS.length(); i++) {
            canvas.drawText(LETTERS, i, i + 1, getWidth() / 2f, cell * i + (cell + mPaint.getTextSize()) / 2, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a listener the view returns false, so the gesture is not taken.
        if (mListener == null) {
            return false;
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            mListener.onLetterTouched(null);
        } else {
            // Example: height 540 and y 130 give 130*27/540 = 6.5, truncated to 6, which is "G".
            // The clamp keeps drags past either edge on "A" or "#".
            int i = (int) (event.getY() * LETTERS.length() / getHeight());
            i = Math.max(0, Math.min(LETTERS.length() - 1, i));
            mListener.onLetterTouched(LETTERS.substring(i, i + 1));
        }
        return true;
    }
}
