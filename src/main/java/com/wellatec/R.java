package com.wellatec;

public final class R {
    public static final class color {
        public static final int cache_color_hint = 2131165250;
        public static final int color_bg = 2131165268;
        public static final int button_bg_no = 2131165269;

        public static final int color_less_blue = 2131165266;
        public static final int color_ptz_blue = 2131165267;
        public static final int bg_color = 2131165270;
        public static final int blue_eway = 2131165297;
        public static final int click_blue_eway = 2131165298;
        public static final int color_bg_less_shadow = 2131165257;
        public static final int color_biz_blue = 2131165245;
        public static final int color_biz_clearn = 2131165244;
        public static final int color_biz_fiveblue = 2131165243;
        public static final int color_biz_line = 2131165246;
        public static final int color_black = 2131165252;
        public static final int color_blue = 2131165256;
        public static final int color_divider = 2131165251;
        public static final int color_green = 2131165258;
        public static final int color_grey = 2131165259;
        public static final int color_grid_bg = 2131165264;
        public static final int color_grid_pressed = 2131165263;
        public static final int color_info = 2131165254;
        public static final int color_less_black = 2131165253;
        public static final int color_line = 2131165261;
        public static final int color_red = 2131165260;
        public static final int color_setting_title_bg = 2131165265;
        public static final int color_shadow = 2131165249;
        public static final int color_top_bg = 2131165262;
        public static final int color_white = 2131165248;
        public static final int contents_text = 2131165271;
        public static final int encode_view = 2131165272;
        public static final int grgray = 2131165296;
        public static final int header = 2131165295;
        public static final int help_button_view = 2131165273;
        public static final int help_view = 2131165274;
        public static final int more_subtitle = 2131165255;
        public static final int possible_result_points = 2131165275;
        public static final int result_image_border = 2131165276;
        public static final int result_minor_text = 2131165277;
        public static final int result_points = 2131165278;
        public static final int result_text = 2131165279;
        public static final int result_view = 2131165280;
        public static final int sbc_header_text = 2131165281;
        public static final int sbc_header_view = 2131165282;
        public static final int sbc_layout_view = 2131165284;
        public static final int sbc_list_item = 2131165283;
        public static final int sbc_page_number_text = 2131165285;
        public static final int sbc_snippet_text = 2131165286;
        public static final int select_dev = 2131165299;
        public static final int share_text = 2131165287;
        public static final int share_view = 2131165288;
        public static final int status_text = 2131165290;
        public static final int status_view = 2131165289;
        public static final int subtitle_color = 2131165247;
        public static final int transparent = 2131165291;
        public static final int viewfinder_frame = 2131165292;
        public static final int viewfinder_laser = 2131165293;
        public static final int viewfinder_mask = 2131165294;
    }
    public static final class id {
        public static final int linearLayout1 = 2131493757;

        public static final int no_content = 2131493760;
        public static final int no_img = 2131493756;
        public static final int no_time = 2131493759;
        public static final int no_title = 2131493758;

    }
    public static final class layout {
        public static final int notification_layout = 2130903157;
    }
    public static final class drawable {
        public static final int top_bg_blue = 2130837815;
        public static final int abs__spinner_ab_default_holo_light = 2130837563;
        public static final int ic_launcher = 2130837662;
    }
    public static final class style {
        public static final int AppBaseTheme = 2131427625;
        public static final int AppTheme = 2131427626;
        public static final int top_bg_style = 2131427627;
    }

    public static final class string {
        public static final int app_name = 2131099677;
        public static final int alarm_str_gpio = 2131099678;
        public static final int alarm_str_movedetection = 2131099679;
        public static final int gpio_str_alarm = 2131099680;
        public static final int device_type_ipc = 2131099681;
        public static final int device_type_gw = 2131099682;
        public static final int device_type_bell = 2131099683;
        public static final int session_status_unknown = 2131099684;
        public static final int session_status_connecting = 2131099685;
        public static final int session_status_online = 2131099686;
        public static final int session_status_disconnect = 2131099687;
        public static final int session_status_invalid_id = 2131099688;
        public static final int session_status_max_session = 2131099689;
        public static final int session_status_devside_max_session = 2131099690;
        public static final int session_status_user_auth_ok = 2131099691;
        public static final int session_status_connect_timeout = 2131099692;
        public static final int session_status_connect_log_errer = 2131099693;
        public static final int session_status_user_authing = 2131099694;
        public static final int session_status_user_auth_failed = 2131099695;
        public static final int session_mode_p2p_normal = 2131099696;
        public static final int session_mode_p2p_relay = 2131099697;
        public static final int session_mode_unknown = 2131099698;
    }

}
