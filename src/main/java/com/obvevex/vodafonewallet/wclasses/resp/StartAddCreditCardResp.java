/*
 * Reads five values from the SoapObject after BaseResponse has parsed its own: a card ID, an
 * encrypted CVV, a 3D URL, an error message and an integer Result. Each is looked up by an exact,
 * capitalized key and only when present and non-null. SOAP text is converted, and an already-typed
 * value is taken directly. Indices 3 to 7 map these fields, in that order, in both getProperty and
 * getPropertyInfo, and any other index goes to BaseResponse. CardAdditionResults gives names to
 * three Result codes.
 */
package com.obvevex.vodafonewallet.wclasses.resp;

import java.util.Hashtable;

import org.ksoap2clone.serialization.PropertyInfo;
import org.ksoap2clone.serialization.SoapObject;
import org.ksoap2clone.serialization.SoapPrimitive;

public class StartAddCreditCardResp extends BaseResponse {

    public String cardID;

    public String encryptedCVV;

    public String urlOf3D;

    public String errorMessage;

    public StartAddCreditCardResp(SoapObject t) {
        super(t);
        // With a null t, the four strings stay null and result stays 0.
        if (t == null)
            return;
        // The card ID is kept as text, even when the value looks numeric.
        if (t.hasProperty("CardID")) {

            Object obj = t.getProperty("CardID");
            if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
                SoapPrimitive j = (SoapPrimitive) obj;
                this.cardID = j.toString();
            } else if (obj != null && obj instanceof String) {
                this.cardID = (String) obj;
            }
        }
        // The key ends in upper-case "CVV"; lookups are case-sensitive, so "EncryptedCvv" would
        // not match.
        if (t.hasProperty("EncryptedCVV")) {

            Object obj = t.getProperty("EncryptedCVV");
            if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
                SoapPrimitive j = (SoapPrimitive) obj;
                this.encryptedCVV = j.toString();
            } else if (obj != null && obj instanceof String) {
                this.encryptedCVV = (String) obj;
            }
        }
        if (t.hasProperty("UrlOf3D")) {

            Object obj = t.getProperty("UrlOf3D");
            if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
                SoapPrimitive j = (SoapPrimitive) obj;
                this.urlOf3D = j.toString();
            } else if (obj != null && obj instanceof String) {
                this.urlOf3D = (String) obj;
            }
        }
        if (t.hasProperty("ErrorMessage")) {

            Object obj = t.getProperty("ErrorMessage");
            if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
                SoapPrimitive j = (SoapPrimitive) obj;
                this.errorMessage = j.toString();
            } else if (obj != null && obj instanceof String) {
                this.errorMessage = (String) obj;
            }
        }
        if (t.hasProperty("Result")) {

            Object obj = t.getProperty("Result");
            if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
                SoapPrimitive j = (SoapPrimitive) obj;
                // Result text such as "1" parses to 1; text that is not an integer throws
                // NumberFormatException.
                this.result = Integer.parseInt(j.toString());
            } else if (obj != null && obj instanceof Number) {
                this.result = (int) obj;
            }
        }

    }

    /**
     * Constants 0, 1 and 2 under names for Result codes; this class itself never compares result
     * with them.
     */
    public static class CardAdditionResults {

        public static final int Fail = 0;
        public static final int Success = 1;
        public static final int StepOneOf3DSecurePaymentIsSuccess = 2;

    }

    /**
     * Declared below the constructor with no initializer, so the constructor's assignment stands.
     */
    public int result;

    @Override
    public Object getProperty(int arg0) {

        switch (arg0) {
            case 3:
                return this.cardID;
            case 4:
                return this.encryptedCVV;
            case 5:
                return urlOf3D;
            case 6:
                return errorMessage;
            case 7:
                return this.result;
            default:
                return super.getProperty(arg0);
        }
    }

   @Override
    public int getPropertyCount() {
        // The fixed 8 covers indices 0 to 7: five here and the three below 3 that reach
        // BaseResponse through the default branches.
        return 8;
    }

   @Override
    public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {

        // For example, index 5 is described as the string "UrlOf3D", matching getProperty(5),
        // which returns urlOf3D.
        switch (index) {

            case 3:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "CardID";
                break;
            case 4:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "EncryptedCVV";
                break;
            case 5:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "UrlOf3D";
                break;
            case 6:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "ErrorMessage";
                break;
            case 7:
                info.type = PropertyInfo.INTEGER_CLASS;
                info.name = "Result";
                break;
            default:
                super.getPropertyInfo(index, properties, info);
                break;
        }
    }

}
