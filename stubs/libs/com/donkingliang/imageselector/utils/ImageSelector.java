package com.donkingliang.imageselector.utils;

import android.app.Activity;
import android.content.Intent;

import com.donkingliang.imageselector.ImageSelectorActivity;

/**
 * Stand-in for donkingliang's ImageSelector (image picker): the builder opens
 * ImageSelectorActivity, which returns the chosen paths under SELECT_RESULT.
 */
public class ImageSelector {

    public static final String SELECT_RESULT = "select_result";

    public static Builder a() {
        return new Builder();
    }

    public static class Builder {

        private boolean single;

        /**
         * Single choice: the first tap returns.
         */
        public Builder a(boolean single) {
            this.single = single;
            return this;
        }

        /**
         * b, c and d are further options of the picker that this small one does not offer.
         */
        public Builder b(boolean enabled) {
            return this;
        }

        public Builder c(boolean enabled) {
            return this;
        }

        public Builder d(boolean enabled) {
            return this;
        }

        /**
         * Opens the picker; the result comes to activity's onActivityResult with requestCode.
         */
        public void a(Activity activity, int requestCode) {
            Intent intent = new Intent(activity, ImageSelectorActivity.class);
            intent.putExtra(ImageSelectorActivity.EXTRA_SINGLE, single);
            activity.startActivityForResult(intent, requestCode);
        }
    }
}
