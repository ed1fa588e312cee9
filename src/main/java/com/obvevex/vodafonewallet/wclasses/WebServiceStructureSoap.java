/*
 * Sends SOAP 1.1 requests to the wallet web service and turns each reply into a typed response
 * object. Most public methods pass a request's SoapParams to the private call. That helper builds
 * an envelope with the AuthHeader from buildKeyAuthHeader and maps the web method name to a
 * response class. tryCallAndReturn then posts it to Address with the session cookie from
 * getHeaderSessionID and unwraps the "<method>Result" child. init is the one request sent without
 * that cookie: it stores the ASP.NET session id from the reply headers in shared app data, so it
 * has to run first for later Cookie headers to carry a session. getInstitutionList follows a
 * parallel JSON path through callJson, and the public generic call overloads go through tryCall
 * and return the raw body.
 */
package com.obvevex.vodafonewallet.wclasses;

import com.obvevex.customcomponents.InstantAlerts;
import com.obvevex.service.KeepAliveHttpTransportSE;
import com.obvevex.util.L;
import com.obvevex.vodafonewallet.WalletApp;
import com.obvevex.vodafonewallet.app.AppData;
import com.obvevex.vodafonewallet.app.URLConstants;
import com.obvevex.vodafonewallet.connection.TConnectionHelper;
import com.obvevex.vodafonewallet.wclasses.requests.AddCardImageReq;
import com.obvevex.vodafonewallet.wclasses.requests.BaseRequestEntity;
import com.obvevex.vodafonewallet.wclasses.requests.BillInquiryReq;
import com.obvevex.vodafonewallet.wclasses.requests.BillTransactionHistoryReq;
import com.obvevex.vodafonewallet.wclasses.requests.CheckQRValueReq;
import com.obvevex.vodafonewallet.wclasses.requests.DeleteRegisteredBillInquiryReq;
import com.obvevex.vodafonewallet.wclasses.requests.EndAddCreditCardReq;
import com.obvevex.vodafonewallet.wclasses.requests.EndTopUpWithThreeDReq;
import com.obvevex.vodafonewallet.wclasses.requests.EyeVerifyCheckAuthReq;
import com.obvevex.vodafonewallet.wclasses.requests.EyeVerifyGetTokenReq;
import com.obvevex.vodafonewallet.wclasses.requests.EyeVerifyRegistrationReq;
import com.obvevex.vodafonewallet.wclasses.requests.GetCCDetailReq;
import com.obvevex.vodafonewallet.wclasses.requests.GetCCHistoryReq;
import com.obvevex.vodafonewallet.wclasses.requests.GetCardImagesReq;
import com.obvevex.vodafonewallet.wclasses.requests.GetCepNakitHistoryReq;
import com.obvevex.vodafonewallet.wclasses.requests.GetInstitutionTypeList;
import com.obvevex.vodafonewallet.wclasses.requests.GetInstitutionTypeListResp;
import com.obvevex.vodafonewallet.wclasses.requests.GetMsisdnTokenWithOTPreq;
import com.obvevex.vodafonewallet.wclasses.requests.GetPaymentCardsReq;
import com.obvevex.vodafonewallet.wclasses.requests.InstitutionListReq;
import com.obvevex.vodafonewallet.wclasses.requests.OtpVerificationReq;
import com.obvevex.vodafonewallet.wclasses.requests.PSPlaceDetail;
import com.obvevex.vodafonewallet.wclasses.requests.PSPlaceLocations;
import com.obvevex.vodafonewallet.wclasses.requests.PSSearchedPlaceList;
import com.obvevex.vodafonewallet.wclasses.requests.PayDynamicQRReq;
import com.obvevex.vodafonewallet.wclasses.requests.PayJetonmatikQRReq;
import com.obvevex.vodafonewallet.wclasses.requests.RegisteredBillReq;
import com.obvevex.vodafonewallet.wclasses.requests.RequestBase;
import com.obvevex.vodafonewallet.wclasses.requests.RequestBasic;
import com.obvevex.vodafonewallet.wclasses.requests.RequestObject;
import com.obvevex.vodafonewallet.wclasses.requests.SendWifiOtpReq;
import com.obvevex.vodafonewallet.wclasses.requests.StartActivateCreditCardReq;
import com.obvevex.vodafonewallet.wclasses.requests.StartAddCardReq;
import com.obvevex.vodafonewallet.wclasses.requests.StartTopUpWithThreeDReq;
import com.obvevex.vodafonewallet.wclasses.requests.StaticQRPaymentStartReq;
import com.obvevex.vodafonewallet.wclasses.requests.UtilityBillPaymentReq;
import com.obvevex.vodafonewallet.wclasses.resp.AddCardImageResp;
import com.obvevex.vodafonewallet.wclasses.resp.BaseResponse;
import com.obvevex.vodafonewallet.wclasses.resp.BillTransactionHistoryResp;
import com.obvevex.vodafonewallet.wclasses.resp.CheckQRValueResp;
import com.obvevex.vodafonewallet.wclasses.resp.DeleteRegisteredBillResp;
import com.obvevex.vodafonewallet.wclasses.resp.EndAddCreditCardResp;
import com.obvevex.vodafonewallet.wclasses.resp.EndTopUpWithThreeDResp;
import com.obvevex.vodafonewallet.wclasses.resp.EyeVerifyCheckAuthResp;
import com.obvevex.vodafonewallet.wclasses.resp.EyeVerifyGetTokenResp;
import com.obvevex.vodafonewallet.wclasses.resp.EyeVerifyRegistrationResp;
import com.obvevex.vodafonewallet.wclasses.resp.GetBillInquiryListResp;
import com.obvevex.vodafonewallet.wclasses.resp.GetCCDetailResp;
import com.obvevex.vodafonewallet.wclasses.resp.GetCCHistoryResp;
import com.obvevex.vodafonewallet.wclasses.resp.GetCardImagesAndDetailResp;
import com.obvevex.vodafonewallet.wclasses.resp.GetCardImagesResp;
import com.obvevex.vodafonewallet.wclasses.resp.GetCepNakitHistoryResp;
import com.obvevex.vodafonewallet.wclasses.resp.GetMsisdnTokenWithOTPResp;
import com.obvevex.vodafonewallet.wclasses.resp.GetNotificationResp;
import com.obvevex.vodafonewallet.wclasses.resp.GetPaymentCardsResp;
import com.obvevex.vodafonewallet.wclasses.resp.InstitutionListResp;
import com.obvevex.vodafonewallet.wclasses.resp.PSPlaceDetailResp;
import com.obvevex.vodafonewallet.wclasses.resp.PSPlaceListResp;
import com.obvevex.vodafonewallet.wclasses.resp.PSPlaceLocationsResp;
import com.obvevex.vodafonewallet.wclasses.resp.PayDynamicQRResp;
import com.obvevex.vodafonewallet.wclasses.resp.PayJetonmatikQRResp;
import com.obvevex.vodafonewallet.wclasses.resp.RegisteredBillListResp;
import com.obvevex.vodafonewallet.wclasses.resp.SendWifiOtpResp;
import com.obvevex.vodafonewallet.wclasses.resp.StartActivateCreditCardResp;
import com.obvevex.vodafonewallet.wclasses.resp.StartAddCreditCardResp;
import com.obvevex.vodafonewallet.wclasses.resp.StartTopUpWithThreeDResp;
import com.obvevex.vodafonewallet.wclasses.resp.StaticQRPaymentStartResp;
import com.obvevex.vodafonewallet.wclasses.resp.UtilityBillPaymentResp;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.net.ssl.SSLException;

import org.json.JSONObject;
import org.json.XML;
import org.ksoap2clone.HeaderProperty;
import org.ksoap2clone.SoapEnvelope;
import org.ksoap2clone.serialization.SoapObject;
import org.ksoap2clone.serialization.SoapSerializationEnvelope;
import org.kxml2.kdom.Element;
import org.kxml2.kdom.Node;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Each instance fixes one endpoint when it is built. Every request creates its own envelope and
 * transport, so no per-request state is kept in fields.
 */
public final class WebServiceStructureSoap {
    /**
     * Timeout passed to every KeepAliveHttpTransportSE created here.
     */
    private static final int TIME_OUT = 45000;
    /**
     * Upper bound on attempts in the retry loops: with 3, a request is posted at most three times
     * before the loop gives up.
     */
    private static final int TRY_COUNT = 3;
    /**
     * Copied into envelope.dotNet on every envelope, so ksoap2 serializes parameters in the
     * encoding it uses for .NET services.
     */
    private final boolean IsDotNet = true;
    /**
     * Endpoint used by every transport, chosen once by URLConstants.getURL in the constructor.
     */
    private String Address = "";

    /**
     * useHttp goes straight to URLConstants.getURL, which picks the endpoint this instance posts
     * to for its whole life.
     */
    public WebServiceStructureSoap(boolean useHttp) {
        Address = URLConstants.getURL(useHttp);
    }

    /**
     * Same as passing false to URLConstants.getURL.
     */
    public WebServiceStructureSoap() {
        this(false);
    }

    /**
     * Builds the AuthHeader element in the service namespace, with Username and Password children
     * holding the given text. Every request except httpRegister attaches it as the envelope's only
     * outgoing header.
     */
    private static Element buildKeyAuthHeader(String Username, String password) {
        Element header = new Element().createElement("http://mobilewallet.org/", "AuthHeader");
        Element username = new Element().createElement("http://mobilewallet.org/", "Username");
        // Node.TEXT adds the value as character data inside Username; Node.ELEMENT on the next
        // line nests Username under AuthHeader.
        username.addChild(Node.TEXT, Username);
        header.addChild(Node.ELEMENT, username);

        Element pass = new Element().createElement("http://mobilewallet.org/", "Password");
        pass.addChild(Node.TEXT, password);
        header.addChild(Node.ELEMENT, pass);
        return header;
    }

    /**
     * Sends the register request with the session cookie but without the AuthHeader. It makes one
     * attempt with no retry, so transport exceptions reach the caller.
     */
    public RegisterResponse httpRegister(HttpRegister register) throws Exception {
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                SoapEnvelope.VER11);
        envelope.dotNet = IsDotNet;
        envelope.setOutputSoapObject(register.GetSoapParams());
        (new RegisterResponse()).register(envelope);
        KeepAliveHttpTransportSE androidHttpTransport = new KeepAliveHttpTransportSE(
                Address, TIME_OUT);
        androidHttpTransport.call(register.GetSoapAction(), envelope, getHeaderSessionID());
        RegisterResponse resp = null;
        try {
            // bodyIn becomes a RegisterResponse only when the mapping registered before the call
            // matches the reply. Otherwise the cast fails, the exception is swallowed and null is
            // returned.
            resp = (RegisterResponse) envelope.bodyIn;
        } catch (ClassCastException exception) {

        }
        return resp;
    }

    /**
     * Opens the session by posting the init request with the AuthHeader and a null header list, so
     * no Cookie is sent. It keeps the response headers the transport returns and makes a single
     * attempt, letting IOException and XmlPullParserException propagate.
     */
    public mainInitResponse init(
            mainInit params)
            throws IOException, XmlPullParserException {
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                SoapEnvelope.VER11);
        envelope.dotNet = IsDotNet;
        envelope.setOutputSoapObject(params.GetSoapParams());
        envelope.headerOut = new Element[1];
        envelope.headerOut[0] = buildKeyAuthHeader("AUTH_USERNAME", "AUTH_PASSWORD");
        (new mainInitResponse()).register(envelope);
        KeepAliveHttpTransportSE androidHttpTransport = new KeepAliveHttpTransportSE(
                Address, TIME_OUT);
        List<HeaderProperty> listHeader = androidHttpTransport.call(
                params.GetSoapAction(), envelope, null);

        // Stores the ASP.NET session id parsed from the reply headers. getHeaderSessionID reads it
        // back for every later request, so this assignment is what ties later calls to this
        // session.
        WalletApp.getAppData().aspNetSeesionId = TConnectionHelper.getAspNetSessionID(listHeader);

        // Relies on the mainInitResponse mapping registered before the call; the cast throws
        // ClassCastException if bodyIn has any other type.
        return (mainInitResponse) envelope.bodyIn;
    }

    /**
     * Searches places in a single attempt with no retry. The session cookie and AuthHeader are
     * sent, the SOAP action is fixed instead of coming from the request, and the
     * "PSSearchedPlaceListResult" child of the body becomes the PSPlaceListResp.
     */
    public PSPlaceListResp getPSSearchedPlaceList(PSSearchedPlaceList psSearchedPlaceList) throws Exception {
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                SoapEnvelope.VER11);
        envelope.dotNet = IsDotNet;
        envelope.headerOut = new Element[1];
        envelope.headerOut[0] = buildKeyAuthHeader("AUTH_USERNAME", "AUTH_PASSWORD");
        envelope.addMapping("http://mobilewallet.org", "PSSearchedPlaceListResp", PSPlaceListResp.class);

        envelope.setOutputSoapObject(psSearchedPlaceList.GetSoapParams());

        KeepAliveHttpTransportSE androidHttpTransport = new KeepAliveHttpTransportSE(Address, TIME_OUT);
        androidHttpTransport.call("http://mobilewallet.org/PSSearchedPlaceList", envelope, getHeaderSessionID());

        // Logs the whole body before the result child is picked out.
        L.i(envelope.bodyIn);

        PSPlaceListResp resp = null;
        try {
            // getPropertySafely looks up the result child by name. If the body or that child is
            // not a SoapObject the cast throws, the exception is logged, and null is returned
            // instead of a response.
            SoapObject soapObject = (SoapObject) ((SoapObject) envelope.bodyIn).getPropertySafely("PSSearchedPlaceListResult");
            resp = new PSPlaceListResp(soapObject);
        } catch (ClassCastException exception) {
            L.ex(exception);
        }
        return resp;
    }

    /**
     * Follows the same single-attempt pattern as getPSSearchedPlaceList, for the
     * GetTokenForEyeVerify action. The "GetTokenForEyeVerifyResult" child is wrapped in
     * EyeVerifyGetTokenResp, or null is returned when a cast fails.
     */
    public EyeVerifyGetTokenResp getEyeVerifyToken3(EyeVerifyGetTokenReq eyeVerifyGetTokenReq) throws Exception {
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                SoapEnvelope.VER11);
        envelope.dotNet = IsDotNet;
        envelope.headerOut = new Element[1];
        envelope.headerOut[0] = buildKeyAuthHeader("AUTH_USERNAME", "AUTH_PASSWORD");
        envelope.addMapping("http://mobilewallet.org", "EyeVerifyGetTokenResp", EyeVerifyGetTokenResp.class);

        envelope.setOutputSoapObject(eyeVerifyGetTokenReq.GetSoapParams());

        KeepAliveHttpTransportSE androidHttpTransport = new KeepAliveHttpTransportSE(Address, TIME_OUT);
        androidHttpTransport.call("http://mobilewallet.org/GetTokenForEyeVerify", envelope, getHeaderSessionID());

        L.i(envelope.bodyIn);

        EyeVerifyGetTokenResp resp = null;
        try {
            SoapObject soapObject = (SoapObject) ((SoapObject) envelope.bodyIn).getPropertySafely("GetTokenForEyeVerifyResult");
            resp = new EyeVerifyGetTokenResp(soapObject);
        } catch (ClassCastException exception) {
            L.ex(exception);
        }
        return resp;
    }

    /**
     * Posts the PSPlaceDetail action through the private call helper, which retries SSL failures.
     * The request supplies its own SoapParams without a RequestObject wrapper. When every attempt
     * fails the helper returns null, and that null is handed to the PSPlaceDetailResp constructor.
     */
    public PSPlaceDetailResp getPSPlaceDetailResponse(PSPlaceDetail reqPsPlaceDetail) throws Exception {
        SoapObject soapObject = call("PSPlaceDetail", PSPlaceDetailResp.class, reqPsPlaceDetail.GetSoapParams());
        return new PSPlaceDetailResp(soapObject);
    }

    /**
     * Works like getPSPlaceDetailResponse, for the PSPlaceLocations action.
     */
    public PSPlaceLocationsResp PSPlaceLocationsResponse(PSPlaceLocations reqPsPlaceLocations) throws Exception {
        SoapObject soapObject = call("PSPlaceLocations", PSPlaceLocationsResp.class, reqPsPlaceLocations.GetSoapParams());
        return new PSPlaceLocationsResp(soapObject);
    }

    /**
     * The request names its own web method through getMethodName, and RequestObject wraps it into
     * the SoapObject that is sent. For a method name Foo, the action is the service namespace
     * followed by Foo, and the result is read from the child FooResult.
     */
    public GetCCDetailResp GetCCDetail(GetCCDetailReq req) throws IOException, XmlPullParserException {
        SoapObject soapObject = call(req.getMethodName(), GetCCDetailResp.class, new RequestObject(req).GetSoapParams());
        return new GetCCDetailResp(soapObject);
    }

    /**
     * Uses the same RequestObject path as GetCCDetail. Null from a failed call reaches the
     * GetCCHistoryResp constructor after the alert has been shown.
     */
    public GetCCHistoryResp GetCCHistory(GetCCHistoryReq req)
            throws IOException, XmlPullParserException {

        SoapObject soapObject = call(req.getMethodName(), GetCCHistoryResp.class, new RequestObject(req).GetSoapParams());

        return new GetCCHistoryResp(soapObject);
    }

    public AddCardImageResp AddCardImage(AddCardImageReq req) throws IOException, XmlPullParserException {

        SoapObject soapObject = call(req.getMethodName(), AddCardImageResp.class,
                new RequestObject(req).GetSoapParams());
        return new AddCardImageResp(soapObject);
    }

    public GetPaymentCardsResp GetPaymentCards(GetPaymentCardsReq req) throws
            IOException,
            XmlPullParserException {

        SoapObject soapObject = call(req.getMethodName(), GetPaymentCardsResp.class,
                new RequestObject(req).GetSoapParams());
        return new GetPaymentCardsResp(soapObject);
    }

    public GetCepNakitHistoryResp GetCepNakitHistoryResp(GetCepNakitHistoryReq req) throws
            IOException,
            XmlPullParserException {

        SoapObject soapObject = call(req.getMethodName(), GetCepNakitHistoryResp.class, new RequestObject(req).GetSoapParams());
        return new GetCepNakitHistoryResp(soapObject);
    }

    public GetCardImagesResp GetCardImages(GetCardImagesReq getCardImageReq) throws
            IOException,
            XmlPullParserException {

        // The method name is fixed to GetCardImages rather than read from the request, so the
        // action and the GetCardImagesResult lookup never depend on getCardImageReq.
        SoapObject soapObject = call("GetCardImages", GetCardImagesResp.class, new RequestObject(getCardImageReq).GetSoapParams());
        return new GetCardImagesResp(soapObject);
    }


    /**
     * Sends the same GetCardImagesReq as GetCardImages but to the GetCardList web method. The
     * result is read from "GetCardListResult" and parsed as GetCardImagesAndDetailResp.
     */
    public GetCardImagesAndDetailResp GetCardsList(GetCardImagesReq getCardImageReq) throws
            IOException,
            XmlPullParserException {
        SoapObject soapObject = call("GetCardList", GetCardImagesAndDetailResp.class, new RequestObject(getCardImageReq).GetSoapParams());
        return new GetCardImagesAndDetailResp(soapObject);
    }


    public SendWifiOtpResp SendWifiOtp(SendWifiOtpReq req) throws IOException, XmlPullParserException {

        SoapObject soapObject = call(req.getMethodName(), SendWifiOtpResp.class,
                new RequestObject(req).GetSoapParams());

        return new SendWifiOtpResp(soapObject);
    }

    public BaseResponse OtpVerification(OtpVerificationReq req) throws IOException, XmlPullParserException {

        SoapObject soapObject = call(req.getMethodName(), BaseResponse.class, new RequestObject(req).GetSoapParams());
        return new SendWifiOtpResp(soapObject);
    }

    /**
     * The result child is looked up as req.getMethodName() plus "Result", so the request's method
     * name has to match the service's web method exactly for a non-null child.
     */
    public StartAddCreditCardResp StartAddCreditCard(StartAddCardReq req) throws IOException, XmlPullParserException {

        SoapObject soapObject = call(req.getMethodName(), StartAddCreditCardResp.class, new RequestObject(req).GetSoapParams());
        return new StartAddCreditCardResp(soapObject);
    }

    public StartActivateCreditCardResp StartActivateCreditCardResp(StartActivateCreditCardReq req) throws
            IOException,
            XmlPullParserException {

        SoapObject soapObject = call(req.getMethodName(), StartActivateCreditCardResp.class,
                new RequestObject(req).GetSoapParams());
        return new StartActivateCreditCardResp(soapObject);
    }

    /**
     * Uses a fixed EndAddCreditCard action. The request builds its own SoapParams, with no
     * RequestObject wrapper.
     */
    public EndAddCreditCardResp EndAddCreditCard(EndAddCreditCardReq endAddCreditReq) throws IOException, XmlPullParserException {
        SoapObject soapObject = call("EndAddCreditCard", EndAddCreditCardResp.class, endAddCreditReq.GetSoapParams());
        return new EndAddCreditCardResp(soapObject);
    }

    /**
     * Uses the same direct-SoapParams form, for the fixed EndTopUpWithThreeD action.
     */
    public EndTopUpWithThreeDResp EndTopUpWithThreeDResp(EndTopUpWithThreeDReq req) throws IOException, XmlPullParserException {
        SoapObject soapObject = call("EndTopUpWithThreeD", EndTopUpWithThreeDResp.class, req.GetSoapParams());
        return new EndTopUpWithThreeDResp(soapObject);
    }

    public GetMsisdnTokenWithOTPResp GetMsisdnTokenWithOTP(GetMsisdnTokenWithOTPreq req) throws IOException, XmlPullParserException {
        SoapObject soapObject = call(req.getMethodName(), GetMsisdnTokenWithOTPResp.class,
                new RequestObject(req).GetSoapParams());
        return new GetMsisdnTokenWithOTPResp(soapObject);
    }

    public CheckQRValueResp CheckQRValueResp(CheckQRValueReq req) throws IOException, XmlPullParserException {
        SoapObject soapObject = call(req.getMethodName(), CheckQRValueResp.class,
                new RequestObject(req).GetSoapParams());
        return new CheckQRValueResp(soapObject);
    }

    public StaticQRPaymentStartResp StaticQRPaymentStartResp(StaticQRPaymentStartReq req) throws IOException, XmlPullParserException {
        SoapObject soapObject = call(req.getMethodName(), StaticQRPaymentStartResp.class,
                new RequestObject(req).GetSoapParams());
        return new StaticQRPaymentStartResp(soapObject);
    }

    public StartTopUpWithThreeDResp StartTopUpWithThreeDStartResp(StartTopUpWithThreeDReq req) throws IOException, XmlPullParserException {
        SoapObject soapObject = call(req.getMethodName(), StartTopUpWithThreeDResp.class,
                new RequestObject(req).GetSoapParams());
        return new StartTopUpWithThreeDResp(soapObject);
    }

    public PayDynamicQRResp PayDynamicQR(PayDynamicQRReq req) throws IOException, XmlPullParserException {
        SoapObject soapObject = call(req.getMethodName(), PayDynamicQRResp.class,
                new RequestObject(req).GetSoapParams());
        return new PayDynamicQRResp(soapObject);
    }

    public PayJetonmatikQRResp PayJetonmatikQR(PayJetonmatikQRReq payJetonmatikQRReq) throws IOException, XmlPullParserException {
        SoapObject soapObject = call(payJetonmatikQRReq.getMethodName(), PayJetonmatikQRResp.class,
                new RequestObject(payJetonmatikQRReq).GetSoapParams());
        return new PayJetonmatikQRResp(soapObject);
    }

    /**
     * GetNotificationReq has no import, so it resolves to the type of that name in this package.
     */
    public GetNotificationResp getPendingRequests(GetNotificationReq req) throws IOException, XmlPullParserException {
        SoapObject soapObject = call(req.getMethodName(), GetNotificationResp.class,
                new RequestObject(req).GetSoapParams());
        return new GetNotificationResp(soapObject);
    }

    public GetInstitutionTypeListResp getInstituionTypeList(GetInstitutionTypeList req) throws IOException, XmlPullParserException {
        SoapObject soapObject = call(req.getMethodName(), GetInstitutionTypeListResp.class,
                new RequestObject(req).GetSoapParams());
        return new GetInstitutionTypeListResp(soapObject);
    }

    /**
     * The only JSON path. callJson returns the response element of the raw reply as a JSONObject,
     * and InstitutionListResp.getObject builds the result from it. After three failed attempts
     * getObject receives null.
     */
    public InstitutionListResp getInstitutionList(InstitutionListReq req) throws IOException, XmlPullParserException {
        JSONObject jsonObject = callJson(req.getMethodName(), InstitutionListResp.class, new RequestObject(req).GetSoapParams());
        return InstitutionListResp.getObject(jsonObject);
    }

    public GetBillInquiryListResp getBillInquiryList(BillInquiryReq req) throws IOException, XmlPullParserException {
        SoapObject soapObject = call(req.getMethodName(), GetBillInquiryListResp.class,
                new RequestObject(req).GetSoapParams());
        return new GetBillInquiryListResp(soapObject);
    }

    /**
     * A failed payment call passes null to UtilityBillPaymentResp, and tryCallAndReturn has
     * already shown the connection alert by then.
     */
    public UtilityBillPaymentResp doUtilityBillPayment(UtilityBillPaymentReq req) throws IOException, XmlPullParserException {
        SoapObject soapObject = call(req.getMethodName(), UtilityBillPaymentResp.class,
                new RequestObject(req).GetSoapParams());
        return new UtilityBillPaymentResp(soapObject);
    }

    public RegisteredBillListResp getRegisteredBillList(RegisteredBillReq req) throws IOException, XmlPullParserException {
        SoapObject soapObject = call(req.getMethodName(), RegisteredBillListResp.class,
                new RequestObject(req).GetSoapParams());
        return new RegisteredBillListResp(soapObject);
    }

    public DeleteRegisteredBillResp deleteRegisteredBill(DeleteRegisteredBillInquiryReq req) throws IOException, XmlPullParserException {
        SoapObject soapObject = call(req.getMethodName(), DeleteRegisteredBillResp.class,
                new RequestObject(req).GetSoapParams());
        return new DeleteRegisteredBillResp(soapObject);
    }

    public BillTransactionHistoryResp getBillPaymentHistory(BillTransactionHistoryReq req) throws IOException, XmlPullParserException {
        SoapObject soapObject = call(req.getMethodName(), BillTransactionHistoryResp.class,
                new RequestObject(req).GetSoapParams());
        return new BillTransactionHistoryResp(soapObject);
    }

    public EyeVerifyCheckAuthResp checkEyeVerifyAuth(EyeVerifyCheckAuthReq req) throws IOException, XmlPullParserException {
        SoapObject soapObject = call(req.getMethodName(), EyeVerifyCheckAuthResp.class,
                new RequestObject(req).GetSoapParams());
        return new EyeVerifyCheckAuthResp(soapObject);
    }

    public EyeVerifyRegistrationResp registerEyeVerify(EyeVerifyRegistrationReq req) throws IOException, XmlPullParserException {
        SoapObject soapObject = call(req.getMethodName(),
                EyeVerifyRegistrationResp.class, new RequestObject(req).GetSoapParams());
        return new EyeVerifyRegistrationResp(soapObject);
    }

    /**
     * Builds a fresh one-entry list on each call, so a session id stored by init after this object
     * was created is still picked up. The Cookie value is the stored id exactly as held in app
     * data.
     */
    public List<HeaderProperty> getHeaderSessionID() {
        List<HeaderProperty> listHP = new ArrayList<>();
        listHP.add(new HeaderProperty("Cookie", WalletApp.getAppData().aspNetSeesionId));
        return listHP;
    }

    /**
     * Covers any BaseRequestEntity whose reply only needs the base fields: the result child is
     * parsed as a plain BaseResponse.
     */
    public BaseResponse genericCall(BaseRequestEntity baseRequest) throws IOException, XmlPullParserException {
        SoapObject soapObject = call(baseRequest.getMethodName(), BaseResponse.class,
                new RequestObject(baseRequest).GetSoapParams());
        return new BaseResponse(soapObject);
    }

    /**
     * Posts with the request's own SOAP action through tryCall and returns the whole body as a
     * SoapObject. No Result child is picked out and no response mapping is registered.
     */
    public SoapObject call(RequestBasic params) throws Exception {
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = IsDotNet;
        envelope.setOutputSoapObject(params.GetSoapParams());
        envelope.headerOut = new Element[1];
        envelope.headerOut[0] = buildKeyAuthHeader("AUTH_USERNAME", "AUTH_PASSWORD");
        // tryCall returns normally even after every attempt failed, so bodyIn is whatever the
        // envelope holds at that point.
        tryCall(params.GetSoapAction(), envelope);
        return (SoapObject) envelope.bodyIn;
    }

    /**
     * Registers tClass's mappings on the envelope through a throwaway instance, so bodyIn is
     * deserialized into T. tClass needs an accessible no-argument constructor for newInstance. The
     * cast to T is unchecked and fails at run time only if the body is not a BaseObject.
     */
    public <T extends BaseObject> T call(Class<T> tClass, RequestBasic params)
            throws Exception {
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = IsDotNet;
        envelope.setOutputSoapObject(params.GetSoapParams());
        envelope.headerOut = new Element[1];
        envelope.headerOut[0] = buildKeyAuthHeader("AUTH_USERNAME", "AUTH_PASSWORD");
        tClass.newInstance().register(envelope);
        tryCall(params.GetSoapAction(), envelope);
        return (T) envelope.bodyIn;
    }

    /**
     * Works like the RequestBasic overload, for RequestBase parameters.
     */
    public <T extends BaseObject> T call(Class<T> tClass, RequestBase params)
            throws Exception {
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = IsDotNet;
        envelope.setOutputSoapObject(params.GetSoapParams());
        envelope.headerOut = new Element[1];
        envelope.headerOut[0] = buildKeyAuthHeader("AUTH_USERNAME", "AUTH_PASSWORD");
        tClass.newInstance().register(envelope);
        tryCall(params.GetSoapAction(), envelope);
        return (T) envelope.bodyIn;
    }

    /**
     * Shared builder for the typed wrappers. It sets the AuthHeader, maps the web method name in
     * the service namespace to respClass, attaches the parameters, and leaves sending and
     * unwrapping to tryCallAndReturn.
     */
    private SoapObject call(String methodName, Class respClass, SoapObject soapParams) throws IOException, XmlPullParserException {

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = IsDotNet;
        envelope.headerOut = new Element[1];
        envelope.headerOut[0] = buildKeyAuthHeader("AUTH_USERNAME", "AUTH_PASSWORD");
        envelope.addMapping("http://mobilewallet.org/", methodName, respClass);
        envelope.setOutputSoapObject(soapParams);

        return tryCallAndReturn(methodName, envelope);

    }

    /**
     * Builds the same envelope as call, but the reply is read as JSON through
     * tryCallAndReturnJson. respClass only feeds the mapping, since the result comes from the raw
     * response text.
     */
    private JSONObject callJson(String methodName, Class respClass, SoapObject soapParams) throws IOException, XmlPullParserException {

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = IsDotNet;
        envelope.headerOut = new Element[1];
        envelope.headerOut[0] = buildKeyAuthHeader("AUTH_USERNAME", "AUTH_PASSWORD");
        envelope.addMapping("http://mobilewallet.org/", methodName, respClass);
        envelope.setOutputSoapObject(soapParams);

        return tryCallAndReturnJson(methodName, envelope);
    }


    // SSL errors are retried up to TRY_COUNT times; any other error stops at once and shows an alert.
    private SoapObject tryCallAndReturn(String methodName, SoapSerializationEnvelope envelope) {
        // Worked trace: SSL failures take tryCount from 3 to 2, 1 and 0, so the third one shows
        // the alert and ends the loop. Any other exception sets it straight to 0 after one
        // attempt. Both paths end by returning null.
        int tryCount = TRY_COUNT;
        // One transport is reused across the retries of the same request.
        KeepAliveHttpTransportSE androidHttpTransport = new KeepAliveHttpTransportSE(Address, TIME_OUT);
        do {
            try {
                // The action is the service namespace followed by methodName, and the Cookie
                // header is rebuilt on every attempt.
                androidHttpTransport.call("http://mobilewallet.org/" + methodName, envelope, getHeaderSessionID());
                SoapObject result = (SoapObject) envelope.bodyIn;
                // For methodName Foo, the child named FooResult is returned. A body that is not a
                // SoapObject throws ClassCastException, which the general catch treats like any
                // other non-SSL error.
                return (SoapObject) result.getPropertySafely(methodName + "Result");
            } catch (SSLException sslException) {
                tryCount--;
                L.e("Service error", sslException);
                if (tryCount == 0) {
                    InstantAlerts.showErrorAlert(WalletApp.getAppContext(),
                            AppData.getWord("connection_host_not_available")).show();
                }
            } catch (Exception exception) {
                tryCount = 0;
                L.e("Service error", exception);
                InstantAlerts.showErrorAlert(WalletApp.getAppContext(),
                        AppData.getWord("connection_host_not_available")).show();
            }
        } while (tryCount != 0);
        return null;
    }

    // Converts the raw response to JSON and returns the first element of soap:Body without its xmlns attribute.
    private JSONObject tryCallAndReturnJson(String methodName, SoapSerializationEnvelope envelope) {
        // Unlike tryCallAndReturn, every exception is retried and no alert is shown. --tryCount
        // goes 3, 2, 1, 0, so there are at most three attempts before null is returned.
        int tryCount = TRY_COUNT;
        KeepAliveHttpTransportSE androidHttpTransport = new KeepAliveHttpTransportSE(Address, TIME_OUT);
        do {
            try {
                // The reply is read below from responseDump, which the transport fills with the
                // raw response text when debug is set.
                androidHttpTransport.debug = true;
                androidHttpTransport.call("http://mobilewallet.org/" + methodName, envelope, getHeaderSessionID());
                // XML.toJSONObject keys each element by its qualified tag name, so the envelope
                // and body are reached through the prefixed keys "soap:Envelope" and "soap:Body".
                // A reply using another prefix throws here and is retried.
                JSONObject jsonObject = XML.toJSONObject(androidHttpTransport.responseDump);
                JSONObject object = (JSONObject) jsonObject.get("soap:Envelope");
                object = (JSONObject) object.get("soap:Body");
                Iterator it = object.keys();
                // Takes whichever key the iterator yields first, which is the response element
                // when the body holds a single child. A value that is not a JSONObject makes the
                // cast throw and the request is retried.
                JSONObject result = (JSONObject) object.get((String) it.next());
                // XML.toJSONObject keeps the namespace declaration as an ordinary "xmlns" key;
                // removing it leaves only the response's data fields for the caller.
                result.remove("xmlns");
                return result;
            } catch (Exception exception) {
                L.e("Service error", exception);
            }
        } while (--tryCount != 0);
        return null;
    }

    /**
     * Applies the same SSL retry rule as tryCallAndReturn, without the alert: up to three attempts
     * on SSLException and one on anything else. Failures are only logged, so callers see nothing
     * beyond the envelope's body.
     */
    private void tryCall(String soapAction, SoapSerializationEnvelope envelope) {
        int tryCount = TRY_COUNT;
        KeepAliveHttpTransportSE androidHttpTransport = new KeepAliveHttpTransportSE(Address, TIME_OUT);
        do {
            try {
                androidHttpTransport.call(soapAction, envelope, getHeaderSessionID());
                // On success the reply has already been deserialized into envelope.bodyIn, which
                // the public call overloads read right after this returns.
                return;
            } catch (SSLException sslException) {
                tryCount--;
                L.e("Service error", sslException);
            } catch (Exception exception) {
                tryCount = 0;
                L.e("Service error", exception);
            }
        } while (tryCount != 0);

    }

}
