/*
 * Wraps each remote wallet operation in a one-shot CustomNetworkAsyncTask with the same three
 * phases. onPreExecute checks connectivity and may show the shared progress dialog. doInBackground
 * builds a request object, often encrypting fields with TSecurity.TripleDesEncrypt, and sends it
 * through a new WebServiceStructureSoap. onPostExecute passes the outcome to a
 * Commons.OnResponseReceiveListener under a fixed numeric response code. preOnPostExecute turns
 * task exceptions and null results into numbered error callbacks, and defaultPostExecute diverts
 * server codes "126" and "25" to session-expiry handling; many calls also update WalletApp's
 * AppData and then advance the WSmi message counter through assignWSmi.
 */
package com.obvevex.vodafonewallet.connection;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.obvevex.customcomponents.InstantAlerts;
import com.obvevex.service.CustomNetworkAsyncTask;
import com.obvevex.util.L;
import com.obvevex.vodafonewallet.R;
import com.obvevex.vodafonewallet.WalletApp;
import com.obvevex.vodafonewallet.app.AndroidUtils;
import com.obvevex.vodafonewallet.app.AppData;
import com.obvevex.vodafonewallet.app.AppFunctions;
import com.obvevex.vodafonewallet.app.Commons;
import com.obvevex.vodafonewallet.app.TSecurity;
import com.obvevex.vodafonewallet.ui.contactlesspayment.qr.CardSelected;
import com.obvevex.vodafonewallet.ui.payments.bill.BillPaymentActivity;
import com.obvevex.vodafonewallet.wclasses.AbstractResponse;
import com.obvevex.vodafonewallet.wclasses.BillInqueryListModel;
import com.obvevex.vodafonewallet.wclasses.DeviceInfo;
import com.obvevex.vodafonewallet.wclasses.FeeCheckResponse;
import com.obvevex.vodafonewallet.wclasses.FeeCheckResult;
import com.obvevex.vodafonewallet.wclasses.FirstLoginResponse;
import com.obvevex.vodafonewallet.wclasses.FirstLoginResult;
import com.obvevex.vodafonewallet.wclasses.GetCardsResponse;
import com.obvevex.vodafonewallet.wclasses.GetCardsResult;
import com.obvevex.vodafonewallet.wclasses.GetNotificationReq;
import com.obvevex.vodafonewallet.wclasses.GetPoi;
import com.obvevex.vodafonewallet.wclasses.HttpRegister;
import com.obvevex.vodafonewallet.wclasses.InitializeInfo;
import com.obvevex.vodafonewallet.wclasses.InstitutionListModel;
import com.obvevex.vodafonewallet.wclasses.MsisdnTokenResponse;
import com.obvevex.vodafonewallet.wclasses.PeerToPeerKeyResponse;
import com.obvevex.vodafonewallet.wclasses.RegisterResponse;
import com.obvevex.vodafonewallet.wclasses.SignInResult;
import com.obvevex.vodafonewallet.wclasses.WebServiceStructureSoap;
import com.obvevex.vodafonewallet.wclasses.activateCard;
import com.obvevex.vodafonewallet.wclasses.activateCardResponse;
import com.obvevex.vodafonewallet.wclasses.activateCardResult;
import com.obvevex.vodafonewallet.wclasses.addVirtualCard;
import com.obvevex.vodafonewallet.wclasses.addVirtualCardResponse;
import com.obvevex.vodafonewallet.wclasses.addVirtualCardResult;
import com.obvevex.vodafonewallet.wclasses.buyPackages;
import com.obvevex.vodafonewallet.wclasses.buyPackagesResponse;
import com.obvevex.vodafonewallet.wclasses.buyPackagesResult;
import com.obvevex.vodafonewallet.wclasses.cancelRequestAmount;
import com.obvevex.vodafonewallet.wclasses.cancelRequestAmountResponse;
import com.obvevex.vodafonewallet.wclasses.cancelRequestAmountResult;
import com.obvevex.vodafonewallet.wclasses.feeCheck;
import com.obvevex.vodafonewallet.wclasses.feeeCheckMoneyBox;
import com.obvevex.vodafonewallet.wclasses.feeeCheckMoneyBoxResponse;
import com.obvevex.vodafonewallet.wclasses.feeeCheckMoneyBoxResult;
import com.obvevex.vodafonewallet.wclasses.firstLogin;
import com.obvevex.vodafonewallet.wclasses.fundTransferFromMoneyBox;
import com.obvevex.vodafonewallet.wclasses.fundTransferFromMoneyBoxResponse;
import com.obvevex.vodafonewallet.wclasses.fundTransferFromMoneyBoxResult;
import com.obvevex.vodafonewallet.wclasses.fundTransferToMoneyBox;
import com.obvevex.vodafonewallet.wclasses.fundTransferToMoneyBoxResponse;
import com.obvevex.vodafonewallet.wclasses.fundTransferToMoneyBoxResult;
import com.obvevex.vodafonewallet.wclasses.generatePeerToPeerCryptoKey;
import com.obvevex.vodafonewallet.wclasses.generatePeerToPeerCryptoKeyResponse;
import com.obvevex.vodafonewallet.wclasses.getBillQRCryptoKey;
import com.obvevex.vodafonewallet.wclasses.getBillQRCryptoKeyResponse;
import com.obvevex.vodafonewallet.wclasses.getCards;
import com.obvevex.vodafonewallet.wclasses.getEcommercialCryptoKey;
import com.obvevex.vodafonewallet.wclasses.getEcommercialCryptoKeyResponse;
import com.obvevex.vodafonewallet.wclasses.getMsisdnTokenV2;
import com.obvevex.vodafonewallet.wclasses.getMsisdnTokenV2Response;
import com.obvevex.vodafonewallet.wclasses.getPackageCategories;
import com.obvevex.vodafonewallet.wclasses.getPackageCategoriesResponse;
import com.obvevex.vodafonewallet.wclasses.getPackageCategoriesResult;
import com.obvevex.vodafonewallet.wclasses.getPackages;
import com.obvevex.vodafonewallet.wclasses.getPackagesResponse;
import com.obvevex.vodafonewallet.wclasses.getPackagesResult;
import com.obvevex.vodafonewallet.wclasses.getParametersByLanguage;
import com.obvevex.vodafonewallet.wclasses.getParametersByLanguageResponse;
import com.obvevex.vodafonewallet.wclasses.getParametersByLanguageResult;
import com.obvevex.vodafonewallet.wclasses.getPeerToPeerQRCryptoKey;
import com.obvevex.vodafonewallet.wclasses.getPeerToPeerQRCryptoKeyResponse;
import com.obvevex.vodafonewallet.wclasses.getPeerToPeerQRCryptoKeyResult;
import com.obvevex.vodafonewallet.wclasses.getPoiResponse;
import com.obvevex.vodafonewallet.wclasses.getPoiResult;
import com.obvevex.vodafonewallet.wclasses.getPosQRCryptoKey;
import com.obvevex.vodafonewallet.wclasses.getPosQRCryptoKeyResponse;
import com.obvevex.vodafonewallet.wclasses.getVirtualCardInfo;
import com.obvevex.vodafonewallet.wclasses.getVirtualCardInfoResponse;
import com.obvevex.vodafonewallet.wclasses.getVirtualCardInfoResult;
import com.obvevex.vodafonewallet.wclasses.loginResponse;
import com.obvevex.vodafonewallet.wclasses.logout;
import com.obvevex.vodafonewallet.wclasses.logoutResponse;
import com.obvevex.vodafonewallet.wclasses.logoutResult;
import com.obvevex.vodafonewallet.wclasses.mainInit;
import com.obvevex.vodafonewallet.wclasses.mainInitResponse;
import com.obvevex.vodafonewallet.wclasses.makeDefaultCard;
import com.obvevex.vodafonewallet.wclasses.makeDefaultCardResponse;
import com.obvevex.vodafonewallet.wclasses.makeDefaultCardResult;
import com.obvevex.vodafonewallet.wclasses.moneyboxBalanceQuery;
import com.obvevex.vodafonewallet.wclasses.moneyboxBalanceQueryResponse;
import com.obvevex.vodafonewallet.wclasses.moneyboxBalanceQueryResult;
import com.obvevex.vodafonewallet.wclasses.pendingRequestCount;
import com.obvevex.vodafonewallet.wclasses.pendingRequestCountResponse;
import com.obvevex.vodafonewallet.wclasses.pendingRequestCountResult;
import com.obvevex.vodafonewallet.wclasses.requestAmountByMSISDN;
import com.obvevex.vodafonewallet.wclasses.requestAmountByMSISDNResponse;
import com.obvevex.vodafonewallet.wclasses.requestAmountResult;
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
import com.obvevex.vodafonewallet.wclasses.requests.PSPlaceGetPoiRequest;
import com.obvevex.vodafonewallet.wclasses.requests.PSPlaceLocations;
import com.obvevex.vodafonewallet.wclasses.requests.PSSearchedPlaceList;
import com.obvevex.vodafonewallet.wclasses.requests.PayDynamicQRReq;
import com.obvevex.vodafonewallet.wclasses.requests.PayJetonmatikQRReq;
import com.obvevex.vodafonewallet.wclasses.requests.RegisteredBillReq;
import com.obvevex.vodafonewallet.wclasses.requests.SendWifiOtpReq;
import com.obvevex.vodafonewallet.wclasses.requests.StartActivateCreditCardReq;
import com.obvevex.vodafonewallet.wclasses.requests.StartAddCardReq;
import com.obvevex.vodafonewallet.wclasses.requests.StartTopUpWithThreeDReq;
import com.obvevex.vodafonewallet.wclasses.requests.StaticQRPaymentStartReq;
import com.obvevex.vodafonewallet.wclasses.requests.TopUpWithCCReq;
import com.obvevex.vodafonewallet.wclasses.requests.UtilityBillPaymentReq;
import com.obvevex.vodafonewallet.wclasses.resetMPIN;
import com.obvevex.vodafonewallet.wclasses.resetMPINResponse;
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
import com.obvevex.vodafonewallet.wclasses.sendAmountByMSISDN;
import com.obvevex.vodafonewallet.wclasses.sendAmountByMSISDNResponse;
import com.obvevex.vodafonewallet.wclasses.sendAmountByMSISDNResult;
import com.obvevex.vodafonewallet.wclasses.sendNotificationToken;
import com.obvevex.vodafonewallet.wclasses.sendNotificationTokenResponse;
import com.obvevex.vodafonewallet.wclasses.sendNotificationTokenResult;
import com.obvevex.vodafonewallet.wclasses.setPasswordStep1;
import com.obvevex.vodafonewallet.wclasses.setPasswordStep1Response;
import com.obvevex.vodafonewallet.wclasses.setPasswordStep1Result;
import com.obvevex.vodafonewallet.wclasses.setPasswordStep2;
import com.obvevex.vodafonewallet.wclasses.setPasswordStep2Response;
import com.obvevex.vodafonewallet.wclasses.setPasswordStep2Result;
import com.obvevex.vodafonewallet.wclasses.setReminder;
import com.obvevex.vodafonewallet.wclasses.setReminderResponse;
import com.obvevex.vodafonewallet.wclasses.setReminderResult;
import com.obvevex.vodafonewallet.wclasses.signIn;
import com.obvevex.vodafonewallet.wclasses.smsInit;
import com.obvevex.vodafonewallet.wclasses.smsInitResponse;
import com.obvevex.vodafonewallet.wclasses.smsInitResult;
import com.obvevex.vodafonewallet.wclasses.toUpTl;
import com.obvevex.vodafonewallet.wclasses.toUpTlResponse;
import com.obvevex.vodafonewallet.wclasses.toUpTlResult;

import java.io.IOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.security.cert.CertificateException;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Instances hold no fields of their own, so every TConnection works on the same state: the static
 * progressDialog and WalletApp's AppData. Each public method starts one task and returns at once,
 * and the result arrives later on the listener. Every call builds a fresh WebServiceStructureSoap,
 * so no connection object lives beyond one request.
 */
public class TConnection {

    /**
     * The single loading dialog shared by every task of every instance. Showing a new one first
     * dismisses the current one. Whichever foreground task finishes first dismisses the dialog
     * referenced at that moment, so overlapping foreground calls share one indicator, and the
     * first to complete takes it down for all of them.
     */
    public static Dialog progressDialog;

    public TConnection() {
    }

    /**
     * Registers the device using the hashed value, an OTP code and the app language, and passes
     * the whole RegisterResponse to the listener under code 35. The listener is called directly
     * instead of through defaultPostExecute, so a "126" or "25" code in this response is not
     * turned into a session-expired callback here.
     */
    public void HttpRegister(final String hashedValue, final String wifiOtpNumber, final Commons.OnResponseReceiveListener listener) {
        new CustomNetworkAsyncTask<Void, Void, RegisterResponse>() {

            @Override
            protected void onPreExecute() {
                // Three-argument form: the dialog is not cancelable and is shown in the
                // foreground. When the device is offline, defaultPreExecute reports error 2 to the
                // listener and cancels this task before any request is built.
                defaultPreExecute(listener, this, false);
            }

            @Override
            protected RegisterResponse doInBackground() throws Exception {
                // Create soap call
                WebServiceStructureSoap mService = new WebServiceStructureSoap(true);
                // The service above is built with the true flag, like callMsisdnTokenV2. Every
                // other method in this class uses the no-argument constructor, so this flag must
                // be kept if the call is moved elsewhere.
                HttpRegister item = new HttpRegister();
                // TextUtils.isEmpty is true for both null and "", so either one makes the request
                // carry the literal code "live" instead of an OTP number.
                if (!TextUtils.isEmpty(wifiOtpNumber)) {
                    item.code = wifiOtpNumber;
                } else {
                    item.code = "live";
                }
                item.hashedValue = hashedValue;
                // The language comes from AppData at the moment the background work runs, not when
                // HttpRegister was called, so a language change made in between is the one sent.
                item.languageId = WalletApp.getAppData().appLanguage;
                // make the call and take the result
                return mService.httpRegister(item);
            }

            @Override
            protected void onPostExecute(RegisterResponse result) {
                // preOnPostExecute returns false on an exception, a null result or a null
                // listener, and it has already reported the first two. Nothing further runs in
                // that case.
                if (preOnPostExecute(this, listener)) {
                    listener.onResponseReceived(35, result);
                }
            }

        }.executeParalel();
    }

    /**
     * Fetches a token for the device's line and stores the resulting MsisdnTokenResponse in
     * AppData. signInCall reads msisdnToken from that stored object, so this call has to complete
     * before sign-in. The runOnBackground flag is given only to execute.
     */
    public void callMsisdnTokenV2(final Commons.OnResponseReceiveListener listener, final boolean runOnBackground) {
        new CustomNetworkAsyncTask<Void, Void, getMsisdnTokenV2Response>() {

            @Override
            protected void onPreExecute() {
                // The fourth argument is always true here, so no dialog is ever shown whatever the
                // caller passes. Offline, the listener still gets error 2 with runBackground true.
                defaultPreExecute(listener, this, false, true);
            }

            @Override
            protected getMsisdnTokenV2Response doInBackground() throws Exception {

                // Create soap call
                WebServiceStructureSoap mService = new WebServiceStructureSoap(true);
                // The request carries only the language id. The raw SoapObject-style result of
                // mService.call is wrapped in a getMsisdnTokenV2Response so that getProperty(0)
                // can be read in onPostExecute.
                getMsisdnTokenV2 item = new getMsisdnTokenV2();
                item.languageId = WalletApp.getAppData().appLanguage;
                // make the call and take the result

                return new getMsisdnTokenV2Response(mService.call(item));
            }

            @Override
            protected void onPostExecute(getMsisdnTokenV2Response result) {
                if (preOnPostExecute(this, listener)) {
                    // The first property is cast straight to MsisdnTokenResponse. It is stored in
                    // AppData before defaultPostExecute checks the code, so even a timeout-coded
                    // response replaces the previously stored token.
                    MsisdnTokenResponse msisdnTokenResult = (MsisdnTokenResponse) result.getProperty(0);
                    WalletApp.getAppData().msisdnTokenResponse = msisdnTokenResult;
                    defaultPostExecute(msisdnTokenResult, 56, listener);

                }
            }
        }.execute(runOnBackground);
    }

    /**
     * Searches places with the caller's PSSearchedPlaceList and reports a PSPlaceListResp under
     * code 85. With runOnBackground true, no dialog is shown and error callbacks carry the
     * background flag.
     */
    public void PSSearchedPlaceList(final PSSearchedPlaceList psPlaceList, final Commons.OnResponseReceiveListener listener, final boolean runOnBackground) {
        new CustomNetworkAsyncTask<Void, Void, PSPlaceListResp>() {

            @Override
            protected void onPreExecute() {
                // The caller's flag goes both here and to execute, so dialog display and the flag
                // the task reports later agree.
                defaultPreExecute(listener, this, false, runOnBackground);
            }

            @Override
            protected PSPlaceListResp doInBackground() throws Exception {
                WebServiceStructureSoap mService = new WebServiceStructureSoap();
                return mService.getPSSearchedPlaceList(psPlaceList);
            }

            @Override
            protected void onPostExecute(PSPlaceListResp result) {
                if (preOnPostExecute(this, listener)) {
                    // This path does its own timeout check instead of calling defaultPostExecute.
                    // A "126" or "25" code goes straight to onSessionExpired, without the
                    // billPaymentsTrace or pushData checks and without the login broadcast.
                    // Integer.parseInt cannot fail here because isTimeOutResponse only returns
                    // true for those two numeric strings.
                    if (isTimeOutResponse(result.code))
                        listener.onSessionExpired(Integer.parseInt(result.code), result.message);
                    else
                        listener.onResponseReceived(85, result);
                }
            }
        }.execute(runOnBackground);
    }

    /**
     * Fetches detail for one place and reports it under code 62. True is passed to both
     * defaultPreExecute and execute, so this request never shows a dialog.
     */
    public void PSPlaceDetailResp(final PSPlaceDetail psPlaceDetail, final Commons.OnResponseReceiveListener listener) {
        new CustomNetworkAsyncTask<Void, Void, PSPlaceDetailResp>() {

            @Override
            protected void onPreExecute() {
                defaultPreExecute(listener, this, false, true);
            }

            @Override
            protected PSPlaceDetailResp doInBackground() throws Exception {
                WebServiceStructureSoap mService = new WebServiceStructureSoap();
                return mService.getPSPlaceDetailResponse(psPlaceDetail);
            }

            @Override
            protected void onPostExecute(PSPlaceDetailResp result) {
                if (preOnPostExecute(this, listener)) {
                    defaultPostExecute(result, 62, listener);
                }
            }
        }.execute(true);
    }

    /**
     * Loads place locations for the request and reports them under code 63. This is one of the
     * calls whose default dialog the user may cancel.
     */
    public void PSPlaceLocationsResp(final PSPlaceLocations psPlaceLocations, final Commons.OnResponseReceiveListener listener) {

        new CustomNetworkAsyncTask<Void, Void, PSPlaceLocationsResp>() {

            @Override
            protected void onPreExecute() {
                // The cancelable flag is true, so showDefaultProgress lets the user dismiss the
                // dialog with back. The dialog is given this task, so cancelling it is tied to the
                // task.
                defaultPreExecute(listener, this, true);
            }

            @Override
            protected PSPlaceLocationsResp doInBackground() throws Exception {
                WebServiceStructureSoap mService = new WebServiceStructureSoap();
                // The caller's object is changed in place: its languageId is overwritten with the
                // current app language before sending. A reused request object therefore keeps
                // this value afterwards.
                psPlaceLocations.languageId = WalletApp.getAppData().appLanguage;
                return mService.PSPlaceLocationsResponse(psPlaceLocations);
            }

            @Override
            protected void onPostExecute(PSPlaceLocationsResp result) {
                if (preOnPostExecute(this, listener)) {
                    defaultPostExecute(result, 63, listener);
                }
            }

        }.executeParalel();
    }

    /**
     * Requests the user's payment cards and reports them under code 77. The request's LanguageCode
     * is overwritten with the app language in the background, the same in-place change the
     * place-location call makes.
     */
    public void GetPaymentCards(final GetPaymentCardsReq getPaymentCardsReq, final Commons.OnResponseReceiveListener listener) {

        new CustomNetworkAsyncTask<Void, Void, GetPaymentCardsResp>() {

            @Override
            protected void onPreExecute() {
                defaultPreExecute(listener, this, false);
            }

            @Override
            protected GetPaymentCardsResp doInBackground() throws IOException, XmlPullParserException {
                WebServiceStructureSoap mService = new WebServiceStructureSoap();
                getPaymentCardsReq.LanguageCode = WalletApp.getAppData().appLanguage;
                return mService.GetPaymentCards(getPaymentCardsReq);
            }

            @Override
            protected void onPostExecute(GetPaymentCardsResp result) {
                if (preOnPostExecute(this, listener)) {
                    defaultPostExecute(result, 77, listener);
                }
            }

        }.executeParalel();
    }

    /**
     * Sends any BaseRequestEntity through mService.genericCall and delivers the BaseResponse under
     * the code the caller chooses. Timeout codes are still diverted by defaultPostExecute, so a
     * caller's chosen code never arrives for a session-expired reply.
     */
    public void genericTask(final BaseRequestEntity baseRequest, final int responseCode, final Commons.OnResponseReceiveListener listener) {

        new CustomNetworkAsyncTask<Void, Void, BaseResponse>() {

            @Override
            protected void onPreExecute() {
                // The cancelable dialog is used, so the user can abandon a generic call while it
                // is in flight.
                defaultPreExecute(listener, this, true);
            }

            @Override
            protected BaseResponse doInBackground() throws IOException, XmlPullParserException {
                WebServiceStructureSoap mService = new WebServiceStructureSoap();
                return mService.genericCall(baseRequest);
            }

            @Override
            protected void onPostExecute(BaseResponse result) {
                if (preOnPostExecute(this, listener)) {
                    defaultPostExecute(result, responseCode, listener);
                }
            }

        }.executeParalel();
    }

    /**
     * Sends an OTP verification request unchanged and reports the BaseResponse under code 99. The
     * request object is passed through as the caller built it.
     */
    public void OtpVerification(final OtpVerificationReq otpVerificationReq, final Commons.OnResponseReceiveListener listener) {

        new CustomNetworkAsyncTask<Void, Void, BaseResponse>() {

            @Override
            protected void onPreExecute() {
                defaultPreExecute(listener, this, true);
            }

            @Override
            protected BaseResponse doInBackground() throws Exception {
                WebServiceStructureSoap mService = new WebServiceStructureSoap();
                return mService.OtpVerification(otpVerificationReq);
            }

            @Override
            protected void onPostExecute(BaseResponse result) {
                if (preOnPostExecute(this, listener)) {
                    defaultPostExecute(result, 99, listener);
                }
            }

        }.executeParalel();
    }

    /**
     * Asks for a Wi-Fi OTP and reports a SendWifiOtpResp under code 64. Missing fields are filled
     * on the caller's own object before sending, so the caller sees the defaults afterwards.
     */
    public void SendWifiOtp(final SendWifiOtpReq sendWifiOtpReq, final Commons.OnResponseReceiveListener listener) {

        new CustomNetworkAsyncTask<Void, Void, SendWifiOtpResp>() {

            @Override
            protected void onPreExecute() {
                defaultPreExecute(listener, this, true);
            }

            @Override
            protected SendWifiOtpResp doInBackground() throws IOException, XmlPullParserException {
                WebServiceStructureSoap mService = new WebServiceStructureSoap();
                // A null Guid and a null HashedValue become empty strings, but a null Msisdn is
                // filled with WalletApp.getPhoneNumber(). A caller that sets Msisdn to "" keeps
                // the empty value, because only null is replaced.
                if (sendWifiOtpReq.Guid == null)
                    sendWifiOtpReq.Guid = "";
                if (sendWifiOtpReq.HashedValue == null)
                    sendWifiOtpReq.HashedValue = "";
                if (sendWifiOtpReq.Msisdn == null)
                    sendWifiOtpReq.Msisdn = WalletApp.getPhoneNumber();

                return mService.SendWifiOtp(sendWifiOtpReq);
            }

            @Override
            protected void onPostExecute(SendWifiOtpResp result) {
                if (preOnPostExecute(this, listener)) {
                    defaultPostExecute(result, 64, listener);
                }
            }

        }.executeParalel();
    }

    /**
     * Loads the CepNakit card history and reports it under code 80. The parameter is not declared
     * final, but Java allows the anonymous task to read it because it is never reassigned.
     */
    public void GetCepNakitHistory(GetCepNakitHistoryReq getCepNakitReq, final Commons.OnResponseReceiveListener listener) {

        new CustomNetworkAsyncTask<Void, Void, GetCepNakitHistoryResp>() {

            @Override
            protected void onPreExecute() {
                defaultPreExecute(listener, this, true);
            }

            @Override
            protected GetCepNakitHistoryResp doInBackground() throws IOException, XmlPullParserException {
                WebServiceStructureSoap mService = new WebServiceStructureSoap();
                return mService.GetCepNakitHistoryResp(getCepNakitReq);
            }

            @Override
            protected void onPostExecute(GetCepNakitHistoryResp result) {
                if (preOnPostExecute(this, listener)) {
                    defaultPostExecute(result, 80, listener);
                }
            }

        }.executeParalel();
    }

    /**
     * Tops up from a credit card through genericCall and reports the BaseResponse under code 79.
     * It shares the generic transport with genericTask but has a fixed code and its own progress
     * text.
     */
    public void TopUpWithCC(TopUpWithCCReq topUpWithCCReq, final Commons.OnResponseReceiveListener listener) {

        new CustomNetworkAsyncTask<Void, Void, BaseResponse>() {

            @Override
            protected void onPreExecute() {
                // A non-empty message routes defaultPreExecute to showProgressCancelable, which
                // always makes the dialog cancelable. The false given for isCancelable is
                // therefore not consulted on this path, and the user can dismiss the
                // "topup_work_in_progress" dialog.
                defaultPreExecute(listener, this, false, false, AppData.getWord("topup_work_in_progress"));
            }

            @Override
            protected BaseResponse doInBackground() throws IOException, XmlPullParserException {
                WebServiceStructureSoap mService = new WebServiceStructureSoap();
                return mService.genericCall(topUpWithCCReq);
            }

            @Override
            protected void onPostExecute(BaseResponse result) {
                if (preOnPostExecute(this, listener)) {
                    defaultPostExecute(result, 79, listener);
                }
            }

        }.executeParalel();
    }

    /**
     * Fetches credit-card detail for the request and reports it under code 78, using a cancelable
     * dialog.
     */
    public void GetCCDetail(GetCCDetailReq getCCDetailReq, final Commons.OnResponseReceiveListener listener) {

        new CustomNetworkAsyncTask<Void, Void, GetCCDetailResp>() {

            @Override
            protected void onPreExecute() {
                defaultPreExecute(listener, this, true);
            }

            @Override
            protected GetCCDetailResp doInBackground() throws IOException, XmlPullParserException {
                WebServiceStructureSoap mService = new WebServiceStructureSoap();
                return mService.GetCCDetail(getCCDetailReq);
            }

            @Override
            protected void onPostExecute(GetCCDetailResp result) {
                if (preOnPostExecute(this, listener)) {
                    defaultPostExecute(result, 78, listener);
                }
            }

        }.executeParalel();
    }

    /**
     * Fetches credit-card history and reports it under code 82. It takes a GetCCHistoryReq even
     * though the parameter is named like the detail request.
     */
    public void GetCCHistory(GetCCHistoryReq getCCDetailReq, final Commons.OnResponseReceiveListener listener) {

        new CustomNetworkAsyncTask<Void, Void, GetCCHistoryResp>() {

            @Override
            protected void onPreExecute() {
                defaultPreExecute(listener, this, true);
            }

            @Override
            protected GetCCHistoryResp doInBackground() throws IOException, XmlPullParserException {
                WebServiceStructureSoap mService = new WebServiceStructureSoap();
                return mService.GetCCHistory(getCCDetailReq);
            }

            @Override
            protected void onPostExecute(GetCCHistoryResp result) {
                if (preOnPostExecute(this, listener)) {
                    defaultPostExecute(result, 82, listener);
                }
            }

        }.executeParalel();
    }

    /**
     * Builds its own BillTransactionHistoryReq carrying only the app language and reports the bill
     * payment history under code 95.
     */
    public void getBillPaymentHistory(final Commons.OnResponseReceiveListener listener) {

        new CustomNetworkAsyncTask<Void, Void, BillTransactionHistoryResp>() {

            @Override
            protected void onPreExecute() {
                defaultPreExecute(listener, this, true);
            }

            @Override
            protected BillTransactionHistoryResp doInBackground() throws IOException, XmlPullParserException {
                WebServiceStructureSoap mService = new WebServiceStructureSoap();
                BillTransactionHistoryReq req = new BillTransactionHistoryReq();
                req.LanguageCode = WalletApp.getAppData().appLanguage;
                return mService.getBillPaymentHistory(req);
            }

            @Override
            protected void onPostExecute(BillTransactionHistoryResp result) {
                if (preOnPostExecute(this, listener)) {
                    defaultPostExecute(result, 95, listener);
                }
            }

        }.executeParalel();
    }

    /**
     * Checks eye-verify authentication using the encrypted mPin and reports the result under code
     * 96. The listener comes first in the parameter list here, unlike most methods in this class.
     */
    public void checkEyeVerifyAuthentication(final Commons.OnResponseReceiveListener listener, final String mPin) {

        new CustomNetworkAsyncTask<Void, Void, EyeVerifyCheckAuthResp>() {

            @Override
            protected void onPreExecute() {
                defaultPreExecute(listener, this, false);
            }

            @Override
            protected EyeVerifyCheckAuthResp doInBackground() throws IOException, XmlPullParserException {
                WebServiceStructureSoap mService = new WebServiceStructureSoap();
                EyeVerifyCheckAuthReq req = new EyeVerifyCheckAuthReq();
                req.LanguageCode = WalletApp.getAppData().appLanguage;
                try {
                    // The PIN is encrypted with the same fixed key literal used throughout this
                    // class. An encryption exception is printed and the request is still sent.
                    req.mPin = TSecurity.TripleDesEncrypt(mPin, "YOUR_TRIPLE_DES_KEY_HERE");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return mService.checkEyeVerifyAuth(req);
            }

            @Override
            protected void onPostExecute(EyeVerifyCheckAuthResp result) {
                if (preOnPostExecute(this, listener)) {
                    defaultPostExecute(result, 96, listener);
                }
            }

        }.executeParalel();
    }

    /**
     * Requests an eye-verify token and reports it under code 97. The request carries only the hash
     * returned by TSecurity.getEyeVerifyHash1().
     */
    public void getEyeVerifyToken(final Commons.OnResponseReceiveListener listener) {

        new CustomNetworkAsyncTask<Void, Void, EyeVerifyGetTokenResp>() {

            @Override
            protected void onPreExecute() {
                defaultPreExecute(listener, this, false);
            }

            @Override
            protected EyeVerifyGetTokenResp doInBackground() throws Exception {
                WebServiceStructureSoap mService = new WebServiceStructureSoap();
                EyeVerifyGetTokenReq req = new EyeVerifyGetTokenReq();
                // getEyeVerifyHash1 is called on the background thread, and any exception it
                // throws ends the task through the usual exception path in preOnPostExecute.
                req.hashCode = TSecurity.getEyeVerifyHash1();
                return mService.getEyeVerifyToken3(req);
            }

            @Override
            protected void onPostExecute(EyeVerifyGetTokenResp result) {
                if (preOnPostExecute(this, listener)) {
                    defaultPostExecute(result, 97, listener);
                }
            }

        }.executeParalel();
    }

    /**
     * Registers the user for eye-verify with a request holding only the language code, and reports
     * the result under code 98.
     */
    public void registerEyeVerify(final Commons.OnResponseReceiveListener listener) {

        new CustomNetworkAsyncTask<Void, Void, EyeVerifyRegistrationResp>() {

            @Override
            protected void onPreExecute() {
                defaultPreExecute(listener, this, false);
            }

            @Override
            protected EyeVerifyRegistrationResp doInBackground() throws IOException, XmlPullParserException {
                WebServiceStructureSoap mService = new WebServiceStructureSoap();
                EyeVerifyRegistrationReq req = new EyeVerifyRegistrationReq();
                req.LanguageCode = WalletApp.getAppData().appLanguage;
                return mService.registerEyeVerify(req);
            }

            @Override
            protected void onPostExecute(EyeVerifyRegistrationResp result) {
                if (preOnPostExecute(this, listener)) {
                    defaultPostExecute(result, 98, listener);
                }
            }

        }.executeParalel();
    }

    /**
     * Loads card images for the request and reports them under code 73. GetCardsList below takes
     * the same request type but returns GetCardImagesAndDetailResp under a different code.
     */
    public void GetCardImages(final GetCardImagesReq getCardImageReq, final Commons.OnResponseReceiveListener listener) {

        new CustomNetworkAsyncTask<Void, Void, GetCardImagesResp>() {

            @Override
            protected void onPreExecute() {
                defaultPreExecute(listener, this, true);
            }

            @Override
            protected GetCardImagesResp doInBackground() throws IOException, XmlPullParserException {
                WebServiceStructureSoap mService = new WebServiceStructureSoap();

                return mService.GetCardImages(getCardImageReq);
            }

            @Override
            protected void onPostExecute(GetCardImagesResp result) {
                if (preOnPostExecute(this, listener)) {
                    defaultPostExecute(result, 73, listener);
                }
            }

        }.executeParalel();
    }

    /**
     * Starts a 3-D secured top-up and reports the start response under code 185.
     * EndTopUpWithThreeDResp is the matching end call, delivered under 186.
     */
    public void TopUpWithThreeDStart(final StartTopUpWithThreeDReq startTopUpWithThreeD, final Commons.OnResponseReceiveListener listener) {

        new CustomNetworkAsyncTask<Void, Void, StartTopUpWithThreeDResp>() {

            @Override
            protected void onPreExecute() {
                defaultPreExecute(listener, this, false);
            }

            @Override
            protected StartTopUpWithThreeDResp doInBackground() throws IOException, XmlPullParserException {
                WebServiceStructureSoap mService = new WebServiceStructureSoap();
                return mService.StartTopUpWithThreeDStartResp(startTopUpWithThreeD);
            }

            @Override
            protected void onPostExecute(StartTopUpWithThreeDResp result) {
                if (preOnPostExecute(this, listener)) {
                    defaultPostExecute(result, 185, listener);
                }
            }

        }.executeParalel();
    }

    /**
     * Sends a GetCardImagesReq to GetCardsList and reports the combined image and detail response
     * under code 86, with a cancelable dialog.
     */
    public void GetCardsList(final GetCardImagesReq getCardImageReq, final Commons.OnResponseReceiveListener listener) {

        new CustomNetworkAsyncTask<Void, Void, GetCardImagesAndDetailResp>() {

            @Override
            protected void onPreExecute() {
                defaultPreExecute(listener, this, true);
            }

            @Override
            protected GetCardImagesAndDetailResp doInBackground() throws IOException, XmlPullParserException {
                WebServiceStructureSoap mService = new WebServiceStructureSoap();
                return mService.GetCardsList(getCardImageReq);
            }

            @Override
            protected void onPostExecute(GetCardImagesAndDetailResp result) {
                if (preOnPostExecute(this, listener)) {
                    defaultPostExecute(result, 86, listener);
                }
            }

        }.executeParalel();
    }

    /**
     * Uploads a card image request and reports the result under code 72.
     */
    public void AddCardImage(final AddCardImageReq addCardImageReq, final Commons.OnResponseReceiveListener listener) {

        new CustomNetworkAsyncTask<Void, Void, AddCardImageResp>() {

            @Override
            protected void onPreExecute() {
                defaultPreExecute(listener, this, true);
            }

            @Override
            protected AddCardImageResp doInBackground() throws IOException, XmlPullParserException {
                WebServiceStructureSoap mService = new WebServiceStructureSoap();
                return mService.AddCardImage(addCardImageReq);
            }

            @Override
            protected void onPostExecute(AddCardImageResp result) {
                if (preOnPostExecute(this, listener)) {
                    defaultPostExecute(result, 72, listener);
                }
            }

        }.executeParalel();
    }

    /**
     * Checks a scanned QR value and reports the result under code 70. The dialog here is not
     * cancelable.
     */
    public void CheckQRValueResp(CheckQRValueReq checkQRValueReq, final Commons.OnResponseReceiveListener listener) {

        new CustomNetworkAsyncTask<Void, Void, CheckQRValueResp>() {

            @Override
            protected void onPreExecute() {
                defaultPreExecute(listener, this, false);
            }

            @Override
            protected CheckQRValueResp doInBackground() throws IOException, XmlPullParserException {
                WebServiceStructureSoap mService = new WebServiceStructureSoap();
                return mService.CheckQRValueResp(checkQRValueReq);
            }

            @Override
            protected void onPostExecute(CheckQRValueResp result) {
                if (preOnPostExecute(this, listener)) {
                    defaultPostExecute(result, 70, listener);
                }
            }

        }.executeParalel();
    }

    /**
     * Starts a static-QR payment and reports it under code 71. The parameter name is reused from
     * the QR check, but its type is StaticQRPaymentStartReq.
     */
    public void StaticQRPaymentStart(StaticQRPaymentStartReq checkQRValueReq, final Commons.OnResponseReceiveListener listener) {

        new CustomNetworkAsyncTask<Void, Void, StaticQRPaymentStartResp>() {

            @Override
            protected void onPreExecute() {
                defaultPreExecute(listener, this, false);
            }

            @Override
            protected StaticQRPaymentStartResp doInBackground() throws IOException, XmlPullParserException {
                WebServiceStructureSoap mService = new WebServiceStructureSoap();
                return mService.StaticQRPaymentStartResp(checkQRValueReq);
            }

            @Override
            protected void onPostExecute(StaticQRPaymentStartResp result) {
                if (preOnPostExecute(this, listener)) {
                    defaultPostExecute(result, 71, listener);
                }
            }

        }.executeParalel();
    }

    /**
     * Pays a dynamic QR and reports the result under code 76 behind a non-cancelable dialog.
     */
    public void PayDynamicQR(PayDynamicQRReq payDynamicQrReq, final Commons.OnResponseReceiveListener listener) {

        new CustomNetworkAsyncTask<Void, Void, PayDynamicQRResp>() {

            @Override
            protected void onPreExecute() {
                defaultPreExecute(listener, this, false);
            }

            @Override
            protected PayDynamicQRResp doInBackground() throws IOException, XmlPullParserException {
                WebServiceStructureSoap mService = new WebServiceStructureSoap();
                return mService.PayDynamicQR(payDynamicQrReq);
            }

            @Override
            protected void onPostExecute(PayDynamicQRResp result) {
                if (preOnPostExecute(this, listener)) {
                    defaultPostExecute(result, 76, listener);
                }
            }

        }.executeParalel();
    }

    /**
     * Pays a Jetonmatik QR and reports the result under code 87 behind a non-cancelable dialog.
     */
    public void payJetonmatikQR(PayJetonmatikQRReq payJetonmatikQRReq, final Commons.OnResponseReceiveListener listener) {

        new CustomNetworkAsyncTask<Void, Void, PayJetonmatikQRResp>() {

            @Override
            protected void onPreExecute() {
                defaultPreExecute(listener, this, false);
            }

            @Override
            protected PayJetonmatikQRResp doInBackground() throws IOException, XmlPullParserException {
                WebServiceStructureSoap mService = new WebServiceStructureSoap();
                return mService.PayJetonmatikQR(payJetonmatikQRReq);
            }

            @Override
            protected void onPostExecute(PayJetonmatikQRResp result) {
                if (preOnPostExecute(this, listener)) {
                    defaultPostExecute(result, 87, listener);
                }
            }

        }.executeParalel();
    }

    /**
     * Fetches institution types and reports them under code 89. The service method called is
     * spelled getInstituionTypeList.
     */
    public void getInstitutionTypeList(GetInstitutionTypeList req, final Commons.OnResponseReceiveListener listener) {

        new CustomNetworkAsyncTask<Void, Void, GetInstitutionTypeListResp>() {

            @Override
            protected void onPreExecute() {
                defaultPreExecute(listener, this, false);
            }

            @Override
            protected GetInstitutionTypeListResp doInBackground() throws IOException, XmlPullParserException {
                WebServiceStructureSoap mService = new WebServiceStructureSoap();
                return mService.getInstituionTypeList(req);
            }

            @Override
            protected void onPostExecute(GetInstitutionTypeListResp result) {
                if (preOnPostExecute(this, listener)) {
                    defaultPostExecute(result, 89, listener);
                }
            }

        }.executeParalel();
    }

    /**
     * Fetches institutions for the request and reports them under code 90.
     */
    public void getInstitutionList(InstitutionListReq req, final Commons.OnResponseReceiveListener listener) {

        new CustomNetworkAsyncTask<Void, Void, InstitutionListResp>() {

            @Override
            protected void onPreExecute() {
                defaultPreExecute(listener, this, false);
            }

            @Override
            protected InstitutionListResp doInBackground() throws IOException, XmlPullParserException {
                WebServiceStructureSoap mService = new WebServiceStructureSoap();
                return mService.getInstitutionList(req);
            }

            @Override
            protected void onPostExecute(InstitutionListResp result) {
                if (preOnPostExecute(this, listener)) {
                    defaultPostExecute(result, 90, listener);
                }
            }

        }.executeParalel();
    }

    /**
     * Queries bills for the request and reports the list under code 91.
     */
    public void getBillInquiryList(BillInquiryReq req, final Commons.OnResponseReceiveListener listener) {

        new CustomNetworkAsyncTask<Void, Void, GetBillInquiryListResp>() {

            @Override
            protected void onPreExecute() {
                defaultPreExecute(listener, this, false);
            }

            @Override
            protected GetBillInquiryListResp doInBackground() throws IOException, XmlPullParserException {
                WebServiceStructureSoap mService = new WebServiceStructureSoap();
                return mService.getBillInquiryList(req);
            }

            @Override
            protected void onPostExecute(GetBillInquiryListResp result) {
                if (preOnPostExecute(this, listener)) {
                    defaultPostExecute(result, 91, listener);
                }
            }

        }.executeParalel();
    }

    /**
     * Pays a utility bill by copying fields from the selected card, the institution and the bill
     * inquiry model into one request, and reports the result under code 92. With isRemember set,
     * saveName becomes the registration name; otherwise it stays "".
     */
    public void doUtilityBillPayment(CardSelected card, String pin, InstitutionListModel institution, BillInqueryListModel billModel, boolean isRemember, String saveName, boolean isEyeVerify, final Commons.OnResponseReceiveListener listener) {

        new CustomNetworkAsyncTask<Void, Void, UtilityBillPaymentResp>() {

            @Override
            protected void onPreExecute() {
                defaultPreExecute(listener, this, false);
            }

            @Override
            protected UtilityBillPaymentResp doInBackground() throws IOException, XmlPullParserException {
                WebServiceStructureSoap mService = new WebServiceStructureSoap();
                UtilityBillPaymentReq req = new UtilityBillPaymentReq();
                // The try block covers every field copy as well as the PIN encryption. Any
                // exception is passed to L.e and the request is then sent as it stands.
                try {

                    req.encryptedCVV = card.encryptedCVV;
                    req.cardUUId = card.cardId;
                    // Only the PIN is encrypted here; the CVV arrives already as card.encryptedCVV
                    // and is copied as given.
                    req.mpin = TSecurity.TripleDesEncrypt(pin, "YOUR_TRIPLE_DES_KEY_HERE");
                    req.isCepNakitCard = card.isCepnakitCard;
                    req.institutionId = institution.InstitutionId;
                    req.institutionType = institution.InstitutionType;
                    req.billNumber = billModel.BillNumber;
                    req.transactionId = billModel.TransactionId;
                    req.subscriberNoLabel = billModel.SubscriberNumber;
                    req.additionalInfoInput = billModel.SecondQueryField;
                    // The registration name is reset to "" first, and only replaced with saveName
                    // when isRemember is true, so a name supplied without isRemember is never
                    // sent.
                    req.billRegistrationName = "";
                    req.IsEyeVerify = isEyeVerify;
                    if (isRemember)
                        req.billRegistrationName = saveName;
                } catch (Exception e) {
                    L.e("TripleDesEncryption exception", e);
                }
                return mService.doUtilityBillPayment(req);
            }

            @Override
            protected void onPostExecute(UtilityBillPaymentResp result) {
                if (preOnPostExecute(this, listener)) {
                    defaultPostExecute(result, 92, listener);
                }
            }

        }.executeParalel();
    }

    /**
     * Loads the user's registered bills with an empty RegisteredBillReq and reports them under
     * code 93.
     */
    public void getRegisteredBillList(final Commons.OnResponseReceiveListener listener) {

        new CustomNetworkAsyncTask<Void, Void, RegisteredBillListResp>() {

            @Override
            protected void onPreExecute() {
                defaultPreExecute(listener, this, false);
            }

            @Override
            protected RegisteredBillListResp doInBackground() throws IOException, XmlPullParserException {
                WebServiceStructureSoap mService = new WebServiceStructureSoap();
                return mService.getRegisteredBillList(new RegisteredBillReq());
            }

            @Override
            protected void onPostExecute(RegisteredBillListResp result) {
                if (preOnPostExecute(this, listener)) {
                    defaultPostExecute(result, 93, listener);
                }
            }

        }.executeParalel();
    }

    /**
     * Deletes one registered bill and reports the result under code 94.
     */
    public void deleteRegisteredBill(final DeleteRegisteredBillInquiryReq req, final Commons.OnResponseReceiveListener listener) {

        new CustomNetworkAsyncTask<Void, Void, DeleteRegisteredBillResp>() {

            @Override
            protected void onPreExecute() {
                defaultPreExecute(listener, this, false);
            }

            @Override
            protected DeleteRegisteredBillResp doInBackground() throws IOException, XmlPullParserException {
                WebServiceStructureSoap mService = new WebServiceStructureSoap();
                return mService.deleteRegisteredBill(req);
            }

            @Override
            protected void onPostExecute(DeleteRegisteredBillResp result) {
                if (preOnPostExecute(this, listener)) {
                    defaultPostExecute(result, 94, listener);
                }
            }

        }.executeParalel();
    }

    /**
     * Gets a line token using an OTP request and reports it under code 65. Unlike
     * callMsisdnTokenV2, the result is not stored in AppData here.
     */
    public void getMsisdnTokenWithOTP(final GetMsisdnTokenWithOTPreq getMsisdnTokenWithOtpReq, final Commons.OnResponseReceiveListener listener) {

        new CustomNetworkAsyncTask<Void, Void, GetMsisdnTokenWithOTPResp>() {

            @Override
            protected void onPreExecute() {
                defaultPreExecute(listener, this, true);
            }

            @Override
            protected GetMsisdnTokenWithOTPResp doInBackground() throws IOException, XmlPullParserException {
                WebServiceStructureSoap mService = new WebServiceStructureSoap();
                return mService.GetMsisdnTokenWithOTP(getMsisdnTokenWithOtpReq);
            }

            @Override
            protected void onPostExecute(GetMsisdnTokenWithOTPResp result) {
                if (preOnPostExecute(this, listener)) {
                    defaultPostExecute(result, 65, listener);
                }
            }

        }.executeParalel();
    }

    /**
     * Starts adding a credit card and reports the start response under code 68.
     * EndAddCreditCardResp is the matching end call, delivered under 69.
     */
    public void StartAddCreditCard(StartAddCardReq startAddCardReq, final Commons.OnResponseReceiveListener listener) {

        new CustomNetworkAsyncTask<Void, Void, StartAddCreditCardResp>() {

            @Override
            protected void onPreExecute() {
                // Passing the "3ds_connecting_bank" text sends this to showProgressCancelable, so
                // the dialog is cancelable despite the false argument.
                defaultPreExecute(listener, this, false, false, AppData.getWord("3ds_connecting_bank"));
            }

            @Override
            protected StartAddCreditCardResp doInBackground() throws IOException, XmlPullParserException {
                WebServiceStructureSoap mService = new WebServiceStructureSoap();
                return mService.StartAddCreditCard(startAddCardReq);
            }

            @Override
            protected void onPostExecute(StartAddCreditCardResp result) {
                if (preOnPostExecute(this, listener)) {
                    defaultPostExecute(result, 68, listener);
                }
            }

        }.executeParalel();
    }

    /**
     * Starts credit-card activation and reports it under code 75 behind a cancelable dialog.
     */
    public void StartActivateCreditCard(StartActivateCreditCardReq startActivateCardReq, final Commons.OnResponseReceiveListener listener) {

        new CustomNetworkAsyncTask<Void, Void, StartActivateCreditCardResp>() {

            @Override
            protected void onPreExecute() {
                defaultPreExecute(listener, this, true);
            }

            @Override
            protected StartActivateCreditCardResp doInBackground() throws IOException, XmlPullParserException {
                WebServiceStructureSoap mService = new WebServiceStructureSoap();
                return mService.StartActivateCreditCardResp(startActivateCardReq);
            }

            @Override
            protected void onPostExecute(StartActivateCreditCardResp result) {
                if (preOnPostExecute(this, listener)) {
                    defaultPostExecute(result, 75, listener);
                }
            }

        }.executeParalel();
    }

    /**
     * Ends the add-card flow with a request that carries only the language code, and reports the
     * result under code 69. Nothing from the start response is passed in by the caller.
     */
    public void EndAddCreditCardResp(final Commons.OnResponseReceiveListener listener) {

        new CustomNetworkAsyncTask<Void, Void, EndAddCreditCardResp>() {

            @Override
            protected void onPreExecute() {
                defaultPreExecute(listener, this, true);
            }

            @Override
            protected EndAddCreditCardResp doInBackground() throws IOException, XmlPullParserException {
                WebServiceStructureSoap mService = new WebServiceStructureSoap();
                EndAddCreditCardReq req = new EndAddCreditCardReq();
                req.languageCode = WalletApp.getAppData().appLanguage;
                return mService.EndAddCreditCard(req);
            }

            @Override
            protected void onPostExecute(EndAddCreditCardResp result) {
                if (preOnPostExecute(this, listener)) {
                    defaultPostExecute(result, 69, listener);
                }
            }

        }.executeParalel();
    }

    /**
     * Ends the 3-D secured top-up with a request holding only the language code, and reports the
     * result under code 186.
     */
    public void EndTopUpWithThreeDResp(final Commons.OnResponseReceiveListener listener) {

        new CustomNetworkAsyncTask<Void, Void, EndTopUpWithThreeDResp>() {

            @Override
            protected void onPreExecute() {
                defaultPreExecute(listener, this, true);
            }

            @Override
            protected EndTopUpWithThreeDResp doInBackground() throws IOException, XmlPullParserException {
                WebServiceStructureSoap mService = new WebServiceStructureSoap();
                EndTopUpWithThreeDReq req = new EndTopUpWithThreeDReq();
                req.languageCode = WalletApp.getAppData().appLanguage;
                return mService.EndTopUpWithThreeDResp(req);
            }

            @Override
            protected void onPostExecute(EndTopUpWithThreeDResp result) {
                if (preOnPostExecute(this, listener)) {
                    defaultPostExecute(result, 186, listener);
                }
            }

        }.executeParalel();
    }

    /**
     * Sends the startup request with version, parameter date, KAT, KDate and device data, then
     * advances WSmi from the reply's message ID. The InitializeInfo is reported under code 0
     * directly, so timeout codes are not diverted. No dialog is shown.
     */
    public void init(final Commons.OnResponseReceiveListener listener) {
        new CustomNetworkAsyncTask<Void, Void, mainInitResponse>() {

            @Override
            protected void onPreExecute() {
                defaultPreExecute(listener, this, false, true);
            }

            @Override
            protected mainInitResponse doInBackground() throws Exception {

                // Create soap call
                WebServiceStructureSoap mService = new WebServiceStructureSoap();
                mainInit item = new mainInit();
                AppData appData = WalletApp.getAppData();
                // Only the text before the first space is sent. For example, "3.4.1 beta" becomes
                // "3.4.1", and a version with no space is sent whole.
                item.WSversionInfo = WalletApp.appVersion.split(" ")[0];
                item.lastUpdateParameterDate = appData.lastUpdateParamDate;
                item.KAT = appData.KAT;
                item.KDate = appData.KDate;
                item.info = new DeviceInfo();
                item.info.deviceName = Build.MANUFACTURER;
                item.info.ModelName = Build.MODEL;
                item.info.osVersion = String.valueOf(Build.VERSION.RELEASE);
                // wsPID is copied from the mainInit item's own WSdi field. Its value depends on
                // how mainInit fills that field.
                item.info.wsPID = item.WSdi;
                // make the call and take the result
                return mService.init(item);
            }

            @Override
            protected void onPostExecute(com.obvevex.vodafonewallet.wclasses.mainInitResponse result) {
                if (preOnPostExecute(this, listener)) {
                    InitializeInfo initResult = (InitializeInfo) result.getProperty(0);
                    // WSmi must advance before the listener runs, because the listener may issue
                    // the next request at once and that request reads the new WSmi.
                    assignWSmi(initResult.messageID);
                    listener.onResponseReceived(0, initResult);
                }
            }

        }.execute(true);
    }

    /**
     * Starts the SMS step with the encrypted mpin and reports the smsInitResult under code 38. The
     * dialog is foreground and not cancelable.
     */
    public void smsInit(final String mpin, final Commons.OnResponseReceiveListener listener) {
        new CustomNetworkAsyncTask<Void, Void, smsInitResponse>() {

            @Override
            protected void onPreExecute() {
                defaultPreExecute(listener, this, false, false);

            }

            @Override
            protected smsInitResponse doInBackground() throws Exception {

                // Create soap call
                WebServiceStructureSoap mService = new WebServiceStructureSoap();
                smsInit item = new smsInit();
                // Encryption runs on the background thread. If it throws, no request is sent and
                // preOnPostExecute reports the exception as a numbered error.
                item.mpin = TSecurity.TripleDesEncrypt(mpin, "YOUR_TRIPLE_DES_KEY_HERE");
                // make the call and take the result
                return mService.call(smsInitResponse.class, item);

            }

            @Override
            protected void onPostExecute(smsInitResponse result) {
                if (preOnPostExecute(this, listener)) {
                    smsInitResult smsInitResult = (smsInitResult) result.getProperty(0);
                    defaultPostExecute(smsInitResult, 38, listener);
                }
            }

        }.executeParalel();
    }

    /**
     * First-login step: sends the encrypted mpin and SMS reply with the hashed value and jailbreak
     * flag, then fills AppData from the result. The whole FirstLoginResponse, not the inner
     * result, is reported under code 36.
     */
    public void firstLogin(final String mpin, final String smsCode, final String hashedValue, final boolean isJailBreak, final Commons.OnResponseReceiveListener listener) {
        new CustomNetworkAsyncTask<Void, Void, FirstLoginResponse>() {

            @Override
            protected void onPreExecute() {
                defaultPreExecute(listener, this, false);

            }

            @Override
            protected FirstLoginResponse doInBackground() throws Exception {

                // Create soap call
                WebServiceStructureSoap mService = new WebServiceStructureSoap();
                firstLogin item = new firstLogin();
                item.mpin = TSecurity.TripleDesEncrypt(mpin, "YOUR_TRIPLE_DES_KEY_HERE");
                item.SMSReply = TSecurity.TripleDesEncrypt(smsCode, "YOUR_TRIPLE_DES_KEY_HERE");
                item.hasValue = hashedValue;
                item.IsJailBreak = isJailBreak;
                // make the call and take the result
                return mService.call(FirstLoginResponse.class, item);

            }

            @Override
            protected void onPostExecute(FirstLoginResponse result) {
                if (preOnPostExecute(this, listener)) {
                    // The result is unpacked without a timeout check. The AppData fields, WSmi and
                    // the saved login parameters are all updated before the listener runs,
                    // whatever code the server returned.
                    FirstLoginResult firstLoginResult = (FirstLoginResult) result.getProperty(0);
                    WalletApp.getAppData().firstLoginResult = firstLoginResult;
                    WalletApp.getAppData().myCards = firstLoginResult.cardList;
                    WalletApp.getAppData().totalCardAmount = firstLoginResult.totalCardAmount;
                    // The count is stored as text. For example, three incoming requests become
                    // "3". A null incommingRequests list would throw here on the main thread.
                    WalletApp.getAppData().notificationCount = firstLoginResult.incommingRequests.size() + "";
                    assignWSmi(firstLoginResult.messageID);
                    // Runs after AppData has been filled, so whatever saveLoginParams reads from
                    // AppData already holds this login's data.
                    AppFunctions.saveLoginParams(WalletApp.getAppContext());
                    listener.onResponseReceived(36, result);
                }
            }

        }.executeParalel();
    }

    /**
     * Refreshes the card list and total amount in AppData, advances WSmi, and reports the
     * GetCardsResult under code 37. runOnBackground controls whether a dialog is shown.
     */
    public void getCards(final Commons.OnResponseReceiveListener listener, final boolean runOnBackground) {
        new CustomNetworkAsyncTask<Void, Void, GetCardsResponse>() {
            @Override
            protected void onPreExecute() {
                defaultPreExecute(listener, this, false, runOnBackground);
            }

            @Override
            protected GetCardsResponse doInBackground() throws Exception {
                // Create soap call
                WebServiceStructureSoap mService = new WebServiceStructureSoap();
                getCards item = new getCards();
                // make the call and take the result
                return mService.call(GetCardsResponse.class, item);

            }

            @Override
            protected void onPostExecute(GetCardsResponse result) {
                if (preOnPostExecute(this, listener)) {
                    GetCardsResult getCardsResult = (GetCardsResult) result.getProperty(0);
                    // The cards are stored before defaultPostExecute, so a timeout-coded reply
                    // still replaces the cached list with whatever allCards holds.
                    WalletApp.getAppData().myCards = getCardsResult.allCards;
                    WalletApp.getAppData().totalCardAmount = getCardsResult.totalCardAmount;
                    assignWSmi(getCardsResult.messageID);
                    defaultPostExecute(getCardsResult, 37, listener);
                }
            }

        }.executeParalel();
    }

    /**
     * Signs in with the encrypted GUID, the stored line token and either an eye-verify hash or the
     * saved encrypted MPIN. The result is stored in AppData and reported under code 4.
     */
    public void signInCall(final boolean isEyeVerify, final String eyeVerifyHash, final boolean isJailBreak, final Commons.OnResponseReceiveListener listener) {
        new CustomNetworkAsyncTask<Void, Void, loginResponse>() {

            @Override
            protected void onPreExecute() {
                defaultPreExecute(listener, this, false);
            }

            @Override
            protected loginResponse doInBackground() throws Exception {
                // Create soap call
                WebServiceStructureSoap mService = new WebServiceStructureSoap();
                signIn item = new signIn();
                item.GUID = TSecurity.TripleDesEncrypt(WalletApp.getAppData().GUID, "YOUR_TRIPLE_DES_KEY_HERE");
                // callMsisdnTokenV2 must have stored msisdnTokenResponse first. If it is still
                // null, this line throws in the background and the listener gets error 1.
                item.msisdnToken = WalletApp.getAppData().msisdnTokenResponse.msisdnToken;
                item.IsEyeVerify = isEyeVerify;
                item.IsJailBreak = isJailBreak;

                // On the eye-verify path the hash is encrypted now. Otherwise
                // AppData.TripleDesMPIN is sent as is, already encrypted.
                if (isEyeVerify)
                    item.MPIN = TSecurity.TripleDesEncrypt(eyeVerifyHash, "YOUR_TRIPLE_DES_KEY_HERE");
                else
                    item.MPIN = WalletApp.getAppData().TripleDesMPIN;
                // The MPIN actually sent is kept in MPINcheck, so later code can compare against
                // the exact value used for this sign-in.
                WalletApp.getAppData().MPINcheck = item.MPIN;

                // make the call and take the result
                return mService.call(loginResponse.class, item);
            }

            @Override
            protected void onPostExecute(loginResponse result) {
                if (preOnPostExecute(this, listener)) {
                    // As in firstLogin, AppData and WSmi are updated and the listener is called
                    // directly, so a timeout code in the sign-in result is not diverted to
                    // onSessionExpired.
                    SignInResult loginResult = (SignInResult) result.getProperty(0);
                    WalletApp.getAppData().signInResult = loginResult;
                    WalletApp.getAppData().myCards = loginResult.cardList;
                    WalletApp.getAppData().totalCardAmount = loginResult.totalCardAmount;
                    WalletApp.getAppData().notificationCount = loginResult.incomingRequestCount;
                    assignWSmi(loginResult.messageID);
                    listener.onResponseReceived(4, loginResult);
                }
            }

        }.executeParalel();
    }

    /**
     * Activates a card with the encrypted card PIN and last four digits, advances WSmi, and
     * reports the result under code 5.
     */
    public void activateCard(final String last4Digit, final String pin, final Commons.OnResponseReceiveListener listener) {
        new CustomNetworkAsyncTask<Void, Void, activateCardResponse>() {
            @Override
            protected void onPreExecute() {
                defaultPreExecute(listener, this, false);
            }

            @Override
            protected activateCardResponse doInBackground() throws Exception {
                // Create soap call
                WebServiceStructureSoap mService = new WebServiceStructureSoap();
                activateCard item = new activateCard();
                item.pin = TSecurity.TripleDesEncrypt(pin, "YOUR_TRIPLE_DES_KEY_HERE");
                item.fourDigit = TSecurity.TripleDesEncrypt(last4Digit, "YOUR_TRIPLE_DES_KEY_HERE");
                // make the call and take the result
                return mService.call(activateCardResponse.class, item);
            }

            @Override
            protected void onPostExecute(activateCardResponse result) {
                if (preOnPostExecute(this, listener)) {
                    activateCardResult activateCardResult = (activateCardResult) result.getProperty(0);
                    assignWSmi(activateCardResult.messageID);
                    defaultPostExecute(activateCardResult, 5, listener);
                }
            }

        }.executeParalel();
    }

    /**
     * Asks for the fee of a transfer with the receiver, amount and card digits all encrypted, and
     * reports the FeeCheckResult under code 39. The amount travels as the caller's string, with no
     * formatting applied here.
     */
    public void feeCheck(final String last4Digit, final String receiverMsisdn, final String amount, final Commons.OnResponseReceiveListener listener) {
        new CustomNetworkAsyncTask<Void, Void, FeeCheckResponse>() {
            @Override
            protected void onPreExecute() {
                defaultPreExecute(listener, this, false, false);
            }

            @Override
            protected FeeCheckResponse doInBackground() throws Exception {
                // Create soap call
                WebServiceStructureSoap mService = new WebServiceStructureSoap();
                feeCheck item = new feeCheck();
                item.receiverMsisdn = TSecurity.TripleDesEncrypt(receiverMsisdn, "YOUR_TRIPLE_DES_KEY_HERE");
                item.amount = TSecurity.TripleDesEncrypt(amount, "YOUR_TRIPLE_DES_KEY_HERE");
                item.last4digit = TSecurity.TripleDesEncrypt(last4Digit, "YOUR_TRIPLE_DES_KEY_HERE");

                // make the call and take the result
                return mService.call(FeeCheckResponse.class, item);
            }

            @Override
            protected void onPostExecute(FeeCheckResponse result) {
                if (preOnPostExecute(this, listener)) {
                    FeeCheckResult feeCheckResult = (FeeCheckResult) result.getProperty(0);
                    assignWSmi(feeCheckResult.messageID);
                    defaultPostExecute(feeCheckResult, 39, listener);
                }
            }
        }.executeParalel();
    }

    /**
     * Sends money to a line, with receiver, amount, mpin and last four digits encrypted.
     * forCoinBox and requestId are sent in plain form. The result is reported under code 8 after
     * WSmi advances.
     */
    public void sendAmountByMSISDNCall(final String amount, final String receiverMSISDN, final String mpin, final String last4Digit, final String requestID, final String forCoinBox, final boolean isEyeVerify, final Commons.OnResponseReceiveListener listener) {
        new CustomNetworkAsyncTask<Void, Void, sendAmountByMSISDNResponse>() {
            @Override
            protected void onPreExecute() {
                defaultPreExecute(listener, this, false);
            }

            @Override
            protected sendAmountByMSISDNResponse doInBackground() throws Exception {
                // Create soap call
                WebServiceStructureSoap mService = new WebServiceStructureSoap();
                sendAmountByMSISDN item = new sendAmountByMSISDN();

                item.receiverMsisdn = TSecurity.TripleDesEncrypt(receiverMSISDN, "YOUR_TRIPLE_DES_KEY_HERE");
                item.amount = TSecurity.TripleDesEncrypt(amount, "YOUR_TRIPLE_DES_KEY_HERE");
                item.mpin = TSecurity.TripleDesEncrypt(mpin, "YOUR_TRIPLE_DES_KEY_HERE");
                item.lastFourDigit = TSecurity.TripleDesEncrypt(last4Digit, "YOUR_TRIPLE_DES_KEY_HERE");
                item.forCoinBox = forCoinBox;
                // requestId goes unencrypted and may be null or empty when the transfer does not
                // answer a request. This method passes it along unchanged.
                item.requestId = requestID;
                item.IsEyeVerify = isEyeVerify;
                // make the call and take the result
                return mService.call(sendAmountByMSISDNResponse.class, item);
            }

            @Override
            protected void onPostExecute(sendAmountByMSISDNResponse result) {
                if (preOnPostExecute(this, listener)) {
                    sendAmountByMSISDNResult sendAmountByMSISDNResult = (sendAmountByMSISDNResult) result.getProperty(0);
                    assignWSmi(sendAmountByMSISDNResult.messageID);
                    defaultPostExecute(sendAmountByMSISDNResult, 8, listener);
                }

            }

        }.executeParalel();
    }

    /**
     * Requests money from another line, with the line and amount encrypted, and reports the
     * requestAmountResult under code 9.
     */
    public void requestAmountByMSISDNCall(final String requestedMsisdn, final String amount, final Commons.OnResponseReceiveListener listener) {
        new CustomNetworkAsyncTask<Void, Void, requestAmountByMSISDNResponse>() {
            @Override
            protected void onPreExecute() {
                defaultPreExecute(listener, this, false);
            }

            @Override
            protected requestAmountByMSISDNResponse doInBackground() throws Exception {
                // Create soap call
                WebServiceStructureSoap mService = new WebServiceStructureSoap();
                requestAmountByMSISDN item = new requestAmountByMSISDN();

                item.requestedMsisdn = TSecurity.TripleDesEncrypt(requestedMsisdn, "YOUR_TRIPLE_DES_KEY_HERE");
                item.amount = TSecurity.TripleDesEncrypt(amount, "YOUR_TRIPLE_DES_KEY_HERE");

                // make the call and take the result
                return mService.call(requestAmountByMSISDNResponse.class, item);
            }

            @Override
            protected void onPostExecute(requestAmountByMSISDNResponse result) {
                if (preOnPostExecute(this, listener)) {
                    requestAmountResult requestAmountResult = (requestAmountResult) result.getProperty(0);
                    assignWSmi(requestAmountResult.messageID);
                    defaultPostExecute(requestAmountResult, 9, listener);

                }

            }

        }.executeParalel();
    }

    /**
     * Loads pending notifications of the given type and passes the GetNotificationResp to the
     * listener under code 10. The listener is called directly, so timeout codes are not diverted
     * and WSmi is not advanced.
     */
    public void getPendingRequestsCall(final int notificationType, final Commons.OnResponseReceiveListener listener) {
        new CustomNetworkAsyncTask<Void, Void, GetNotificationResp>() {
            @Override
            protected void onPreExecute() {
                defaultPreExecute(listener, this, false, false);
            }

            @Override
            protected GetNotificationResp doInBackground() throws Exception {
                // Create soap call
                WebServiceStructureSoap mService = new WebServiceStructureSoap();
                GetNotificationReq item = new GetNotificationReq();
                item.NotificationType = notificationType;
                // make the call and take the result
                return mService.getPendingRequests(item);
            }

            @Override
            protected void onPostExecute(GetNotificationResp result) {
                if (preOnPostExecute(this, listener)) {
                    listener.onResponseReceived(10, result);
                }
            }
        }.executeParalel();
    }

    /**
     * Asks the server to generate a peer-to-peer crypto key, advances WSmi, and reports the
     * PeerToPeerKeyResponse under code 19.
     */
    public void generatePeerToPeerCryptoKeyCall(final Commons.OnResponseReceiveListener listener) {
        new CustomNetworkAsyncTask<Void, Void, generatePeerToPeerCryptoKeyResponse>() {
            @Override
            protected void onPreExecute() {
                defaultPreExecute(listener, this, false, false);
            }

            @Override
            protected generatePeerToPeerCryptoKeyResponse doInBackground() throws Exception {
                // Create soap call
                WebServiceStructureSoap mService = new WebServiceStructureSoap();
                generatePeerToPeerCryptoKey item = new generatePeerToPeerCryptoKey();

                // make the call and take the result
                return mService.call(generatePeerToPeerCryptoKeyResponse.class, item);
            }

            @Override
            protected void onPostExecute(generatePeerToPeerCryptoKeyResponse result) {
                if (preOnPostExecute(this, listener)) {
                    PeerToPeerKeyResponse generatePeerToPeerCryptoKeyResult = (PeerToPeerKeyResponse) result.getProperty(0);
                    assignWSmi(generatePeerToPeerCryptoKeyResult.messageID);
                    defaultPostExecute(generatePeerToPeerCryptoKeyResult, 19, listener);
                }
            }

        }.executeParalel();
    }

    /**
     * Fetches the peer-to-peer QR key for the given KAT and reports it under code 20. The KAT is
     * sent as passed, not encrypted.
     */
    public void getPeerToPeerQRCryptoKeyCall(final String KAT, final Commons.OnResponseReceiveListener listener) {
        new CustomNetworkAsyncTask<Void, Void, getPeerToPeerQRCryptoKeyResponse>() {
            @Override
            protected void onPreExecute() {
                defaultPreExecute(listener, this, false, false);
            }

            @Override
            protected getPeerToPeerQRCryptoKeyResponse doInBackground() throws Exception {
                // Create soap call
                WebServiceStructureSoap mService = new WebServiceStructureSoap();
                getPeerToPeerQRCryptoKey item = new getPeerToPeerQRCryptoKey();
                item.KAT = KAT;
                // make the call and take the result
                return mService.call(getPeerToPeerQRCryptoKeyResponse.class, item);
            }

            @Override
            protected void onPostExecute(getPeerToPeerQRCryptoKeyResponse result) {
                if (preOnPostExecute(this, listener)) {
                    getPeerToPeerQRCryptoKeyResult getPeerToPeerQRCryptoKeyResult = (getPeerToPeerQRCryptoKeyResult) result.getProperty(0);
                    assignWSmi(getPeerToPeerQRCryptoKeyResult.messageID);
                    defaultPostExecute(getPeerToPeerQRCryptoKeyResult, 20, listener);
                }
            }

        }.executeParalel();
    }


    /**
     * Fetches the POS QR key using AppData.QRReadKat and reports it under code 21. Its result is
     * read as getPeerToPeerQRCryptoKeyResult, the same type the bill and e-commerce key calls use.
     */
    public void getPosQRCryptoKeyCall(final Commons.OnResponseReceiveListener listener) {
        new CustomNetworkAsyncTask<Void, Void, getPosQRCryptoKeyResponse>() {
            @Override
            protected void onPreExecute() {
                defaultPreExecute(listener, this, false, false);
            }

            @Override
            protected getPosQRCryptoKeyResponse doInBackground() throws Exception {
                // Create soap call
                WebServiceStructureSoap mService = new WebServiceStructureSoap();
                getPosQRCryptoKey item = new getPosQRCryptoKey();
                AppData appData = WalletApp.getAppData();
                item.KAT = appData.QRReadKat;
                // make the call and take the result
                return mService.call(getPosQRCryptoKeyResponse.class, item);
            }

            @Override
            protected void onPostExecute(getPosQRCryptoKeyResponse result) {
                if (preOnPostExecute(this, listener)) {
                    getPeerToPeerQRCryptoKeyResult getPosQRCryptoKeyResult = (getPeerToPeerQRCryptoKeyResult) result.getProperty(0);
                    assignWSmi(getPosQRCryptoKeyResult.messageID);
                    defaultPostExecute(getPosQRCryptoKeyResult, 21, listener);
                }
            }

        }.executeParalel();
    }

    /**
     * Fetches a bill QR key for a company and key version, both sent unencrypted, and reports it
     * under code 22. The dialog here is cancelable.
     */
    public void getBillQRCryptoKeyCall(final String companyID, final String keyVersionNumber, final Commons.OnResponseReceiveListener listener) {
        new CustomNetworkAsyncTask<Void, Void, getBillQRCryptoKeyResponse>() {
            @Override
            protected void onPreExecute() {
                defaultPreExecute(listener, this, true, false);
            }

            @Override
            protected getBillQRCryptoKeyResponse doInBackground() throws Exception {
                // Create soap call
                WebServiceStructureSoap mService = new WebServiceStructureSoap();
                getBillQRCryptoKey item = new getBillQRCryptoKey();

                item.companyID = companyID;
                item.keyVersionNumber = keyVersionNumber;

                // make the call and take the result
                return mService.call(getBillQRCryptoKeyResponse.class, item);
            }

            @Override
            protected void onPostExecute(getBillQRCryptoKeyResponse result) {
                if (preOnPostExecute(this, listener)) {
                    getPeerToPeerQRCryptoKeyResult getBillQRCryptoKeyResult = (getPeerToPeerQRCryptoKeyResult) result.getProperty(0);
                    assignWSmi(getBillQRCryptoKeyResult.messageID);
                    defaultPostExecute(getBillQRCryptoKeyResult, 22, listener);
                }

            }

        }.executeParalel();
    }

    /**
     * Fetches an e-commerce key for a company and key version and reports it under code 23 behind
     * a non-cancelable dialog.
     */
    public void getEcommercialCryptoKeyCall(final String companyID, final String keyVersionNumber, final Commons.OnResponseReceiveListener listener) {
        new CustomNetworkAsyncTask<Void, Void, getEcommercialCryptoKeyResponse>() {
            @Override
            protected void onPreExecute() {
                defaultPreExecute(listener, this, false);
            }

            @Override
            protected getEcommercialCryptoKeyResponse doInBackground() throws Exception {

                // Create soap call
                WebServiceStructureSoap mService = new WebServiceStructureSoap();
                getEcommercialCryptoKey item = new getEcommercialCryptoKey();

                item.companyID = companyID;
                item.keyVersionNumber = keyVersionNumber;

                // make the call and take the result
                return mService.call(getEcommercialCryptoKeyResponse.class, item);
            }

            @Override
            protected void onPostExecute(getEcommercialCryptoKeyResponse result) {
                if (preOnPostExecute(this, listener)) {
                    getPeerToPeerQRCryptoKeyResult getEcommercialCryptoKeyResult = (getPeerToPeerQRCryptoKeyResult) result.getProperty(0);
                    assignWSmi(getEcommercialCryptoKeyResult.messageID);
                    defaultPostExecute(getEcommercialCryptoKeyResult, 23, listener);
                }

            }

        }.executeParalel();
    }

    /**
     * Sends the push token stored in AppData.gcmToken and reports the result under code 25. The
     * token is read in the background, so it must be in AppData before this runs.
     */
    public void sendNotificationTokenCall(final Commons.OnResponseReceiveListener listener) {
        new CustomNetworkAsyncTask<Void, Void, sendNotificationTokenResponse>() {
            @Override
            protected void onPreExecute() {
                defaultPreExecute(listener, this, false);
            }

            @Override
            protected sendNotificationTokenResponse doInBackground() throws Exception {
                // Create soap call
                WebServiceStructureSoap mService = new WebServiceStructureSoap();
                sendNotificationToken item = new sendNotificationToken();
                item.pushNotificationToken = WalletApp.getAppData().gcmToken;
                // make the call and take the result
                return mService.call(sendNotificationTokenResponse.class, item);
            }

            @Override
            protected void onPostExecute(sendNotificationTokenResponse result) {
                if (preOnPostExecute(this, listener)) {
                    sendNotificationTokenResult sendNotificationTokenResult = (sendNotificationTokenResult) result.getProperty(0);
                    assignWSmi(sendNotificationTokenResult.messageID);
                    defaultPostExecute(sendNotificationTokenResult, 25, listener);
                }

            }

        }.executeParalel();
    }

    /**
     * Changes the MPIN, sending the old and new values encrypted. The result is read as a plain
     * AbstractResponse and reported under code 32.
     */
    public void resetMPINCall(final String oldMpin, final String newMpin, final Commons.OnResponseReceiveListener listener) {
        new CustomNetworkAsyncTask<Void, Void, resetMPINResponse>() {
            @Override
            protected void onPreExecute() {
                defaultPreExecute(listener, this, false);
            }

            @Override
            protected resetMPINResponse doInBackground() throws Exception {
                // Create soap call
                WebServiceStructureSoap mService = new WebServiceStructureSoap();
                resetMPIN item = new resetMPIN();

                item.oldMPIN = TSecurity.TripleDesEncrypt(oldMpin, "YOUR_TRIPLE_DES_KEY_HERE");
                item.MPIN = TSecurity.TripleDesEncrypt(newMpin, "YOUR_TRIPLE_DES_KEY_HERE");

                // make the call and take the result
                return mService.call(resetMPINResponse.class, item);
            }

            @Override
            protected void onPostExecute(resetMPINResponse result) {
                if (preOnPostExecute(this, listener)) {
                    AbstractResponse resetMPINResult = (AbstractResponse) result.getProperty(0);
                    assignWSmi(resetMPINResult.messageID);
                    defaultPostExecute(resetMPINResult, 32, listener);
                }

            }

        }.executeParalel();
    }

    /**
     * Looks up points of interest near the request's coordinates and radius, and reports the
     * getPoiResult under code 40. WSmi is not advanced after this call.
     */
    public void getPoi(final PSPlaceGetPoiRequest psPlaceGetPoiRequest, final Commons.OnResponseReceiveListener listener) {
        new CustomNetworkAsyncTask<Void, Void, getPoiResponse>() {
            @Override
            protected void onPreExecute() {
                defaultPreExecute(listener, this, true, false);
            }

            @Override
            protected getPoiResponse doInBackground() throws Exception {
                // Create soap call
                WebServiceStructureSoap mService = new WebServiceStructureSoap();
                GetPoi item = new GetPoi();
                // The token is always sent empty. Only latitude, longitude (field spelled
                // longutude) and radius are copied from the caller's request.
                item.token = "";
                item.latitude = psPlaceGetPoiRequest.latitude;
                item.longutude = psPlaceGetPoiRequest.longutude;
                item.radius = psPlaceGetPoiRequest.radius;

                // make the call and take the result
                return mService.call(getPoiResponse.class, item);
            }

            @Override
            protected void onPostExecute(getPoiResponse result) {
                if (preOnPostExecute(this, listener)) {
                    getPoiResult getPoiResult = (com.obvevex.vodafonewallet.wclasses.getPoiResult) result.getProperty(0);
                    defaultPostExecute(getPoiResult, 40, listener);
                }

            }

        }.executeParalel();
    }

    /**
     * Fetches parameters for the given language id, unencrypted, and reports the result under code
     * 41.
     */
    public void getParametersByLanguage(final String language, final Commons.OnResponseReceiveListener listener) {
        new CustomNetworkAsyncTask<Void, Void, getParametersByLanguageResponse>() {
            @Override
            protected void onPreExecute() {
                defaultPreExecute(listener, this, false);
            }

            @Override
            protected getParametersByLanguageResponse doInBackground() throws Exception {
                // Create soap call
                WebServiceStructureSoap mService = new WebServiceStructureSoap();
                getParametersByLanguage item = new getParametersByLanguage();
                item.languageID = language;
                // make the call and take the result
                return mService.call(getParametersByLanguageResponse.class, item);
            }

            @Override
            protected void onPostExecute(getParametersByLanguageResponse result) {
                if (preOnPostExecute(this, listener)) {
                    getParametersByLanguageResult getParametersByLanguageResult = (getParametersByLanguageResult) result.getProperty(0);
                    assignWSmi(getParametersByLanguageResult.messageID);
                    defaultPostExecute(getParametersByLanguageResult, 41, listener);
                }

            }

        }.executeParalel();
    }

    /**
     * Tops up a line with receiver, card digits, amount and mpin encrypted, and reports the
     * toUpTlResult under code 42. It uses its own pre-execute instead of defaultPreExecute.
     */
    public void toUpTl(final String receiverMsisdn, final String last4digit, final String mpin, final String amount, final boolean isEyeVerify, final Commons.OnResponseReceiveListener listener) {
        new CustomNetworkAsyncTask<Void, Void, toUpTlResponse>() {
            @Override
            protected void onPreExecute() {
                // Connectivity is checked with the listener's context rather than the application
                // context that defaultPreExecute uses.
                boolean connected = AndroidUtils.isConnected(listener.getContext());
                if (connected == true) {
                    String str = AppData.getWord("topup_work_in_progress");
                    // The top-up message dialog is stored in the shared progressDialog and made
                    // non-cancelable, unlike the same text in TopUpWithCC, which is routed through
                    // showProgressCancelable.
                    progressDialog = InstantAlerts.showLoadingOnTop(listener.getContext(), this, str);
                    progressDialog.setCancelable(false);
                    if (progressDialog != null)
                        progressDialog.show();
                } else {
                    // When offline, an alert with the app name is shown instead of calling
                    // onErrorRecieved, so the listener gets no error callback for this case.
                    InstantAlerts.showAlert(listener.getContext(), AppData.getWord("internethatasi_lbl_aciklama"), listener.getContext().getString(R.string.app_name_tr)).show();
                    cancel(true);
                }
            }

            @Override
            protected toUpTlResponse doInBackground() throws Exception {
                // Create soap call
                WebServiceStructureSoap mService = new WebServiceStructureSoap();
                toUpTl item = new toUpTl();

                item.receiverMsisdn = TSecurity.TripleDesEncrypt(receiverMsisdn, "YOUR_TRIPLE_DES_KEY_HERE");
                item.last4digit = TSecurity.TripleDesEncrypt(last4digit, "YOUR_TRIPLE_DES_KEY_HERE");
                item.amount = TSecurity.TripleDesEncrypt(amount, "YOUR_TRIPLE_DES_KEY_HERE");
                item.mpin = TSecurity.TripleDesEncrypt(mpin, "YOUR_TRIPLE_DES_KEY_HERE");
                item.IsEyeVerify = isEyeVerify;
                // make the call and take the result
                return mService.call(toUpTlResponse.class, item);
            }

            @Override
            protected void onPostExecute(toUpTlResponse result) {
                // The dialog is dismissed here before preOnPostExecute runs, so it goes away
                // whether or not the task reports itself as background.
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
                if (preOnPostExecute(this, listener)) {
                    toUpTlResult toUpTlResult = (toUpTlResult) result.getProperty(0);
                    assignWSmi(toUpTlResult.messageID);
                    defaultPostExecute(toUpTlResult, 42, listener);
                }

            }

        }.executeParalel();
    }

    /**
     * First step of setting a password: sends the encrypted GUID, card PIN and last four digits,
     * and reports the result under code 43.
     */
    public void setPasswordStep1(final String last4digit, final String kartPin, final Commons.OnResponseReceiveListener listener) {
        new CustomNetworkAsyncTask<Void, Void, setPasswordStep1Response>() {
            @Override
            protected void onPreExecute() {
                defaultPreExecute(listener, this, false);
            }

            @Override
            protected setPasswordStep1Response doInBackground() throws Exception {
                // Create soap call
                WebServiceStructureSoap mService = new WebServiceStructureSoap();
                setPasswordStep1 item = new setPasswordStep1();
                AppData appData = WalletApp.getAppData();
                item.GUID = TSecurity.TripleDesEncrypt(appData.GUID, "YOUR_TRIPLE_DES_KEY_HERE");
                item.pin = TSecurity.TripleDesEncrypt(kartPin, "YOUR_TRIPLE_DES_KEY_HERE");
                item.fourDigit = TSecurity.TripleDesEncrypt(last4digit, "YOUR_TRIPLE_DES_KEY_HERE");
                // make the call and take the result
                return mService.call(setPasswordStep1Response.class, item);
            }

            @Override
            protected void onPostExecute(setPasswordStep1Response result) {
                if (preOnPostExecute(this, listener)) {
                    setPasswordStep1Result setPasswordStep1Result = (setPasswordStep1Result) result.getProperty(0);
                    assignWSmi(setPasswordStep1Result.messageID);
                    defaultPostExecute(setPasswordStep1Result, 43, listener);
                }

            }

        }.executeParalel();
    }

    /**
     * Second step: sends the GUID, card PIN, new mpin and last four digits again, all encrypted,
     * and reports the result under code 44. No data from step one is passed in.
     */
    public void setPasswordStep2(final String pin, final String newmpin, final String last4digit, final Commons.OnResponseReceiveListener listener) {
        new CustomNetworkAsyncTask<Void, Void, setPasswordStep2Response>() {
            @Override
            protected void onPreExecute() {
                defaultPreExecute(listener, this, false);
            }

            @Override
            protected setPasswordStep2Response doInBackground() throws Exception {
                // Create soap call
                WebServiceStructureSoap mService = new WebServiceStructureSoap();
                setPasswordStep2 item = new setPasswordStep2();
                AppData appData = WalletApp.getAppData();
                item.GUID = TSecurity.TripleDesEncrypt(appData.GUID, "YOUR_TRIPLE_DES_KEY_HERE");
                item.pin = TSecurity.TripleDesEncrypt(pin, "YOUR_TRIPLE_DES_KEY_HERE");
                item.newmpin = TSecurity.TripleDesEncrypt(newmpin, "YOUR_TRIPLE_DES_KEY_HERE");
                item.fourDigit = TSecurity.TripleDesEncrypt(last4digit, "YOUR_TRIPLE_DES_KEY_HERE");
                // make the call and take the result
                return mService.call(setPasswordStep2Response.class, item);
            }

            @Override
            protected void onPostExecute(setPasswordStep2Response result) {
                if (preOnPostExecute(this, listener)) {
                    setPasswordStep2Result setPasswordStep2Result = (setPasswordStep2Result) result.getProperty(0);
                    assignWSmi(setPasswordStep2Result.messageID);
                    defaultPostExecute(setPasswordStep2Result, 44, listener);
                }

            }

        }.executeParalel();
    }

    /**
     * Logs out and passes the logoutResult to the listener under code 45 without advancing WSmi.
     */
    public void logout(final Commons.OnResponseReceiveListener listener) {
        new CustomNetworkAsyncTask<Void, Void, logoutResponse>() {
            @Override
            protected void onPreExecute() {
                defaultPreExecute(listener, this, false);
            }

            @Override
            protected logoutResponse doInBackground() throws Exception {
                // Create soap call
                AppFunctions.deleteLoginParams(WalletApp.getAppContext());
                WebServiceStructureSoap mService = new WebServiceStructureSoap();
                logout item = new logout();
                // make the call and take the result
                return mService.call(logoutResponse.class, item);
            }

            @Override
            protected void onPostExecute(logoutResponse result) {
                if (preOnPostExecute(this, listener)) {
                    logoutResult logoutResult = (logoutResult) result.getProperty(0);
                    listener.onResponseReceived(45, logoutResult);
                }
            }

        }.executeParalel();
    }

    /**
     * Makes a card the default, with mpin and last four digits encrypted plus the eye-verify flag,
     * and reports the result under code 46.
     */
    public void makeDefaultCard(final String mpin, final String lastFourDigit, final boolean isEyeVerify, final Commons.OnResponseReceiveListener listener) {
        new CustomNetworkAsyncTask<Void, Void, makeDefaultCardResponse>() {
            @Override
            protected void onPreExecute() {
                defaultPreExecute(listener, this, false);
            }

            @Override
            protected makeDefaultCardResponse doInBackground() throws Exception {
                // Create soap call
                WebServiceStructureSoap mService = new WebServiceStructureSoap();
                makeDefaultCard item = new makeDefaultCard();
                item.mpin = TSecurity.TripleDesEncrypt(mpin, "YOUR_TRIPLE_DES_KEY_HERE");
                item.lastFourDigit = TSecurity.TripleDesEncrypt(lastFourDigit, "YOUR_TRIPLE_DES_KEY_HERE");
                item.IsEyeVerify = isEyeVerify;
                // make the call and take the result
                return mService.call(makeDefaultCardResponse.class, item);
            }

            @Override
            protected void onPostExecute(makeDefaultCardResponse result) {
                if (preOnPostExecute(this, listener)) {
                    makeDefaultCardResult makeDefaultCardResult = (makeDefaultCardResult) result.getProperty(0);
                    assignWSmi(makeDefaultCardResult.messageID);
                    defaultPostExecute(makeDefaultCardResult, 46, listener);
                }

            }

        }.executeParalel();
    }

    /**
     * Cancels an amount request by its id and reports the result under code 47. The id is turned
     * into text before sending; for example, 17 becomes "17".
     */
    public void cancelRequestAmount(final int requestId, final Commons.OnResponseReceiveListener listener) {
        new CustomNetworkAsyncTask<Void, Void, cancelRequestAmountResponse>() {
            @Override
            protected void onPreExecute() {
                defaultPreExecute(listener, this, false);
            }

            @Override
            protected cancelRequestAmountResponse doInBackground() throws Exception {
                // Create soap call
                WebServiceStructureSoap mService = new WebServiceStructureSoap();
                cancelRequestAmount item = new cancelRequestAmount();
                item.requestId = Integer.toString(requestId);
                // make the call and take the result
                return mService.call(cancelRequestAmountResponse.class, item);
            }

            @Override
            protected void onPostExecute(cancelRequestAmountResponse result) {
                if (preOnPostExecute(this, listener)) {
                    cancelRequestAmountResult cancelRequestAmountResult = (cancelRequestAmountResult) result.getProperty(0);
                    assignWSmi(cancelRequestAmountResult.messageID);
                    defaultPostExecute(cancelRequestAmountResult, 47, listener);
                }

            }

        }.executeParalel();
    }

    /**
     * Fetches the pending request count silently: no dialog is shown, and when offline the task is
     * cancelled without any error callback. The result goes to the listener under code 48 without
     * a timeout check.
     */
    public void pendingRequestCount(final Commons.OnResponseReceiveListener listener) {
        new CustomNetworkAsyncTask<Void, Void, pendingRequestCountResponse>() {
            @Override
            protected void onPreExecute() {
                boolean connected = AndroidUtils.isConnected(listener.getContext());
                if (connected != true)
                    cancel(true);
            }

            @Override
            protected pendingRequestCountResponse doInBackground() throws Exception {
                // Create soap call
                WebServiceStructureSoap mService = new WebServiceStructureSoap();
                pendingRequestCount item = new pendingRequestCount();
                // The request's WSmi is set from a fixed literal, encrypted, instead of the
                // counter kept in AppData. That counter is not advanced afterwards either.
                item.WSmi = TSecurity.TripleDesEncrypt("-7855", "YOUR_TRIPLE_DES_KEY_HERE");
                // make the call and take the result
                return mService.call(pendingRequestCountResponse.class, item);
            }

            @Override
            protected void onPostExecute(pendingRequestCountResponse result) {
                if (preOnPostExecute(this, listener)) {
                    pendingRequestCountResult pendingRequestCountResult = (pendingRequestCountResult) result.getProperty(0);
                    listener.onResponseReceived(48, pendingRequestCountResult);
                }

            }

        }.executeParalel();
    }

    /**
     * Adds a virtual card with name, surname, TCKN and mPin all encrypted, and reports the result
     * under code 49.
     */
    public void addVirtualCard(final String name, final String surname, final String tckn, final String mPin, final Commons.OnResponseReceiveListener listener) {
        new CustomNetworkAsyncTask<Void, Void, addVirtualCardResponse>() {
            @Override
            protected void onPreExecute() {
                defaultPreExecute(listener, this, false);
            }

            @Override
            protected addVirtualCardResponse doInBackground() throws Exception {
                // Create soap call
                WebServiceStructureSoap mService = new WebServiceStructureSoap();
                addVirtualCard item = new addVirtualCard();
                item.Name = TSecurity.TripleDesEncrypt(name, "YOUR_TRIPLE_DES_KEY_HERE");
                item.Surname = TSecurity.TripleDesEncrypt(surname, "YOUR_TRIPLE_DES_KEY_HERE");
                item.TCKN = TSecurity.TripleDesEncrypt(tckn, "YOUR_TRIPLE_DES_KEY_HERE");
                item.mPin = TSecurity.TripleDesEncrypt(mPin, "YOUR_TRIPLE_DES_KEY_HERE");
                // make the call and take the result
                return mService.call(addVirtualCardResponse.class, item);
            }

            @Override
            protected void onPostExecute(addVirtualCardResponse result) {
                if (preOnPostExecute(this, listener)) {
                    addVirtualCardResult addVirtualCardResult = (addVirtualCardResult) result.getProperty(0);
                    assignWSmi(addVirtualCardResult.messageID);
                    defaultPostExecute(addVirtualCardResult, 49, listener);
                }


            }

        }.executeParalel();
    }

    /**
     * Moves the encrypted amount into the money box and reports the result under code 50.
     */
    public void fundTransferToMoneyBox(final String amount, final Commons.OnResponseReceiveListener listener) {
        new CustomNetworkAsyncTask<Void, Void, fundTransferToMoneyBoxResponse>() {
            @Override
            protected void onPreExecute() {
                defaultPreExecute(listener, this, false);
            }

            @Override
            protected fundTransferToMoneyBoxResponse doInBackground() throws Exception {
                // Create soap call
                WebServiceStructureSoap mService = new WebServiceStructureSoap();
                fundTransferToMoneyBox item = new fundTransferToMoneyBox();
                item.amount = TSecurity.TripleDesEncrypt(amount, "YOUR_TRIPLE_DES_KEY_HERE");
                // make the call and take the result
                return mService.call(fundTransferToMoneyBoxResponse.class, item);
            }

            @Override
            protected void onPostExecute(fundTransferToMoneyBoxResponse result) {
                if (preOnPostExecute(this, listener)) {
                    fundTransferToMoneyBoxResult fundTransferToMoneyBoxResult = (fundTransferToMoneyBoxResult) result.getProperty(0);
                    assignWSmi(fundTransferToMoneyBoxResult.messageID);
                    defaultPostExecute(fundTransferToMoneyBoxResult, 50, listener);
                }

            }

        }.executeParalel();
    }

    /**
     * Moves money out of the money box to a line, with mpin and receiver encrypted, and reports
     * the result under code 51.
     */
    public void fundTransferFromMoneyBox(final String mpin, final String receiverMsisdn, final boolean isEyeVerify, final Commons.OnResponseReceiveListener listener) {
        new CustomNetworkAsyncTask<Void, Void, fundTransferFromMoneyBoxResponse>() {
            @Override
            protected void onPreExecute() {
                defaultPreExecute(listener, this, false);
            }

            @Override
            protected fundTransferFromMoneyBoxResponse doInBackground() throws Exception {
                // Create soap call
                WebServiceStructureSoap mService = new WebServiceStructureSoap();
                fundTransferFromMoneyBox item = new fundTransferFromMoneyBox();
                item.mpin = TSecurity.TripleDesEncrypt(mpin, "YOUR_TRIPLE_DES_KEY_HERE");
                item.receiverMsisdn = TSecurity.TripleDesEncrypt(receiverMsisdn, "YOUR_TRIPLE_DES_KEY_HERE");
                item.IsEyeVerify = isEyeVerify;
                // make the call and take the result
                return mService.call(fundTransferFromMoneyBoxResponse.class, item);
            }

            @Override
            protected void onPostExecute(fundTransferFromMoneyBoxResponse result) {
                if (preOnPostExecute(this, listener)) {
                    fundTransferFromMoneyBoxResult fundTransferFromMoneyBoxResult = (fundTransferFromMoneyBoxResult) result.getProperty(0);
                    assignWSmi(fundTransferFromMoneyBoxResult.messageID);
                    defaultPostExecute(fundTransferFromMoneyBoxResult, 51, listener);
                }

            }

        }.executeParalel();
    }

    /**
     * Checks the fee for a money-box transfer to the encrypted receiver and reports it under code
     * 52.
     */
    public void feeeCheckMoneyBox(final String receiverMsisdn, final Commons.OnResponseReceiveListener listener) {
        new CustomNetworkAsyncTask<Void, Void, feeeCheckMoneyBoxResponse>() {
            @Override
            protected void onPreExecute() {
                defaultPreExecute(listener, this, false);
            }

            @Override
            protected feeeCheckMoneyBoxResponse doInBackground() throws Exception {
                // Create soap call
                WebServiceStructureSoap mService = new WebServiceStructureSoap();
                feeeCheckMoneyBox item = new feeeCheckMoneyBox();
                item.receiverMsisdn = TSecurity.TripleDesEncrypt(receiverMsisdn, "YOUR_TRIPLE_DES_KEY_HERE");
                // make the call and take the result
                return mService.call(feeeCheckMoneyBoxResponse.class, item);
            }

            @Override
            protected void onPostExecute(feeeCheckMoneyBoxResponse result) {
                if (preOnPostExecute(this, listener)) {
                    feeeCheckMoneyBoxResult feeeCheckMoneyBoxResult = (feeeCheckMoneyBoxResult) result.getProperty(0);
                    assignWSmi(feeeCheckMoneyBoxResult.messageID);
                    defaultPostExecute(feeeCheckMoneyBoxResult, 52, listener);
                }


            }

        }.executeParalel();
    }

    /**
     * Loads package categories with an empty request and reports them under code 53.
     */
    public void getPackageCategories(final Commons.OnResponseReceiveListener listener) {
        new CustomNetworkAsyncTask<Void, Void, getPackageCategoriesResponse>() {
            @Override
            protected void onPreExecute() {
                defaultPreExecute(listener, this, false);
            }

            @Override
            protected getPackageCategoriesResponse doInBackground() throws Exception {
                // Create soap call
                WebServiceStructureSoap mService = new WebServiceStructureSoap();
                getPackageCategories item = new getPackageCategories();
                // make the call and take the result
                return mService.call(getPackageCategoriesResponse.class, item);
            }

            @Override
            protected void onPostExecute(getPackageCategoriesResponse result) {
                if (preOnPostExecute(this, listener)) {
                    getPackageCategoriesResult getPackageCategoriesResult = (getPackageCategoriesResult) result.getProperty(0);
                    assignWSmi(getPackageCategoriesResult.messageID);
                    defaultPostExecute(getPackageCategoriesResult, 53, listener);
                }


            }

        }.executeParalel();
    }

    /**
     * Loads packages for one category, with its id encrypted, and reports them under code 54.
     */
    public void getPackages(final String packageCategoryId, final Commons.OnResponseReceiveListener listener) {
        new CustomNetworkAsyncTask<Void, Void, getPackagesResponse>() {
            @Override
            protected void onPreExecute() {
                defaultPreExecute(listener, this, false);
            }

            @Override
            protected getPackagesResponse doInBackground() throws Exception {
                // Create soap call
                WebServiceStructureSoap mService = new WebServiceStructureSoap();
                getPackages item = new getPackages();
                item.packageCategoryId = TSecurity.TripleDesEncrypt(packageCategoryId, "YOUR_TRIPLE_DES_KEY_HERE");
                // make the call and take the result
                return mService.call(getPackagesResponse.class, item);
            }

            @Override
            protected void onPostExecute(getPackagesResponse result) {
                if (preOnPostExecute(this, listener)) {
                    getPackagesResult getPackagesResult = (getPackagesResult) result.getProperty(0);
                    assignWSmi(getPackagesResult.messageID);
                    defaultPostExecute(getPackagesResult, 54, listener);
                }


            }

        }.executeParalel();
    }

    /**
     * Buys a package option, with mpin, category and option ids encrypted, and reports the result
     * under code 55.
     */
    public void buyPackages(final String packageCategoryId, final String optionId, final String mpin, final boolean isEyeVerify, final Commons.OnResponseReceiveListener listener) {
        new CustomNetworkAsyncTask<Void, Void, buyPackagesResponse>() {
            @Override
            protected void onPreExecute() {
                defaultPreExecute(listener, this, false);
            }

            @Override
            protected buyPackagesResponse doInBackground() throws Exception {
                // Create soap call
                WebServiceStructureSoap mService = new WebServiceStructureSoap();
                buyPackages item = new buyPackages();
                item.mpin = TSecurity.TripleDesEncrypt(mpin, "YOUR_TRIPLE_DES_KEY_HERE");
                item.packageCategoryId = TSecurity.TripleDesEncrypt(packageCategoryId, "YOUR_TRIPLE_DES_KEY_HERE");
                item.optionId = TSecurity.TripleDesEncrypt(optionId, "YOUR_TRIPLE_DES_KEY_HERE");
                item.IsEyeVerify = isEyeVerify;
                // make the call and take the result
                return mService.call(buyPackagesResponse.class, item);
            }

            @Override
            protected void onPostExecute(buyPackagesResponse result) {
                if (preOnPostExecute(this, listener)) {
                    buyPackagesResult buyPackagesResult = (buyPackagesResult) result.getProperty(0);
                    assignWSmi(buyPackagesResult.messageID);
                    defaultPostExecute(buyPackagesResult, 55, listener);
                }


            }

        }.executeParalel();
    }

    /**
     * Fetches virtual-card info for the encrypted last four digits and reports it under code 57.
     */
    public void getVirtualCardInfo(final String last4Digit, final Commons.OnResponseReceiveListener listener) {
        new CustomNetworkAsyncTask<Void, Void, getVirtualCardInfoResponse>() {
            @Override
            protected void onPreExecute() {
                defaultPreExecute(listener, this, false);
            }

            @Override
            protected getVirtualCardInfoResponse doInBackground() throws Exception {
                // Create soap call
                WebServiceStructureSoap mService = new WebServiceStructureSoap();
                getVirtualCardInfo item = new getVirtualCardInfo();
                item.last4Digit = TSecurity.TripleDesEncrypt(last4Digit, "YOUR_TRIPLE_DES_KEY_HERE");
                // make the call and take the result
                getVirtualCardInfoResponse getVirtualCardInfoResponse = mService.call(getVirtualCardInfoResponse.class, item);

                return getVirtualCardInfoResponse;
            }

            @Override
            protected void onPostExecute(getVirtualCardInfoResponse result) {
                if (preOnPostExecute(this, listener)) {
                    getVirtualCardInfoResult getVirtualCardInfoResult = (getVirtualCardInfoResult) result.getProperty(0);
                    assignWSmi(getVirtualCardInfoResult.messageID);
                    defaultPostExecute(getVirtualCardInfoResult, 57, listener);
                }


            }

        }.executeParalel();
    }

    /**
     * Queries the money-box balance with an empty request and reports the result under code 58.
     */
    public void moneyBoxBalanceQuery(final Commons.OnResponseReceiveListener listener) {
        new CustomNetworkAsyncTask<Void, Void, moneyboxBalanceQueryResponse>() {
            @Override
            protected void onPreExecute() {
                defaultPreExecute(listener, this, false);
            }

            @Override
            protected moneyboxBalanceQueryResponse doInBackground() throws Exception {
                // Create soap call
                WebServiceStructureSoap mService = new WebServiceStructureSoap();
                moneyboxBalanceQuery item = new moneyboxBalanceQuery();
                // make the call and take the result
                return mService.call(moneyboxBalanceQueryResponse.class, item);
            }

            @Override
            protected void onPostExecute(moneyboxBalanceQueryResponse result) {
                if (preOnPostExecute(this, listener)) {
                    moneyboxBalanceQueryResult moneyboxBalanceQueryResult = (moneyboxBalanceQueryResult) result.getProperty(0);
                    assignWSmi(moneyboxBalanceQueryResult.messageID);
                    defaultPostExecute(moneyboxBalanceQueryResult, 58, listener);
                }


            }

        }.executeParalel();
    }

    /**
     * Sets a reminder with the encrypted duration string and reports the result under code 59.
     */
    public void setReminder(final String duration, final Commons.OnResponseReceiveListener listener) {
        new CustomNetworkAsyncTask<Void, Void, setReminderResponse>() {
            @Override
            protected void onPreExecute() {
                defaultPreExecute(listener, this, false);
            }

            @Override
            protected setReminderResponse doInBackground() throws Exception {
                // Create soap call
                WebServiceStructureSoap mService = new WebServiceStructureSoap();
                setReminder item = new setReminder();
                item.duration = TSecurity.TripleDesEncrypt(duration, "YOUR_TRIPLE_DES_KEY_HERE");
                // make the call and take the result
                return mService.call(setReminderResponse.class, item);
            }

            @Override
            protected void onPostExecute(setReminderResponse result) {
                if (preOnPostExecute(this, listener)) {
                    setReminderResult setReminderResult = (setReminderResult) result.getProperty(0);
                    assignWSmi(setReminderResult.messageID);
                    defaultPostExecute(setReminderResult, 59, listener);
                }


            }

        }.executeParalel();
    }

    /**
     * Common first step of every onPostExecute. It returns true only when the task had no
     * exception, produced a non-null result and has a listener. Otherwise it reports a numbered
     * error, unless the listener is null, and returns false.
     */
    private boolean preOnPostExecute(CustomNetworkAsyncTask caller, Commons.OnResponseReceiveListener listener) {
        boolean result = false;
        // The flag read from the task decides both whether the dialog is closed and which
        // background flag every error callback carries.
        boolean runOnBackground = caller.isRunOnBackgound();
        // Background tasks leave the dialog alone, since they never showed one and the current
        // dialog may belong to another task.
        if (!runOnBackground) dismissProgressDialog();
        if (caller.hasException()) {
            Exception ex = caller.getException();
            if (listener != null) {
                // The order matters because SocketTimeoutException and SocketException are both
                // IOException subclasses. A read timeout gives 5 rather than 3.
                // CertificateException is not an IOException, so its position only follows the
                // others.
                if (ex instanceof SocketTimeoutException) {
                    listener.onErrorRecieved(5, runOnBackground);
                } else if (ex instanceof SocketException) {
                    listener.onErrorRecieved(4, runOnBackground);
                } else if (ex instanceof IOException) {
                    listener.onErrorRecieved(3, runOnBackground);
                } else if (ex instanceof CertificateException) {
                    listener.onErrorRecieved(6, runOnBackground);
                } else {
                    listener.onErrorRecieved(1, runOnBackground);
                }

            }
        } else if (caller.getResult() == null) {
            // A task that finished without an exception but returned null is reported as error 1,
            // the same code used for unrecognised exceptions.
            if (listener != null)
                listener.onErrorRecieved(1, runOnBackground);
        } else if (listener != null)
            result = true;
        // With a null listener nothing is reported, and false stops the caller before it can
        // dereference the listener.
        return result;
    }

    /**
     * Assign new message ID to AppData
     */
    private void assignWSmi(String messageID) {
        // Decrypts the server's message ID, adds one, and stores the re-encrypted text as
        // AppData.WSmi for the next request. For example, an ID that decrypts to "41" leaves WSmi
        // as the encryption of "42". At Integer.MAX_VALUE the addition wraps to Integer.MIN_VALUE.
        try {
            WalletApp.getAppData().WSmi = TSecurity.TripleDesEncrypt(String.valueOf(Integer.parseInt(TSecurity.TripleDesDecrypt(messageID, "YOUR_TRIPLE_DES_KEY_HERE")) + 1), "YOUR_TRIPLE_DES_KEY_HERE");
        } catch (Exception e) {
            // Any failure in decryption, parsing or encryption, including a null messageID, lands
            // here. The exception goes to L.ex, and WSmi is reset from a fixed literal.
            L.ex(e);
            try {
                WalletApp.getAppData().WSmi = TSecurity.TripleDesEncrypt("1505", "YOUR_TRIPLE_DES_KEY_HERE");
            } catch (Exception e1) {
                L.ex(e1);
            }
        }
    }

    /**
     * Replaces any visible dialog with a new loading dialog bound to the task, using the caller's
     * cancelable flag.
     */
    private void showDefaultProgress(CustomNetworkAsyncTask<?, ?, ?> asyncTask, boolean isCancelable, Commons.OnResponseReceiveListener listener) {
        // Closing the old dialog first keeps a single dialog on screen and stops the static
        // reference from losing track of a visible one.
        dismissProgressDialog();
        progressDialog = InstantAlerts.showLoadingOnTop(listener.getContext(), asyncTask);
        progressDialog.setCancelable(isCancelable);
        if (progressDialog != null)
            progressDialog.show();
    }

    /**
     * Like showDefaultProgress but with caller-supplied text. The dialog is always cancelable,
     * whatever the task's own setting.
     */
    private void showProgressCancelable(CustomNetworkAsyncTask<?, ?, ?> asyncTask, String data, Commons.OnResponseReceiveListener listener) {
        dismissProgressDialog();
        progressDialog = InstantAlerts.showLoadingOnTop(listener.getContext(), asyncTask, data);
        progressDialog.setCancelable(true);
        if (progressDialog != null)
            progressDialog.show();
    }

    /**
     * Closes the shared dialog only if it exists and is showing. Any exception from dismiss is
     * ignored so that result delivery carries on.
     */
    private void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Delivers a parsed result. The dialog is dismissed even for background tasks, a null result
     * is dropped without any callback, and codes "126" and "25" go to session handling instead of
     * onResponseReceived.
     */
    private void defaultPostExecute(AbstractResponse result, int responseCode, Commons.OnResponseReceiveListener listener) {
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
        if (result != null) {
            if (isTimeOutResponse(result.code)) {
                // While BillPaymentActivity.billPaymentsTrace is set, a timeout-coded result is
                // dropped without any callback.
                if (BillPaymentActivity.billPaymentsTrace)
                    return;
                // With pushData null, the bracketed test is also true, so onSessionExpired runs
                // with the parsed code. With any pushData set, the else branch sends the
                // "do-login-request" local broadcast instead.
                if (WalletApp.getAppData().pushData == null && (WalletApp.getAppData().pushData == null || WalletApp.getAppData().pushData.PushCode != 0))
                    listener.onSessionExpired(Integer.parseInt(result.code), result.message);
                else {
                    Intent intent = new Intent();
                    intent.setAction("do-login-request");
                    LocalBroadcastManager.getInstance(WalletApp.getAppContext()).sendBroadcast(intent);
                }
            } else
                listener.onResponseReceived(responseCode, result);
        }
    }

    /**
     * Returns true only for the codes "126" and "25". A null code throws inside the try and is
     * caught, so it counts as not timed out.
     */
    private boolean isTimeOutResponse(String code) {
        boolean result = false;
        try {
            if (code.equals("126") || code.equals("25"))
                result = true;
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Foreground overload: no custom text and no background flag, so the listener's context always
     * gets a default dialog with the given cancelable flag.
     */
    private void defaultPreExecute(Commons.OnResponseReceiveListener listener, CustomNetworkAsyncTask<?, ?, ?> asyncTask, boolean isCancelable) {
        defaultPreExecute(listener, asyncTask, isCancelable, false, null);
    }

    /**
     * Overload for tasks that choose between a default dialog and no dialog, without custom text.
     */
    private void defaultPreExecute(Commons.OnResponseReceiveListener listener, CustomNetworkAsyncTask<?, ?, ?> asyncTask, boolean isCancelable, boolean runOnBackground) {
        defaultPreExecute(listener, asyncTask, isCancelable, runOnBackground, null);
    }

    /**
     * Checks connectivity with the application context. When connected, a foreground task shows
     * either the default dialog or, if text is given, the always-cancelable text dialog; a
     * background task shows nothing. When offline, the listener gets error 2 and the task is
     * cancelled.
     */
    private void defaultPreExecute(Commons.OnResponseReceiveListener listener, CustomNetworkAsyncTask<?, ?, ?> asyncTask, boolean isCancelable, boolean runBackground,
                                   String data) {
        boolean connected = AndroidUtils.isConnected(WalletApp.getAppContext());

        if (connected) {
            if (!runBackground)
                if (TextUtils.isEmpty(data))
                    showDefaultProgress(asyncTask, isCancelable, listener);
                else
                    showProgressCancelable(asyncTask, data, listener);
        } else {
            listener.onErrorRecieved(2, runBackground);
            // The cancel request comes after the listener has been told about the missing
            // connection, so the listener sees the error before the task is stopped.
            asyncTask.cancel(true);
        }
    }

    /**
     * Shows an alert with one OK button for an error type. Type 2, the code defaultPreExecute
     * reports when offline, gets the internet warning text; type 5 and every other type get the
     * general unknown-error text.
     */
    public static void showServiceError(int type, Context context,
                                        Commons.OnDialogButtonPressedListener listener) {
        String error = AppData.getWord("general_unknown_error");
        switch (type) {
            case 2:
                error = WalletApp.fetchWord("Internet_Warning_");
                break;
            case 5:
                error = AppData.getWord("general_unknown_error");
                break;
        }
        InstantAlerts.showAlert(context, error, new String[]{AppData.getWord("uyarimesaji_btn_Ok")}, listener).show();
    }

}
