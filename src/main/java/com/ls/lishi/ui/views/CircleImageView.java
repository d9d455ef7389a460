package com.ls.lishi.ui.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that shows its image cut to the largest circle inside the padding. The image is first
 * drawn as ImageView draws it (scale type included) and then painted through a circular shader.
 */
public class CircleImageView extends ImageView {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Bitmap buffer;

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        if (getDrawable() == null || width <= 0 || height <= 0) {
            return;
        }
        // The buffer is reused while the size stays the same.
        if (buffer == null || buffer.getWidth() != width || buffer.getHeight() != height) {
            buffer = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            paint.setShader(new BitmapShader(buffer, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        }
        buffer.eraseColor(Color.TRANSPARENT);
        super.onDraw(new Canvas(buffer));

        int contentWidth = width - getPaddingLeft() - getPaddingRight();
        int contentHeight = height - getPaddingTop() - getPaddingBottom();
        float cx = getPaddingLeft() + contentWidth / 2f;
        float cy = getPaddingTop() + contentHeight / 2f;
        canvas.drawCircle(cx, cy, Math.min(contentWidth, contentHeight) / 2f, paint);
    }
}
