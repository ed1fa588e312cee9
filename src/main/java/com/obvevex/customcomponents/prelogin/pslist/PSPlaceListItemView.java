/*
 * Renders one place row. Every constructor runs init, which inflates the layout and looks up the
 * child views once, and assignPsPlace fills them from a ps_place each time the row is bound. The
 * discount badge and the distance text are shown or hidden per place, the score is halved and
 * rounded into the rating bar, and Picasso loads the logo asynchronously.
 */
package com.obvevex.customcomponents.prelogin.pslist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.obvevex.vodafonewallet.R;
import com.obvevex.vodafonewallet.wclasses.resp.ps_place;

public class PSPlaceListItemView extends RelativeLayout {

    private static final String KM_TEXT = " km";
    private final Context mContext;
    private LinearLayout psListRightTopLL;
    public TextView mPsListDiscountPercentTV;
    private RatingBar ratingBar;
    private ImageView mPsListIV;
    public TextView mpsListDestTV;
    public TextView mPsListDescTV;

    public PSPlaceListItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
        init();
    }

    public PSPlaceListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        init();
    }

    public PSPlaceListItemView(Context context) {
        super(context);
        this.mContext = context;
        init();
    }

    private void init(){
        LayoutInflater layoutInflater = (LayoutInflater) this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Because this layout is the root and the children are attached to it, inflate returns
        // this view, so view.findViewById and plain findViewById search the same children.
        View view = layoutInflater.inflate(R.layout.item_restaurant, this);

        psListRightTopLL = (LinearLayout) findViewById(R.id.v_item_pslist_discount);
        mPsListDiscountPercentTV = (TextView) view.findViewById(R.id.tv_item_pslist_discount_percent);
        ratingBar = (RatingBar) findViewById(R.id.ratingBar_item_pslist);
        mPsListIV = (ImageView) view.findViewById(R.id.iv_item_pslist);
        mpsListDestTV = (TextView) view.findViewById(R.id.tv_item_pslist_dest);
        mPsListDescTV = (TextView) view.findViewById(R.id.tv_item_pslist_desc);
    }

    public void assignPsPlace(ps_place psPlace){
        // Only the first discount is shown, and an empty list hides the whole badge container.
        if(psPlace.discounts.size() > 0 ){
            psListRightTopLL.setVisibility(VISIBLE);
            mPsListDiscountPercentTV.setText(String.valueOf(psPlace.discounts.get(0)));
        }  else {
            psListRightTopLL.setVisibility(GONE);
        }

        // For example, a score of 7 halves to 3.5 and rounds to 4 stars, while 6.8 halves to 3.4
        // and gives 3. A score of -1.0 or below leaves the bar unchanged.
        if(psPlace.score > -1.0){
            double halfValue = psPlace.score /2.0;
            int roundedValue = round(halfValue);
            ratingBar.setRating(roundedValue);
        }

        if(psPlace.place_name!= null)
        mPsListDescTV.setText(psPlace.place_name);

        // A distance of 2.5 shows as "2.5 km", and zero or a negative value hides the text.
        if(psPlace.distance > 0.0){
            mpsListDestTV.setVisibility(VISIBLE);
            mpsListDestTV.setText(psPlace.distance + KM_TEXT);
        } else {
            mpsListDestTV.setVisibility(GONE);
        }

        // fit() scales the image to the view's measured size, so the load waits until the
        // ImageView has been laid out.
        Picasso.with(this.mContext)
                .load((psPlace.logo_image.image_url))
                .fit()
                .into(mPsListIV);

    }

    // Rounds half away from zero
    private int round(double num) {
        double absNum = Math.abs(num);
        int floor = (int) absNum;
        // With 3.5 the floor is 3 and the fraction 0.5 is not below 0.5, so it returns 4, and -3.5
        // returns -4.
        if (absNum - floor < 0.5) {
            return num < 0 ? -floor : floor;
        }
        return num < 0 ? -(floor + 1) : floor + 1;
    }




}
