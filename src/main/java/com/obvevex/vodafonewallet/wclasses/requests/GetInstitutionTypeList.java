/*
 * Requests the list of institution types and holds no fields of its own. getPI therefore sends
 * only the inherited LanguageCode, and the constructor passes the GetInstitutionTypeList method
 * name to the base class. The same text also names the nested SOAP object.
 */
package com.obvevex.vodafonewallet.wclasses.requests;

import org.ksoap2clone.serialization.PropertyInfo;
import org.ksoap2clone.serialization.SoapObject;

public class GetInstitutionTypeList extends BaseRequestEntity {

    private static final String METHOD_NAME = "GetInstitutionTypeList";
    private static final String CLASS_NAME = "GetInstitutionTypeList";

    public GetInstitutionTypeList() {
        super(METHOD_NAME);
    }

    @Override
    public PropertyInfo getPI(String name) {
        PropertyInfo pi = new PropertyInfo();
        pi.setName(name);

        pi.setValue(new SoapObject("http://mobilewallet.example/", CLASS_NAME)
                .addProperty("LanguageCode", this.LanguageCode)
        );
        return pi;
    }
}
