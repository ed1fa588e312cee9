/*
 * Deletes a saved bill inquiry by its id, serializing the language code first and the id second.
 * The Java field is named bilInquiryId but the property is sent as "BilInquiryId", so renaming the
 * field leaves the wire name unchanged.
 */
package com.obvevex.vodafonewallet.wclasses.requests;

import org.ksoap2clone.serialization.PropertyInfo;
import org.ksoap2clone.serialization.SoapObject;

public class DeleteRegisteredBillInquiryReq extends BaseRequestEntity
{
    private static final String METHOD_NAME = "DeleteRegisteredBillInquiry";
    private static final String CLASS_NAME = "DeleteRegisteredBillInquiryReq";
    public int bilInquiryId;

    public DeleteRegisteredBillInquiryReq() {
        super(METHOD_NAME);
    }

    @Override
    public PropertyInfo getPI(final String name) {
        final PropertyInfo pi = new PropertyInfo();
        pi.setName(name);
        pi.setValue(new SoapObject("http://mobilewallet.org/", CLASS_NAME)
                .addProperty("LanguageCode", LanguageCode)
                .addProperty("BilInquiryId", bilInquiryId));
        return pi;
    }
}
