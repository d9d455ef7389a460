/*
 * Gives page indicators a common type that receives ViewPager page-change callbacks.
 */
package com.ls.lishi.ui.views.carouse;

import android.support.v4.view.ViewPager;

public interface PageIndicator extends ViewPager.OnPageChangeListener {
}
