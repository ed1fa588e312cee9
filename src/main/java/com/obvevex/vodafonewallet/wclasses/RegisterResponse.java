/*
 * Maps the Register reply to one string: the serializer reads the single RegisterResult child
 * through setProperty, whatever index it passes.
 */
package com.obvevex.vodafonewallet.wclasses;

import java.util.Hashtable;

import org.ksoap2clone.serialization.PropertyInfo;
import org.ksoap2clone.serialization.SoapSerializationEnvelope;

/**
 * Body of the Register reply. It has no result object: the text of its RegisterResult element is
 * held directly, empty when the registration went through and a message to show otherwise.
 */
public class RegisterResponse extends BaseObject {
    public String registerResult = "";

    @Override
    public Object getProperty(int index) {
        // The index is ignored because there is only one property.
        return this.registerResult;
    }

    @Override
    public int getPropertyCount() {
        return 1;
    }

    @Override
    public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
        // The wire name starts with a capital R while the field does not; this name is what
        // matches the element.
        info.name = "RegisterResult";
        info.type = PropertyInfo.STRING_CLASS;
    }

    @Override
    public void setProperty(int index, Object value) {
        // A non-String value throws ClassCastException.
        this.registerResult = (String) value;
    }

    @Override
    public void register(SoapSerializationEnvelope envelope) {
        // The reply comes in the lower-case namespace like every other operation, although the
        // request is written in http://mobileWallet.org/.
        envelope.addMapping("http://mobilewallet.org/", "RegisterResponse", getClass());
    }
}
