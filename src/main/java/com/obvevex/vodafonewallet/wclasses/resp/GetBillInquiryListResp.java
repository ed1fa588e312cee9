/*
 * Decodes a reply holding one nested bill inquiry object and exposes it as property 3 on top of
 * the base class's properties. It also accepts writes through setProperty. It registers its own
 * type with a SOAP envelope, and registers the nested type too when one is present.
 */
package com.obvevex.vodafonewallet.wclasses.resp;

import java.util.Hashtable;

import org.ksoap2clone.serialization.PropertyInfo;
import org.ksoap2clone.serialization.SoapObject;
import org.ksoap2clone.serialization.SoapSerializationEnvelope;

public class GetBillInquiryListResp extends BaseResponse {


    public BillInquiryResp BillInquiryList;

    public GetBillInquiryListResp(SoapObject obj) {
        super(obj);
        if (obj != null) {

            // Without this element, BillInquiryList stays null. Both getPropertyInfo for index 3
            // and register cope with it being null.
            if (obj.hasProperty("BillInquiryList")) {
                Object j = obj.getProperty("BillInquiryList");
                // A primitive value in this element throws ClassCastException here.
                SoapObject so2 = (SoapObject) j;
                BillInquiryList = new BillInquiryResp(so2);
            }


        }
    }

    @Override
    public Object getProperty(int i) {
        switch (i) {
            case 3:
                return BillInquiryList;
        }
        return super.getProperty(i);
    }

    @Override
    public int getPropertyCount() {
        // One more than the base count, for index 3.
        return super.getPropertyCount() + 1;
    }

    @Override
    public void getPropertyInfo(int i, Hashtable hashtable, PropertyInfo pi) {
        switch (i) {
            case 3:
                pi.name = "BillInquiryList";
                pi.type = BillInquiryResp.class;
                break;
            default:
                super.getPropertyInfo(i, hashtable, pi);
                break;
        }
    }

    @Override
    public void setProperty(int i, Object newValue) {
        switch (i) {
            case 3:
                // Throws ClassCastException for any other type. Null is accepted and clears the
                // field.
                BillInquiryList = (BillInquiryResp) newValue;
                break;
            default:
                super.setProperty(i, newValue);
                break;
        }
    }

    @Override
    public void register(SoapSerializationEnvelope x) {
        // The mapping for this class is always added. The nested type is mapped only when
        // BillInquiryList is set at the time of the call, so registering before a value is
        // assigned skips it.
        x.addMapping("http://mobilewallet.org/", "GetBillInquiryListResp", getClass());
        if (BillInquiryList != null) {
            BillInquiryList.register(x);
        }
    }

}
