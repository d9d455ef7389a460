package com.hzy.nsgif;

import android.graphics.Bitmap;

import com.bumptech.glide.gifdecoder.GifHeaderParser;

/**
 * Stand-in for hzy's nsgif GifDecoder: the frames of a GIF with their bitmap and delay, decoded
 * by glide's GIF decoder.
 */
public class GifDecoder {

    private final com.bumptech.glide.gifdecoder.GifDecoder decoder;

    public GifDecoder(byte[] data) {
        decoder = new com.bumptech.glide.gifdecoder.GifDecoder(
                new com.bumptech.glide.gifdecoder.GifDecoder.BitmapProvider() {
                    @Override
                    public Bitmap obtain(int width, int height, Bitmap.Config config) {
                        return Bitmap.createBitmap(width, height, config);
                    }

                    @Override
                    public void release(Bitmap bitmap) {
                        // Left to the garbage collector: handed-out frames may still be drawn.
                    }
                });
        decoder.setData(new GifHeaderParser().setData(data).parseHeader(), data);
    }

    /**
     * Decodes frame which, or returns null when there is no such frame. Each frame is drawn over
     * the ones before it, so decoding goes on from the last frame decoded, or starts again from
     * the first.
     */
    public synchronized Frame a(int which) {
        if (which < 0 || which >= b()) {
            return null;
        }
        if (decoder.getCurrentFrameIndex() >= which) {
            decoder.resetFrameIndex();
        }
        Bitmap bitmap = null;
        while (decoder.getCurrentFrameIndex() < which) {
            decoder.advance();
            bitmap = decoder.getNextFrame();
        }
        return new Frame(bitmap, decoder.getDelay(which));
    }

    /**
     * The number of frames.
     */
    public int b() {
        return decoder.getFrameCount();
    }

    /**
     * Releases the decoder's buffers; frames handed out stay usable.
     */
    public synchronized void a() {
        decoder.clear();
    }

    /**
     * One frame: b is its image and c its delay in ms.
     */
    public static class Frame {
        public final Bitmap b;
        public final int c;

        Frame(Bitmap b, int c) {
            this.b = b;
            this.c = c;
        }
    }
}
