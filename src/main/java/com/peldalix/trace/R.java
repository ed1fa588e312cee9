package com.peldalix.trace;

public final class R {
    public static final class attr {
        public static final int cameraBearing = 2130772005;
        public static final int cameraTargetLat = 2130772006;
        public static final int cameraTargetLng = 2130772007;
        public static final int cameraTilt = 2130772008;
        public static final int cameraZoom = 2130772009;
        public static final int circleCrop = 2130772003;
        public static final int imageAspectRatio = 2130772002;
        public static final int imageAspectRatioAdjust = 2130772001;
        public static final int liteMode = 2130772010;
        public static final int mapType = 2130772004;
        public static final int uiCompass = 2130772011;
        public static final int uiMapToolbar = 2130772019;
        public static final int uiRotateGestures = 2130772012;
        public static final int uiScrollGestures = 2130772013;
        public static final int uiTiltGestures = 2130772014;
        public static final int uiZoomControls = 2130772015;
        public static final int uiZoomGestures = 2130772016;
        public static final int useViewLifecycle = 2130772017;
        public static final int zOrderOnTop = 2130772018;
    }

    public static final class color {
        public static final int common_action_bar_splitter = 2131558424;
        public static final int common_signin_btn_dark_text_default = 2131558425;
        public static final int common_signin_btn_dark_text_disabled = 2131558426;
        public static final int common_signin_btn_dark_text_focused = 2131558427;
        public static final int common_signin_btn_dark_text_pressed = 2131558428;
        public static final int common_signin_btn_default_background = 2131558429;
        public static final int common_signin_btn_light_text_default = 2131558430;
        public static final int common_signin_btn_light_text_disabled = 2131558431;
        public static final int common_signin_btn_light_text_focused = 2131558432;
        public static final int common_signin_btn_light_text_pressed = 2131558433;
        public static final int common_signin_btn_text_dark = 2131558485;
        public static final int common_signin_btn_text_light = 2131558486;
    }

    public static final class drawable {
        public static final int common_full_open_on_phone = 2130837744;
        public static final int common_ic_googleplayservices = 2130837745;
        public static final int common_signin_btn_icon_dark = 2130837746;
        public static final int common_signin_btn_icon_disabled_dark = 2130837747;
        public static final int common_signin_btn_icon_disabled_focus_dark = 2130837748;
        public static final int common_signin_btn_icon_disabled_focus_light = 2130837749;
        public static final int common_signin_btn_icon_disabled_light = 2130837750;
        public static final int common_signin_btn_icon_focus_dark = 2130837751;
        public static final int common_signin_btn_icon_focus_light = 2130837752;
        public static final int common_signin_btn_icon_light = 2130837753;
        public static final int common_signin_btn_icon_normal_dark = 2130837754;
        public static final int common_signin_btn_icon_normal_light = 2130837755;
        public static final int common_signin_btn_icon_pressed_dark = 2130837756;
        public static final int common_signin_btn_icon_pressed_light = 2130837757;
        public static final int common_signin_btn_text_dark = 2130837758;
        public static final int common_signin_btn_text_disabled_dark = 2130837759;
        public static final int common_signin_btn_text_disabled_focus_dark = 2130837760;
        public static final int common_signin_btn_text_disabled_focus_light = 2130837761;
        public static final int common_signin_btn_text_disabled_light = 2130837762;
        public static final int common_signin_btn_text_focus_dark = 2130837763;
        public static final int common_signin_btn_text_focus_light = 2130837764;
        public static final int common_signin_btn_text_light = 2130837765;
        public static final int common_signin_btn_text_normal_dark = 2130837766;
        public static final int common_signin_btn_text_normal_light = 2130837767;
        public static final int common_signin_btn_text_pressed_dark = 2130837768;
        public static final int common_signin_btn_text_pressed_light = 2130837769;
        public static final int ic_plusone_medium_off_client = 2130837816;
        public static final int ic_plusone_small_off_client = 2130837817;
        public static final int ic_plusone_standard_off_client = 2130837818;
        public static final int ic_plusone_tall_off_client = 2130837819;
        public static final int powered_by_google_dark = 2130837902;
        public static final int powered_by_google_light = 2130837903;
    }

    public static final class id {
        public static final int adjust_height = 2131623973;
        public static final int adjust_width = 2131623974;
        public static final int hybrid = 2131623976;
        public static final int none = 2131623975;
        public static final int normal = 2131623977;
        public static final int satellite = 2131623978;
        public static final int terrain = 2131623979;
    }

    public static final class integer {
        public static final int google_play_services_version = 2131427347;
    }

    public static final class string {
        public static final int app_name = 2131231208;
        public static final int common_android_wear_notification_needs_update_text = 2131230720;
        public static final int common_android_wear_update_text = 2131230721;
        public static final int common_android_wear_update_title = 2131230722;
        public static final int common_google_play_services_enable_button = 2131230723;
        public static final int common_google_play_services_enable_text = 2131230724;
        public static final int common_google_play_services_enable_title = 2131230725;
        public static final int common_google_play_services_error_notification_requested_by_msg = 2131230726;
        public static final int common_google_play_services_install_button = 2131230727;
        public static final int common_google_play_services_install_text_phone = 2131230728;
        public static final int common_google_play_services_install_text_tablet = 2131230729;
        public static final int common_google_play_services_install_title = 2131230730;
        public static final int common_google_play_services_invalid_account_text = 2131230731;
        public static final int common_google_play_services_invalid_account_title = 2131230732;
        public static final int common_google_play_services_needs_enabling_title = 2131230733;
        public static final int common_google_play_services_network_error_text = 2131230734;
        public static final int common_google_play_services_network_error_title = 2131230735;
        public static final int common_google_play_services_notification_needs_installation_title = 2131230736;
        public static final int common_google_play_services_notification_needs_update_title = 2131230737;
        public static final int common_google_play_services_notification_ticker = 2131230738;
        public static final int common_google_play_services_sign_in_failed_text = 2131230739;
        public static final int common_google_play_services_sign_in_failed_title = 2131230740;
        public static final int common_google_play_services_unknown_issue = 2131230741;
        public static final int common_google_play_services_unsupported_text = 2131230742;
        public static final int common_google_play_services_unsupported_title = 2131230743;
        public static final int common_google_play_services_update_button = 2131230744;
        public static final int common_google_play_services_update_text = 2131230745;
        public static final int common_google_play_services_update_title = 2131230746;
        public static final int common_open_on_phone = 2131230747;
        public static final int common_signin_button_text = 2131230748;
        public static final int common_signin_button_text_long = 2131230749;
        public static final int commono_google_play_services_api_unavailable_text = 2131230750;
    }

    public static final class styleable {
        public static final int[] LoadingImageView = new int[]{2130772001, 2130772002, 2130772003};
        public static final int LoadingImageView_circleCrop = 2;
        public static final int LoadingImageView_imageAspectRatio = 1;
        public static final int LoadingImageView_imageAspectRatioAdjust = 0;
        public static final int[] MapAttrs = new int[]{2130772004, 2130772005, 2130772006, 2130772007, 2130772008, 2130772009, 2130772010, 2130772011, 2130772012, 2130772013, 2130772014, 2130772015, 2130772016, 2130772017, 2130772018, 2130772019};
        public static final int MapAttrs_cameraBearing = 1;
        public static final int MapAttrs_cameraTargetLat = 2;
        public static final int MapAttrs_cameraTargetLng = 3;
        public static final int MapAttrs_cameraTilt = 4;
        public static final int MapAttrs_cameraZoom = 5;
        public static final int MapAttrs_liteMode = 6;
        public static final int MapAttrs_mapType = 0;
        public static final int MapAttrs_uiCompass = 7;
        public static final int MapAttrs_uiMapToolbar = 15;
        public static final int MapAttrs_uiRotateGestures = 8;
        public static final int MapAttrs_uiScrollGestures = 9;
        public static final int MapAttrs_uiTiltGestures = 10;
        public static final int MapAttrs_uiZoomControls = 11;
        public static final int MapAttrs_uiZoomGestures = 12;
        public static final int MapAttrs_useViewLifecycle = 13;
        public static final int MapAttrs_zOrderOnTop = 14;
    }
}
