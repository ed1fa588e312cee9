/*
 * Serves a fixed list of prebuilt ImageViews to a ViewPager. A view is added to the container when
 * its page is created and removed when the page is destroyed, and the view itself is the page key.
 */
package com.obvevex.listadapters.prelogin;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;

/***
 * ViewPager adapter for the images of a place, one page per image view
 */
public class PSPlaceDetailPagerAdapter extends PagerAdapter {

    /**
     * The caller's list is held as given, so any change to it must be followed by
     * notifyDataSetChanged.
     */
    private ArrayList<ImageView> views;

    public PSPlaceDetailPagerAdapter(ArrayList<ImageView> views) {
        this.views = views;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // instantiateItem returns the page view itself as its key.
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView v = views.get(position);
        // A view can have only one parent, so destroyItem must remove it before the same position
        // is instantiated again.
        container.addView(v);
        return v;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
