/*
 * A pull-to-refresh container. The header sits above the top edge as child 0, and the content view
 * is expected as child 1. dispatchTouchEvent turns a downward drag into pullOffset, but only once
 * the content is scrolled to its top. moveContent clamps that offset and re-lays out both
 * children, and the header's setOffset drives alpha, arrow rotation, the GIF and the start and
 * cancel callbacks. A release past two-thirds of the header height animates to the full header and
 * calls onRefresh; anything less animates back. refreshComplete closes the header again. While an
 * animation runs, idle is false and touches are dropped.
 */
package com.ls.lishi.ui.views.refresh;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.Transformation;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.io.InputStream;

public class PullToRefreshView extends FrameLayout {
    private float downY = 0.0f;
    private Header header;
    private float downX = 0.0f;
    private boolean idle = true;
    private int unusedOffset = 0;
    /**
     * How far the content is shifted down, in pixels. moveContent keeps it between 0 and the
     * header height.
     */
    private int pullOffset = 0;
    /**
     * The height of the arrow.
     */
    private int arrowHeight;
    private int arrowMarginBottom;
    /**
     * Used only as the base for the arrow width in computeArrowWidth.
     */
    private int maxPullHeight;
    private int touchSlop;
    /**
     * The anchor of the current drag, taken on ACTION_DOWN and renewed while the content is
     * scrolled.
     */
    private int lastTouchY = 0;
    private int lastTouchX = 0;
    /**
     * The pullOffset at the moment the anchor was taken, so a drag on an already open header
     * continues from its current position.
     */
    private int startOffset = 0;
    private boolean pulling = false;
    /**
     * Set when a release triggers a refresh and cleared by refreshComplete.
     */
    private boolean refreshing = false;
    private boolean pullEnabled = true;

    /**
     * Represents the pull-to-refresh header.
     *
     * @see FrameLayout
     */
    private class Header extends FrameLayout {
        /**
         * The height:width ratio in the header image.
         */
        private float imageRatio;
        private Bitmap arrowBitmap;
        private ImageView backgroundImage;
        private GifView gifView;
        private ImageView arrowImage;
        /**
         * Represents the arrow is down or not.
         */
        private boolean arrowDown = true;
        private int offset = 0;
        /**
         * Edge flags, so the start actions fire once when offset turns positive and the cancel
         * actions fire once when it returns to 0.
         */
        private boolean loadingTriggered = false;
        private boolean resetTriggered = false;

        /**
         * Initialize a header.
         *
         * @param context
         */
        public Header(Context context) {
            super(context);
            initViews();
        }

        /**
         * Width is maxPullHeight divided by the bitmap's height/width ratio. Without an arrow
         * bitmap the width is a fixed 30 px.
         */
        private int computeArrowWidth() {
            int arrowWidth;
            if (arrowBitmap != null) {
                float heightWidthRation = arrowBitmap.getHeight() * 1.0f / arrowBitmap.getWidth();
                arrowWidth = (int) (maxPullHeight / heightWidthRation);
            } else {
                arrowWidth = 30;
            }
            return arrowWidth;
        }

        /**
         * Children are added in drawing order, so the arrow is drawn above both backgrounds.
         */
        private void initViews() {
            backgroundImage = new ImageView(getContext());
            backgroundImage.setScaleType(ImageView.ScaleType.FIT_XY);
            addView(backgroundImage, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            gifView = new GifView(getContext());
            addView(gifView, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            arrowImage = new ImageView(getContext());
            addView(arrowImage);
        }

        private boolean isPastHalf() {
            return offset > getHeight() / 2;
        }

        private void rotateArrowUp() {
            RotateAnimation ra = new RotateAnimation(0, 180, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                    0.5f);
            ra.setDuration(500);
            ra.setFillAfter(true);
            arrowImage.startAnimation(ra);
        }

        private void rotateArrowDown() {
            RotateAnimation ra = new RotateAnimation(180, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                    0.5f);
            ra.setDuration(500);
            ra.setFillAfter(true);
            arrowImage.startAnimation(ra);
        }

        public float getImageRatio() {
            return imageRatio;
        }

        public void setOffset(int offset) {
            this.offset = offset;
            float remainingHeight = getHeight() - offset;
            float width = getWidth();
            float height = getHeight();
            float centerX = width / 2.0f;
            invalidate();
            // Update header alpha
            float factor = (float) offset / (header.getHeight() * 2 / 3);
            float alpha = factor > 1.0f ? 1.0f : factor;
            setAlpha(alpha);
            // Rotate arrow image
            boolean pastHalf = isPastHalf();
            // The arrow rotates only when the past-half state changes. A header that crosses half
            // height while the arrow points down turns it up.
            if (pastHalf == arrowDown) {
                arrowDown = !pastHalf;
                if (arrowDown) {
                    rotateArrowDown();
                } else {
                    rotateArrowUp();
                }
            }
            // Check loading or reset
            if (offset > 0) {
                if (!loadingTriggered) {
                    loadingTriggered = true;
                    if (refreshListener != null) {
                        refreshListener.onPullStart();
                    }
                    header.startGif();
                }
                resetTriggered = false;
            } else {
                if (!resetTriggered) {
                    resetTriggered = true;
                    if (refreshListener != null) {
                        refreshListener.onPullCancel();
                    }
                    header.resetGif();
                }
                loadingTriggered = false;
            }
        }

        public void setBackgroundBitmap(Bitmap backgroundBitmap) {
            gifView.setVisibility(View.INVISIBLE);
            backgroundImage.setVisibility(View.VISIBLE);
            // Height over width. getHeaderHeight multiplies the view width by it.
            imageRatio = backgroundBitmap.getHeight() * 1.0f / backgroundBitmap.getWidth();
            backgroundImage.setImageBitmap(backgroundBitmap);
        }

        public void setBackgroundGif(InputStream gif) {
            gifView.setVisibility(View.VISIBLE);
            backgroundImage.setVisibility(View.INVISIBLE);
            gifView.setGif(gif);
            // Needs setGif to have decoded a first frame, and reads the bitmap through a soft
            // reference.
            imageRatio = gifView.getFirstFrameBitmap().getHeight() * 1.0f / gifView.getFirstFrameBitmap().getWidth();
        }

        public void resetGif() {
            gifView.stop();
        }

        public void setArrowBitmap(Bitmap arrowBitmap) {
            this.arrowBitmap = arrowBitmap;
            arrowImage.setImageBitmap(arrowBitmap);
        }

        public void startGif() {
            gifView.start();
        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            // Layout background image
            backgroundImage.layout(0, 0, right - left, bottom - top);
            // Layout GIF view
            gifView.layout(0, 0, right - left, bottom - top);
            // Layout arrow image
            int arrowHeight = PullToRefreshView.this.arrowHeight;
            int arrowWidth = computeArrowWidth();
            // The arrow is centred horizontally, with its bottom edge arrowMarginBottom above the
            // header's bottom.
            int arrowLeft = (int) ((right - left) / 2.0f - arrowWidth / 2);
            int arrowTop = bottom - top - arrowMarginBottom - arrowHeight;
            arrowImage.layout(arrowLeft, arrowTop, arrowLeft + arrowWidth, arrowTop + arrowHeight);
         }

    }

    /**
     * Represents a listener for PullToRefresh.
     */
    public interface PullToRefreshViewListener {
        void onPullStart();
        /**
         * On refresh occurs.
         */
        void onRefresh();

        void onPullCancel();
    }

    public interface PullToRefreshViewScrollChangeListener {
        void onScrolled(int pullOffsetY);
    }

    private PullToRefreshViewListener refreshListener;
    private PullToRefreshViewScrollChangeListener scrollListener;

    public PullToRefreshView(Context context) {
        super(context);
        init();
    }

    public PullToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Adding 0.5 rounds to the nearest pixel. Example: at density 2.75, 30 dp is 82.5 + 0.5, which
     * gives 83.
     */
    public static int dpToPx(Context context, float dpi) {
        return (int) ((context.getResources().getDisplayMetrics().density * dpi) + 0.5f);
    }

    private void init() {
        // Calculate the heights first.
        arrowHeight = dpToPx(getContext(), 30);
        arrowMarginBottom = dpToPx(getContext(), 10);
        maxPullHeight = dpToPx(getContext(), 300);

        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        // Height is not decided. It's determined by the width and image ratio
        // (height/(divided with)width).
        int headerHeight = dpToPx(getContext(), 140);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, headerHeight);
        // The negative top margin hides the header above the view. Because it is added in the
        // constructor it is child 0, and content added later becomes child 1.
        lp.topMargin = -headerHeight;
        header = new Header(getContext());
        header.setBackgroundColor(Color.RED);
        this.addView(header, lp);
    }

    /**
     * Example: with a 420 px header, a request of 500 becomes 420 and -5 becomes 0. The scroll
     * listener receives the clamped value.
     */
    private void moveContent(int newOffset) {
        if (newOffset > header.getHeight()) {
            newOffset = header.getHeight();
        } else if (newOffset < 0) {
            newOffset = 0;
        }
        pullOffset = newOffset;
        layoutChildren(0, 0, getWidth(), getHeight());

        if (scrollListener != null) {
            scrollListener.onScrolled(newOffset);
        }
    }

    /**
     * Layout the content children views with offset.
     *
     * @param l
     * @param t
     * @param r
     * @param b
     */
    private void layoutChildren(int l, int t, int r, int b) {
        View child = getContentView();
        if (child != null) {
            int childTop = pullOffset;
            // The content keeps its own size, and only its top moves.
            child.layout(0, childTop, child.getWidth(), childTop + child.getHeight());
        }
        // Layout header.
        int headerHeight = getHeaderHeight();
        // The header's bottom edge follows pullOffset, and its height comes from getHeaderHeight
        // instead of the layout params.
        header.layout(0, -headerHeight + pullOffset, r - l, pullOffset);
        header.setOffset(pullOffset);
    }

    /**
     * The animation calls moveContent on every frame. The delayed runnable then snaps to 0, runs
     * andThen and sets idle back. andThen is called without a null check.
     */
    private void animateBack(final Runnable andThen) {
        final float startPos = pullOffset;
        final float endPos = 0.0f;
        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float time, Transformation t) {
                float height = startPos + (endPos - startPos) * time;
                moveContent((int) height);
            }
        };
        a.setInterpolator(new DecelerateInterpolator(1.2f));
        a.setDuration(400);
        idle = false;
        startAnimation(a);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                moveContent((int) endPos);
                clearAnimation();
                andThen.run();
                idle = true;
            }
        }, a.getDuration());
    }

    /**
     * Unlike animateBack, no final moveContent runs here. The resting offset is whatever the last
     * animation frame set.
     */
    private void animateToRefresh(final Runnable andThen) {
        final float startPos = pullOffset;
        final float endPos = header.getHeight();
        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float time, Transformation t) {
                float height = startPos + (endPos - startPos) * time;
                moveContent((int) height);
            }
        };
        a.setInterpolator(new DecelerateInterpolator(1.2f));
        a.setDuration(400);
        idle = false;
        startAnimation(a);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                clearAnimation();
                andThen.run();
                idle = true;
            }
        }, a.getDuration());
    }

    /**
     * Get the content view with layouted.
     *
     * @return
     */
    private View getContentView() {
        // Index 1 is the first child added after the header, and any later children are ignored
        // here.
        return getChildAt(1);
    }

    /**
     * Get content view scroll y offset.
     *
     * @return the scroll offset of the content view.
     */
    private int getContentViewScrollY() {
        View contentView = getContentView();
        int scrollY = 0;
        if (contentView instanceof AbsListView) {
            AbsListView adapterView = (AbsListView) contentView;
            int childPos = adapterView.getFirstVisiblePosition();
            View first = adapterView.getChildAt(0);
            // Assumes rows of equal height. Example: first visible position 3, a 100 px row and
            // top -20 give 300 + 20 = 320.
            scrollY = first == null ? 0 : first.getHeight() * childPos - first.getTop();
        } else {
            scrollY = contentView.getScrollY();
        }
        return scrollY;
    }

    private int getHeaderHeight() {
        // A ratio of 0 means no background image or GIF has been set, so the 140 dp default is
        // used. Otherwise, for example, 1080 px × 0.4 gives 432.
        if (Float.compare(0, header.getImageRatio()) != 0) {
            return (int) (getWidth() * header.getImageRatio());
        }
        return dpToPx(getContext(), 140);
    }

    /**
     * Notify the refresh is complete.
     */
    public void refreshComplete(final Runnable andThen) {
        refreshing = false;
        // When the content is scrolled away from its top, the header is reset at once without
        // animating.
        if (getContentViewScrollY() > 0) {
            header.resetGif();
            if (andThen != null)
                andThen.run();
            idle = true; // important, because the animateBack sets idle to false.
            return;
        }
        animateBack(new Runnable() {
            @Override
            public void run() {
                header.resetGif();
                if (andThen != null)
                    andThen.run();
            }
        });
    }

    public boolean dispatchTouchEvent(MotionEvent event) {
        // Returning false during an animation drops every event, including ACTION_DOWN.
        if (!idle) {
            return false;
        }
        if (!pullEnabled) {
            return super.dispatchTouchEvent(event);
        }
        int currentY = (int) event.getY();
        int currentX = (int) event.getX();
        // Re-anchoring while the content is scrolled means a pull is measured only from the point
        // where the content reaches its top.
        if (getContentViewScrollY() > 0 || event.getAction() == MotionEvent.ACTION_DOWN) {
            lastTouchY = currentY;
            lastTouchX = currentX;
            startOffset = pullOffset;
        } else {
            // A pull starts with a mostly vertical downward move beyond touchSlop. Once the header
            // is already open (startOffset > 0), any move adjusts it, including upward ones.
            if ((currentY - lastTouchY > touchSlop && Math.abs(currentX - lastTouchX) < Math.abs(currentY - lastTouchY))
                    || startOffset > 0) {
                pulling = true;
                // The 0.3 factor damps the drag, so 200 px of finger travel moves the content 60
                // px.
                moveContent((int) (startOffset + 0.3f * (currentY - lastTouchY)));
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Example: with a 420 px header the threshold is 280, so releasing at 300
                    // triggers a refresh.
                    boolean pastTwoThirds = pullOffset > header.getHeight() * 2 / 3;
                    // A release on a header pulled from 0 while a refresh is still running also
                    // opens it fully again.
                    if (pastTwoThirds || (refreshing && startOffset == 0)) {
                        refreshing = true;
                        animateToRefresh(new Runnable() {
                            @Override
                            public void run() {
                                if (null != refreshListener) {
                                    refreshListener.onRefresh();
                                }
                            }
                        });
                    } else {
                        animateBack(new Runnable() {
                            @Override
                            public void run() {
                                // Finish animate back.
                            }
                        });
                    }
                    pulling = false;
                }
                // send parent cancel event
                MotionEvent cancel = MotionEvent.obtain(event);
                cancel.setAction(MotionEvent.ACTION_CANCEL);
                super.dispatchTouchEvent(cancel);
                return true;
            } else {
                // A non-pull move at the top with some offset left closes the header at once.
                if (pullOffset != 0) {
                    moveContent(0);
                }
            }
        }
        return super.dispatchTouchEvent(event);
    }

    public int getPullOffsetY() {
        return pullOffset;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // If the content view was offsetted, layout the children manually.
        if (pullOffset > 0) {
            layoutChildren(left, top, right, bottom);
        } else {
            super.onLayout(changed, left, top, right, bottom);
        }
    }

    /**
     * Set the height of the arrow.
     *
     * @param arrowHeight
     */
    public void setArrowHeight(int arrowHeight) {
        // No new layout is requested here, so the value is used at the header's next layout.
        this.arrowHeight = arrowHeight;
    }

    public void setArrowMarginBottom(int arrowMarginBottom) {
        this.arrowMarginBottom = arrowMarginBottom;
    }

    public void setHeaderArrowImage(Bitmap bitmap) {
        header.setArrowBitmap(bitmap);
    }

    public void setHeaderBackgroundGif(InputStream gifStream) {
        header.setBackgroundGif(gifStream);
    }

    public void setHeaderBackgroundImage(Bitmap backgroundImage) {
        header.setBackgroundBitmap(backgroundImage);
    }

    /**
     * Set enable the pulldown refresh.
     *
     * @param enable default is true.
     */
    public void setPullEnable(boolean enable) {
        this.pullEnabled = enable;
    }

    /**
     * Set the PullToRefreshViewListener.
     *
     * @param listener
     */
    public void setPullToRefreshViewListener(PullToRefreshViewListener listener) {
        this.refreshListener = listener;
    }

    public void setPullToRefreshViewScrollChangeListener(PullToRefreshViewScrollChangeListener listener) {
        this.scrollListener = listener;
    }
}
