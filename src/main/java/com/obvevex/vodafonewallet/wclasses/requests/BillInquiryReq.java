/*
 * Request for the bill inquiry list. It carries an institution id and two query fields and
 * serializes them, with the language code first, into a single object. That object is wrapped in a
 * PropertyInfo whose name the caller supplies, and the base class supplies the SOAP action.
 */
package com.obvevex.vodafonewallet.wclasses.requests;

import org.ksoap2clone.serialization.PropertyInfo;
import org.ksoap2clone.serialization.SoapObject;

public class BillInquiryReq extends BaseRequestEntity
{
    private static final String METHOD_NAME = "GetBillInquiryList";
    private static final String CLASS_NAME = "BillInquiryReq";
    /**
     * Left unset, this int is 0, and 0 is what gets serialized.
     */
    public int InstitutionId;
    public String FirstQueryField;
    public String SecondQueryField;

    public BillInquiryReq() {
        super(METHOD_NAME);
    }

    @Override
    public PropertyInfo getPI(final String name) {
        final PropertyInfo pi = new PropertyInfo();
        pi.setName(name);
        pi.setValue(new SoapObject("http://mobilewallet.org/", CLASS_NAME)
                .addProperty("LanguageCode", LanguageCode)
                .addProperty("InstitutionId", InstitutionId)
                .addProperty("FirstQueryField", FirstQueryField)
                .addProperty("SecondQueryField", SecondQueryField));
        return pi;
    }
}
