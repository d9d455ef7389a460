/*
 * Supplies banner pages to a ViewPager. Each page is a HomePageCarouselViewPagerItemView filled
 * from one banner bean. Views removed in destroyItem go into a queue, and instantiateItem takes
 * from it before creating new ones, so paging reuses views instead of building more. setData
 * replaces the banner list.
 */
package com.ls.lishi.business.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.ls.lishi.business.http.bean.HomePageAddsBean;
import com.ls.lishi.ui.views.carouse.HomePageCarouselViewPagerItemView;

import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class HomePageCarouselViewPagerAdapter extends PagerAdapter {

    protected Context context ;

    /**
     * Detached page views waiting for reuse; a LinkedList queue hands back the oldest first.
     */
    private Queue<HomePageCarouselViewPagerItemView> recycleQueue ;

    protected List<HomePageAddsBean> items ;

    public HomePageCarouselViewPagerAdapter(Context context){
        this.context = context ;
        recycleQueue = new LinkedList<>();
    }

    @Override
    public int getCount() {
        // Reads items directly, so setData must be called before the pager queries the adapter.
        return items.size() ;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key, so matching is by identity.
        return view == object ;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        HomePageCarouselViewPagerItemView view ;
        if (!recycleQueue.isEmpty()) {
            view = recycleQueue.remove() ;
        } else {
            view = new HomePageCarouselViewPagerItemView(context);
        }
        // Setting data on every instantiation overwrites whatever banner a recycled view showed
        // before.
        view.setData(items.get(position));
        container.addView(view);
        return view ;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        HomePageCarouselViewPagerItemView view = (HomePageCarouselViewPagerItemView) object ;
        container.removeView(view);
        recycleQueue.add(view);
    }

    public void setData(List<HomePageAddsBean> banners){
        items=banners;
    }
}
