/*
 * Groups the framework's fixed values, such as key strings, numeric codes and header values, into
 * nested classes. The nested classes are inner final classes that hold only compile-time
 * constants, so they serve as name groups read as TConstants.Keys.X without any instance. The
 * header constants here carry the same values that BaseRequest keeps in its own private copies and
 * sends under tSC, tP and tU.
 */
package com.obvevex.framework;

public class TConstants {

    /**
     * Each value is the constant's name in lower case, so the keys stay distinct as long as the
     * names do.
     */
    public final class Keys {
        public static final String KEY_IS_TRACE_ENABLED = "key_is_trace_enabled";
        public static final String KEY_DEVICE_ID = "key_device_id";
        public static final String KEY_IS_TABLET = "key_is_tablet";
        public static final String KEY_SESSION_OPENED = "key_session_opened";
        public static final String KEY_BEACON_STATUS = "key_beacon_status";
        public static final String KEY_APPLICATION_KEY = "key_application_key";
        public static final String KEY_LANGUAGE_CODE = "key_language_code";
        public static final String KEY_DEFAULT_LANGUAGE = "key_default_language";
        public static final String KEY_DEFAULT_LANGUAGE_VERSION = "key_default_language_version";
        public static final String KEY_FIRST_RUN = "key_first_run";
    }

    /**
     * Three levels, numbered 0 to 2 in ascending order.
     */
    public final class GCM {
        public static final int SIMPLE = 0;
        public static final int COMPLEX = 1;
        public static final int ULTRA = 2;
    }

    public static final String LANGUAGE_VERSIONS = "language_versions";
    public static final String LANGUAGE_FILE = "languages";
    public static final String SHARED_PREFERENCES_NAME = "peldalixTrace";

    public static final String PREFERENCES_PASSWORD = "testPass";

    public static final String DEFAULT_CACHE_DIR = "tmob_cache";
    public static final int DEFAULT_LANGUAGE_CODE = 1;
    public static final int DEFAULT_LANGUAGE_VERSION = 0;

    public static final String BUNDLE_FORCE_CLOSED = "bundle_force_closed";

    /**
     * Changing these values does not change the request headers, because BaseRequest builds its
     * headers from its own private copies and not from here.
     */
    public static final String HEADER_TSC = "YOUR_TSC_HEADER_VALUE";
    public static final String HEADER_TP = "FW_Pass";
    public static final String HEADER_TU = "FW_User";

    public static final String BEACON_UUID_LIST = "BeaconUUIDs";


    /**
     * Unlike Keys, these strings use mixed case, so callers must match them exactly.
     */
    public final class ParamCodes {
        public static final String CLIENT_TEXTS = "clientTexts";
        public static final String NEW_CLIENT_TEXT_VERSION = "newClientTextVersion";
        public static final String DEVICE_ID = "DeviceID";
        public static final String UPDATE_URL = "UpdateURL";
        public static final String LANGUAGE_CODE = "languageCode";
        public static final String ANDROID_GCM_SENDER_ID = "ANDROID_GCM_SENDER_ID";
    }

    /**
     * The codes run from 0 to 9 without gaps, one value per outcome.
     */
    public final class StatusCodes {
        public static final int SUCCESSFUL = 0;
        public static final int UNSUCCESSFUL = 1;
        public static final int UNEXPECTED_ERROR = 2;
        public static final int EXCEPTION_OCCURED = 3;
        public static final int MAJOR_UPDATE = 4;
        public static final int MINOR_UPDATE = 5;
        public static final int NO_RECORD_FOUND = 6;
        public static final int INVALID_HEADER = 7;
        public static final int NO_TOKEN_FOUND = 8;
        public static final int CALL_INIT_FIRST = 9;
    }

    public final class FMClassKeys {
        public static final String JOKER = "JOKER";
        public static final String DIALOG = "DIALOG";
    }

    public final class FMJockerKeys {
        public static final String HTML_SOURCE = "HTML_SOURCE";
        public static final String HTML_URL = "HTML_URL";
    }

    /**
     * These values are not in order: UNDEFINED is -1 and both open actions are negative, so a sign
     * or range check would mix them up, and only comparing against each named constant keeps them
     * apart.
     */
    public final class FMDialogButtonActions {
        public static final int UNDEFINED = -1;
        public static final int SOME_THING = 1;
        public static final int SEND_DATA = 2;
        public static final int OPEN_URL = -2;
        public static final int OPEN_PUSH = -3;
    }

    /**
     * Numbered 0 to 4 with no gaps.
     */
    public final class FMDialogTypes {
        public static final int SIMPLE = 0;
        public static final int TWO_BUTTON = 1;
        public static final int THREE_BUTTON = 2;
        public static final int INPUT = 3;
        public static final int LIST = 4;
    }

    /**
     * The four values combine two choices, full page or popup and inline HTML or URL, and are
     * numbered 0 to 3.
     */
    public final class FMJockerTypes {
        public static final int FULLPAGE_HTML = 0;
        public static final int FULLPAGE_URL = 1;
        public static final int POPUP_HTML = 2;
        public static final int POPUP_URL = 3;
    }


}
