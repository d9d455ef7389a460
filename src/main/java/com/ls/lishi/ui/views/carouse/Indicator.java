/*
 * Draws a row of page dots for a ViewPager: each page gets a filled pill, and the current page
 * gets a stroked circle at the same x. The page count comes from the ViewPager's adapter once
 * setViewPager has been called, and otherwise from the indicatorCount attribute. updateOffset
 * moves the current marker. Each dot slot is 6 * dotSpacing pixels wide, which both measureWidth
 * and onDraw rely on.
 */
package com.ls.lishi.ui.views.carouse;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.ls.lishi.R;

public class Indicator extends View {

    /**
     * Overwritten from the adapter in updateOffset and onDraw whenever a ViewPager with an adapter
     * is set.
     */
    private int count = 2;
    private float offset;
    private int dotSpacing = 6;
    /**
     * Used as the y of every dot center and as the corner radius of the pills, not as the height
     * of a dot.
     */
    private int dotHeight = 20;
    private int currentPosition;
    private int activeColor = Color.parseColor("#31b085");
    private int inactiveColor = Color.parseColor("#cccccc");

    private Paint fillPaint;
    private Paint strokePaint;
    private ViewPager viewPager;

    public Indicator(Context context, AttributeSet attrs) {
        super(context, attrs);

        initPaints();
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.Indicator);
        // Missing attributes keep the field defaults.
        count = attributes.getInteger(R.styleable.Indicator_indicatorCount, count);
        dotSpacing = attributes.getInteger(R.styleable.Indicator_dotSpacing, dotSpacing);
        attributes.recycle();
    }

    private int measureWidth(int measureSpec) {
        int result = 0;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        if (specMode == MeasureSpec.EXACTLY ||viewPager==null) {
            // We were told how big to be
            result = specSize;
        } else {
            // Calculate the width according the views count
            int count = viewPager.getAdapter().getCount();
            // Six dotSpacing per page; e.g. 5 pages with dotSpacing 6 gives 180 pixels plus left
            // and right padding.
            result = count * 6 * dotSpacing + getPaddingLeft() + getPaddingRight();
            // Respect AT_MOST value if that was what is called for by
            // measureSpec
            if (specMode == MeasureSpec.AT_MOST) {
                result = Math.min(result, specSize);
            }
        }
        return result;
    }

    private void initPaints() {
        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(inactiveColor);
        fillPaint.setStrokeWidth(2);

        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(activeColor);
        strokePaint.setStrokeWidth(4);
    }

    private int measureHeight(int measureSpec) {
        int result = 0;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        if (specMode == MeasureSpec.EXACTLY) {
            // We were told how big to be
            result = specSize;
        } else {
            // Twice the dot center y, so dots centered at dotHeight fit: 2 * 20 + 1 = 41 pixels
            // plus vertical padding.
            result = (2 * dotHeight) + getPaddingTop() + getPaddingBottom() + 1;
            // Respect AT_MOST value if that was what is called for by
            // measureSpec
            if (specMode == MeasureSpec.AT_MOST) {
                result = Math.min(result, specSize);
            }
        }
        return result;
    }

    /**
     * Requires setViewPager to have been called with an adapter holding at least one page, since
     * the count is read from it and used as a divisor. The position is reduced modulo the count,
     * e.g. position 7 of 5 pages gives 2. The offset then becomes 2 * 6 * dotSpacing = 72 with
     * dotSpacing 6.
     */
    public void updateOffset(int position, float positionOffset) {
        invalidate();
        count=viewPager.getAdapter().getCount();
        currentPosition = position%count;
        offset = currentPosition * 6 * dotSpacing;
        if(currentPosition==count-1){
            offset = currentPosition * 6 * dotSpacing;
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(viewPager!=null && viewPager.getAdapter()!=null){
            count=viewPager.getAdapter().getCount();
        }
        for (int i = 0; i < count; i++) {
            if (currentPosition == i) {
                // With dotSpacing 6, the marker for page 2 sits at 18 + 72 = 90, the same x as the
                // pill it replaces.
                canvas.drawCircle((dotSpacing * 3) + offset, dotHeight, dotSpacing * 1.2f, strokePaint);
            } else {
                float dotCX = ((dotSpacing * 3) + dotSpacing * i * 2 + dotSpacing * i * 4);
                float dotCY = dotHeight;
                // The pill is 4.4 * dotSpacing wide and 1.6 * dotSpacing tall, centered in its 6 *
                // dotSpacing slot.
                RectF dot = new RectF(dotCX - dotSpacing*2.2f, dotCY - dotSpacing * 0.8f, dotCX + dotSpacing*2.2f, dotCY + dotSpacing * 0.8f);
                canvas.drawRoundRect(dot,dotHeight,dotHeight,fillPaint);
            }
        }
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(measureWidth(widthMeasureSpec),
                measureHeight(heightMeasureSpec));
        // Paints are rebuilt on every measure pass, so changes made to them elsewhere last only
        // until the next measure.
        initPaints();
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
    }
}
