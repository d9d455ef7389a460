package com.zcw.togglebutton;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for zcw's ToggleButton: a switch drawn as a rounded rect, green when on and grey when
 * off. a() and b() set the state quietly; a tap flips it and tells the listener. The state is the
 * view's selected state (isSelected()).
 */
public class ToggleButton extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private OnToggleChanged listener;

    public ToggleButton(Context context) {
        this(context, null);
    }

    public ToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    /**
     * Turns the toggle on without telling the listener.
     */
    public void a() {
        setSelected(true);
        invalidate();
    }

    /**
     * Turns the toggle off without telling the listener.
     */
    public void b() {
        setSelected(false);
        invalidate();
    }

    public void setOnToggleChanged(OnToggleChanged listener) {
        this.listener = listener;
    }

    @Override
    public boolean performClick() {
        setSelected(!isSelected());
        invalidate();
        if (listener != null) {
            listener.a(isSelected());
        }
        return super.performClick();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setColor(isSelected() ? Color.rgb(0x4c, 0xd9, 0x64) : Color.rgb(0xe0, 0xe0, 0xe0));
        rect.set(0, 0, getWidth(), getHeight());
        canvas.drawRoundRect(rect, getHeight() / 2f, getHeight() / 2f, paint);
    }

    /**
     * Told the new state after a tap.
     */
    public interface OnToggleChanged {
        void a(boolean on);
    }
}
