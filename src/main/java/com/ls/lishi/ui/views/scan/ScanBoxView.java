/*
 * Draws a camera scan overlay: a translucent mask around a centered frame, white corner brackets,
 * and a white line that sweeps up and down inside the frame. The constructor sets default colors
 * and sizes and makes the frame width three fifths of the shorter screen side. The size and offset
 * setters must run before onSizeChanged, because that is the only place framingRect is built.
 * onDraw does nothing until that rectangle exists; after that it schedules its own redraw of the
 * frame area and moves the line one step on each draw.
 */
package com.ls.lishi.ui.views.scan;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;

import com.ls.lishi.utils.CommUtil;

public class ScanBoxView extends View {

    /**
     * 移动的长度
     */
    private int scanStep = 5;
    /**
     * 扫描线移动的y
     */
    private int scanLineY;
    /**
     * 画笔对象的引用
     */
    private Paint maskPaint;
    /**
     * 中间那部分透明矩形
     */
    private Rect framingRect;
    /**
     * 矩形框的宽度
     */
    private int rectWidth;
    /**
     * 矩形框的高度
     */
    private int rectHeight;
    /**
     * 顶部偏移量
     */
    private int topOffset;

    private int maskColor;
    private int scanLineColor;
    private int cornerColor;
    /**
     * cornerLength and cornerSize are pixel values: the length of each bracket arm and its
     * thickness.
     */
    private int cornerLength;
    private int cornerSize;
    /**
     * Thickness in pixels of the sweeping line.
     */
    private int scanLineSize;

    public ScanBoxView(Context context) {
        super(context);
        //初始化画笔
        maskPaint = new Paint();
        maskPaint.setAntiAlias(true);
        maskPaint.setStyle(Paint.Style.FILL);
        // Colors are packed ARGB ints; the mask's alpha byte is below full, so the camera image
        // still shows through it.
        maskColor = 0xB3000000;
        cornerColor = 0xFFFFFFFF;
        cornerLength = CommUtil.dip2px(context, 20);
        cornerSize = CommUtil.dip2px(context, 2);
        scanLineSize = CommUtil.dip2px(context, 1);
        scanLineColor = 0xFFFFFFFF;
        Point point = CommUtil.getScreenSize(getContext());
        // For a 1080 x 1920 screen this gives 1080 * 3 / 5 = 648 px, with integer division
        // dropping any fraction; rectHeight and topOffset stay 0 until their setters are called.
        rectWidth = Math.min(point.x, point.y) * 3 / 5;

    }

    public Rect getFramingRect() {
        return framingRect;
    }

    public int getRectHeight() {
        return rectHeight;
    }

    public int getRectWidth() {
        return rectWidth;
    }

    public int getTopOffset() {
        return topOffset;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Before the first size change there is no frame, so nothing is drawn and no further
        // redraw is scheduled.
        if (framingRect == null) {
            return;
        }
        int width = canvas.getWidth();
        int height = canvas.getHeight();
        //画出扫描框外面的阴影部分，共四个部分
        //扫描框的上面到屏幕上面
        maskPaint.setColor(maskColor);
        // The four mask bands cover the canvas around the frame; the side and bottom bands start 2
        // px past the right and bottom edges, which leaves a 2 px strip just outside those edges
        // unmasked.
        canvas.drawRect(0, 0, width, framingRect.top, maskPaint);
        //扫描框的左边到屏幕左边
        canvas.drawRect(0, framingRect.top, framingRect.left, framingRect.bottom + 2, maskPaint);
        //扫描框的右边到屏幕右边
        canvas.drawRect(framingRect.right + 2, framingRect.top, width,
                framingRect.bottom + 2, maskPaint);
        //扫描框的下面到屏幕下面
        canvas.drawRect(0, framingRect.bottom + 2, width, height, maskPaint);

        // Each corner is two bars of thickness cornerSize and length cornerLength, shifted 4 px
        // toward the frame's inside; e.g. with left 216, cornerSize 6 and cornerLength 60, the
        // top-left horizontal bar spans x 214 to 274 and y top-2 to top+4.
        maskPaint.setColor(cornerColor);
        //左上角横向覆盖线
        canvas.drawRect(framingRect.left - cornerSize + 4,
                framingRect.top - cornerSize + 4,
                framingRect.left + cornerLength - cornerSize + 4,
                framingRect.top + 4, maskPaint);
        //左上角纵向覆盖线
        canvas.drawRect(
                framingRect.left - cornerSize + 4,
                framingRect.top - cornerSize + 4,
                framingRect.left + 4,
                framingRect.top + cornerLength - cornerSize + 4, maskPaint);
        //右上角横向覆盖线
        canvas.drawRect(framingRect.right - cornerLength + cornerSize - 4,
                framingRect.top - cornerSize + 4,
                framingRect.right + cornerSize - 4,
                framingRect.top + 4, maskPaint);
        //右上角纵向覆盖线
        canvas.drawRect(framingRect.right - 4,
                framingRect.top - cornerSize + 4,
                framingRect.right + cornerSize - 4,
                framingRect.top + cornerLength - cornerSize + 4, maskPaint);
        //左下角横向覆盖线
        canvas.drawRect(framingRect.left - cornerSize + 4,
                framingRect.bottom - 4,
                framingRect.left + cornerLength - cornerSize + 4,
                framingRect.bottom + cornerSize - 4, maskPaint);
        //左下角纵向覆盖线
        canvas.drawRect(framingRect.left - cornerSize + 4,
                framingRect.bottom - cornerLength + cornerSize - 4,
                framingRect.left + 4,
                framingRect.bottom + cornerSize - 4, maskPaint);
        //右下角横向覆盖线
        canvas.drawRect(framingRect.right - cornerLength + cornerSize - 4,
                framingRect.bottom - 4,
                framingRect.right + cornerSize - 4,
                framingRect.bottom + cornerSize - 4, maskPaint);
        //右下角纵向覆盖线
        canvas.drawRect(framingRect.right - 4,
                framingRect.bottom - cornerLength + cornerSize - 4,
                framingRect.right + cornerSize - 4,
                framingRect.bottom + cornerSize - 4, maskPaint);

        //画扫描线，在扫描框内上下往返移动
        maskPaint.setColor(scanLineColor);
        // The line spans the frame's full width at scanLineY and is scanLineSize tall; scanLineY
        // starts at topOffset, which equals framingRect.top.
        canvas.drawRect(framingRect.left, scanLineY, framingRect.right,
                scanLineY + scanLineSize, maskPaint);
        // The step's sign persists between draws, so the line moves 5 px per frame and reverses
        // once it reaches or passes either edge; in a 400 px tall frame it moves down 80 steps,
        // turns, and comes back up.
        scanLineY += scanStep;
        if (scanLineY >= framingRect.bottom || scanLineY <= framingRect.top) {
            scanStep = -scanStep;
        }
        // Requesting a redraw of only the frame area after 1 ms keeps the sweep running for as
        // long as the view is drawn; the mask and corners outside that area are not repainted by
        // this call.
        postInvalidateDelayed(1, framingRect.left, framingRect.top, framingRect.right, framingRect.bottom);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The frame is centered on the screen width, not on the view's w; e.g. (1080 - 648) / 2 =
        // 216 places the frame from x 216 to 864.
        int midOffsetX = (CommUtil.getScreenSize(getContext()).x - rectWidth) / 2;
        framingRect = new Rect(midOffsetX, topOffset, midOffsetX + rectWidth, topOffset + rectHeight);
        // Every size change sends the sweep back to the frame's top.
        scanLineY = topOffset;
    }

    /**
     * The setters only store values and never trigger a redraw: color and corner values apply at
     * the next onDraw, and size and offset values apply at the next onSizeChanged.
     */
    public void setCornerColor(int cornerColor) {
        this.cornerColor = cornerColor;
    }

    public void setCornerLength(int cornerLength) {
        this.cornerLength = cornerLength;
    }

    public void setCornerSize(int cornerSize) {
        this.cornerSize = cornerSize;
    }

    public void setMaskColor(int maskColor) {
        this.maskColor = maskColor;
    }

    public void setRectHeight(int rectHeight) {
        this.rectHeight = rectHeight;
    }

    public void setRectWidth(int rectWidth) {
        this.rectWidth = rectWidth;
    }

    public void setScanLineColor(int scanLineColor) {
        this.scanLineColor = scanLineColor;
    }

    public void setScanLineSize(int scanLineSize) {
        this.scanLineSize = scanLineSize;
    }

    public void setTopOffset(int topOffset) {
        this.topOffset = topOffset;
    }

}
