/*
 * Shared base for requests that wrap their fields in a named PropertyInfo. It stores the method
 * name, builds the SOAP action from it, and fills LanguageCode from the app's current language
 * when the object is constructed.
 */
package com.obvevex.vodafonewallet.wclasses.requests;

import com.obvevex.vodafonewallet.WalletApp;

import org.ksoap2clone.serialization.PropertyInfo;

@SuppressWarnings("WeakerAccess")
public abstract class BaseRequestEntity
{
    private final String methodName;
    public String LanguageCode;

    /**
     * The app language is read only once, here, so a later language change only reaches this
     * request if LanguageCode is reassigned.
     */
    protected BaseRequestEntity(final String methodName) {
        LanguageCode = "";
        this.methodName = methodName;
        this.LanguageCode = WalletApp.getAppData().appLanguage;
    }

    /**
     * Subclasses return a PropertyInfo named by the argument, whose value is their own SOAP
     * object.
     */
    public abstract PropertyInfo getPI(final String p0);

    /**
     * The action is the service namespace prefix followed directly by the method name given to the
     * constructor.
     */
    public final String GetSoapAction() {
        return "http://mobilewallet.org/" + methodName;
    }

    public String getMethodName() {
        return this.methodName;
    }
}
