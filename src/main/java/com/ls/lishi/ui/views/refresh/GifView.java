/*
 * Plays a GIF inside a view. setGif reads the stream into bytes, decodes the first frame to fix
 * the per-frame delay, and builds a cache of soft references with one empty slot per frame. While
 * playing, onDraw picks the frame from wall-clock time since startTime and calls invalidate() to
 * schedule the next draw. remainingLoops tells playing apart from stopped. stop() releases the
 * decoder and rebuilds an empty cache from the stored bytes. setFrameRate pins a single frame
 * until start() is called again.
 */
package com.ls.lishi.ui.views.refresh;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.view.View;

import com.hzy.nsgif.GifDecoder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.ArrayList;

public class GifView extends View {

    private boolean loaded = false;
    /**
     * A soft reference, so the bitmap can be reclaimed and getFirstFrameBitmap may then return
     * null.
     */
    private SoftReference<Bitmap> firstFrameRef;
    private GifViewListener listener;
    /**
     * Slots start empty. Reclaimed frames are decoded again on demand by getFrame.
     */
    private ArrayList<SoftReference<GifDecoder.Frame>> frameCache = null;
    private byte[] gifData = null;
    GifDecoder decoder = null;

    private int currentFrame = 0;
    private long frameDelay;
    private long lastLoop = 0;
    private long startTime;

    private boolean fill = false;

    /**
     * Greater than 0 means playing. Long.MAX_VALUE makes playback effectively endless, and each
     * loop boundary in onDraw decrements it.
     */
    private long remainingLoops = 0;

    // frame shown instead of playing, -1 while playing
    private int fixedFrame = -1;

    public interface GifViewListener {
        public void onLoopComplete();
    }

    public GifView(Context context) {
        super(context);
    }

    /**
     * Returns null when there is no decoder or cache, or when the index is outside the cache. Any
     * valid request also updates currentFrame, so a later stopped draw repeats the last frame
     * shown.
     */
    private GifDecoder.Frame getFrame(int which) {
        GifDecoder.Frame frame = null;
        if (frameCache != null && decoder != null) {
            if (which >= 0 && which <= frameCache.size() - 1) {
                frame = frameCache.get(which).get();
                if (frame == null) {
                    frame = decoder.a(which);
                    frameCache.set(which, new SoftReference<GifDecoder.Frame>(frame));
                }
                currentFrame = which;
            }
        }
        return frame;
    }

    private void drawFrame(Canvas canvas, GifDecoder.Frame frame) {
        if (frame != null) {
            canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
                    | Paint.FILTER_BITMAP_FLAG));
            float gifWidth = getWidth();
            float gifHeight = getHeight();
            float imageWidth = frame.b.getWidth();
            float imageHeight = frame.b.getHeight();
            if (fill) {
                canvas.drawBitmap(frame.b, new Rect(0, 0, (int) imageWidth, (int) imageHeight),
                        new Rect(0, 0, (int) (gifWidth), (int) (gifHeight)), null);
            } else {
                // The bitmap is letterboxed with its aspect ratio kept. Example: a 200x100 image
                // (ratio 2) in a 300x300 view has 2 > 1, so newHeight is 150, top is 75 and the
                // image fills 0..300 across and 75..225 down.
                float imageRatio = imageWidth / imageHeight;
                if (imageRatio > gifWidth / gifHeight) {
                    float newHeight = gifWidth / imageRatio;
                    float top = (gifHeight - newHeight) / 2;
                    canvas.drawBitmap(frame.b, new Rect(0, 0, (int) imageWidth, (int) imageHeight),
                            new Rect(0, (int) top, (int) (gifWidth), (int) (top + newHeight)), null);
                } else {
                    float newWidth = imageRatio * gifHeight;
                    float left = (gifWidth - newWidth) / 2;
                    canvas.drawBitmap(frame.b, new Rect(0, 0, (int) imageWidth, (int) imageHeight),
                            new Rect((int) left, 0, (int) (left + newWidth), (int) (gifHeight)), null);
                }
            }
        }
    }

    /**
     * Recreates the decoder from gifData when stop() has nulled it. Replacing frameCache drops
     * every decoded frame. Without gifData nothing changes.
     */
    private void prepareFrames() {
        if (gifData != null) {
            if (decoder == null) {
                decoder = new GifDecoder(gifData);
            }
            frameCache = new ArrayList<SoftReference<GifDecoder.Frame>>();
            for (int i = 0; i < decoder.b(); ++i) {
                SoftReference<GifDecoder.Frame> ref = new SoftReference<GifDecoder.Frame>(null);
                frameCache.add(ref);
            }
        }
    }

    /**
     * Example: a 100 ms delay times 10 frames gives a 1000 ms loop.
     */
    private long getDuration() {
        return this.frameDelay * (long) getFrameCount();
    }

    private int getFrameCount() {
        return decoder.b();
    }

    private long getFrameDelay() {
        return frameDelay;
    }

    /**
     * A call while already playing only keeps the current clock running. Otherwise the cache is
     * rebuilt and timing restarts from now.
     */
    public void start() {
        fixedFrame = -1;
        if (remainingLoops > 0) {
            remainingLoops = Long.MAX_VALUE;
            invalidate();
            return;
        }
        prepareFrames();
        lastLoop = 0;
        remainingLoops = Long.MAX_VALUE;
        startTime = System.currentTimeMillis();
        invalidate();
    }

    public void setGif(InputStream is) {
        try {
            ByteArrayOutputStream bo = new ByteArrayOutputStream();
            byte b[] = new byte[1024 * 10];
            int read;
            // The loop ends when read returns -1 at the end of the stream.
            while ((read = is.read(b)) > 0) {
                bo.write(b, 0, read);
            }
            gifData = bo.toByteArray();

            if (decoder != null) {
                decoder.a();
            }
            decoder = new GifDecoder(gifData);
            GifDecoder.Frame firstFrame = decoder.a(0);
            // Only the first frame sets frameDelay, and that value then paces every frame. A zero
            // delay plays at 100 ms a frame, as browsers show it.
            frameDelay = firstFrame.c > 0 ? firstFrame.c : 100;
            firstFrameRef = new SoftReference<Bitmap>(firstFrame.b);
            prepareFrames();
            invalidate();
            // An IOException from reading skips everything below it, so earlier state and the
            // loaded flag stay unchanged.
            loaded = true;
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * prepareFrames runs after the decoder is released, so a fresh decoder and an empty cache are
     * ready for the next start(). Resetting currentFrame makes stopped draws show frame 0.
     */
    public void stop() {
        startTime = 0;
        remainingLoops = 0;
        if (decoder != null) {
            decoder.a();
            decoder = null;
        }
        prepareFrames();
        currentFrame = 0;
    }

    public Bitmap getFirstFrameBitmap() {
        return firstFrameRef.get();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn before a GIF has been set.
        if (frameCache == null || frameCache.size() == 0) {
            return;
        }
        if (fixedFrame > -1) {
            drawFrame(canvas, getFrame(fixedFrame));
            return;
        }
        if (remainingLoops <= 0) { // not playing, stopped
            drawFrame(canvas, getFrame(currentFrame));
        } else { // playing
            long execTime = System.currentTimeMillis() - startTime;
            long dur = getDuration();
            long delay = getFrameDelay();
            // Example: a 100 ms delay and 10 frames give dur = 1000. At execTime 2350 the frame is
            // 350 / 100 = 3 and the loop is 2.
            int frame = (int) ((execTime % dur) / delay);
            long loop = execTime / dur;
            if (loop != lastLoop) {
                lastLoop = loop;
                remainingLoops--;
            }
            // Once the loops run out, this draw shows the last frame and notifies the listener.
            // Later draws take the stopped branch, so the listener fires once.
            if (remainingLoops > 0) {
                drawFrame(canvas, getFrame(frame));
                invalidate();
            } else {
                drawFrame(canvas, getFrame(currentFrame));
                if (listener != null) {
                    listener.onLoopComplete();
                }
            }
        }
    }

    /**
     * Set whether the image is forced to fill the entire view, or if it should
     * be resized to the bounds of the view.
     *
     * @param fill
     */
    public void setFill(boolean fill) {
        this.fill = fill;
    }

    /**
     * Maps a 0..1 fraction to a frame index and requires frameCache from setGif. Example: with 10
     * frames, 0.5 gives 9 × 0.5 = 4.5, which truncates to 4, and 1.0 gives 9.
     */
    public void setFrameRate(float percent) {
        int frameCount = frameCache.size();
        this.fixedFrame = (int) ((frameCount - 1) * percent % frameCount);
        invalidate();
    }

    /**
     * Set a listener for receiving updates from the GifView.
     *
     * @param listener
     */
    public void setGifViewListener(GifViewListener listener) {
        this.listener = listener;
    }

}
