package ua.ellerel.btbatterymonad;

public final class R {
    public static final class anim {
        public static final int popup_hide = 0x7f050000;
        public static final int popup_show = 0x7f050001;
        public static final int slide_down = 0x7f050002;
        public static final int slide_up = 0x7f050003;
    }
    public static final class attr {
        public static final int adSize = 0x7f010000;
        public static final int adSizes = 0x7f010001;
        public static final int adUnitId = 0x7f010002;
        public static final int circleCrop = 0x7f010005;
        public static final int imageAspectRatio = 0x7f010004;
        public static final int imageAspectRatioAdjust = 0x7f010003;
    }
    public static final class color {
        public static final int colorConnected = 0x7f090000;
        public static final int colorDisconnected = 0x7f090001;
        public static final int colorPercent = 0x7f090002;
        public static final int colorPlaying = 0x7f090003;
        public static final int colorPressed = 0x7f090004;
        public static final int colorStatus = 0x7f090005;
        public static final int colorTime = 0x7f090006;
        public static final int colorWarning = 0x7f090007;
    }
    public static final class dimen {
        public static final int about_padding = 0x7f0a0000;
        public static final int btn_margin_top = 0x7f0a0001;
        public static final int buttons_margin = 0x7f0a0002;
        public static final int info_margin = 0x7f0a0003;
        public static final int margin = 0x7f0a0004;
        public static final int picker_padding = 0x7f0a0005;
        public static final int set_margin = 0x7f0a0006;
        public static final int widget_ic_width = 0x7f0a0007;
        public static final int widget_padding = 0x7f0a0008;
    }
    public static final class drawable {
        public static final int about_bg = 0x7f020000;
        public static final int about_bs_b = 0x7f020001;
        public static final int about_bs_w = 0x7f020002;
        public static final int config_bs = 0x7f020003;
        public static final int ic_dialog_alert_holo_dark = 0x7f020004;
        public static final int info_b = 0x7f020005;
        public static final int info_b_p = 0x7f020006;
        public static final int info_w = 0x7f020007;
        public static final int info_w_p = 0x7f020008;
        public static final int popup_bg = 0x7f020009;
        public static final int preview = 0x7f02000a;
        public static final int preview1x1 = 0x7f02000b;
        public static final int s0 = 0x7f02000c;
        public static final int s10 = 0x7f02000d;
        public static final int s100 = 0x7f02000e;
        public static final int s20 = 0x7f02000f;
        public static final int s30 = 0x7f020010;
        public static final int s40 = 0x7f020011;
        public static final int s50 = 0x7f020012;
        public static final int s60 = 0x7f020013;
        public static final int s70 = 0x7f020014;
        public static final int s80 = 0x7f020015;
        public static final int s90 = 0x7f020016;
        public static final int s_unk = 0x7f020017;
        public static final int w0 = 0x7f020018;
        public static final int w10 = 0x7f020019;
        public static final int w100 = 0x7f02001a;
        public static final int w20 = 0x7f02001b;
        public static final int w30 = 0x7f02001c;
        public static final int w40 = 0x7f02001d;
        public static final int w50 = 0x7f02001e;
        public static final int w60 = 0x7f02001f;
        public static final int w70 = 0x7f020020;
        public static final int w80 = 0x7f020021;
        public static final int w90 = 0x7f020022;
        public static final int w_unk = 0x7f020023;
        public static final int warning = 0x7f020024;
        public static final int widget_bg1 = 0x7f020025;
        public static final int widget_bg10 = 0x7f020026;
        public static final int widget_bg2 = 0x7f020027;
        public static final int widget_bg3 = 0x7f020028;
        public static final int widget_bg4 = 0x7f020029;
        public static final int widget_bg5 = 0x7f02002a;
        public static final int widget_bg6 = 0x7f02002b;
        public static final int widget_bg7 = 0x7f02002c;
        public static final int widget_bg8 = 0x7f02002d;
        public static final int widget_bg9 = 0x7f02002e;
        public static final int widget_level = 0x7f02002f;
    }
    public static final class id {
        public static final int about_layout = 0x7f0d002e;
        public static final int adjust_height = 0x7f0d0000;
        public static final int adjust_width = 0x7f0d0001;
        public static final int alert_text = 0x7f0d0003;
        public static final int always_active_chb = 0x7f0d000e;
        public static final int anchor_tv = 0x7f0d0038;
        public static final int bat_percent = 0x7f0d0039;
        public static final int bat_percent_1x1 = 0x7f0d0035;
        public static final int bat_remain_time = 0x7f0d003a;
        public static final int bat_remain_time_1x1 = 0x7f0d0036;
        public static final int bottom_frame = 0x7f0d0018;
        public static final int bottom_rg = 0x7f0d001f;
        public static final int bottom_text = 0x7f0d001e;
        public static final int bt_device = 0x7f0d003b;
        public static final int bt_device_1x1 = 0x7f0d0033;
        public static final int btn_about = 0x7f0d0031;
        public static final int btn_backup = 0x7f0d0029;
        public static final int btn_buy = 0x7f0d0016;
        public static final int btn_cancel_picker = 0x7f0d0026;
        public static final int btn_config_1x1 = 0x7f0d0012;
        public static final int btn_export_import = 0x7f0d0013;
        public static final int btn_help = 0x7f0d0014;
        public static final int btn_market = 0x7f0d0019;
        public static final int btn_ok = 0x7f0d0017;
        public static final int btn_ok_1x1 = 0x7f0d0022;
        public static final int btn_ok_alert = 0x7f0d0004;
        public static final int btn_ok_backup = 0x7f0d002c;
        public static final int btn_ok_picker = 0x7f0d0027;
        public static final int btn_reset = 0x7f0d0015;
        public static final int btn_restore = 0x7f0d002b;
        public static final int custom_bg_trans_chb = 0x7f0d0010;
        public static final int day_picker = 0x7f0d0023;
        public static final int device_rb = 0x7f0d001c;
        public static final int device_spinner = 0x7f0d0006;
        public static final int export_tv = 0x7f0d0028;
        public static final int feedback = 0x7f0d0030;
        public static final int force_music_chb = 0x7f0d000f;
        public static final int help_web_view = 0x7f0d002d;
        public static final int hour_picker = 0x7f0d0024;
        public static final int icon_rb = 0x7f0d001d;
        public static final int low_notify_chb = 0x7f0d000b;
        public static final int minute_picker = 0x7f0d0025;
        public static final int none = 0x7f0d0002;
        public static final int percent_rb = 0x7f0d0020;
        public static final int restore_spinner = 0x7f0d002a;
        public static final int select_text = 0x7f0d0005;
        public static final int set_active_text = 0x7f0d0009;
        public static final int set_active_time = 0x7f0d000a;
        public static final int set_notify_time = 0x7f0d000c;
        public static final int set_standby_text = 0x7f0d0007;
        public static final int set_standby_time = 0x7f0d0008;
        public static final int status_icon_chb = 0x7f0d000d;
        public static final int time_rb = 0x7f0d0021;
        public static final int top_rg = 0x7f0d001b;
        public static final int top_text = 0x7f0d001a;
        public static final int trans_seek_bar = 0x7f0d0011;
        public static final int version = 0x7f0d002f;
        public static final int widget_icon = 0x7f0d003c;
        public static final int widget_icon_1x1 = 0x7f0d0034;
        public static final int widget_layout_1x1 = 0x7f0d0032;
        public static final int widget_layout_2x1 = 0x7f0d0037;
    }
    public static final class integer {
        public static final int google_play_services_version = 0x7f0b0000;
    }
    public static final class layout {
        public static final int alert = 0x7f040000;
        public static final int config = 0x7f040001;
        public static final int config_1x1 = 0x7f040002;
        public static final int day_time_picker = 0x7f040003;
        public static final int export_import = 0x7f040004;
        public static final int help = 0x7f040005;
        public static final int widget_1x1 = 0x7f040006;
        public static final int widget_2x1 = 0x7f040007;
    }
    public static final class mipmap {
        public static final int ic_launcher = 0x7f030000;
    }
    public static final class raw {
        public static final int help = 0x7f070000;
        public static final int pic = 0x7f070001;
        public static final int sets = 0x7f070002;
    }
    public static final class string {
        public static final int about_button = 0x7f080001;
        public static final int accept = 0x7f080046;
        public static final int always_active_chb = 0x7f080002;
        public static final int app_name = 0x7f080047;
        public static final int auth_google_play_services_client_facebook_display_name = 0x7f080048;
        public static final int auth_google_play_services_client_google_display_name = 0x7f080049;
        public static final int backup_error = 0x7f080003;
        public static final int backup_successful = 0x7f080004;
        public static final int battery_icon = 0x7f080005;
        public static final int buy_button = 0x7f080006;
        public static final int cancel = 0x7f080007;
        public static final int common_google_play_services_unknown_issue = 0x7f080000;
        public static final int config_1x1_title = 0x7f080008;
        public static final int configure_1x1_btn = 0x7f080009;
        public static final int create_calendar_message = 0x7f08004a;
        public static final int create_calendar_title = 0x7f08004b;
        public static final int days = 0x7f08000a;
        public static final int decline = 0x7f08004c;
        public static final int device_name = 0x7f08000b;
        public static final int disabled_bt_adapter = 0x7f08000c;
        public static final int dots = 0x7f08004d;
        public static final int duplicate_widgets = 0x7f08000d;
        public static final int enter_name = 0x7f08000e;
        public static final int enter_name_text = 0x7f08000f;
        public static final int enter_time = 0x7f080010;
        public static final int export_btn = 0x7f080011;
        public static final int export_import_btn = 0x7f080012;
        public static final int export_import_title = 0x7f080013;
        public static final int export_text = 0x7f080014;
        public static final int feedback = 0x7f080015;
        public static final int force_music_chb = 0x7f080016;
        public static final int force_music_tip = 0x7f080017;
        public static final int help = 0x7f080018;
        public static final int hours = 0x7f080019;
        public static final int icon_desc = 0x7f08001a;
        public static final int import_btn = 0x7f08001b;
        public static final int import_text = 0x7f08001c;
        public static final int invalid_widget_id = 0x7f08001d;
        public static final int left_time = 0x7f08001e;
        public static final int market_button = 0x7f08001f;
        public static final int minutes = 0x7f080020;
        public static final int no_backup = 0x7f080021;
        public static final int no_bt_adapter = 0x7f080022;
        public static final int no_device = 0x7f080023;
        public static final int no_market = 0x7f080024;
        public static final int no_paired_devices = 0x7f080025;
        public static final int not_set = 0x7f080026;
        public static final int notify_low_chb = 0x7f080027;
        public static final int notify_low_text = 0x7f080028;
        public static final int notify_low_title = 0x7f080029;
        public static final int notify_status_title = 0x7f08002a;
        public static final int ok = 0x7f08004e;
        public static final int pair_device_first = 0x7f08002b;
        public static final int percent = 0x7f08004f;
        public static final int percent_text = 0x7f08002c;
        public static final int permission_error = 0x7f08002d;
        public static final int please_configure_time = 0x7f08002e;
        public static final int please_select_device = 0x7f08002f;
        public static final int press_again = 0x7f080030;
        public static final int reset = 0x7f080031;
        public static final int restore_error = 0x7f080032;
        public static final int restore_successful = 0x7f080033;
        public static final int rights = 0x7f080034;
        public static final int select_bottom_element = 0x7f080035;
        public static final int select_text = 0x7f080036;
        public static final int select_top_element = 0x7f080037;
        public static final int selected_text = 0x7f080038;
        public static final int set_active_text = 0x7f080039;
        public static final int set_active_time_title = 0x7f08003a;
        public static final int set_notify_time_title = 0x7f08003b;
        public static final int set_standby_text = 0x7f08003c;
        public static final int set_standby_time_title = 0x7f08003d;
        public static final int sorry = 0x7f08003e;
        public static final int status_error = 0x7f08003f;
        public static final int status_icon_chb = 0x7f080040;
        public static final int store_picture_message = 0x7f080050;
        public static final int store_picture_title = 0x7f080051;
        public static final int transparency_chb = 0x7f080041;
        public static final int version = 0x7f080042;
        public static final int widget_1x1 = 0x7f080052;
        public static final int widget_2x1 = 0x7f080053;
        public static final int widget_reset = 0x7f080043;
        public static final int wrong_notify_time = 0x7f080044;
        public static final int wrong_time = 0x7f080045;
    }
    public static final class style {
        public static final int AppTheme = 0x7f0c0000;
        public static final int ConfigButtons = 0x7f0c0001;
        public static final int DeviceText = 0x7f0c0002;
        public static final int HelpText = 0x7f0c0003;
        public static final int PercentText = 0x7f0c0004;
        public static final int PopUpAnimation = 0x7f0c0005;
        public static final int SettingsCheckbox = 0x7f0c0006;
        public static final int SettingsText = 0x7f0c0007;
        public static final int SettingsTime = 0x7f0c0008;
        public static final int Theme_IAPTheme = 0x7f0c0009;
        public static final int TimeText = 0x7f0c000a;
    }
    public static final class styleable {
        public static final int[] AdsAttrs = {
            0x7f010000, 0x7f010001, 0x7f010002
        };
        public static final int AdsAttrs_adSize = 0;
        public static final int AdsAttrs_adSizes = 1;
        public static final int AdsAttrs_adUnitId = 2;
        public static final int[] LoadingImageView = {
            0x7f010003, 0x7f010004, 0x7f010005
        };
        public static final int LoadingImageView_circleCrop = 2;
        public static final int LoadingImageView_imageAspectRatio = 1;
        public static final int LoadingImageView_imageAspectRatioAdjust = 0;
    }
    public static final class xml {
        public static final int backupscheme = 0x7f060000;
        public static final int widget_1x1_metadata = 0x7f060001;
        public static final int widget_2x1_metadata = 0x7f060002;
    }
}
