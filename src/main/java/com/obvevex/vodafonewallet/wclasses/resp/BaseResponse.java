/*
 * Fills the three shared response fields directly from a parsed SoapObject, not through
 * setProperty. Subclasses such as DeleteRegisteredBillResp call this constructor first and then
 * read their own elements from the same object. Each field is read the same way: check that the
 * element exists, then accept a SoapPrimitive or a String.
 */
package com.obvevex.vodafonewallet.wclasses.resp;

import com.obvevex.vodafonewallet.wclasses.AbstractResponse;

import org.ksoap2clone.serialization.SoapObject;
import org.ksoap2clone.serialization.SoapPrimitive;

/**
 * Base of the responses read from a generic SoapObject (the "…Result" element of an operation).
 * Reads code, message and messageID; indexes 0 to 2 and the envelope mapping come from
 * AbstractResponse.
 */
public class BaseResponse extends AbstractResponse {

    /**
     * A null object, or a missing element, leaves that field at "".
     */
    public BaseResponse(SoapObject soapObject) {
        // Stops before any lookup, so the fields keep the defaults from AbstractResponse.
        if (soapObject == null)
            return;

        // The presence check comes first, so an absent element is skipped and never looked up.
        if (soapObject.hasProperty("code")) {
            Object obj = soapObject.getProperty("code");
            // This compares the exact class, so only a SoapPrimitive itself is turned into text
            // with toString(). A nested SoapObject or any other type matches neither branch and
            // leaves the field unchanged.
            if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
                SoapPrimitive j = (SoapPrimitive) obj;
                this.code = j.toString();
            } else if (obj != null && obj instanceof String) {
                this.code = (String) obj;
            }
        }
        if (soapObject.hasProperty("message")) {
            Object obj = soapObject.getProperty("message");
            if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
                SoapPrimitive j = (SoapPrimitive) obj;
                this.message = j.toString();
            } else if (obj != null && obj instanceof String) {
                this.message = (String) obj;
            }
        }
        // Read in the same way as code and message, with the same rules for absent or unexpected
        // values.
        if (soapObject.hasProperty("messageID")) {
            Object obj = soapObject.getProperty("messageID");
            if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
                SoapPrimitive j = (SoapPrimitive) obj;
                this.messageID = j.toString();
            } else if (obj != null && obj instanceof String) {
                this.messageID = (String) obj;
            }
        }
    }
}
