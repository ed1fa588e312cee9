/*
 * Holds the loginResponse element, whose single child loginResult is parsed as a SignInResult.
 * register maps both this element and SignInResult on the envelope.
 */
package com.obvevex.vodafonewallet.wclasses;

import java.util.Hashtable;

import org.ksoap2clone.serialization.PropertyInfo;
import org.ksoap2clone.serialization.SoapSerializationEnvelope;

public class loginResponse extends BaseObject {

    public SignInResult loginResult = new SignInResult();

    @Override
    public Object getProperty(int index) {
        // The index is ignored because there is only one property.
        return loginResult;
    }

    @Override
    public int getPropertyCount() {
        return 1;
    }

    @Override
    public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
        info.name = "loginResult";
        info.type = SignInResult.class;

    }

    @Override
    public void setProperty(int index, Object value) {
        // Replaces the default SignInResult; a value of another type throws ClassCastException.
        loginResult = (SignInResult) value;
    }

    @Override
    public void register(SoapSerializationEnvelope envelope) {
        envelope.addMapping("http://mobilewallet.org/", "loginResponse", this.getClass());
        (new SignInResult()).register(envelope);
    }
}
