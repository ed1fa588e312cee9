/*
 * Supplies the pager's pages. The count is the length of mDescriptions, three entries looked up
 * through AppData, so exactly three pages are built, each with a title and a description. In
 * tutorial mode a page inflates the quickview layout, shows the drawable for its position and
 * pushes the title and description down by fractions of the screen height taken from mMarginMap.
 * Otherwise a page inflates the help layout, and its arrow reports the next index, wrapping to 0,
 * to ArrowClickListener. Each inflated view is both added to the container and returned as the
 * page key.
 */
package com.obvevex.vodafonewallet.ui.quicktour;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.view.PagerAdapter;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvevex.vodafonewallet.R;
import com.obvevex.vodafonewallet.WalletApp;
import com.obvevex.vodafonewallet.app.AppData;

import java.util.HashMap;
import java.util.Map;

public class QuickTourImageSwitcherAdapter extends PagerAdapter {

    private Context context;
    private ArrowClickListener mListener;
    /**
     * Picks the layout and whether a page gets an image and margins or a clickable arrow.
     */
    private boolean isTutorialPage;

    private String[] mTitles;
    private String[] mDescriptions;
    private int[] imageResID;
    /**
     * Keys "title_N" and "desc_N" for N 0 to 2 map to a fraction of the usable screen height.
     */
    private Map<String, Float> mMarginMap = new HashMap<String, Float>();

    public QuickTourImageSwitcherAdapter(Context context, int[] imageResID, boolean isTutorialPage, ArrowClickListener arrowClickListener) {
        // The three titles and descriptions are fetched once here and index pages by position.
        mTitles = new String[]{AppData.getWord("tutorial_baslik_guvenlik2"), AppData.getWord("tutorial_baslik_kredikart"), AppData.getWord("tutorial_baslik_temassizode")};
        mDescriptions = new String[]{AppData.getWord("tutorial_aciklama_guvenlik2"), AppData.getWord("tutorial_aciklama_kredikart"), AppData.getWord("tutorial_aciklama_temassizode")};
        this.context = context;
        this.imageResID = imageResID;
        mListener = arrowClickListener;
        this.isTutorialPage = isTutorialPage;
        mMarginMap.put("title_0", 0.11f);
        mMarginMap.put("title_1", 0.14f);
        mMarginMap.put("title_2", 0.14f);
        mMarginMap.put("desc_0", 0.61f);
        mMarginMap.put("desc_1", 0.67f);
        mMarginMap.put("desc_2", 0.67f);
    }

    @Override
    public int getCount() {
        // Always 3 here, independent of how many image ids were passed.
        return mDescriptions.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The key returned by instantiateItem is the page view itself.
        return view == object;
    }

    /**
     * Receives the index of the page after the arrow's page, wrapping to 0.
     */
    public interface ArrowClickListener {
        void onArrowClicked(int index);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        ImageView mImage;
        TextView title, desc;
        LayoutInflater inflater = (LayoutInflater) container.getContext().
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout;
        if (isTutorialPage) {
            // Inflated with no parent; it is attached to the container further down.
            layout = inflater.inflate(R.layout.quickview_viewpager_layout, null);
        } else {
            layout = inflater.inflate(R.layout.home_help_viewpager_layout, null);
        }
        title = (TextView) layout.findViewById(R.id.tv_quicktour_title);
        desc = (TextView) layout.findViewById(R.id.tv_quicktour_desc);
        if (isTutorialPage) {
            mImage = (ImageView) layout.findViewById(R.id.quickViewImg);
            mImage.setFocusable(false);
            mImage.setFocusableInTouchMode(false);
            // Decodes a new bitmap each time a page is built; imageResID needs an entry at this
            // position.
            final Bitmap placeholder = BitmapFactory.decodeResource(context.getResources(), imageResID[position]);
            mImage.setImageBitmap(placeholder);

            DisplayMetrics metrics = WalletApp.getMetrics(context);
            // Screen height less 25 dp, for example 1920 px at density 3 gives 1920 - 75 = 1845.
            int heightPixels = (int) (metrics.heightPixels - 25 * metrics.density);

            // For page 0 at 1845 px: title padding (int)(1845 * 0.11) = 202, description
            // (int)(1845 * 0.61) = 1125.
            title.setPadding(0, (int) (heightPixels * getTitleMargin(position)), 0, 0);
            desc.setPadding(0, (int) (heightPixels * getDescMargin(position)), 0, 0);
        } else {
            ((ImageView) layout.findViewById(R.id.iv_quicktour_arrow)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int index = 0;
                    // With 3 pages, position 2 wraps to 0 and position 0 gives 1; mListener is
                    // called without a null check in this mode.
                    if (position + 1 == mDescriptions.length) {
                        index = 0;
                    } else {
                        index = position + 1;
                    }
                    mListener.onArrowClicked(index);
                }
            });
        }
        title.setText(mTitles[position]);
        desc.setText(mDescriptions[position]);
        // Inserted at index 0 of the container, then returned so destroyItem can remove it.
        container.addView(layout, 0);
        return layout;
    }

    private float getTitleMargin(int position) {
        // Unboxes the map value, so a position with no key throws NullPointerException.
        return mMarginMap.get("title_" + position);
    }

    private float getDescMargin(int position) {
        return mMarginMap.get("desc_" + position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Object is the view returned by instantiateItem.
        container.removeView((View) object);
    }

}
