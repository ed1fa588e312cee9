/*
 * Builds one full-screen page per drawable resource id at construction and hands those same View
 * objects to a ViewPager. instantiateItem adds the prebuilt page to the pager and returns it as
 * the page key, which is why isViewFromObject compares by identity; destroyItem removes the page
 * again. No page is rebuilt, so every page stays in memory as long as the adapter does. A null id
 * array yields zero pages.
 */
package com.obvevex.listadapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;

/***
 * ViewPager adapter for the quick tour images
 */
public class QuickTourImageSwitcherAdapter extends PagerAdapter {

    private ArrayList<View> views;

    public QuickTourImageSwitcherAdapter(Context ctx, int[] urls) {
        MyViewBuilder builder = new MyViewBuilder(ctx);
        views = new ArrayList<>();
        if (urls != null) {
            for (int url : urls)
                views.add(builder.createView(url));
        }
    }

    /**
     * The cast holds because every page comes from createView, which returns a LinearLayout.
     */
    public LinearLayout getItem(int i) {
        return (LinearLayout) views.get(i);
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public Object instantiateItem(View container, int position) {
        // Position indexes the prebuilt list directly, so it must be below getCount.
        View v = views.get(position);
        ((ViewPager) container).addView(v);
        return v;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }

    /**
     * Helper class that builds a page view holding a full-size image
     */
    private static class MyViewBuilder {
        Bitmap placeholder;
        public Context ctx;

        public MyViewBuilder(Context ctx) {
            this.ctx = ctx;
        }

        /**
         * The id is passed to setImageResource as a drawable resource. The image sits alone in a
         * vertical, centered LinearLayout that fills its parent.
         */
        public View createView(int id) {
            LinearLayout finalView = new LinearLayout(ctx);

            finalView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
            finalView.setOrientation(LinearLayout.VERTICAL);
            finalView.setGravity(Gravity.CENTER);

            ImageView mImage = new ImageView(ctx);
            mImage.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
            // FIT_XY stretches the image to fill the page and ignores its aspect ratio.
            mImage.setScaleType(ImageView.ScaleType.FIT_XY);
            mImage.setFocusable(false);
            mImage.setFocusableInTouchMode(false);
            mImage.setImageResource(id);
            finalView.addView(mImage);
            return finalView;
        }
    }
}
