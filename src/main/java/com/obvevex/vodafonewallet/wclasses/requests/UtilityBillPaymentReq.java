/*
 * Pays a utility bill through the UtilityBillPayment call. The caller fills the transaction, bill,
 * institution, card and PIN fields, and getPI places them with LanguageCode inside a
 * UtilityBillPaymentReq element.
 */
package com.obvevex.vodafonewallet.wclasses.requests;

import org.ksoap2clone.serialization.PropertyInfo;
import org.ksoap2clone.serialization.SoapObject;

public class UtilityBillPaymentReq extends BaseRequestEntity {

    private final static String CLASS_NAME = "UtilityBillPaymentReq";
    private final static String METHOD_NAME = "UtilityBillPayment";

    public UtilityBillPaymentReq() {
        super(METHOD_NAME);
    }

    /**
     * The primitive fields (transactionId, isCepNakitCard, IsEyeVerify, institutionId,
     * institutionType) are always sent, as 0 or false when unset.
     */
    public long transactionId;
    public String billRegistrationName;

    public String encryptedCVV;
    public String cardUUId;

    public String mpin;
    /**
     * Here the flag is a primitive boolean, unlike the nullable Boolean in the QR requests, so it
     * cannot be absent.
     */
    public boolean isCepNakitCard;
    public boolean IsEyeVerify;

    public String billNumber;
    public int institutionId;
    public int institutionType;
    public String subscriberNoLabel;
    public String additionalInfoInput;


    @Override
    public PropertyInfo getPI(String instanceName) {
        PropertyInfo pi = new PropertyInfo();
        pi.setName(instanceName);
        // Element names match the field names apart from a capitalised first letter. Renaming a
        // field leaves the wire name unchanged, because the wire name comes from these string
        // keys.
        pi.setValue(new SoapObject("http://mobilewallet.org/", CLASS_NAME)
                .addProperty("LanguageCode", LanguageCode)
                .addProperty("EncryptedCVV", encryptedCVV)
                .addProperty("CardUUId", cardUUId)
                .addProperty("Mpin", mpin)
                .addProperty("IsCepNakitCard", isCepNakitCard)
                .addProperty("BillRegistrationName", billRegistrationName)
                .addProperty("IsEyeVerify", IsEyeVerify)
                .addProperty("InstitutionId", institutionId)
                .addProperty("InstitutionType", institutionType)
                .addProperty("BillNumber", billNumber)
                .addProperty("TransactionId",transactionId)
                .addProperty("SubscriberNoLabel",subscriberNoLabel)
                .addProperty("AdditionalInfoInput",additionalInfoInput));

        return pi;
    }
}
