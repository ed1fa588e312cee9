/*
 * Carries a restaurant's id, name, distance, coupon count, score, coordinates and address as an
 * Android Parcelable, so it can be passed in a Bundle or Intent. writeToParcel and the Parcel
 * constructor must keep the same field order.
 */
package com.obvevex.vodafonewallet.ui.prelogin;

import android.os.Parcel;
import android.os.Parcelable;

import com.obvevex.vodafonewallet.wclasses.resp.ps_image;

public class RestaurantParsable implements Parcelable
{
    public int place_id;
    public String place_name;
    public String distance;
    public int user_coupon_count;
    /**
     * Neither constructor sets logo_image or user_earnedcoupon_count and neither is parcelled, so
     * a copy rebuilt from a parcel holds null and zero here.
     */
    public ps_image logo_image;
    public int user_earnedcoupon_count;
    
    public String score;
    public Double latitute;
    public Double longitude;

	public String address;

    public RestaurantParsable(int placeId, String placeName, String distance, int userCouponCount, String score,
			Double latitute, Double longitude, String address)
    {
        this.place_id = placeId;
        this.place_name = placeName;
        this.distance = distance;
        this.user_coupon_count = userCouponCount;
        this.score = score;
        this.latitute = latitute;
        this.longitude = longitude;
		this.address = address;
    }

	/**
	 * Reads fields in exactly the order writeToParcel writes them; reordering either side shifts
	 * every later value.
	 */
	public RestaurantParsable(Parcel in)
    {
        place_id = in.readInt();
        place_name = in.readString();
        distance = in.readString();
        user_coupon_count = in.readInt();
        score = in.readString();
        latitute = in.readDouble();
        longitude = in.readDouble();
		address = in.readString();
    }

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
        dest.writeInt(place_id);
        dest.writeString(place_name);
        dest.writeString(distance);
        dest.writeInt(user_coupon_count);
        dest.writeString(score);
        dest.writeDouble(latitute);
        dest.writeDouble(longitude);
		dest.writeString(address);
	}
	
	/**
	 * Android looks up this static CREATOR field to rebuild instances and arrays from a parcel.
	 */
	public static final Parcelable.Creator<RestaurantParsable> CREATOR = new Parcelable.Creator<RestaurantParsable>() 
	{
		@Override
		public RestaurantParsable createFromParcel(Parcel source)
		{
			return new RestaurantParsable(source);
		}

		@Override
		public RestaurantParsable[] newArray(int size)
		{
			return new RestaurantParsable[size];
		}

	};
	
}
