/*
 * Asks the GetInstitutionList operation for institutions of one type. getPI nests the inherited
 * LanguageCode and the int InstitutionType in an InstitutionListReq object under the caller's
 * name. An InstitutionType that was never set is sent as 0.
 */
package com.obvevex.vodafonewallet.wclasses.requests;

import org.ksoap2clone.serialization.PropertyInfo;
import org.ksoap2clone.serialization.SoapObject;

public class InstitutionListReq extends BaseRequestEntity {

    private static final String METHOD_NAME = "GetInstitutionList";
    private static final String CLASS_NAME = "InstitutionListReq";

    public int InstitutionType;

    public InstitutionListReq() {
        super(METHOD_NAME);
    }

    @Override
    public PropertyInfo getPI(String name) {
        PropertyInfo pi = new PropertyInfo();
        pi.setName(name);

        pi.setValue(new SoapObject("http://mobilewallet.example/", CLASS_NAME)
                .addProperty("LanguageCode", this.LanguageCode)
                .addProperty("InstitutionType", this.InstitutionType)
        );
        return pi;
    }
}
