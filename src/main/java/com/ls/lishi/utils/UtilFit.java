package com.ls.lishi.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * Scales designed sizes to the screen and sizes views.
 */
public class UtilFit {
    private Context context;

    public UtilFit(Context context) {
        this.context = context;
    }

    /**
     * Scales the dimen pair (widthRes, heightRes) to width, keeping its shape: {width, height}.
     */
    public int[] scaleSize(int widthRes, int heightRes, float width) {
        float originWidth = context.getResources().getDimension(widthRes);
        float originHeight = context.getResources().getDimension(heightRes);
        return new int[]{(int) width, (int) (originHeight * width / originWidth)};
    }

    /**
     * Sets the view's layout width and height.
     */
    public static void setViewSize(View view, int width, int height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(width, height);
        } else {
            params.width = width;
            params.height = height;
        }
        view.setLayoutParams(params);
    }
}
