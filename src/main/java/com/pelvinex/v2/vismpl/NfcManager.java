/*
 * Abstract base for the app's payment-card manager: it connects to a secure element, creates a
 * VisaPal through PalFactory once the connection is up, and wraps card details, capability checks
 * and requests (passcode, payment mode, issuer updates, balance) around that pal. Most calls go
 * through getPal(), which throws until the pal exists, and fall back to a default value when it
 * does. Static fields hold a shared instance, the foreground activity and single listener slots,
 * so screens and timers can reach the manager without holding a reference. The notify* methods
 * record outcomes as flags, and some pass the application state on to the subclass's
 * handleApplicationState. waitForSemaphore blocks a thread until signalSemaphore is called, which
 * the connection callback does when pal creation fails.
 */
package com.pelvinex.v2.vismpl;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.widget.ImageView;

import com.calrolix.Platform;
import com.calrolix.PlatformImpl;
import com.calrolix.lokmpl.BusyException;
import com.calrolix.lokmpl.Currency;
import com.calrolix.lokmpl.PalFactory;
import com.calrolix.lokmpl.RestrictedByApplicationStateException;
import com.calrolix.lokmpl.RestrictedByPersonalisationException;
import com.calrolix.lokmpl.emv.TransactionLog;
import com.calrolix.lokmpl.visa.BalanceDetails;
import com.calrolix.lokmpl.visa.IssuerDetails;
import com.calrolix.lokmpl.visa.IssuerUpdates;
import com.calrolix.lokmpl.visa.IssuerUpdatesListener;
import com.calrolix.lokmpl.visa.VisaPal;
import com.calrolix.lokmpl.visa.VisaPalListener;
import com.calrolix.lokmpl.visa.VisaPayment;
import com.calrolix.lokmpl.visa.VisaPaymentListener;
import com.calrolix.secureelement.SeConnectedListener;
import com.calrolix.secureelement.SeConnection;
import com.calrolix.secureelement.SeConnectionImpl;
import com.calrolix.v2.Version;
import com.pelvinex.v2.Activation;
import com.pelvinex.v2.ActivationOptions;
import com.pelvinex.v2.BaseActivity;
import com.pelvinex.v2.Passcode;
import com.pelvinex.v2.R;
import com.pelvinex.v2.controls.ThemedAlertDialogue;
import com.pelvinex.v2.controls.ThemedTextView;
import com.pelvinex.v2.crs.CrsManager;
import com.pelvinex.v2.data.ConfigData;
import com.pelvinex.v2.data.Transaction;
import com.pelvinex.v2.data.database.DatabaseException;
import com.pelvinex.v2.vismpl.issuerupdatelisteners.ActivationUpdateListener;
import com.pelvinex.v2.vismpl.issuerupdatelisteners.AutomaticUpdateListener;
import com.pelvinex.v2.vismpl.issuerupdatelisteners.SecurityUpdateListener;

import java.util.Enumeration;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

/**
 * Subclasses supply pairing notification and the handling of each application state, while this
 * class owns the pal and the activation flow.
 */
public abstract class NfcManager {
  
  /**
   * Activation callbacks held in one static slot; performActivation installs one that opens the
   * activation screen once the payment mode is set, and the passcode screen when a passcode is
   * asked for.
   */
  public interface ActiviationListener {
    void onPaymentModeSet();
    void onPasscodeFailure();
    void onPaymentModePasscodeRequest();
  }
  
  /**
   * Single-slot listener for payment-mode changes, held statically through setPaymentSetListener.
   */
  public interface PaymentSetListener {
    void onPaymentModeSet();
  }
  
  /**
   * Receives the application state after pairing; instances are kept in the static
   * pairingSuccessListeners list.
   */
  public interface PairingSuccessListener {
    void onPairingSuccess(int appState);
  }
  
  protected static final int SPACER_ERROR_DIALOGUE = 39;
  /**
   * Static methods such as getContext, openScreen and processIsOnActivtingScreen read this, so
   * they need it set before they run.
   */
  protected static NfcManager instance = null;
  /**
   * Milliseconds, since Timer.schedule takes a delay in ms: the hidden balance check runs 10
   * seconds after being scheduled.
   */
  private static final long BALANCE_DELAY = 10000;
  protected static boolean isPaymentReceived = false;
  /**
   * Foreground screen used for UI-thread work, dialogues and starting screens; when null,
   * openScreen starts screens from the instance context instead.
   */
  protected static BaseActivity activity = null;
  /**
   * Vector is synchronized, so listeners can be added from any thread; add allows the same
   * listener twice and remove drops only its first occurrence.
   */
  protected static Vector<PairingSuccessListener> pairingSuccessListeners = new Vector<PairingSuccessListener>();
  private static ActiviationListener activiationListener = null;
  private static PaymentSetListener paymentSetListener = null;
  private static boolean isOnActivtingScreen;
  /**
   * Set by loadingActivity and finished then cleared by closeLoadingScreen.
   */
  private static Activity loadingActivity = null;
  
  protected String vmpaAid = null;
  protected boolean isPendingSecurityUpdateSuccess;
  protected boolean isPendingApplicationCredited;
  protected boolean isActivationComplete;
  
  /**
   * Lock and flag pair for waitForSemaphore and signalSemaphore; the flag keeps a signal until a
   * waiter consumes it.
   */
  private Object requestCompleteSemaphore = new Object();
  private boolean semaphoreSignalled = false;
  /**
   * Stays null until the secure element connects and onConnected creates the pal; getPal throws
   * while it is null.
   */
  protected VisaPal pal = null;
  
  private VisaPalListener palListener = null;
  /**
   * Created lazily by getPayments and then reused.
   */
  protected VisaPayment payment = null;
  /**
   * Applied only when getPayments first creates the payment object, so changing it afterwards does
   * not affect a cached payment.
   */
  protected long paymentTimeout = -1;
  
  /**
   * Cached only once non-null, so an unsupported or restricted pal leads to a fresh lookup on
   * every call.
   */
  private IssuerUpdates updates = null;
  protected boolean isInitialising = true;
  private boolean isPendingPaymentCheck = false;
  
  private boolean isPaymentModeSet;
  private boolean isRestartingActivation;
  private boolean isResponseToCvmRequired;
  /**
   * Payment log waiting for consumer verification: set by handleCvmRequiredForPayment, cleared
   * when a manual payment starts.
   */
  private TransactionLog pendingHvp = null;
  private boolean isPasscodeBeingSet;
  
  private ProgressDialog progressDialog = null;
  
  /**
   * At most one pending hidden balance check; null when none is scheduled.
   */
  private Timer balanceTimer = null;
  
  protected CrsManager crsManager = null;
  private boolean isBalanceUpdatePerformed;
  
  private ThemedTextView crsTextView = null;
  private ImageView nfcIndicatorImageView = null;
  
  private boolean currentCrsState;
  protected boolean isUsingCrsManager = false;
  private boolean requestedCrsState;
  
  protected boolean isPendingAppUnblock = false;
  
  /**
   * Lazily loaded from the store by getLastTransaction, or replaced by setLatestPayment.
   */
  private Transaction latestTransaction = null;
  
  protected Context context = null;
  protected SeConnectionImpl seConnection = null;
  protected int seError = -1;
  
  Exception intialisationException = null;
  
  public abstract void notifyPairingSuccess(int appState);
  
  /**
   * May return null when no screen has registered itself.
   */
  public static BaseActivity getTopActivity()
  {
      return activity;
  }
  
  public static void runInUiThread(final Runnable run) {
      //only possible while an activity is active
      if (activity != null)
          activity.runOnUiThread(run);
      else
          Log.d("VODA","runInUiThread: could not run in UI thread because there is no active activity");
  }

  public static void setTopActivity(final BaseActivity act)
  {
      activity = act;
  }


  public abstract void handleApplicationState(int applicationState);
  
  /**
   * Reads the shared instance's context rather than this object's, so it throws a
   * NullPointerException while instance is null.
   */
  public Context getContext() {
    return instance.context;
  }

  /**
   * Callers catch the exception to fall back to defaults, which is how most getters work before
   * the pal exists.
   */
  protected VisaPal getPal() throws RestrictedByApplicationStateException {
     
    if(pal == null){
      //Illegal state
      throw new RestrictedByApplicationStateException("Pal not created yet");
    }else{
      return pal;
    }
  }
  
  /**
   * Returns null while the pal is missing or personalisation restricts payments; the field stays
   * null, so the next call tries again.
   */
  public VisaPayment getPayments(){
    if(payment == null){
      VisaPaymentListener payListener = new PaymentListenerImpl(context,false);
      
      try {
        payment = getPal().getPayment(payListener);
        // The timeout is set only here, at creation.
        payment.setPaymentTimeout(paymentTimeout);
      } catch (RestrictedByApplicationStateException e) {
        
      } catch (RestrictedByPersonalisationException e) {
        
      }
    }
    
    return payment;
  }

  
  /**
   * Returns null when the pal is missing, does not support issuer updates, or is restricted;
   * capability checks below treat null as unsupported.
   */
  private IssuerUpdates getIssuerUpdates(){
    if(updates == null){
      
      try {
        if(getPal().isIssuerUpdatesSupported()){
          updates = getPal().getIssuerUpdates();
        }
        
      } catch (RestrictedByPersonalisationException e) {
        
      } catch (RestrictedByApplicationStateException e) {
        
      }
    }
    
    return updates;
  }

  /**
   * The pal is built asynchronously in onConnected, so it may still be null when this returns; a
   * seType of 0 is turned into 1 before connecting.
   */
  protected void initVisMpl(final String lattice, byte seType, boolean useCrsManager, String licence) throws Exception {
    Log.d("VODA", "init vismpl");

    isUsingCrsManager = useCrsManager;
    final Platform platform = PlatformImpl.initialise(context);
    intialisationException = null;
    
    if(seType == 0)
      seType = (byte) 1;
    
    seConnection = new SeConnectionImpl(context,seType,new SeConnectedListener() {

      @Override
      public void onDisconnected(SeConnection arg0) {

      }

      @Override
      public void onConnected(SeConnection se) {
        Log.d("VODA", "init vismpl: onConnected()");
        // A new pal listener is made on each connection and kept so handleCvmRequiredForPayment
        // can call it directly.
        palListener = new PalListenerImpl(NfcManager.this);
        platform.addSeConnection(se);
        // Marks initialising again for every connection, including reconnects.
        isInitialising = true;
        try {
          pal = PalFactory.createVisa(palListener, platform,  lattice,licence);
          // Pairing starts right after creation; its outcome comes back through palListener.
          pal.requestPairing();
        }catch(Exception e) {
          // Keep the failure, then wake any thread in waitForSemaphore so it can see the exception
          // instead of blocking forever.
          intialisationException = e;
          signalSemaphore();
        }
      }
    });
    
    // This is non-null only if onConnected already ran inside the SeConnectionImpl constructor. A
    // later failure stays in the field, signals the semaphore and is thrown by createMavInstance.
    if(intialisationException != null)
      throw intialisationException;
  }

  /**
   * False while the pal does not exist.
   */
  public boolean isPaired() {
    boolean paired = false;
    
    try {
      paired = getPal().isPaired();
    } catch (RestrictedByApplicationStateException e) {
      
    }
    return paired;
  }

  public String getPartialPan() {
    String partialPan = null;
      
    try {
      partialPan = getPal().getCardDetails().getPartialPan();
    } catch (RestrictedByApplicationStateException e) {
    }
   
    return partialPan;
    
  }

  public int getCardType() {
    // Defaults to 2 when the pal is missing, which addCard turns into the credit card name.
    int cardType = 2;
      
    try {
      cardType = getPal().getCardDetails().getCardType();
    } catch (RestrictedByApplicationStateException e) {
    }
    
    return cardType;
  }

  public Currency getCardCurrency() {
    Currency currency = null;
    
    try {
      currency = getPal().getCardDetails().getCurrency();
    } catch (RestrictedByApplicationStateException e) {

    }
    return currency;
  }
  
  /**
   * Returns null when the pal does not exist; otherwise the issuer URL from the issuer details.
   */
  public String getWebsite() {
    final String website = null;
    
    IssuerDetails issuerDetails = null;
    try {
      issuerDetails = getPal().getIssuerDetails();
    } catch (RestrictedByApplicationStateException e) {
      return website;
    }
    return issuerDetails.getIssuerUrl();
  }
  
  /**
   * Same fallback as getWebsite, returning the issuer greeting.
   */
  public String getIssuerMessage() {
    String message = null;
    
    IssuerDetails issuerDetails = null;
    try {
      issuerDetails = getPal().getIssuerDetails();
    } catch (RestrictedByApplicationStateException e) {
      return message;
    }
    return issuerDetails.getIssuerGreeting();
  }
  
  public String getCustomerId() {
    String customerId = null;
    
    try {
      customerId = getPal().getCardDetails().getCustomerId();
    } catch (RestrictedByApplicationStateException e) {
      
    }
    return customerId;
  }
  
  public String getProductId() {
    String productId = null;
    
    try {
      productId = getPal().getCardDetails().getProductId();
    } catch (RestrictedByApplicationStateException e) {
      
    }
    return productId;
  }
  
  public String getServiceId() {
    String serviceId = null;
    
    try {
      serviceId = getPal().getCardDetails().getServiceId();
    } catch (RestrictedByApplicationStateException e) {
      
    }
    return serviceId;
  }

  /**
   * Empty string rather than null when the pal does not exist, so callers can show it as is.
   */
  public String getVisMplVersion() {
    String version = "";
    try {
      version = getPal().getVersion();
    } catch (RestrictedByApplicationStateException e) {
      
    }
    return version;
  }
  
  public String getMavVersion() {
    return Version.VERSION;
  }
  
  /**
   * Empty string when the pal does not exist.
   */
  public String getSecureElementDetails() {
    String details = "";
    try {
      details = getPal().getSecureElementDetails();
    } catch (RestrictedByApplicationStateException e) {
      
    }
    return details;
  }

  public boolean isPasscodeChangeSupported() {
    boolean supported = false;
    
    try {
      supported= getPal().isChangePinSupported();
    } catch (RestrictedByApplicationStateException e) {
      
    }
    
    return supported;
  }
  
  public boolean isAccountDetailsSupported() {
    boolean supported = false;
      
    try {
      supported = getPal().isAccountDetailsSupported();
    } catch (RestrictedByApplicationStateException e) {
      
    }
    return supported;
  }

  /**
   * False whenever getPayments gives null, which also covers the pal not existing yet.
   */
  public boolean isAlwaysPaymentModeSupported() {
    final VisaPayment payments = getPayments() ;
    return (payments != null && payments.isAlwaysPaymentSupported());
  }
  
  public boolean isWhenPairedPaymentModeSupported() {
    final VisaPayment payments = getPayments();
    return  (payments != null && payments.isWhenPairedPaymentSupported());
  }

  public boolean isManualPaymentModeSupported() {
    final VisaPayment payments = getPayments();
    return  (payments != null && payments.isOnlyConsumerInitiatedSupported());
  }
  
  public boolean isSecurityUpdateSupported() {
    final IssuerUpdates updates = getIssuerUpdates();

    return (updates != null && updates.isConsumerInitiatedIssuerUpdateSupported());
  }
  
  /**
   * True whenever an issuer updates object can be obtained, whatever features it supports.
   */
  public boolean isMobileIssuerUpdateSupported() {
    final IssuerUpdates updates = getIssuerUpdates();

    return (updates != null);
  }
  
  public boolean isBalanceEnquirySupported() {
    final IssuerUpdates updates = getIssuerUpdates();

    return (updates != null && updates.isBalanceEnquirySupported());
  }

  public boolean isTopupSupported() {
    final IssuerUpdates updates = getIssuerUpdates();

    return (updates != null && updates.isTopUpSupported());
  }
  
  public boolean isUnloadSupported() {
    final IssuerUpdates updates = getIssuerUpdates();

    return (updates != null && updates.isUnloadSupported());
  }

  /**
   * False when the pal does not exist, so callers proceed as unrestricted.
   */
  public boolean isPasscodeRestricted(){
    boolean restricted = false;
    
    try {
      restricted = getPal().isPinRestricted();
    } catch (RestrictedByApplicationStateException e) {
      
    }
    return restricted;
  }
  
  /**
   * A null oldPasscode sets a passcode rather than changing one and skips the restriction check;
   * with an old passcode and a restricted pin, an application state check is requested instead.
   * Failures are only printed.
   */
  public void performPasscodeChange(final String oldPasscode, final String newPasscode){
    
    try {
      if ((oldPasscode != null) && getPal().isPinRestricted()) {
        performApplicationStateCheck();
      }else{
        
        // Read back through isPasscodeBeingSet to tell a first-time set from a change once the
        // request completes.
        isPasscodeBeingSet = (oldPasscode == null);
          
        getPal().requestChangePin(oldPasscode, newPasscode);
      }
    } catch (RestrictedByApplicationStateException e1) {
      e1.printStackTrace();
    } catch (BusyException e) {
      e.printStackTrace();
    } catch (IllegalArgumentException e) {
      e.printStackTrace();
    } catch (RestrictedByPersonalisationException e) {
      e.printStackTrace();
    } 
  }

  /**
   * When the pin is restricted, asks for the application state instead of verifying the consumer.
   */
  public void performConsumerVerification(){
    try {
      if(getPal().isPinRestricted()){
        performApplicationStateCheck();
        
      }else{
        getPal().requestConsumerVerification();
      }
    } catch (RestrictedByApplicationStateException e) {
      e.printStackTrace();
    } catch (BusyException e) {
      e.printStackTrace();
    }
  }

  /**
   * The fallback request used by the methods here whenever the pin is restricted.
   */
  public void performApplicationStateCheck(){
    try {
      getPal().requestApplicationState();
    } catch (RestrictedByApplicationStateException e) {
      e.printStackTrace();
    } catch (BusyException e) {
      e.printStackTrace();
    }
  }

  /**
   * forceSet skips the restriction check; for example performActivation passes (2, true, true), so
   * mode 2 is requested even while the pin is restricted. Any exception, including from a null
   * payment object, is caught and printed.
   */
  public void performSetPaymentMode(final int paymentMode,final boolean forceSet, boolean isPaymentModeChanged){
    try {
      if ((getPal().isPinRestricted()) && (!forceSet)) {
       performApplicationStateCheck();
      }else{
        getPayments().requestSetPaymentMode(paymentMode);
      }
    } catch (Exception e) {
      e.printStackTrace();
    } 
   
  }
  
  /**
   * Clears any pending verification state before starting, so a consumer-initiated payment is
   * never treated as a response to an earlier verification request.
   */
  public void performManualPayment(){
    
    try {
      if(getPal().isPinRestricted()){
        performApplicationStateCheck();
      }else{
        pendingHvp = null;
        isResponseToCvmRequired = false;
        final VisaPayment payments = getPayments();
        if(payments != null)
          payments.requestConsumerInitiatedPayment();
      }

    } catch (BusyException e) {
      e.printStackTrace();
    } catch (RestrictedByApplicationStateException e) {
      e.printStackTrace();
    }
  }
  
  /**
   * Stores the payment log and the flag first, then invokes palListener's requestPin itself with
   * the pal and 0; getPendingHvp and isResponseToCvmRequired expose that state to whatever handles
   * the passcode.
   */
  public void handleCvmRequiredForPayment(final TransactionLog payment){
    
    try {
      if(getPal().isPinRestricted()){
        performApplicationStateCheck();
      }else{
        pendingHvp = payment;
        
        isResponseToCvmRequired = true;
        
        palListener.requestPin(getPal(), 0);
      }
    } catch (RestrictedByApplicationStateException e) {

      e.printStackTrace();
    }
  }

  /**
   * Post-payment issuer updates are reported to an AutomaticUpdateListener.
   */
  public void performPostPaymentProcessing(){
    IssuerUpdatesListener listener = new AutomaticUpdateListener();
    
    try {
      getPayments().requestPostPaymentProcessing(listener);
    } catch (BusyException e) {
      e.printStackTrace();
    }
    
  }

  /**
   * Submits without a restriction check; failures are only printed.
   */
  public void submitPasscode(final String passcode){
    try {
      getPal().submitPin(passcode);
    } catch (IllegalArgumentException e) {
      e.printStackTrace();
    } catch (IllegalStateException e) {
      e.printStackTrace();
    } catch (RestrictedByApplicationStateException e) {
      e.printStackTrace();
    }
  }

  /**
   * Differs from performSecurityUpdate only in passing true to requestIssuerUpdate and building
   * its SecurityUpdateListener with true as the first argument.
   */
  public void performUserInitiatedSecurityUpdate(){
    final IssuerUpdates updates = getIssuerUpdates();
    IssuerUpdatesListener listener = new SecurityUpdateListener(true,false,false);
    
    try {
      if(updates != null)
        updates.requestIssuerUpdate(true,listener);
    } catch (RestrictedByPersonalisationException e) {
      e.printStackTrace();
    } catch (BusyException e) {
      e.printStackTrace();
    }
  }

  /**
   * Passes false to requestIssuerUpdate; does nothing when issuer updates are unavailable.
   */
  public void performSecurityUpdate(){
    final IssuerUpdates updates = getIssuerUpdates();
    IssuerUpdatesListener listener = new SecurityUpdateListener(false,false,false);
    try {
      if(updates != null)
        updates.requestIssuerUpdate(false,listener);
    } catch (RestrictedByPersonalisationException e) {
      e.printStackTrace();
    } catch (BusyException e) {
      e.printStackTrace();
    }
  }
  
  /**
   * Same request as performSecurityUpdate but reported to an ActivationUpdateListener built with
   * the context.
   */
  public void performActivationSecurityUpdate() {
    final IssuerUpdates updates = getIssuerUpdates();
    IssuerUpdatesListener listener = new ActivationUpdateListener(context);
    try {
      if(updates != null)
        updates.requestIssuerUpdate(false,listener);
    } catch (RestrictedByPersonalisationException e) {
      e.printStackTrace();
    } catch (BusyException e) {
      e.printStackTrace();
    }
  }
  
  /**
   * Called from the hidden balance timer thread as well as directly; when restricted it asks for
   * the application state instead of the balance.
   */
  public void performSilentBalanceEnquiry(){

    try {

      if(getPal().isPinRestricted()){
        performApplicationStateCheck();
      }else{
        final IssuerUpdates updates = getIssuerUpdates();
        IssuerUpdatesListener listener = new AutomaticUpdateListener();
        if(updates != null)
          updates.requestBalanceEnquiry(listener);

      }
    } catch (RestrictedByPersonalisationException e) {
      e.printStackTrace();
    } catch (BusyException e) {
      e.printStackTrace();
    } catch (RestrictedByApplicationStateException e) {
      e.printStackTrace();
    }
  } 

  /**
   * Card type 1 stores the debit name, 2 (also the default when no pal exists) the credit name,
   * and any other value the prepaid name; it then records that no add is pending.
   */
  public void addCard() {
    
    try {
      String description;
      
      switch(getCardType()) {
      
        case 1:
          description = context.getResources().getString(R.string.nfc_cardname_debit);
          break;
        case 2:
          description = context.getResources().getString(R.string.nfc_cardname_credit);
          break;
        default:
          description = context.getResources().getString(R.string.nfc_cardname_prepaid);
          break;
      }
      
      ConfigData.setConfigValue(context, "description", description);
      ConfigData.setConfigValue(context, "nfcPendingAdd", String.valueOf(false));
    } catch (DatabaseException e) {
      e.printStackTrace();
    }

  }
  
  /**
   * The flag is set before handleApplicationState so the subclass can see a security update caused
   * this state.
   */
  public void notifySecurityUpdateSuccess(int appState){
    isPendingSecurityUpdateSuccess = true;
    handleApplicationState(appState);
  }
  
  public void notifyApplicationCredited(){
    isPendingApplicationCredited = true;
  }
  
  /**
   * Resets isPaymentModeSet unless processIsOnActivtingScreen asked for a restart, and marks
   * activation in progress. With Always or WhenPaired support it opens Activation when the mode is
   * set, else ActivationOptions; otherwise it opens Activation for web activation or checks the
   * application state, first forcing payment mode 2 when none is set.
   */
  protected void performActivation(){
    if(!isRestartingActivation)
      isPaymentModeSet = false;
    // The restart flag is used once and cleared here, so a later plain call resets the mode flag
    // again.
    isRestartingActivation = false;
    
    try {
      ConfigData.setConfigValue(context, "activationInProgress", String.valueOf(true));
    } catch (DatabaseException e) {
      e.printStackTrace();
    }
    
    if(isAlwaysPaymentModeSupported() || isWhenPairedPaymentModeSupported()){
      
      if(isPaymentModeSet){
        Intent modeSetScreen = new Intent(context,Activation.class);
        openScreen(modeSetScreen);
      }else{
        
        final Intent modeSetScreen = new Intent(context,ActivationOptions.class);
        openScreen(modeSetScreen);
      }
    }else{
      if(isPaymentModeSet){
        if(context.getResources().getBoolean(R.bool.isWebActivation)){
          Intent activateScreen = new Intent(context,Activation.class);
          openScreen(activateScreen);
        }else{
          performApplicationStateCheck();
        }
      }else{
        // The listener clears itself on its first onPaymentModeSet, so a later payment-mode event
        // does not reopen the activation screen.
        setActiviationListener(new ActiviationListener(){

          @Override
          public void onPaymentModeSet() {
            
            setActiviationListener(null);

            if(context.getResources().getBoolean(R.bool.isWebActivation)){
              Intent activateScreen = new Intent(context,Activation.class);
              openScreen(activateScreen);
            }else{
              performApplicationStateCheck();
            }
            
          }

          @Override
          public void onPasscodeFailure() {
            
          }

          @Override
          public void onPaymentModePasscodeRequest() {
            Intent passcodeScreen = new Intent(context,Passcode.class);
            passcodeScreen.putExtra("REASON_TAG", 2);
            openScreen(passcodeScreen);
          }
          
        });
        
        // forceSet is true, so the request goes ahead even while the pin is restricted.
        performSetPaymentMode(2, true,true);
      }
    }
  }

  /**
   * Not cancelable and tied to the current top activity, so it needs a foreground screen.
   */
  public ThemedAlertDialogue createAlertDialogue(){
    final ThemedAlertDialogue dialogue = new ThemedAlertDialogue(activity);
    dialogue.setCancelable(false);
    return dialogue;
  }

 

  /**
   * Keeps at most one progress dialogue: any previous one is dismissed first. The cancel listener
   * is attached only when cancelling is allowed; the caller has to show the returned dialogue.
   */
  public ProgressDialog createProgressDialog(final String pendingMessage, boolean canCancel, DialogInterface.OnCancelListener listener){
    if(progressDialog != null){
      progressDialog.dismiss();
      
      progressDialog = null;
    }
    
    progressDialog = new ProgressDialog(activity);
    progressDialog.setCancelable(canCancel);
   
    
    if(canCancel && listener != null){
      progressDialog.setOnCancelListener(listener);
    }
    
    return progressDialog;

  }

  public void dismissProgressDialog(){
    if(progressDialog != null){
      progressDialog.dismiss();
      
      progressDialog = null;
    }
  }

  /**
   * Matches entries of amount type 4, or, when allowUnknown is set and the array holds exactly one
   * entry, type 0. Each match stores its amount, negated when not credit; the last match wins.
   * Example: a single type 0 debit entry of 500 with allowUnknown stores -500 and is returned. A
   * null array returns null and stores nothing.
   */
  public BalanceDetails parseBalances(BalanceDetails[] allBalances,boolean allowUnknown) {
    BalanceDetails newBalance = null;
    
    
    
    if(allBalances != null){
      for(BalanceDetails balance : allBalances){
        if(balance.getAmountType() == 4 ||
            (allowUnknown && allBalances.length == 1 && balance.getAmountType() == 0)){
          newBalance = balance;
          long value = balance.getAmount();
          
          if(!balance.isCredit()){
            value *= -1;
          }
          
          ConfigData.setBalance(context, value);
        }
      }
    }
    
    return newBalance;
  }

  public static void registerPairingSuccessListener(
      final PairingSuccessListener pairingSuccessListener) {
    pairingSuccessListeners.add(pairingSuccessListener);
  }
  
  public static void deregisterPairingSuccessListener(
      final PairingSuccessListener pairingSuccessListener) {
    pairingSuccessListeners.remove(pairingSuccessListener);
  }
  
  /**
   * One slot only: a new listener replaces the previous one, and null clears it.
   */
  public static void setActiviationListener(final ActiviationListener listener){
    activiationListener = listener;
  }
  
  public static ActiviationListener getActiviationListener(){
    return activiationListener;
  }
  
  public static void setPaymentSetListener(final PaymentSetListener listener){
    paymentSetListener = listener;
  }
  
  public static PaymentSetListener getPaymentSetListenerListener(){
    return paymentSetListener;
  }

  /**
   * Sets a static flag that nothing in this class clears.
   */
  public static void notifyPaymentEvent(){
    isPaymentReceived = true;
  }

  /**
   * The dialogue is dismissed first, so it closes even when there is no pal to cancel.
   */
  public void cancelOperation(){
    dismissProgressDialog();
    try {
      getPal().cancelRequest();
    } catch (RestrictedByApplicationStateException e) {
      
    }
  }
  
  public TransactionLog getPendingHvp(){
    return pendingHvp;
  }
  
  public boolean isResponseToCvmRequired() {
    return isResponseToCvmRequired;
  }

  /**
   * Clears the in-progress marker and sets the flag before handing the state to the subclass.
   */
  public void notifyActivationComplete(int appState) {
    
    try {
      ConfigData.setConfigValue(context, "activationInProgress", String.valueOf(false));
    } catch (DatabaseException e) {
      e.printStackTrace();
    }
    isActivationComplete = true;
    handleApplicationState(appState);
  }

  /**
   * Clears the in-progress marker without setting isActivationComplete.
   */
  public void notifyActivationFailed() {
    
    try {
      ConfigData.setConfigValue(context, "activationInProgress", String.valueOf(false));
    } catch (DatabaseException e) {
      e.printStackTrace();
    }
  }
  
  public void notifyPaymentModeSet(){
    isPaymentModeSet = true;
  }

  public boolean isPasscodeBeingSet() {
    return isPasscodeBeingSet;
  }

  /**
   * Acts only while nfcPendingAdd is stored as "true": it clears the in-progress marker, resets
   * the payment-mode flag and broadcasts the cancel action within the app through
   * LocalBroadcastManager.
   */
  public void cancelActivation(){
    boolean isPendingAdd = false;
    
    try {
      isPendingAdd = ConfigData.getConfigValue(context, "nfcPendingAdd").equals(String.valueOf(true));
    } catch (DatabaseException e) {
      e.printStackTrace();
    }
    
    if(isPendingAdd){
      
      try {
        ConfigData.setConfigValue(context, "activationInProgress", String.valueOf(false));
      } catch (DatabaseException e) {
        e.printStackTrace();
      }
      
      isPaymentModeSet = false;
      
      final Intent intent = new Intent();
      intent.setAction("BROADCAST_CANCEL_ACTIVATION");
  
      LocalBroadcastManager mgr;
      mgr = LocalBroadcastManager.getInstance(context.getApplicationContext());
      
      mgr.sendBroadcast(intent);
    }
  }
  
  /**
   * Starting a screen from a non-activity context needs FLAG_ACTIVITY_NEW_TASK, hence the flag on
   * the fallback path that uses instance's context.
   */
  public static void openScreen(Intent intent){
    
    Log.d("VODA","openScreen() called");
    
    if(activity == null){
      
      Log.d("VODA","openScreen() activity is null");
      
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      instance.context.startActivity(intent);
    }else{
      activity.startActivity(intent);
    }
  }
  
  /**
   * Marks that activation should restart; processIsOnActivtingScreen consumes the mark.
   */
  public static void setIsOnActivtingScreen(){
    isOnActivtingScreen = true;
  }
   
  /**
   * Consumes the mark once and restarts activation with the mode already set: with Always or
   * WhenPaired support that opens Activation directly instead of ActivationOptions.
   */
  public static void processIsOnActivtingScreen(){
    if(isOnActivtingScreen){
      isOnActivtingScreen = false;
      
      instance.isPaymentModeSet = true;
      instance.isRestartingActivation = true;
      instance.performActivation();
    }
  }

  /**
   * Remembers a screen for closeLoadingScreen to finish later; it replaces any earlier one.
   */
  public static void loadingActivity(final Activity activity) {
   loadingActivity = activity;
  }
  
  public static void closeLoadingScreen(){
    if(loadingActivity != null){
      loadingActivity.finish();
      loadingActivity = null;
    }
  }

  /**
   * False when the device has no NFC adapter as well as when NFC is switched off.
   */
  public boolean isNfcEnabled() {
    
    NfcAdapter nfcAdapter;
    final android.nfc.NfcManager nfcManager;
    
    nfcManager = (android.nfc.NfcManager) context.getSystemService(Context.NFC_SERVICE);
    nfcAdapter = nfcManager.getDefaultAdapter();

    return (nfcAdapter != null && nfcAdapter.isEnabled());
  }

  /**
   * Calls made while a check is pending are ignored. The task runs on the Timer's own thread after
   * the delay, then cancels and clears the timer so the next call can schedule a new one.
   */
  public void scheduleHiddenBalanceCheck(){
    if(balanceTimer == null){
      
      balanceTimer  = new Timer();
      balanceTimer.schedule(new TimerTask() {
        
        @Override
        public void run() {
          performSilentBalanceEnquiry();
          cancelHiddenBalanceTimer();
        }
      }, BALANCE_DELAY);
    }
  }

  /**
   * Also resets isBalanceUpdatePerformed, even when no timer is pending.
   */
  public void cancelHiddenBalanceTimer() {
    isBalanceUpdatePerformed = false;
    
    if(balanceTimer != null){
      
      balanceTimer.cancel();
      
      balanceTimer = null;

    }
  }

  /**
   * Stores the reported state and sets the requested state to its opposite.
   */
  public void updateCrsState(final boolean state) {
    currentCrsState = state;
    
    requestedCrsState = !state;
    
  }

  public boolean getCrsState() {
    return currentCrsState;
  }
  
  /**
   * Loads from the store only while the cache is null, so a null result from the store leads to a
   * fresh load on the next call.
   */
  public Transaction getLastTransaction() {
    
    if(latestTransaction == null){
      latestTransaction = Transaction.getLatestTransactionFromStore(context);
    }
    
    return latestTransaction;
  }
  
  public void setLatestPayment(final Transaction latestTransaction) {
    this.latestTransaction = latestTransaction;
  }

  /**
   * Synchronized on the class; true once a shared instance is set.
   */
  public static synchronized boolean isRunning() {
    return (instance != null);
  }

  /**
   * A signal sent while no thread waits is remembered for the next wait, and each signal wakes
   * only one waiting thread.
   */
  protected void waitForSemaphore() throws InterruptedException {
    
    synchronized(requestCompleteSemaphore){
      // The loop guards against spurious wakeups by waiting until the flag is actually set.
      while (!semaphoreSignalled)
        requestCompleteSemaphore.wait();
      // Consuming the flag means each signal releases one wait.
      semaphoreSignalled = false;
    }
  }
  
  protected void signalSemaphore() {
    synchronized(requestCompleteSemaphore) {
      semaphoreSignalled = true;
      requestCompleteSemaphore.notify();
    }
  }

  /**
   * Takes the first log with outcome 0, or outcome 2 with transaction type 3, as the latest
   * payment, broadcasts a history update and stops; later logs are not read, and an empty
   * enumeration changes nothing.
   */
  public void notifyTransactionLog(final Enumeration transactionLogs){
    while(transactionLogs.hasMoreElements()){
      
      final TransactionLog logItem = (TransactionLog) transactionLogs.nextElement();
      final int outcome = logItem.getTransactionOutcome();
      final int transactionType = logItem.getTransactionType();
      
      if(outcome == 0 ||
        (2 == outcome
          &&  3 == transactionType)){
        
        setLatestPayment(new Transaction(logItem,context));
        
        final Intent intent = new Intent();
          
        intent.setAction("BROADCAST_HISTORY");
    
        LocalBroadcastManager mgr;
        mgr = LocalBroadcastManager.getInstance(context.getApplicationContext());
        
        mgr.sendBroadcast(intent);
        
        
        break;
      }
    }
    
  }

  /**
   * Only stores the flag; isPendingPaymentCheck reads it back.
   */
  public void setPendingPaymentCheck(boolean state) {
    isPendingPaymentCheck = state;
  }

  public boolean isPendingPaymentCheck() {
    return isPendingPaymentCheck;
  }

}
