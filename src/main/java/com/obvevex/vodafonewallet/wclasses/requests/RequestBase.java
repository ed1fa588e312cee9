/*
 * Base for requests that build their own SOAP action and parameters. The constructor copies
 * device, session and language values from the shared AppData, so each request holds a snapshot of
 * app state taken when it is created.
 */
package com.obvevex.vodafonewallet.wclasses.requests;

import com.obvevex.vodafonewallet.WalletApp;
import com.obvevex.vodafonewallet.app.AppData;

import org.ksoap2clone.serialization.SoapObject;

public abstract class RequestBase {

    protected static final String NAMESPACE =
            "http://mobilewallet.org/";

    //dynamic values
    public String WSmc = "";
    public String WSmi = "";
    public String WSdi = "";
    public String WSpt = "";
    public String WSsc = "";
    public String token = "";
    public String languageID = "";

    /**
     * Values are copied only once, here, so a request built before sign-in keeps an empty token
     * even if sign-in completes later.
     */
    public RequestBase() {
        AppData appData = WalletApp.getAppData();

        this.WSdi = appData.WSdi;
        this.WSpt = appData.WSpt;
        this.WSmc = "tmob";
        // WSsc and token keep their "" defaults when the matching result object is null.
        if(appData.initResult != null) {
            this.WSsc = appData.initResult.securityCode;
        }
        this.WSmi = appData.WSmi;
        this.languageID = appData.appLanguage;

        if(appData.signInResult != null) {
            this.token = appData.signInResult.token;
        }

        // first-login token takes precedence over the sign-in token
        if(appData.firstLoginResult != null) {
            this.token = appData.firstLoginResult.token;
        }
    }

    public abstract String GetSoapAction();

    public abstract SoapObject GetSoapParams();
}
