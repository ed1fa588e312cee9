/*
 * Holds one bill-payment transaction record and moves it between a SOAP object tree and plain Java
 * fields. The SoapObject constructor reads fourteen named properties one at a time. For each
 * property it accepts either a SoapPrimitive, whose text is parsed, or an already typed value; an
 * absent or null property leaves the field at its Java default. For sending, the serializer calls
 * getPropertyCount and then, for each index from 0 to 13, calls getPropertyInfo for the wire name
 * and type and getProperty for the value. Those two switches must therefore keep the same index
 * order.
 */
package com.obvevex.vodafonewallet.wclasses;

import java.util.Hashtable;

import org.ksoap2clone.serialization.KvmSerializable;
import org.ksoap2clone.serialization.PropertyInfo;
import org.ksoap2clone.serialization.SoapObject;
import org.ksoap2clone.serialization.SoapPrimitive;

public class BillTransactionModel implements KvmSerializable {

    /**
     * Wire name MSISDN, index 0 in getProperty and getPropertyInfo; null until a constructor input
     * supplies it.
     */
    public String mSISDN;
    public String cardNo;
    public String cardType;
    /**
     * Numeric fields stay 0 when their property is missing, so a 0 here cannot be told apart from
     * an absent value.
     */
    public long walletCardID;
    public int institutionId;
    public String institutionName;
    public long transactionId;
    public String subscriberNoLabel;
    public String additionalInfoInput;
    /**
     * Amounts are held as double after parsing, so text such as "0.10" is stored as the nearest
     * binary value, not an exact decimal.
     */
    public double paymentAmount;
    public double billAmount;
    public double comissionAmount;
    /**
     * Dates stay as the raw text received; nothing here parses or checks their format.
     */
    public String lastPaymentDate;
    public String billPaymentDate;

    /**
     * Leaves every string field null and every numeric field 0.
     */
    public BillTransactionModel() {
    }

    /**
     * A null soapObject gives the same all-default object as the no-argument constructor. Each
     * block checks hasProperty first, so a missing property leaves its field untouched instead of
     * failing.
     */
    public BillTransactionModel(SoapObject soapObject) {
        if (soapObject != null) {
            if (soapObject.hasProperty("MSISDN")) {
                Object propMSISDN = soapObject.getProperty("MSISDN");
                // getClass().equals matches SoapPrimitive exactly, not a subclass; toString then
                // yields the element's text content.
                if (propMSISDN != null && propMSISDN.getClass().equals(SoapPrimitive.class)) {
                    SoapPrimitive j = (SoapPrimitive) propMSISDN;
                    mSISDN = j.toString();
                } else if (propMSISDN != null && propMSISDN instanceof String) {
                    mSISDN = (String) propMSISDN;
                }
            }

            if (soapObject.hasProperty("CardNo")) {
                Object propValue = soapObject.getProperty("CardNo");
                if (propValue != null && propValue.getClass().equals(SoapPrimitive.class)) {
                    SoapPrimitive j = (SoapPrimitive) propValue;
                    cardNo = j.toString();
                } else if (propValue != null && propValue instanceof String) {
                    cardNo = (String) propValue;
                }
            }

            if (soapObject.hasProperty("CardType")) {
                Object propValue = soapObject.getProperty("CardType");
                if (propValue != null && propValue.getClass().equals(SoapPrimitive.class)) {
                    SoapPrimitive j = (SoapPrimitive) propValue;
                    cardType = j.toString();
                } else if (propValue != null && propValue instanceof String) {
                    cardType = (String) propValue;
                }
            }

            if (soapObject.hasProperty("WalletCardID")) {
                Object propValue = soapObject.getProperty("WalletCardID");
                if (propValue != null && propValue.getClass().equals(SoapPrimitive.class)) {
                    SoapPrimitive j = (SoapPrimitive) propValue;
                    // Long.parseLong turns "42" into 42, but empty or non-numeric text such as
                    // "12a" throws NumberFormatException, which aborts the whole constructor.
                    walletCardID = Long.parseLong(j.toString());
                } else if (propValue != null && propValue instanceof Number) {
                    walletCardID = ((Number) propValue).longValue();
                }
            }

            if (soapObject.hasProperty("InstitutionId")) {
                Object propValue = soapObject.getProperty("InstitutionId");
                if (propValue != null && propValue.getClass().equals(SoapPrimitive.class)) {
                    SoapPrimitive j = (SoapPrimitive) propValue;
                    // Integer.parseInt throws NumberFormatException for text outside the int range
                    // or for non-digits, for example "3000000000".
                    institutionId = Integer.parseInt(j.toString());
                } else if (propValue != null && propValue instanceof Number) {
                    institutionId = (Integer) propValue;
                }
            }

            if (soapObject.hasProperty("InstitutionName")) {
                Object propValue = soapObject.getProperty("InstitutionName");
                if (propValue != null && propValue.getClass().equals(SoapPrimitive.class)) {
                    SoapPrimitive j = (SoapPrimitive) propValue;
                    institutionName = j.toString();
                } else if (propValue != null && propValue instanceof String) {
                    institutionName = (String) propValue;
                }
            }

            if (soapObject.hasProperty("TransactionId")) {
                Object propValue = soapObject.getProperty("TransactionId");
                if (propValue != null && propValue.getClass().equals(SoapPrimitive.class)) {
                    SoapPrimitive j = (SoapPrimitive) propValue;
                    transactionId = Long.parseLong(j.toString());
                } else if (propValue != null && propValue instanceof Number) {
                    transactionId = ((Number) propValue).longValue();
                }
            }

            if (soapObject.hasProperty("SubscriberNoLabel")) {
                Object propValue = soapObject.getProperty("SubscriberNoLabel");
                if (propValue != null && propValue.getClass().equals(SoapPrimitive.class)) {
                    SoapPrimitive j = (SoapPrimitive) propValue;
                    subscriberNoLabel = j.toString();
                } else if (propValue != null && propValue instanceof String) {
                    subscriberNoLabel = (String) propValue;
                }
            }

            if (soapObject.hasProperty("AdditionalInfoInput")) {
                Object propValue = soapObject.getProperty("AdditionalInfoInput");
                if (propValue != null && propValue.getClass().equals(SoapPrimitive.class)) {
                    SoapPrimitive j = (SoapPrimitive) propValue;
                    additionalInfoInput = j.toString();
                } else if (propValue != null && propValue instanceof String) {
                    additionalInfoInput = (String) propValue;
                }
            }

            if (soapObject.hasProperty("PaymentAmount")) {
                Object propValue = soapObject.getProperty("PaymentAmount");
                if (propValue != null && propValue.getClass().equals(SoapPrimitive.class)) {
                    SoapPrimitive j = (SoapPrimitive) propValue;
                    // Double.parseDouble turns "125.50" into 125.5; text with a decimal comma such
                    // as "125,50" throws NumberFormatException.
                    paymentAmount = Double.parseDouble(j.toString());
                } else if (propValue != null && propValue instanceof Number) {
                    paymentAmount = (Double) propValue;
                }
            }

            if (soapObject.hasProperty("BillAmount")) {
                Object propValue = soapObject.getProperty("BillAmount");
                if (propValue != null && propValue.getClass().equals(SoapPrimitive.class)) {
                    SoapPrimitive j = (SoapPrimitive) propValue;
                    billAmount = Double.parseDouble(j.toString());
                } else if (propValue != null && propValue instanceof Number) {
                    billAmount = (Double) propValue;
                }
            }

            if (soapObject.hasProperty("ComissionAmount")) {
                Object propValue = soapObject.getProperty("ComissionAmount");
                if (propValue != null && propValue.getClass().equals(SoapPrimitive.class)) {
                    SoapPrimitive j = (SoapPrimitive) propValue;
                    comissionAmount = Double.parseDouble(j.toString());
                } else if (propValue != null && propValue instanceof Number) {
                    comissionAmount = (Double) propValue;
                }
            }

            if (soapObject.hasProperty("LastPaymentDate")) {
                Object propValue = soapObject.getProperty("LastPaymentDate");
                if (propValue != null && propValue.getClass().equals(SoapPrimitive.class)) {
                    SoapPrimitive j = (SoapPrimitive) propValue;
                    lastPaymentDate = j.toString();
                } else if (propValue != null && propValue instanceof String) {
                    lastPaymentDate = (String) propValue;
                }
            }

            if (soapObject.hasProperty("BillPaymentDate")) {
                Object propValue = soapObject.getProperty("BillPaymentDate");
                if (propValue != null && propValue.getClass().equals(SoapPrimitive.class)) {
                    SoapPrimitive j = (SoapPrimitive) propValue;
                    billPaymentDate = j.toString();
                } else if (propValue != null && propValue instanceof String) {
                    billPaymentDate = (String) propValue;
                }
            }
        }
    }


    /**
     * Returns the field for index i as an Object, boxing primitives so that walletCardID comes
     * back as a Long and paymentAmount as a Double; any index outside 0 to 13 returns null.
     */
    @Override
    public Object getProperty(int i) {
        Object value = null;
        switch (i) {
            case 0:
                value = mSISDN;
                break;
            case 1:
                value = cardNo;
                break;
            case 2:
                value = cardType;
                break;
            case 3:
                value = walletCardID;
                break;
            case 4:
                value = institutionId;
                break;
            case 5:
                value = institutionName;
                break;
            case 6:
                value = transactionId;
                break;
            case 7:
                value = subscriberNoLabel;
                break;
            case 8:
                value = additionalInfoInput;
                break;
            case 9:
                value = paymentAmount;
                break;
            case 10:
                value = billAmount;
                break;
            case 11:
                value = comissionAmount;
                break;
            case 12:
                value = lastPaymentDate;
                break;
            case 13:
                value = billPaymentDate;
                break;
        }
        return value;
    }

    /**
     * Tells the serializer to visit indices 0 through 13; this must equal the number of cases in
     * getProperty and getPropertyInfo.
     */
    @Override
    public int getPropertyCount() {
        return 14;
    }

    /**
     * Sets info's element name and type for the given index, using the same names the constructor
     * reads, so serialized output can be parsed back by that constructor. An unknown index leaves
     * info unchanged.
     */
    @Override
    public void getPropertyInfo(int index, Hashtable hashtable, PropertyInfo info) {
        switch (index) {
            case 0:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "MSISDN";
                break;
            case 1:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "CardNo";
                break;
            case 2:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "CardType";
                break;
            case 3:
                // The boxed class matches the Long that getProperty returns for index 3.
                info.type = Long.class;
                info.name = "WalletCardID";
                break;
            case 4:
                info.type = PropertyInfo.INTEGER_CLASS;
                info.name = "InstitutionId";
                break;
            case 5:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "InstitutionName";
                break;
            case 6:
                info.type = Long.class;
                info.name = "TransactionId";
                break;
            case 7:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "SubscriberNoLabel";
                break;
            case 8:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "AdditionalInfoInput";
                break;
            case 9:
                info.type = Double.class;
                info.name = "PaymentAmount";
                break;
            case 10:
                info.type = Double.class;
                info.name = "BillAmount";
                break;
            case 11:
                info.type = Double.class;
                info.name = "ComissionAmount";
                break;
            case 12:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "LastPaymentDate";
                break;
            case 13:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "BillPaymentDate";
                break;
        }
    }

    @Override
    public void setProperty(int index, Object o) {

    }

}
