/*
 * Decodes the SOAP reply to a QR value check into public fields. The base class constructor runs
 * first on the same SoapObject. This constructor then reads each named child, turning
 * SoapPrimitive text or boxed values into int, double or String, and builds a PaymentCards from
 * the nested LastPaymentCard object. The getProperty, getPropertyInfo and getPropertyCount
 * overrides expose those fields to the ksoap serializer as indices 3 to 11 and pass every other
 * index to the base class. The nested classes only hold named int constants, and nothing in this
 * class reads them.
 */
package com.obvevex.vodafonewallet.wclasses.resp;

import java.util.Hashtable;

import org.ksoap2clone.serialization.PropertyInfo;
import org.ksoap2clone.serialization.SoapObject;
import org.ksoap2clone.serialization.SoapPrimitive;

public class CheckQRValueResp extends BaseResponse {
    public static class LastPaymentCardResults {
        public static final int NotLogon = 0;
        public static final int ThereIsNoPaymentBefore = 1;
        public static final int LastPaymentCardNotActive = 2;
        public static final int LastPaymentCardIsActive = 3;
    }

    public static class QRTypes {
        public static final int NotValid = 0;
        public static final int StaticQR = 1;
        public static final int DynamicQR = 2;
        public static final int Jetonmatik = 3;
    }

    /**
     * Values start at 3 and skip 5, so they cannot be treated as a dense range starting at 0.
     */
    public static class QRPaymentTypesCls {
        public static final int MultinetPayments = 3;
        public static final int Verifone = 4;

        public static final int CepNakitTopup = 6;
        public static final int JetonmatikPayments = 7;

        public static final int UtilityBillPayment = 8;
        public static final int HGSProductBalanceLoad = 9;
        public static final int CuzdanlaAl = 10;
    }

    /**
     * Stays null when the reply has no LastPaymentCard element.
     */
    public PaymentCards lastPaymentCard;
    /**
     * Stays 0 when the element is absent or unusable, which is the same number as
     * LastPaymentCardResults.NotLogon.
     */
    public int lastPaymentCardResult;

    public String merchantName;
    public String merchantDescription;
    public double amount;
    public double discountPercent;
    /**
     * Stays 0 when absent, the same number as QRTypes.NotValid, so a missing value and that code
     * look alike.
     */
    public int qRType;
    public int MerchantOfPSId;
    public int QRPaymentTypes;

    public CheckQRValueResp(SoapObject obj) {
        super(obj);
        if (obj != null) {
            // The child is cast straight to SoapObject, so this element must carry a complex value
            // or the constructor throws ClassCastException.
            if (obj.hasProperty("LastPaymentCard")) {
                SoapObject las2 = (SoapObject) obj.getProperty("LastPaymentCard");
                lastPaymentCard = new PaymentCards(las2);
            }
            if (obj.hasProperty("LastPaymentCardResult")) {
                // Two shapes are accepted. A SoapPrimitive has its text parsed, so "3" gives 3,
                // and non-numeric text throws NumberFormatException out of the constructor. An
                // already boxed number is cast to Integer. Any other type, or null, leaves the
                // field at 0. The first test compares exact classes, so a subclass of
                // SoapPrimitive goes to the Number branch instead.
                Object j = obj.getProperty("LastPaymentCardResult");
                if (j != null && j.getClass().equals(SoapPrimitive.class)) {
                    SoapPrimitive j2 = (SoapPrimitive) j;
                    this.lastPaymentCardResult = Integer.parseInt(j2.toString());
                } else if (j != null && j instanceof Number) {
                    this.lastPaymentCardResult = (Integer) j;
                }
            }

            if (obj.hasProperty("MerchantName")) {
                // String fields take the SoapPrimitive's text or a plain String. Anything else
                // leaves them null.
                Object j = obj.getProperty("MerchantName");
                if (j != null && j.getClass().equals(SoapPrimitive.class)) {
                    SoapPrimitive j2 = (SoapPrimitive) j;
                    this.merchantName = j2.toString();
                } else if (j != null && j instanceof String) {
                    this.merchantName = (String) j;
                }
            }
            if (obj.hasProperty("MerchantDescription")) {
                Object j = obj.getProperty("MerchantDescription");
                if (j != null && j.getClass().equals(SoapPrimitive.class)) {
                    SoapPrimitive j2 = (SoapPrimitive) j;
                    this.merchantDescription = j2.toString();
                } else if (j != null && j instanceof String) {
                    this.merchantDescription = (String) j;
                }
            }

            if (obj.hasProperty("Amount")) {
                // Parsed with Double.parseDouble, so "12.50" becomes 12.5. A boxed value must be a
                // Double for the cast to succeed.
                Object j = obj.getProperty("Amount");
                if (j != null && j.getClass().equals(SoapPrimitive.class)) {
                    SoapPrimitive j2 = (SoapPrimitive) j;
                    this.amount = Double.parseDouble(j2.toString());
                } else if (j != null && j instanceof Number) {
                    this.amount = (Double) j;
                }
            }
            if (obj.hasProperty("DiscountPercent")) {
                Object j = obj.getProperty("DiscountPercent");
                if (j != null && j.getClass().equals(SoapPrimitive.class)) {
                    SoapPrimitive j2 = (SoapPrimitive) j;
                    this.discountPercent = Double.parseDouble(j2.toString());
                } else if (j != null && j instanceof Number) {
                    this.discountPercent = (Double) j;
                }
            }
            if (obj.hasProperty("QRType")) {
                Object j = obj.getProperty("QRType");
                if (j != null && j.getClass().equals(SoapPrimitive.class)) {
                    SoapPrimitive j2 = (SoapPrimitive) j;
                    this.qRType = Integer.parseInt(j2.toString());
                } else if (j != null && j instanceof Number) {
                    this.qRType = (Integer) j;
                }
            }
            if (obj.hasProperty("MerchantOfPSId")) {
                Object j = obj.getProperty("MerchantOfPSId");
                if (j != null && j.getClass().equals(SoapPrimitive.class)) {
                    SoapPrimitive j2 = (SoapPrimitive) j;
                    this.MerchantOfPSId = Integer.parseInt(j2.toString());
                } else if (j != null && j instanceof Number) {
                    this.MerchantOfPSId = (Integer) j;
                }
            }
            if (obj.hasProperty("QRPaymentTypes")) {
                Object j = obj.getProperty("QRPaymentTypes");
                if (j != null && j.getClass().equals(SoapPrimitive.class)) {
                    SoapPrimitive j2 = (SoapPrimitive) j;
                    this.QRPaymentTypes = Integer.parseInt(j2.toString());
                } else if (j != null && j instanceof Number) {
                    this.QRPaymentTypes = (Integer) j;
                }
            }
        }
    }

    @Override
    public Object getProperty(int i) {
        // Indices here must match getPropertyInfo. Index 9 is MerchantOfPSId and index 10 is
        // qRType, which is the reverse of the order the constructor reads them in.
        switch (i) {
            case 3:
                return lastPaymentCard;

            case 4:
                // Primitive fields are autoboxed, so callers receive Integer or Double objects.
                return lastPaymentCardResult;
            case 5:
                return merchantName;
            case 6:
                return merchantDescription;
            case 7:
                return amount;
            case 8:
                return discountPercent;
            case 9:
                return MerchantOfPSId;
            case 10:
                return qRType;
            case 11:
                return QRPaymentTypes;
        }
        return super.getProperty(i);
    }

    @Override
    public int getPropertyCount() {
        // Adds the nine indices 3 to 11 to the base count. A new property needs this number raised
        // and a case added to both switches.
        return super.getPropertyCount() + 9;
    }

    @Override
    public void getPropertyInfo(int i, Hashtable hashtable, PropertyInfo pi) {
        switch (i) {
            case 3:
                // Typed as PaymentCards so the serializer treats this entry as a nested complex
                // object and not as a primitive.
                pi.type = PaymentCards.class;
                pi.name = "LastPaymentCard";
                break;
            case 4:
                pi.type = PropertyInfo.INTEGER_CLASS;
                pi.name = "LastPaymentCardResult";
                break;
            case 5:
                pi.type = PropertyInfo.STRING_CLASS;
                pi.name = "MerchantName";
                break;
            case 6:
                pi.type = PropertyInfo.STRING_CLASS;
                pi.name = "MerchantDescription";
                break;
            case 7:
                // Both decimal entries use Double.class directly rather than a PropertyInfo
                // constant.
                pi.type = Double.class;
                pi.name = "Amount";
                break;
            case 8:
                pi.type = Double.class;
                pi.name = "DiscountPercent";
                break;
            case 9:
                pi.type = PropertyInfo.INTEGER_CLASS;
                pi.name = "MerchantOfPSId";
                break;
            case 10:
                pi.type = PropertyInfo.INTEGER_CLASS;
                pi.name = "QRType";
                break;
            case 11:
                pi.type = PropertyInfo.INTEGER_CLASS;
                pi.name = "QRPaymentTypes";
                break;
            default:
                super.getPropertyInfo(i, hashtable, pi);
                break;
        }
    }
}
