/*
 * Turns a JSON reply into an institution list by taking the GetInstitutionListResult object and
 * letting Gson map it onto this class. Gson matches JSON keys to field names, so InstitutionList
 * and the inner InstitutionListModel list must keep their exact capitalization.
 */
package com.obvevex.vodafonewallet.wclasses.resp;

import com.google.gson.Gson;
import com.obvevex.util.L;
import com.obvevex.vodafonewallet.wclasses.AbstractResponse;
import com.obvevex.vodafonewallet.wclasses.InstitutionListModel;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class InstitutionListResp extends AbstractResponse {

    public InstitutionListCls InstitutionList;

    /**
     * Returns null when the result key is missing. A non-object value throws ClassCastException
     * instead.
     */
    public static InstitutionListResp getObject(JSONObject jsonObject) {
        InstitutionListResp response = null;
        try {
            JSONObject resultObj = (JSONObject)jsonObject.get("GetInstitutionListResult");
            // The org.json object is turned back into text because Gson is given a string here,
            // not the parsed tree.
            response = new Gson().fromJson(resultObj.toString(), InstitutionListResp.class);
        }catch (JSONException exp){
            // After L.ex runs, response is still null.
            L.ex(exp);
        }
        return response;
    }

    public class InstitutionListCls{
        public List<InstitutionListModel> InstitutionListModel;
    }
}
