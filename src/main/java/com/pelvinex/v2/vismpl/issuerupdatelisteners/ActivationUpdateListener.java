/*
 * Drives the activation exchange with the issuer. Progress messages and connection errors come
 * from the base listener, but a response refreshes balances, reports any credit, and then either
 * reports activation complete or shows an activation error dialogue. The restricted state from the
 * response is kept in appState. Later error handling, reached from either dialogue, then acts on
 * that state instead of asking the backend again.
 */
package com.pelvinex.v2.vismpl.issuerupdatelisteners;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

import com.calrolix.lokmpl.visa.BalanceDetails;
import com.calrolix.lokmpl.visa.IssuerResponseData;
import com.pelvinex.v2.R;
import com.pelvinex.v2.vismpl.MavImpl;
import com.pelvinex.v2.vismpl.NfcManager;

public class ActivationUpdateListener extends SecurityUpdateListener {

   private final Context context;
   /**
    * Stays -1 until a response arrives; handleError reads it to choose between a fresh state check
    * and handling the known state.
    */
   private int appState = -1;

   public ActivationUpdateListener(Context context) {
      // Not user initiated, not a balance enquiry and not cancellable, so the progress dialogue
      // cannot be cancelled by the user.
      super(false, false, false);
      this.context = context;
   }

   @Override
   public void issuerResponse(final IssuerResponseData responseData) {

      NfcManager.runInUiThread(new Runnable() {

         @Override
         public void run() {
            MavImpl manager = MavImpl.getInstance();

            removeProgressDialogue();

            BalanceDetails[] balances = responseData.getBalances();
            manager.parseBalances(balances, false);

            if (responseData.isCredited()) {
               manager.notifyApplicationCredited();
            }

            appState = responseData.getApplicationRestrictedState();
            // states 4 and 7 mean the activation did not succeed
            if (appState == 4 || appState == 7) {
               showErrorDialogue();
            } else {
               manager.notifyActivationComplete(appState);
            }
         }
      });

   }


   private void showErrorDialogue() {
      MavImpl manager = MavImpl.getInstance();
      Context context = manager.getContext();

      AlertDialog dialogue = manager.createErrorDialogue(R.string.nfc_mg_activation_error_title, context.getResources().getString(R.string.nfc_mg_activation_error_msg), new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            handleError();
         }
      });
      dialogue.show();

   }

   @Override
   protected void handleError() {
      MavImpl manager = MavImpl.getInstance();

      // The manager is told activation failed only in builds where isWebActivation is set; the
      // state handling below runs in every case.
      if (this.context.getResources().getBoolean(R.bool.isWebActivation)) {
         manager.notifyActivationFailed();
      }

      // if an app state has not been sent to us from the issuer,
      // we need to check state with the issuer to ensure app is sytnchronised
      if (appState == -1) {
         // Reached with -1 when a connection error arrived before any issuer response, for example
         // through the base connectionError dialogue.
         manager.performApplicationStateCheck();
      } else {
         manager.handleApplicationState(appState);
      }

   }

   @Override
   protected int getErrorTitleId() {
      return R.string.nfc_mg_update_error_title;
   }

   @Override
   protected String getConnectedString() {
      MavImpl manager = MavImpl.getInstance();
      Context context = manager.getContext();
      return context.getResources().getString(R.string.nfc_mg_progress_connected_activate);
   }

}
