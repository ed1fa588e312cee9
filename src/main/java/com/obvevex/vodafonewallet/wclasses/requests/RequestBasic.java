/*
 * Contract for anything that supplies a SOAP action and its parameter SoapObject.
 */
package com.obvevex.vodafonewallet.wclasses.requests;

import org.ksoap2clone.serialization.SoapObject;

public interface RequestBasic {
    String GetSoapAction();
    SoapObject GetSoapParams();
}
