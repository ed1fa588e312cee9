/*
 * Handles an update that runs without the user asking: a response only refreshes the stored
 * balances, and a connection error only removes the progress dialogue, with no error dialogue and
 * no state check. Progress messages during the connection still come from the base listener.
 */
package com.pelvinex.v2.vismpl.issuerupdatelisteners;

import com.calrolix.lokmpl.visa.BalanceDetails;
import com.calrolix.lokmpl.visa.IssuerResponseData;
import com.pelvinex.v2.vismpl.MavImpl;
import com.pelvinex.v2.vismpl.NfcManager;

public class AutomaticUpdateListener extends SecurityUpdateListener {

   public AutomaticUpdateListener() {
      super(false, true, false);
   }

   @Override
   public void issuerResponse(final IssuerResponseData responseData) {

      NfcManager.runInUiThread(new Runnable() {

         @Override
         public void run() {
            removeProgressDialogue();

            BalanceDetails[] balances = responseData.getBalances();
            MavImpl.getInstance().parseBalances(balances, false);
         }
      });

   }


   @Override
   public void connectionError(int errorCode) {

      NfcManager.runInUiThread(new Runnable() {

         @Override
         public void run() {
            removeProgressDialogue();
         }
      });
   }


}
