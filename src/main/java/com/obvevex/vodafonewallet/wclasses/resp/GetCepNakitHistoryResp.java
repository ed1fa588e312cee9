/*
 * Reads one page of transaction history from a SOAP response: a total count, a history type, a
 * last-page flag, a finish key, a last item date and a VectorTransaction of entries. Each scalar
 * is accepted either as a SoapPrimitive, whose text is parsed, or as an already-typed Java value.
 * A field whose element is missing or null keeps its Java default of 0, false or null. Property
 * indexes 3 to 8 map to these six fields in declaration order, and getProperty and getPropertyInfo
 * must use the same numbering.
 */
package com.obvevex.vodafonewallet.wclasses.resp;

import java.util.Hashtable;

import org.ksoap2clone.serialization.PropertyInfo;
import org.ksoap2clone.serialization.SoapObject;
import org.ksoap2clone.serialization.SoapPrimitive;

public class GetCepNakitHistoryResp extends BaseResponse {

    public GetCepNakitHistoryResp(SoapObject soapObject) {
        super(soapObject);
        if (soapObject != null) {
            if (soapObject.hasProperty("TotalCount")) {
                Object obj = soapObject.getProperty("TotalCount");
                // The exact-class check matches SoapPrimitive itself, not subclasses. For text
                // such as "42", parseInt gives 42, while non-numeric text throws
                // NumberFormatException out of the constructor.
                if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
                    SoapPrimitive primitive = (SoapPrimitive) obj;
                    totalCount = Integer.parseInt(primitive.toString());
                } else if (obj != null && obj instanceof Number) {
                    // Only an Integer instance passes this cast; the Number test alone does not
                    // guarantee it.
                    totalCount = (Integer) obj;
                }
            }
            if (soapObject.hasProperty("HistoryType")) {
                Object obj = soapObject.getProperty("HistoryType");
                if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
                    SoapPrimitive primitive = (SoapPrimitive) obj;
                    historyType = primitive.toString();
                } else if (obj != null && obj instanceof String) {
                    historyType = (String) obj;
                }
            }
            if (soapObject.hasProperty("IsLastPage")) {
                Object obj = soapObject.getProperty("IsLastPage");
                if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
                    SoapPrimitive primitive = (SoapPrimitive) obj;
                    // Boolean.parseBoolean gives true only for "true" in any letter case, so text
                    // like "1" or "yes" becomes false rather than failing.
                    isLastPage = Boolean.parseBoolean(primitive.toString());
                } else if (obj != null && obj instanceof Boolean) {
                    isLastPage = (Boolean) obj;
                }
            }
            if (soapObject.hasProperty("HistoryFinishKey")) {
                Object obj = soapObject.getProperty("HistoryFinishKey");
                if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
                    SoapPrimitive primitive = (SoapPrimitive) obj;
                    historyFinishKey = primitive.toString();
                } else if (obj != null && obj instanceof String) {
                    historyFinishKey = (String) obj;
                }
            }
            // The date is kept as raw text; no date parsing happens here.
            if (soapObject.hasProperty("LastItemDate")) {
                Object obj = soapObject.getProperty("LastItemDate");
                if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
                    SoapPrimitive primitive = (SoapPrimitive) obj;
                    lastItemDate = primitive.toString();
                } else if (obj != null && obj instanceof String) {
                    lastItemDate = (String) obj;
                }
            }
            // The element is cast to SoapObject without a check, so it must be a complex element.
            // If it is absent, transactions stays null.
            if (soapObject.hasProperty("Transactions")) {
                SoapObject tempTransactions = (SoapObject) soapObject.getProperty("Transactions");
                transactions = new VectorTransaction(tempTransactions);
            }
        }
    }

    public int totalCount;
    public String historyType;
    public boolean isLastPage;
    public String historyFinishKey;
    public String lastItemDate;
    public VectorTransaction transactions;

    @Override
    public Object getProperty(int index) {
        Object result = null;
        switch (index) {
            case 3:
                // The int and boolean fields are autoboxed on return, so index 3 yields an Integer
                // and index 5 a Boolean. They read 0 or false when the element was absent.
                result = totalCount;
                break;
            case 4:
                result = historyType;
                break;
            case 5:
                result = isLastPage;
                break;
            case 6:
                result = historyFinishKey;
                break;
            case 7:
                result = lastItemDate;
                break;
            case 8:
                result = transactions;
                break;
            default:
                result = super.getProperty(index);
                break;
        }
        return result;
    }

    @Override
    public int getPropertyCount() {
        // Nine slots: indexes 0 to 2 from the base class plus the six declared here. The count
        // must equal the highest case plus one.
        return 9;
    }

    @Override
    public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
        switch (index) {
            case 3:
                info.type = PropertyInfo.INTEGER_CLASS;
                info.name = "TotalCount";
                break;
            case 4:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "HistoryType";
                break;
            case 5:
                info.type = PropertyInfo.BOOLEAN_CLASS;
                info.name = "IsLastPage";
                break;
            case 6:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "HistoryFinishKey";
                break;
            case 7:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "LastItemDate";
                break;
            case 8:
                info.type = PropertyInfo.VECTOR_CLASS;
                info.name = "Transactions";
                break;
            default:
                super.getPropertyInfo(index, properties, info);
                break;
        }
    }

}
