/*
 * Turns a GetInstitutionTypeList reply into objects and back. The constructor lets BaseResponse
 * read its own fields, then wraps the InstitutionTypeList child in an ArrayOfInstitutionTypeResp.
 * The serialization overrides add that list as property index 3 and hand every other index to the
 * base class. getInstitutionList flattens the parsed entries to their Name values.
 */
package com.obvevex.vodafonewallet.wclasses.requests;

import com.obvevex.vodafonewallet.wclasses.ArrayOfInstitutionTypeResp;
import com.obvevex.vodafonewallet.wclasses.InstitutionTypeResp;
import com.obvevex.vodafonewallet.wclasses.resp.BaseResponse;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.ksoap2clone.serialization.PropertyInfo;
import org.ksoap2clone.serialization.SoapObject;
import org.ksoap2clone.serialization.SoapSerializationEnvelope;

public class GetInstitutionTypeListResp extends BaseResponse {
    public ArrayOfInstitutionTypeResp InstitutionTypeList;

    public GetInstitutionTypeListResp(SoapObject soapObject) {
        super(soapObject);
        // A null object, or a reply without an InstitutionTypeList element, leaves the field null.
        if (soapObject != null) {
            if (soapObject.hasProperty("InstitutionTypeList")) {
                SoapObject obj = (SoapObject) soapObject.getProperty("InstitutionTypeList");
                InstitutionTypeList = new ArrayOfInstitutionTypeResp(obj);
            }
        }
    }

    @Override
    public int getPropertyCount() {
        // The added slot is index 3, so this count and the switches below line up only while the
        // base class reports exactly three properties, at indexes 0 to 2. Any change to the base
        // count shifts or collides with that slot.
        return super.getPropertyCount() + 1;
    }

    @Override
    public Object getProperty(int propertyIndex) {
        switch (propertyIndex) {
            case 3:
                return InstitutionTypeList;
            default:
                return super.getProperty(propertyIndex);
        }
    }

    @Override
    public void getPropertyInfo(int propertyIndex,
                                @SuppressWarnings("rawtypes") Hashtable properties,
                                PropertyInfo info) {

        switch (propertyIndex) {
            case 3:
                info.name = "InstitutionTypeList";
                info.type = ArrayOfInstitutionTypeResp.class;
                break;
            default:
                super.getPropertyInfo(propertyIndex, properties, info);
                break;
        }
    }

    @Override
    public void setProperty(int index, Object value) {
        switch (index) {
            case 3:
                this.InstitutionTypeList = (ArrayOfInstitutionTypeResp) value;
                break;
            default:
                super.setProperty(index, value);
                break;
        }
    }

    @Override
    public void register(SoapSerializationEnvelope envelope) {
        // Maps the reply's element name to this class so the envelope can instantiate it, then
        // passes the envelope on to the list's own register.
        envelope.addMapping("http://mobilewallet.example/", "GetInstitutionTypeListResp", this.getClass());
        this.InstitutionTypeList.register(envelope);
    }

    /**
     * Collects each entry's Name in list order, casting every item to InstitutionTypeResp.
     */
    public List<String> getInstitutionList() {
        List<String> data = new ArrayList<>();
        for (Object item : InstitutionTypeList) {
            data.add(((InstitutionTypeResp) item).Name);
        }

        return data;
    }
}
