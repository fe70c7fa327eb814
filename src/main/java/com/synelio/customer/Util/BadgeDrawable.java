package com.synelio.customer.Util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

import com.synelio.customer.R;

/**
 * Draws a filled circle with the count on top. The circle sits at fixed coordinates near the
 * canvas origin and does not follow getBounds().
 */
public class BadgeDrawable extends Drawable {

    /**
     * The Paint used to draw the badge.
     */
    private Paint mBadgePaint, mBadgePaint1;
    /**
     * The Paint used to draw the text.
     */
    private Paint mTextPaint;
    /**
     * The rect used to get the size of the text
     */
    private Rect mTxtRect = new Rect();
    /**
     * The count that displayed
     */
    private String mCount = "";
    /**
     * The size of text
     */
    private float mTextSize;
    /**
     * true if it needs to draw badge; false otherwise
     */
    private boolean mWillDraw = false;

    /**
     * A Drawable that can draw badge in it
     */
    public BadgeDrawable(Context context) {

        mTextSize = context.getResources().getDimension(R.dimen.textsizemedium);

        mBadgePaint = new Paint();
        mBadgePaint.setColor(Color.parseColor("#8ac64c"));
        mBadgePaint.setAntiAlias(true);
        mBadgePaint.setStyle(Paint.Style.FILL);

        mBadgePaint1 = new Paint();
        mBadgePaint1.setColor(Color.parseColor("#8ac64c"));
        mBadgePaint1.setAntiAlias(true);
        mBadgePaint1.setStyle(Paint.Style.FILL);

        mTextPaint = new Paint();
        mTextPaint.setColor(Color.WHITE);

        mTextPaint.setTypeface(Typeface.DEFAULT);
        mTextPaint.setFakeBoldText(true);
        // Fixed at 14 px, whatever the screen density.
        mTextPaint.setTextSize(14);
        mTextPaint.setAntiAlias(true);
        mTextPaint.setTextAlign(Paint.Align.CENTER);

    }

    @Override
    public void draw(Canvas canvas) {

        if (!mWillDraw) {
            return;
        }


        // Fixed base radius, independent of the drawable bounds.
        float radius = ((23f / 2) / 2);

        if (mCount.length() <= 2) {

            // Both paints share one colour, so the outer circle sets the visible size.
            canvas.drawCircle(1, 5, radius + 9, mBadgePaint1);
            canvas.drawCircle(1, 5, radius + 7, mBadgePaint);


        } else {
            canvas.drawCircle(1, 5, radius + 10, mBadgePaint1);
            canvas.drawCircle(1, 5, radius + 8, mBadgePaint);
        }


        mTextPaint.getTextBounds(mCount, 0, mCount.length(), mTxtRect);

        float textHeight = mTxtRect.bottom - mTxtRect.top;
        // The baseline sits half the text height below the circle centre at y = 5, roughly
        // centring the text vertically.
        float textY = 5 + (textHeight / 2);


        // Counts longer than two characters, such as "150", are drawn as "99+".
        if (mCount.length() > 2)
            canvas.drawText("99+", 1, textY, mTextPaint);
        else

            canvas.drawText(mCount, 1, textY, mTextPaint);
    }


    /**
     * Sets the count (i.e notifications) to display.
     */

    public void setCount(String count) {
        mCount = count;

        // Only draw a badge if there are notifications.
        mWillDraw = !count.equalsIgnoreCase("0");
        invalidateSelf();
    }


    @Override
    public int getOpacity() {
        return PixelFormat.UNKNOWN;
    }

    @Override
    public void setAlpha(int alpha) {
        // do nothing
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        // do nothing
    }
}
