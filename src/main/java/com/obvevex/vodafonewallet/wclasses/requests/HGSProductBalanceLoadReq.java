/*
 * Carries an HGS product balance load for the HGSProductBalanceLoad operation: product number,
 * last four digits, amount and Mpin as strings, plus the IsEyeVerify flag. getPI nests them with
 * the inherited LanguageCode in a HgsBalanceLoadReq object. That object name differs from both the
 * class name and the method name.
 */
package com.obvevex.vodafonewallet.wclasses.requests;

import org.ksoap2clone.serialization.PropertyInfo;
import org.ksoap2clone.serialization.SoapObject;

public class HGSProductBalanceLoadReq extends BaseRequestEntity {
    public String HgsProductNo;
    public String Last4Digit;
    public String Amount;
    public String Mpin;
    public boolean IsEyeVerify;
    private static final String METHOD_NAME = "HGSProductBalanceLoad";
    private static final String CLASS_NAME = "HgsBalanceLoadReq";

    public HGSProductBalanceLoadReq() {
        super(METHOD_NAME);
    }

    @Override
    public PropertyInfo getPI(String name) {
        PropertyInfo pi = new PropertyInfo();
        pi.setName(name);
        pi.setValue(new SoapObject("http://mobilewallet.example/", CLASS_NAME)
                .addProperty("HgsProductNo", this.HgsProductNo)
                .addProperty("Last4Digit", this.Last4Digit)
                .addProperty("Amount", this.Amount)
                .addProperty("Mpin", this.Mpin)
                .addProperty("IsEyeVerify", this.IsEyeVerify)
                .addProperty("LanguageCode", this.LanguageCode)
        );

        return pi;
    }
}
