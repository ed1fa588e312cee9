/*
 * Reads four values from the SoapObject after BaseResponse has parsed its own: an encrypted CVV
 * string, a 3D URL, an error message and an integer Result. Each is looked up by an exact,
 * capitalized key, so "EncryptedCvv" here is not the same key as "EncryptedCVV". Indices 3 to 6
 * map to these four values in both getProperty and getPropertyInfo. Any other index is handed to
 * BaseResponse.
 */
package com.obvevex.vodafonewallet.wclasses.resp;

import java.util.Hashtable;

import org.ksoap2clone.serialization.PropertyInfo;
import org.ksoap2clone.serialization.SoapObject;
import org.ksoap2clone.serialization.SoapPrimitive;

public class StartActivateCreditCardResp extends BaseResponse {

    public String encryptedCvv;

    public String urlOf3D;

    public String errorMessage;

    public StartActivateCreditCardResp(SoapObject t) {
        super(t);
        // With a null t, the three strings stay null and result stays 0.
        if (t == null)
            return;
        // Each block assigns only when the key is present and its value non-null, so a missing key
        // keeps the field's default.
        if (t.hasProperty("EncryptedCvv")) {

            Object obj = t.getProperty("EncryptedCvv");
            if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
                SoapPrimitive j = (SoapPrimitive) obj;
                this.encryptedCvv = j.toString();
            } else if (obj != null && obj instanceof String) {
                this.encryptedCvv = (String) obj;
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
                // Result text such as "2" parses to 2; text that is not an integer throws
                // NumberFormatException.
                this.result = Integer.parseInt(j.toString());
            } else if (obj != null && obj instanceof Number) {
                this.result = (int) obj;
            }
        }

    }

    /**
     * It has no initializer, so declaring it below the constructor does not reset the value the
     * constructor assigned.
     */
    public int result;

    @Override
    public Object getProperty(int arg0) {

        switch (arg0) {
            case 3:
                return this.encryptedCvv;
            case 4:
                return urlOf3D;
            case 5:
                return errorMessage;
            case 6:
                return this.result;
            default:
                return super.getProperty(arg0);
        }
    }

   @Override
    public int getPropertyCount() {
        // The fixed 7 covers indices 0 to 6: the four handled here plus the three below 3 that the
        // default branches hand to BaseResponse. Adding a field means raising it by hand.
        return 7;
    }

   @Override
    public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {

        switch (index) {

            case 3:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "EncryptedCvv";
                break;
            case 4:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "UrlOf3D";
                break;
            case 5:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "ErrorMessage";
                break;
            case 6:
                info.type = PropertyInfo.INTEGER_CLASS;
                info.name = "Result";
                break;
            default:
                super.getPropertyInfo(index, properties, info);
                break;
        }
    }

}
