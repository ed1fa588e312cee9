/*
 * Builds a paged PSSearchedPlaceList search. GetSoapParams sends takeCount and skipCount, a
 * category id, free search text, the caller's coordinates, the inherited languageID and a sorter
 * code, then logs the request and returns it. String filters start empty, and sorter starts at 0,
 * which equals SortType.Distance.
 */
package com.obvevex.vodafonewallet.wclasses.requests;

import com.obvevex.vodafonewallet.WalletApp;

import org.ksoap2clone.serialization.SoapObject;

public class PSSearchedPlaceList extends RequestBase {
    private static final String METHOD_NAME = "PSSearchedPlaceList";
    public int takeCount;
    public int skipCount;
    public String categoryId = "";
    public String latitude = "";
    public String longtitude = "";
    public String searchText = "";
    public int sorter = 0;

    @Override
    public String GetSoapAction() {
        return "http://mobilewallet.example/" + METHOD_NAME;
    }

    @Override
    public SoapObject GetSoapParams() {
        SoapObject request = new SoapObject("http://mobilewallet.example/", METHOD_NAME);
        // The counts are added as boxed Integers, so counts left unset are sent as 0.
        request.addProperty("takeCount", takeCount);
        request.addProperty("skipCount", skipCount);
        request.addProperty("categoryId", categoryId);
        request.addProperty("searchText", searchText);
        request.addProperty("latitude", latitude);
        request.addProperty("longtitude", longtitude);
        request.addProperty("languageID", languageID);
        request.addProperty("sorter", sorter);
        WalletApp.infoLog(METHOD_NAME, request.toString());
        return request;
    }

    /**
     * Codes 0 to 3 for the sorter field; the class holds constants only and no state.
     */
    public static class SortType {
        public static final int Distance = 0;
        public static final int Raiting = 1;
        public static final int TotalDiscount = 2;
        public static final int FriendsRating = 3;

        public SortType() {
        }
    }
}
