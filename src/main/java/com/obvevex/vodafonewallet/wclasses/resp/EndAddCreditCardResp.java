/*
 * Decodes the reply that ends adding a credit card. After the base class reads its part, the
 * constructor pulls one numeric result code and three strings from named children of the
 * SoapObject, accepting either SoapPrimitive text or already converted values. The index overrides
 * publish these as properties 3 to 6 with fixed names and types and send other indices to the base
 * class. Check3DResults only holds named int codes from 0 to 3.
 */
package com.obvevex.vodafonewallet.wclasses.resp;

import java.util.Hashtable;

import org.ksoap2clone.serialization.PropertyInfo;
import org.ksoap2clone.serialization.SoapObject;
import org.ksoap2clone.serialization.SoapPrimitive;

public class EndAddCreditCardResp extends BaseResponse {

    public static class Check3DResults {
        public static final int Fail = 0;
        public static final int TimeOut = 1;
        public static final int Pending = 2;
        public static final int Succsess = 3;
    }

    /**
     * Stays 0 when the element is absent, which is the same number as Check3DResults.Fail, so a
     * missing code cannot be told apart from that value.
     */
    public int resultOfPayment;
    public String cardId;
    public String encryptedCvv;
    public String resultMessage;

    public EndAddCreditCardResp(SoapObject obj) {
        super(obj);
        if (obj != null) {
            if (obj.hasProperty("ResultOfPayment")) {
                Object j = obj.getProperty("ResultOfPayment");
                // Text such as "3" is parsed, and non-numeric text throws NumberFormatException
                // from the constructor. A boxed number must be an Integer for the cast.
                if (j != null && j.getClass().equals(SoapPrimitive.class)) {
                    SoapPrimitive j2 = (SoapPrimitive) j;
                    this.resultOfPayment = Integer.parseInt(j2.toString());
                } else if (j != null && j instanceof Number) {
                    this.resultOfPayment = (Integer) j;
                }
            }


            if (obj.hasProperty("CardId")) {
                Object j = obj.getProperty("CardId");
                // String fields stay null when the element is missing or holds neither a
                // SoapPrimitive nor a String.
                if (j != null && j.getClass().equals(SoapPrimitive.class)) {
                    SoapPrimitive j2 = (SoapPrimitive) j;
                    this.cardId = j2.toString();
                } else if (j != null && j instanceof String) {
                    this.cardId = (String) j;
                }
            }

            if (obj.hasProperty("EncryptedCvv")) {
                Object j = obj.getProperty("EncryptedCvv");
                if (j != null && j.getClass().equals(SoapPrimitive.class)) {
                    SoapPrimitive j2 = (SoapPrimitive) j;
                    this.encryptedCvv = j2.toString();
                } else if (j != null && j instanceof String) {
                    this.encryptedCvv = (String) j;
                }
            }

            if (obj.hasProperty("ResultMessage")) {
                Object j = obj.getProperty("ResultMessage");
                if (j != null && j.getClass().equals(SoapPrimitive.class)) {
                    SoapPrimitive j2 = (SoapPrimitive) j;
                    this.resultMessage = j2.toString();
                } else if (j != null && j instanceof String) {
                    this.resultMessage = (String) j;
                }
            }


        }
    }

    @Override
    public Object getProperty(int i) {
        switch (i) {
            case 3:
                return resultOfPayment;
            case 4:
                return cardId;
            case 5:
                return encryptedCvv;
            case 6:
                return resultMessage;
        }
        return super.getProperty(i);
    }

    @Override
    public int getPropertyCount() {
        // Fixed at 7 to cover indices 0 to 6. Because it is not computed from the base count, it
        // must be edited by hand when a property is added.
        return 7;
    }

    @Override
    public void getPropertyInfo(int i, Hashtable hashtable, PropertyInfo pi) {
        // These names match the element names the constructor reads, so index 3 to 6 metadata
        // lines up with the parsed fields.
        switch (i) {
            case 3:
                pi.type = PropertyInfo.INTEGER_CLASS;
                pi.name = "ResultOfPayment";
                break;
            case 4:
                pi.type = PropertyInfo.STRING_CLASS;
                pi.name = "CardId";
                break;
            case 5:
                pi.type = PropertyInfo.STRING_CLASS;
                pi.name = "EncryptedCvv";
                break;
            case 6:
                pi.type = PropertyInfo.STRING_CLASS;
                pi.name = "ResultMessage";
                break;
            default:
                super.getPropertyInfo(i, hashtable, pi);
                break;
        }
    }
}
