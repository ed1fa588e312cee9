/*
 * Turns a BaseRequestEntity into a SOAP call. The action is the namespace joined to the entity's
 * method name, and a body element of that name wraps the entity's payload as "req".
 */
package com.obvevex.vodafonewallet.wclasses.requests;

import org.ksoap2clone.serialization.SoapObject;

public class RequestObject {

    private BaseRequestEntity req;

    public RequestObject(BaseRequestEntity req) {
        this.req = req;
    }

    public final String GetSoapAction() {
        return "http://mobilewallet.org/" + req.getMethodName();
    }

    public final SoapObject GetSoapParams() {
        SoapObject soapObject = new SoapObject("http://mobilewallet.org/", req.getMethodName());

        soapObject.addProperty(req.getPI("req"));
        return soapObject;
    }
}
