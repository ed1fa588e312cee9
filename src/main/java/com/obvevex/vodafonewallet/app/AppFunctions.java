/*
 * Saves and restores app state held in the shared AppData object from WalletApp. Most values go to
 * private SharedPreferences files named by the constants below, while the dynamic card list and
 * the language parameters are Java-serialized into private files. Load methods copy stored values
 * into AppData fields and save methods write those fields back, so a change to AppData survives a
 * restart only if the matching save runs afterwards. loadLoginParams rebuilds a logged-in session
 * from a stored JSON first-login result and then re-saves the derived values through saveKInfo and
 * saveGuid. reStartFromSplash relaunches the app's launch activity.
 */
package com.obvevex.vodafonewallet.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.obvevex.util.L;
import com.obvevex.util.TCommonsFunc;
import com.obvevex.vodafonewallet.PublishSettings;
import com.obvevex.vodafonewallet.WalletApp;
import com.obvevex.vodafonewallet.wclasses.FirstLoginResult;
import com.obvevex.vodafonewallet.wclasses.OtherCardsDynamic;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Every member is static and the only static fields are final constants, so the class holds no
 * state of its own; all live values are in AppData or on disk.
 */
public class AppFunctions {

    /**
     * The string values of these constants are what is stored on disk, not the identifiers, so
     * changing a value cuts off data already saved under the old name.
     */
    public static final String SHOW_QR_TUTORIAL = "SHOW_QR_TUTORIAL";
    public static final String OTHER_CARDS = "OTHER_CARDS";
    public static final String FILE_LANGUAGE = "FILE_LANGUAGE";
    public static final String FHOTO_ACTIVE = "FPHOTO_ACTIVE";
    public static final String FILE_G = "FILE_G";
    public static final String FILE_LAST_UPDATE = "FILE_LAST_UPDATE";
    public static final String FILE_KINFO = "FILE_KINFO";
    public static final String KEY_REMEMBER_NUMBER = "KEY_REMEMBER_NUMBER";
    public static final String KEY_USER_ID = "KEY_USER_ID";
    public static final String IS_AGREEMENT_ACCEPTED = "AGREEMENT_ACCEPTED";
    public static final String FILE_GCM_TOKEN = "FILE_GCM_TOKEN";
    public static final String FILE_PARAMS = "FILE_PARAMS";
    public static final String LAST_LOCATION="LAST_LOCATION";
    public static final String EXTRA_PATH_OTHER_CARDS_FRONT = "path1_front";
    public static final String EXTRA_PATH_OTHER_CARDS_BACK = "path2_back";

    /**
     * deleteFile returns false when the file is absent instead of throwing, so this is harmless
     * before the first save.
     */
    private static void removeOtherCardDynamicList()
    {
        Context mContext = WalletApp.getAppContext();
        mContext.deleteFile(OTHER_CARDS);
    }

    /**
     * The previous file is deleted before the new one is written, so if serialization fails there
     * is no card file at all and the next load leaves dynamicCards as it is.
     */
    public static void saveOtherCardDynamicList()
    {
        removeOtherCardDynamicList();

        ObjectOutputStream oos = null;
        try {
            AppData appData = WalletApp.getAppData();

            // The cards are cloned before blanking so that the cards in AppData keep their
            // cardNumber and cardSKT for the running session. This holds as long as clone returns
            // a separate object.
            ArrayList<OtherCardsDynamic> newOtherCardsDynamic = new ArrayList<>();
            for (OtherCardsDynamic otherCardsDynamic : appData.dynamicCards) {
                newOtherCardsDynamic.add((OtherCardsDynamic) otherCardsDynamic.clone());
            }

            for (OtherCardsDynamic otherCardsDynamic : newOtherCardsDynamic) {
                // Only the copies written to disk lose these two fields, so any card loaded later
                // has them as empty strings.
                otherCardsDynamic.cardNumber = "";
                otherCardsDynamic.cardSKT = "";
            }

            // MODE_PRIVATE limits the file to this app and truncates any content already there.
            FileOutputStream fos = WalletApp.getAppContext().openFileOutput(OTHER_CARDS, Context.MODE_PRIVATE);
            oos= new ObjectOutputStream(fos);

            // The whole ArrayList is written as a single object, so OtherCardsDynamic and every
            // field type it holds must be Serializable, or the write throws and the exception
            // lands in the catch.
            oos.writeObject(newOtherCardsDynamic);
        } catch (Exception ex) {
            L.ex(ex);
        } finally {
            // Closing the object stream flushes its buffered bytes and also closes the
            // FileOutputStream underneath it.
            if (oos != null) {
                try {
                    oos.close();
                } catch (IOException e) {
                    L.ex(e);
                }
            }
        }
    }

    //---------------------------------------
    public static void loadOtherCardDynamicList()
    {
        // Reads the list back into AppData.dynamicCards and then filters it. When the file does
        // not exist, the existing dynamicCards is left untouched. Any other failure, such as a
        // class mismatch or a corrupt file, replaces it with an empty list.
        AppData appData = WalletApp.getAppData();
        ObjectInputStream ois = null;

        try {
            FileInputStream fis = WalletApp.getAppContext().openFileInput(OTHER_CARDS);
            ois = new ObjectInputStream(fis);
            //read array
            appData.dynamicCards = (ArrayList<OtherCardsDynamic>) ois.readObject();

            // drop cards of another photo state or whose capture files are missing
            String fhotoActive = TCommonsFunc.getSharedPrefsStr(WalletApp.getAppContext(), AppFunctions.FHOTO_ACTIVE);
            // Filtering runs only when a photo-active value is stored and the list is non-empty.
            // With nothing stored, every loaded card is kept.
            if ((fhotoActive != null) && (appData.dynamicCards != null) && (appData.dynamicCards.size() > 0))
            {
                // Removals are collected here and applied after the loop, because removing from an
                // ArrayList while iterating over it with for-each throws
                // ConcurrentModificationException.
                List<OtherCardsDynamic> cardsToBeDeleted = new ArrayList<>();
                for (OtherCardsDynamic cOtherCard : appData.dynamicCards)
                {
                    // A card is kept only if its fhotoActive equals the stored value and either
                    // one of its paths is null or empty, or both files exist. Example with stored
                    // "1": a card with fhotoActive "1" and back path "" is kept; the same card
                    // with both paths set but the back file gone is removed; a card with
                    // fhotoActive "0" is removed whatever its paths.
                    if ( ! (cOtherCard.fhotoActive.equals(fhotoActive)
                    && ((cOtherCard.frontCapturePath == null) || (cOtherCard.frontCapturePath.length() <= 0)
                    || (cOtherCard.backCapturePath == null) || (cOtherCard.backCapturePath.length() <= 0)
                    || (new File(cOtherCard.backCapturePath).isFile() && new File(cOtherCard.frontCapturePath).isFile()))) )
                    {
                        cardsToBeDeleted.add(cOtherCard);
                    }
                }
                appData.dynamicCards.removeAll(cardsToBeDeleted);
            }
        }
        catch (FileNotFoundException ex)
        {
            // A missing file is the normal state before the first saveOtherCardDynamicList.
            L.i("Cards file doesn't exist");
        }
        catch (Exception ex) {
            appData.dynamicCards = new ArrayList<>();
            L.e("OtherCardDynamic", ex);
        }
        finally {
            if (ois != null) {
                try {
                    ois.close();
                } catch (IOException e) {
                    L.ex(e);
                }
            }
        }
    }

    /**
     * Defaults to true, so the tutorial shows until false is stored. The catch covers a value of
     * another type stored under the key, which makes getBoolean throw ClassCastException.
     */
    public static boolean isShowQRTutorial() {
        SharedPreferences preferences = WalletApp.getAppContext().getSharedPreferences(SHOW_QR_TUTORIAL, Context.MODE_PRIVATE);
        boolean isShow = true;

        try {
            isShow = preferences.getBoolean("showQRTutorial", true);
        } catch (Exception e) {
            isShow = true;
            L.ex(e);
        }

        return isShow;
    }

    /**
     * commit writes synchronously. The dev-option setters further down use apply, which updates
     * memory at once and writes to disk in the background.
     */
    public static void setShowQRTutorial(boolean status) {
        SharedPreferences preferences =
                WalletApp.getAppContext().getSharedPreferences(SHOW_QR_TUTORIAL, Context.MODE_PRIVATE);
        Editor editor = preferences.edit();

        editor.putBoolean("showQRTutorial", status);
        editor.commit();
    }
    /**
     * SERVER_TYPE, AUTO_LOGIN and the save-login-state flag share the CATEGORY file. The LOGIN
     * file holds the first-login JSON and the session id that loadLoginParams reads.
     */
    private static final String PREF_DEV_OPTIONS_FILE_CATEGORY = "PREF_DEV_OPTIONS_FILE_CATEGORY";
    private static final String PREF_DEV_OPTIONS_FILE_LOGIN = "PREF_DEV_OPTIONS_FILE_LOGIN";
    private static final String PREF_DEV_OPTIONS_KEY_FIRST_LOGIN = "PREF_DEV_OPTIONS_KEY_FIRST_LOGIN";
    private static final String PREF_DEV_OPTIONS_KEY_ASP_SESSION = "PREF_DEV_OPTIONS_KEY_ASP_SESSION";
    private static final String PREF_DEV_OPTIONS_KEY_SAVE_LOGIN_STATE = "PREF_DEV_OPTIONS_KEY_SAVE_LOGIN_STATE";

    /**
     * Round-trips lastUpdateParamDate; loadLastUpdate gives "" when nothing was ever saved.
     */
    public static void saveLastUpdate()
    {
        SharedPreferences preferences =
                WalletApp.getAppContext().getSharedPreferences(FILE_LAST_UPDATE, Context.MODE_PRIVATE);
        Editor editor = preferences.edit();

        editor.putString("lastUpdate", WalletApp.getAppData().lastUpdateParamDate);

        editor.commit();
    }

    public static void loadLastUpdate()
    {
        SharedPreferences preferences =
                WalletApp.getAppContext().getSharedPreferences(FILE_LAST_UPDATE, Context.MODE_PRIVATE);

        WalletApp.getAppData().lastUpdateParamDate = preferences.getString("lastUpdate", "");
    }

    /**
     * FILE_KINFO also holds the remembered number and the user id under their own keys, so each
     * save here replaces only its own keys and leaves the others intact.
     */
    public static void saveKInfo() {
        SharedPreferences preferences = WalletApp.getAppContext().getSharedPreferences(FILE_KINFO, Context.MODE_PRIVATE);
        Editor editor = preferences.edit();

        editor.putString("KAT", WalletApp.getAppData().KAT);
        editor.putString("KDate", WalletApp.getAppData().KDate);
        editor.commit();
    }

    public static void loadKInfo() {
        SharedPreferences preferences =
                WalletApp.getAppContext().getSharedPreferences(FILE_KINFO, Context.MODE_PRIVATE);

        // Both fields fall back to "" when never saved.
        WalletApp.getAppData().KAT = preferences.getString("KAT", "");
        WalletApp.getAppData().KDate = preferences.getString("KDate", "");
    }

    public static void saveRememberNumber(String phone) {
        SharedPreferences preferences =
                WalletApp.getAppContext().getSharedPreferences(FILE_KINFO, Context.MODE_PRIVATE);
        Editor editor = preferences.edit();

        editor.putString(KEY_REMEMBER_NUMBER, phone);
        editor.commit();
    }

    public static String loadRememberNumber() {
        SharedPreferences preferences =
                WalletApp.getAppContext().getSharedPreferences(FILE_KINFO, Context.MODE_PRIVATE);

        return preferences.getString(KEY_REMEMBER_NUMBER, "");
    }

    /**
     * A null or empty id is ignored, which keeps any id stored before; getUserId uses that stored
     * id as its fallback.
     */
    public static void saveUser(String id) {
        SharedPreferences preferences =
                WalletApp.getAppContext().getSharedPreferences(FILE_KINFO, Context.MODE_PRIVATE);
        Editor editor = preferences.edit();

        if (id != null && !id.equals(""))
            try {
                editor.putString(KEY_USER_ID, id);
                editor.commit();
            } catch (Exception ex) {
                L.ex(ex);
            }
    }

    public static String loadUser() {
        SharedPreferences preferences =
                WalletApp.getAppContext().getSharedPreferences(FILE_KINFO, Context.MODE_PRIVATE);

        return preferences.getString(KEY_USER_ID, "");
    }

    /**
     * Defaults to false, so the agreement counts as not accepted until setAgreementAcceptedStatus
     * stores true. Like the setter, it uses the passed Context, not the application context.
     */
    public static boolean isAgreementAccepted(Context mContext) {
        SharedPreferences preferences = mContext.getSharedPreferences(IS_AGREEMENT_ACCEPTED, Context.MODE_PRIVATE);
        boolean isAccepted = false;

        try {
            isAccepted = preferences.getBoolean("eulaShown", false);
        } catch (Exception e) {
            isAccepted = false;
            L.ex(e);
        }
        Log.e("is aggrement", Boolean.toString(isAccepted));
        return isAccepted;
    }

    public static void setAgreementAcceptedStatus(Context mContext, boolean status) {
        SharedPreferences preferences =
                mContext.getSharedPreferences(IS_AGREEMENT_ACCEPTED, Context.MODE_PRIVATE);
        Editor editor = preferences.edit();

        editor.putBoolean("eulaShown", status);
        editor.commit();
    }

    public static void saveGCMToken() {
        SharedPreferences preferences =
                WalletApp.getAppContext().getSharedPreferences(FILE_GCM_TOKEN, Context.MODE_PRIVATE);
        Editor editor = preferences.edit();

        editor.putString("gcmToken", WalletApp.getAppData().gcmToken);
        editor.commit();
    }

    public static void loadGCMToken() {
        SharedPreferences preferences =
                WalletApp.getAppContext().getSharedPreferences(FILE_GCM_TOKEN, Context.MODE_PRIVATE);

        WalletApp.getAppData().gcmToken = preferences.getString("gcmToken", "");
    }

    /**
     * location needs at least two elements, latitude at index 0 and longitude at index 1; a
     * shorter array throws ArrayIndexOutOfBoundsException before anything is stored.
     */
    public static void saveLastLocation(String[] location) {
        SharedPreferences preferences =
                WalletApp.getAppContext().getSharedPreferences(LAST_LOCATION, Context.MODE_PRIVATE);
        Editor editor = preferences.edit();

        editor.putString("LATITUDE", location[0]);
        editor.putString("LONGTITUDE", location[1]);
        editor.commit();
    }

    public static String[] loadLastLocation() {
        SharedPreferences preferences =
                WalletApp.getAppContext().getSharedPreferences(LAST_LOCATION, Context.MODE_PRIVATE);
        // Always returns two strings, each "0" when nothing was saved.
        return new String[]{preferences.getString("LATITUDE", "0"), preferences.getString("LONGTITUDE", "0")};
    }

    /**
     * The raw HashMap cast is unchecked, so a file holding another map type loads without error
     * here. On any failure, including a missing file, languageParams keeps its previous value.
     */
    @SuppressWarnings("unchecked")
    public static void loadLanguageParams() {

        ObjectInputStream ois = null;
        try {
            FileInputStream fis = WalletApp.getAppContext().openFileInput(FILE_PARAMS);
            ois = new ObjectInputStream(fis);

            WalletApp.getAppData().languageParams = (HashMap) ois.readObject();
        } catch (Exception ex) {
            L.ex(ex);
        } finally {
            if (ois != null) {
                try {
                    ois.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Decrypts the stored GUID string with TSecurity.TripleDesDecrypt, using the same key string
     * that saveGuid encrypts with; the two must stay identical or stored values cannot be read. On
     * failure GUID keeps its previous value, or becomes "" if it was null.
     */
    public static void loadGuid() {
        SharedPreferences preferences =
                WalletApp.getAppContext().getSharedPreferences(FILE_G, Context.MODE_PRIVATE);

        String guid = "";
        String key = "YR9HQU5BWURJTg==";

        try {
            guid = TSecurity.TripleDesDecrypt(preferences.getString("GUID", ""), key);

            WalletApp.getAppData().GUID = guid;
        } catch (Exception e) {
            if (WalletApp.getAppData().GUID == null) {
                WalletApp.getAppData().GUID = "";
            }
            L.ex(e);
        }
        Log.d("load  - guid-", "loaded");
    }

    public static void saveLanguage() {
        SharedPreferences preferences =
                WalletApp.getAppContext().getSharedPreferences(FILE_LANGUAGE, Context.MODE_PRIVATE);
        Editor editor = preferences.edit();

        editor.putString("appLanguage", WalletApp.getAppData().appLanguage);
        editor.commit();
    }

    public static void loadLanguage() {
        SharedPreferences preferences =
                WalletApp.getAppContext().getSharedPreferences(FILE_LANGUAGE, Context.MODE_PRIVATE);
        // The current appLanguage is the default, so a value preset in AppData survives when
        // nothing was saved.
        WalletApp.getAppData().appLanguage = preferences.getString("appLanguage", WalletApp.getAppData().appLanguage);
    }

    /**
     * Returns true only when a non-empty map was written. A null or empty map leaves the existing
     * file unchanged and returns false, so loadLanguageParams would still read the older params.
     */
    public static boolean saveLanguageParams() {
        ObjectOutputStream oos = null;
        if ((WalletApp.getAppData().languageParams != null) && (WalletApp.getAppData().languageParams.size() >= 1)) {
            try {
                FileOutputStream fos = WalletApp.getAppContext().openFileOutput(FILE_PARAMS, Context.MODE_PRIVATE);
                oos = new ObjectOutputStream(fos);

                oos.writeObject(WalletApp.getAppData().languageParams);
                oos.close();

                return true;
            } catch (Exception ex) {
                L.ex(ex);
            }
        }
        return false;
    }

    public static void saveGuid() {
        SharedPreferences preferences =
                WalletApp.getAppContext().getSharedPreferences(FILE_G, Context.MODE_PRIVATE);
        Editor editor = preferences.edit();
        // Must match the key in loadGuid.
        String key = "YR9HQU5BWURJTg==";
        try {
            editor.putString("GUID", TSecurity.TripleDesEncryptNoraml(WalletApp.getAppData().GUID, key));
        } catch (Exception e) {
            // When encryption fails, an empty string replaces the previously stored GUID.
            editor.putString("GUID", "");
        }
        Log.e("save guid", "saved");
        editor.commit();
    }

    /**
     * Prefers signInResult.VerifiedUserId. If reading or converting it throws, for example when
     * signInResult is null, the catch leaves userId null. A value below 1 also falls back to
     * loadUser. Example: VerifiedUserId "0" with stored "42" gives 42; with stored "" it gives
     * null.
     */
    public static Long getUserId() {
        Long userId = null;

        try {
            userId = Long.valueOf(WalletApp.getAppData().signInResult.VerifiedUserId);
        } catch (Exception e) {
            // fall back to the stored user id below
        }

        if (userId == null || userId < 1) {
            String userIdStr = loadUser();
            if (!userIdStr.equals("")) {
                userId = Long.valueOf(userIdStr);
            } else {
                userId = null;
            }
        }

        return userId;
    }

    /**
     * Stores the server type that getServerType returns; getServerType gives -1 when none was
     * saved.
     */
    public static void saveServerType(Context mContext, int serverType) {
        SharedPreferences settings = mContext.getSharedPreferences(PREF_DEV_OPTIONS_FILE_CATEGORY,
                Context.MODE_PRIVATE);
        Editor prefEditor = settings.edit();

        prefEditor.putInt("SERVER_TYPE", serverType);
        prefEditor.apply();
    }

    public static int getServerType(Context mContext) {
        SharedPreferences settings = mContext.getSharedPreferences(PREF_DEV_OPTIONS_FILE_CATEGORY,
                Context.MODE_PRIVATE);

        if (settings != null) {
            return settings.getInt("SERVER_TYPE", -1);
        } else
            return -1;
    }

    public static void saveAutoLogin(Context mContext, boolean status) {
        SharedPreferences settings = mContext.getSharedPreferences(PREF_DEV_OPTIONS_FILE_CATEGORY,
                Context.MODE_PRIVATE);
        Editor prefEditor = settings.edit();

        prefEditor.putBoolean("AUTO_LOGIN", status);
        prefEditor.apply();
    }

    /**
     * Falls back to the build-time PublishSettings.AUTO_LOGIN when no override was stored.
     */
    public static boolean getAutoLogin(Context mContext) {
        SharedPreferences settings = mContext.getSharedPreferences(PREF_DEV_OPTIONS_FILE_CATEGORY,
                Context.MODE_PRIVATE);

        if (settings != null) {
            return settings.getBoolean("AUTO_LOGIN", PublishSettings.AUTO_LOGIN);
        } else
            return PublishSettings.AUTO_LOGIN;
    }

    public static void saveLoginState(Context mContext, boolean status) {
        SharedPreferences settings = mContext.getSharedPreferences(PREF_DEV_OPTIONS_FILE_CATEGORY,
                Context.MODE_PRIVATE);
        Editor prefEditor = settings.edit();

        prefEditor.putBoolean(PREF_DEV_OPTIONS_KEY_SAVE_LOGIN_STATE, status);
        prefEditor.apply();
    }

    /**
     * Falls back to PublishSettings.SAVE_LOGIN_STATE when no override was stored.
     */
    public static boolean getLoginState(Context mContext) {
        SharedPreferences settings = mContext.getSharedPreferences(PREF_DEV_OPTIONS_FILE_CATEGORY,
                Context.MODE_PRIVATE);

        if (settings != null) {
            return settings.getBoolean(PREF_DEV_OPTIONS_KEY_SAVE_LOGIN_STATE,
                    PublishSettings.SAVE_LOGIN_STATE);
        } else
            return PublishSettings.SAVE_LOGIN_STATE;
    }

    /**
     * Finishes the calling activity, then starts the package's launch intent from the package
     * manager. FLAG_ACTIVITY_CLEAR_TOP clears activities above the launch activity if it is still
     * in the task.
     */
    public static void reStartFromSplash(Activity mActivity) {
        mActivity.finish();
        Intent i = mActivity.getBaseContext().getPackageManager()
                .getLaunchIntentForPackage(mActivity.getBaseContext().getPackageName());
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mActivity.startActivity(i);
    }

    public static void saveLoginParams(Context mContext) {
    }

    public static void loadLoginParams(Context mContext) {
        // Gated on the build constant PublishSettings.SAVE_LOGIN_STATE, not on the stored override
        // that getLoginState reads.
        if (PublishSettings.SAVE_LOGIN_STATE) {
            SharedPreferences settings = mContext.getSharedPreferences(PREF_DEV_OPTIONS_FILE_LOGIN,
                    Context.MODE_PRIVATE);

            if (settings != null) {
                String result = settings.getString(PREF_DEV_OPTIONS_KEY_FIRST_LOGIN, "");
                if (!TextUtils.isEmpty(result)) {
                    AppData appData = WalletApp.getAppData();

                    // Rebuilds the session from the saved JSON: KAT, KDate, GUID, cards and
                    // reminders come from the parsed FirstLoginResult, and the user is marked
                    // logged in without contacting a server.
                    appData.firstLoginResult = new Gson().fromJson(result, FirstLoginResult.class);
                    appData.KAT = appData.firstLoginResult.KAT;
                    appData.KDate = appData.firstLoginResult.KDate;
                    appData.GUID = appData.firstLoginResult.GUID;
                    // Stored as text, for example three incoming requests give "3" and a null list
                    // gives "0".
                    appData.notificationCount =
                            (appData.firstLoginResult.incommingRequests != null) ? String
                                    .valueOf(appData.firstLoginResult.incommingRequests.size()) : "0";
                    appData.myCards = appData.firstLoginResult.cardList;
                    appData.reminderList = appData.firstLoginResult.reminderList;
                    appData.setUserLoggedIn(true);

                    // This is the value loadOtherCardDynamicList compares each card's fhotoActive
                    // against when it filters.
                    TCommonsFunc.saveSharedPrefsStr(mContext, AppFunctions.FHOTO_ACTIVE,
                            appData.firstLoginResult.FhotoActive);

                    // These run after KAT, KDate and GUID are assigned above because both save
                    // methods read those fields from AppData.
                    saveKInfo();
                    saveGuid();

                    // The session id is stored under its own key in the LOGIN file and falls back
                    // to "" when absent.
                    appData.aspNetSeesionId = settings.getString(PREF_DEV_OPTIONS_KEY_ASP_SESSION, "");
                }
            }
        }
    }

    public static void deleteLoginParams(Context mContext) {
    }

    //************************HGS modules************************
    private static final String PREF_HGS_NO = "PREF_HGS_NO";

    /**
     * Stores the given value under HGS_NO; getHGSNo returns "" when nothing was saved.
     */
    public static void saveHGSNo(Context mContext, String imeiNo){

        SharedPreferences settings = mContext.getSharedPreferences(PREF_HGS_NO,
                Context.MODE_PRIVATE);
        settings.edit().putString("HGS_NO",imeiNo).apply();
    }

    public static String getHGSNo(Context mContext){

        SharedPreferences settings = mContext.getSharedPreferences(PREF_HGS_NO,
                Context.MODE_PRIVATE);

        return settings.getString("HGS_NO","");
    }
}
