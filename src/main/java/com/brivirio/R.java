package com.brivirio;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class R {
    public static final class anim {
        public static final int in_from_left=0x7f040000;
        public static final int in_from_right=0x7f040001;
        public static final int out_to_left=0x7f040002;
        public static final int out_to_right=0x7f040003;
        public static final int slide_in_left=0x7f040004;
        public static final int slide_in_right=0x7f040005;
        public static final int slide_out_left=0x7f040006;
        public static final int slide_out_right=0x7f040007;
    }
    public static final class attr {
        public static final int adSize=0x7f010000;
        public static final int adSizes=0x7f010001;
        public static final int adUnitId=0x7f010002;
        public static final int cameraBearing=0x7f010004;
        public static final int cameraTargetLat=0x7f010005;
        public static final int cameraTargetLng=0x7f010006;
        public static final int cameraTilt=0x7f010007;
        public static final int cameraZoom=0x7f010008;
        public static final int mapType=0x7f010003;
        public static final int uiCompass=0x7f010009;
        public static final int uiRotateGestures=0x7f01000a;
        public static final int uiScrollGestures=0x7f01000b;
        public static final int uiTiltGestures=0x7f01000c;
        public static final int uiZoomControls=0x7f01000d;
        public static final int uiZoomGestures=0x7f01000e;
        public static final int useViewLifecycle=0x7f01000f;
        public static final int zOrderOnTop=0x7f010010;
        public static final int corner_radius=0x7f010011;
        public static final int border_width=0x7f010012;
        public static final int border_color=0x7f010013;
        public static final int round_background=0x7f010014;
        public static final int is_oval=0x7f010015;
        public static final int swipe_enable=0x7f010016;
    }
    public static final class color {
        public static final int common_action_bar_splitter=0x7f050009;
        public static final int common_signin_btn_dark_text_default=0x7f050000;
        public static final int common_signin_btn_dark_text_disabled=0x7f050002;
        public static final int common_signin_btn_dark_text_focused=0x7f050003;
        public static final int common_signin_btn_dark_text_pressed=0x7f050001;
        public static final int common_signin_btn_default_background=0x7f050008;
        public static final int common_signin_btn_light_text_default=0x7f050004;
        public static final int common_signin_btn_light_text_disabled=0x7f050006;
        public static final int common_signin_btn_light_text_focused=0x7f050007;
        public static final int common_signin_btn_light_text_pressed=0x7f050005;
        public static final int common_signin_btn_text_dark=0x7f05001e;
        public static final int common_signin_btn_text_light=0x7f05001f;
        public static final int color_dashboard_bg=0x7f05000a;
        public static final int color_red=0x7f05000b;
        public static final int color_black=0x7f05000c;
        public static final int color_white=0x7f05000d;
        public static final int color_gray=0x7f05000e;
        public static final int color_blue=0x7f05000f;
        public static final int color_light_gray=0x7f050010;
        public static final int color_red_light=0x7f050011;
        public static final int color_list_line=0x7f050012;
        public static final int color_green=0x7f050013;
        public static final int color_yellow_light=0x7f050014;
        public static final int color_orange=0x7f050015;
        public static final int color_white_transparent=0x7f050016;
        public static final int color_dark_transparent=0x7f050017;
        public static final int color_nav_pressed=0x7f050018;
        public static final int color_nav_normal=0x7f050019;
        public static final int color_title_text=0x7f05001a;
        public static final int nav_text=0x7f05001b;
        public static final int nav_bg_normal=0x7f05001c;
        public static final int nav_bg_active=0x7f05001d;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f090000;
        public static final int activity_vertical_margin=0x7f090001;
        public static final int dimen_title_height=0x7f090002;
        public static final int default_text_size=0x7f090003;
    }
    public static final class drawable {
        public static final int bg_img_default=0x7f020000;
        public static final int bg_nav_title=0x7f020001;
        public static final int bg_news_photo=0x7f020002;
        public static final int bg_splash=0x7f020003;
        public static final int btn_agenda=0x7f020004;
        public static final int btn_call=0x7f020005;
        public static final int btn_contact=0x7f020006;
        public static final int btn_coupon=0x7f020007;
        public static final int btn_map=0x7f020008;
        public static final int btn_switch=0x7f020009;
        public static final int bubble_blue=0x7f02000a;
        public static final int bubble_green=0x7f02000b;
        public static final int bubble_orange=0x7f02000c;
        public static final int bubble_purple=0x7f02000d;
        public static final int bubble_red=0x7f02000e;
        public static final int bubble_white=0x7f02000f;
        public static final int common_signin_btn_icon_dark=0x7f020010;
        public static final int common_signin_btn_icon_disabled_dark=0x7f020011;
        public static final int common_signin_btn_icon_disabled_focus_dark=0x7f020012;
        public static final int common_signin_btn_icon_disabled_focus_light=0x7f020013;
        public static final int common_signin_btn_icon_disabled_light=0x7f020014;
        public static final int common_signin_btn_icon_focus_dark=0x7f020015;
        public static final int common_signin_btn_icon_focus_light=0x7f020016;
        public static final int common_signin_btn_icon_light=0x7f020017;
        public static final int common_signin_btn_icon_normal_dark=0x7f020018;
        public static final int common_signin_btn_icon_normal_light=0x7f020019;
        public static final int common_signin_btn_icon_pressed_dark=0x7f02001a;
        public static final int common_signin_btn_icon_pressed_light=0x7f02001b;
        public static final int common_signin_btn_text_dark=0x7f02001c;
        public static final int common_signin_btn_text_disabled_dark=0x7f02001d;
        public static final int common_signin_btn_text_disabled_focus_dark=0x7f02001e;
        public static final int common_signin_btn_text_disabled_focus_light=0x7f02001f;
        public static final int common_signin_btn_text_disabled_light=0x7f020020;
        public static final int common_signin_btn_text_focus_dark=0x7f020021;
        public static final int common_signin_btn_text_focus_light=0x7f020022;
        public static final int common_signin_btn_text_light=0x7f020023;
        public static final int common_signin_btn_text_normal_dark=0x7f020024;
        public static final int common_signin_btn_text_normal_light=0x7f020025;
        public static final int common_signin_btn_text_pressed_dark=0x7f020026;
        public static final int common_signin_btn_text_pressed_light=0x7f020027;
        public static final int ic_agenda=0x7f020028;
        public static final int ic_agenda_pressed=0x7f020029;
        public static final int ic_arrow_back=0x7f02002a;
        public static final int ic_arrow_forward=0x7f02002b;
        public static final int ic_back=0x7f02002c;
        public static final int ic_call=0x7f02002d;
        public static final int ic_call_pressed=0x7f02002e;
        public static final int ic_coupon=0x7f02002f;
        public static final int ic_coupon_pressed=0x7f020030;
        public static final int ic_email=0x7f020031;
        public static final int ic_email_pressed=0x7f020032;
        public static final int ic_launcher=0x7f020033;
        public static final int ic_map=0x7f020034;
        public static final int ic_map_pressed=0x7f020035;
        public static final int ic_nav_choose=0x7f020036;
        public static final int ic_nav_contact=0x7f020037;
        public static final int ic_nav_coupon=0x7f020038;
        public static final int ic_nav_event=0x7f020039;
        public static final int ic_nav_gallery=0x7f02003a;
        public static final int ic_nav_home=0x7f02003b;
        public static final int ic_nav_location=0x7f02003c;
        public static final int ic_nav_new=0x7f02003d;
        public static final int ic_nav_place=0x7f02003e;
        public static final int ic_nav_site=0x7f02003f;
        public static final int ic_nav_store=0x7f020040;
        public static final int ic_nav_video=0x7f020041;
        public static final int ic_plusone_medium_off_client=0x7f020042;
        public static final int ic_plusone_small_off_client=0x7f020043;
        public static final int ic_plusone_standard_off_client=0x7f020044;
        public static final int ic_plusone_tall_off_client=0x7f020045;
        public static final int ic_setting=0x7f020046;
        public static final int ic_social_dailymotion=0x7f020047;
        public static final int ic_social_facebook=0x7f020048;
        public static final int ic_social_googleplus=0x7f020049;
        public static final int ic_social_linked=0x7f02004a;
        public static final int ic_social_twitter=0x7f02004b;
        public static final int ic_social_youtube=0x7f02004c;
        public static final int ic_three_line=0x7f02004d;
        public static final int map=0x7f02004e;
        public static final int pressed_action=0x7f02004f;
        public static final int pressed_holo_dark=0x7f020050;
        public static final int switch_off=0x7f020051;
        public static final int switch_on=0x7f020052;
        public static final int top_bar=0x7f020053;
    }
    public static final class id {
        public static final int none=0x7f060000;
        public static final int normal=0x7f060001;
        public static final int satellite=0x7f060002;
        public static final int terrain=0x7f060003;
        public static final int hybrid=0x7f060004;
        public static final int rl_bg=0x7f060005;
        public static final int rl_title_bg=0x7f060006;
        public static final int bottom=0x7f06000a;
        public static final int mTabTelephone=0x7f060009;
        public static final int SAVEALERT=0x7f06000c;
        public static final int ln_progressbar=0x7f06000d;
        public static final int rl_title_bar=0x7f06000e;
        public static final int webview=0x7f06000f;
        public static final int viewpager=0x7f060011;
        public static final int imv_menu=0x7f060007;
        public static final int tv_title=0x7f060008;
        public static final int lstv=0x7f06000b;
        public static final int lstv_menu=0x7f060042;
        public static final int tv_left_menu_bottom=0x7f060043;
        public static final int tv_nodata=0x7f060010;
        public static final int frm_main=0x7f060012;
        public static final int sliding=0x7f060013;
        public static final int frame_main=0x7f060014;
        public static final int map=0x7f060015;
        public static final int ln_place_bg=0x7f060016;
        public static final int edt=0x7f060017;
        public static final int btn_map=0x7f060018;
        public static final int vpg=0x7f06001a;
        public static final int list=0x7f060019;
        public static final int cb_is_selected=0x7f06001c;
        public static final int tv_name=0x7f06001b;
        public static final int iv_category_logo=0x7f06001d;
        public static final int tv_category_title=0x7f06001e;
        public static final int iv_event_logo=0x7f06002b;
        public static final int tv_event_title=0x7f06001f;
        public static final int iv_event_photo=0x7f060021;
        public static final int layout_news_photo=0x7f060020;
        public static final int tv_event_description=0x7f060022;
        public static final int tv_event_address=0x7f060023;
        public static final int tv_event_city_zip=0x7f060024;
        public static final int tv_event_time=0x7f060025;
        public static final int btn_add_to_calendar=0x7f060026;
        public static final int btn_more_info=0x7f060027;
        public static final int btn_book=0x7f060028;
        public static final int btn_video=0x7f060029;
        public static final int btn_sound=0x7f06002a;
        public static final int tv_address=0x7f06002c;
        public static final int btn_call=0x7f06002e;
        public static final int btn_email=0x7f06002d;
        public static final int btn_agenda=0x7f060034;
        public static final int imv=0x7f060030;
        public static final int imv_bg_home=0x7f06002f;
        public static final int tv_introduce=0x7f060032;
        public static final int btn_contact=0x7f060033;
        public static final int btn_coupon=0x7f060035;
        public static final int tv_city=0x7f060031;
        public static final int tv_date=0x7f060037;
        public static final int tv_city_name=0x7f060038;
        public static final int tv_text=0x7f060036;
        public static final int tv_description=0x7f060039;
        public static final int tv_inventory=0x7f06003a;
        public static final int tv_price=0x7f06003b;
        public static final int tv_decription=0x7f06003c;
        public static final int btn_more=0x7f06003d;
        public static final int btn_file=0x7f06003e;
        public static final int btn_view_video=0x7f06003f;
        public static final int btn_save=0x7f060040;
        public static final int iv_news_photo=0x7f060051;
        public static final int tv_news_title=0x7f06004f;
        public static final int tv_news_time=0x7f060050;
        public static final int tv_news_description=0x7f060052;
        public static final int tv_title_bar=0x7f06004e;
        public static final int imv_back=0x7f06004d;
        public static final int progressbar=0x7f060045;
        public static final int imv_facebook=0x7f060047;
        public static final int imv_twitter=0x7f060048;
        public static final int imv_linked=0x7f060049;
        public static final int imv_googleplus=0x7f06004a;
        public static final int imv_youtube=0x7f06004b;
        public static final int imv_dailymotion=0x7f06004c;
        public static final int tv_progressbar=0x7f060046;
        public static final int btn_ok=0x7f060044;
        public static final int ln_left_menu=0x7f060041;
        public static final int action_settings=0x7f060054;
        public static final int text=0x7f060053;
    }
    public static final class integer {
        public static final int google_play_services_version=0x7f080000;
    }
    public static final class layout {
        public static final int activity_alert=0x7f030000;
        public static final int activity_browser=0x7f030001;
        public static final int activity_event_detail=0x7f030002;
        public static final int activity_events=0x7f030003;
        public static final int activity_language=0x7f030004;
        public static final int activity_main=0x7f030005;
        public static final int activity_map_direction=0x7f030006;
        public static final int activity_places=0x7f030007;
        public static final int activity_splash=0x7f030008;
        public static final int activity_store=0x7f030009;
        public static final int activity_viewpager=0x7f03000a;
        public static final int alert_settings_item=0x7f03000b;
        public static final int event_category_item=0x7f03000c;
        public static final int event_details_page=0x7f03000d;
        public static final int event_item=0x7f03000e;
        public static final int fragment_contact=0x7f03000f;
        public static final int fragment_gallery=0x7f030010;
        public static final int fragment_home=0x7f030011;
        public static final int fragment_list=0x7f030012;
        public static final int fragment_map=0x7f030013;
        public static final int fragment_place_detail=0x7f030014;
        public static final int fragment_setting=0x7f030015;
        public static final int fragment_site=0x7f030016;
        public static final int fragment_store=0x7f030017;
        public static final int fragment_themes=0x7f030018;
        public static final int item_coupon_detail=0x7f030019;
        public static final int item_gallery=0x7f03001a;
        public static final int item_menu=0x7f03001b;
        public static final int item_place=0x7f03001c;
        public static final int item_place_ac=0x7f03001d;
        public static final int item_store_cat=0x7f03001e;
        public static final int item_store_item=0x7f03001f;
        public static final int item_store_item_detail=0x7f030020;
        public static final int language_item=0x7f030021;
        public static final int layout_btn_save=0x7f030022;
        public static final int layout_left_menu=0x7f030023;
        public static final int layout_loading_dialog=0x7f030024;
        public static final int layout_place_ac=0x7f030025;
        public static final int layout_progressbar=0x7f030026;
        public static final int layout_social_menu=0x7f030027;
        public static final int layout_title=0x7f030028;
        public static final int news_details_page=0x7f030029;
        public static final int news_item=0x7f03002a;
        public static final int spinner_item=0x7f03002b;
        public static final int text_bubble=0x7f03002c;
    }
    public static final class menu {
        public static final int main=0x7f0b0000;
    }
    public static final class string {
        public static final int common_google_play_services_enable_button=0x7f070006;
        public static final int common_google_play_services_enable_text=0x7f070005;
        public static final int common_google_play_services_enable_title=0x7f070004;
        public static final int common_google_play_services_install_button=0x7f070003;
        public static final int common_google_play_services_install_text_phone=0x7f070001;
        public static final int common_google_play_services_install_text_tablet=0x7f070002;
        public static final int common_google_play_services_install_title=0x7f070000;
        public static final int common_google_play_services_invalid_account_text=0x7f07000c;
        public static final int common_google_play_services_invalid_account_title=0x7f07000b;
        public static final int common_google_play_services_network_error_text=0x7f07000a;
        public static final int common_google_play_services_network_error_title=0x7f070009;
        public static final int common_google_play_services_unknown_issue=0x7f07000d;
        public static final int common_google_play_services_unsupported_date_text=0x7f070010;
        public static final int common_google_play_services_unsupported_text=0x7f07000f;
        public static final int common_google_play_services_unsupported_title=0x7f07000e;
        public static final int common_google_play_services_update_button=0x7f070011;
        public static final int common_google_play_services_update_text=0x7f070008;
        public static final int common_google_play_services_update_title=0x7f070007;
        public static final int common_signin_button_text=0x7f070012;
        public static final int common_signin_button_text_long=0x7f070013;
        public static final int auth_client_needs_enabling_title=0x7f070015;
        public static final int auth_client_needs_installation_title=0x7f070016;
        public static final int auth_client_needs_update_title=0x7f070017;
        public static final int auth_client_play_services_err_notification_msg=0x7f070018;
        public static final int auth_client_requested_by_msg=0x7f070019;
        public static final int auth_client_using_bad_version_title=0x7f070014;
        public static final int alert_setting=0x7f07001d;
        public static final int action_settings=0x7f07001b;
        public static final int hello_world=0x7f07001c;
        public static final int map_key=0x7f07001e;
        public static final int app_name=0x7f07001a;
    }
    public static final class style {
        public static final int Wrap_Wrap=0x7f0a0000;
        public static final int AppBaseTheme=0x7f0a0001;
        public static final int AppTheme=0x7f0a0002;
        public static final int DialogTheme=0x7f0a0003;
        public static final int Wrap_Fill=0x7f0a0004;
        public static final int Fill_Wrap=0x7f0a0005;
        public static final int Fill_Fill=0x7f0a0006;
        public static final int normal_image=0x7f0a0007;
        public static final int normal_button=0x7f0a0008;
        public static final int small_button=0x7f0a0009;
        public static final int smallest_button=0x7f0a000a;
        public static final int TabHostContent=0x7f0a000b;
        public static final int Horizontal_feature=0x7f0a000c;
        public static final int btn_action_title=0x7f0a000d;
        public static final int Bubble_TextAppearance_Dark=0x7f0a000e;
        public static final int Bubble_TextAppearance_Light=0x7f0a000f;
        public static final int ClusterIcon_TextAppearance=0x7f0a0010;
    }
    public static final class styleable {
        public static final int[] AViewPager={
            0x7f010016
        };
        public static final int AViewPager_swipe_enable=0;
        public static final int[] AdsAttrs={
            0x7f010000, 0x7f010001, 0x7f010002
        };
        public static final int AdsAttrs_adSize=0;
        public static final int AdsAttrs_adSizes=1;
        public static final int AdsAttrs_adUnitId=2;
        public static final int[] MapAttrs={
            0x7f010003, 0x7f010004, 0x7f010005, 0x7f010006, 0x7f010007, 0x7f010008,
            0x7f010009, 0x7f01000a, 0x7f01000b, 0x7f01000c, 0x7f01000d, 0x7f01000e,
            0x7f01000f, 0x7f010010
        };
        public static final int MapAttrs_cameraBearing=1;
        public static final int MapAttrs_cameraTargetLat=2;
        public static final int MapAttrs_cameraTargetLng=3;
        public static final int MapAttrs_cameraTilt=4;
        public static final int MapAttrs_cameraZoom=5;
        public static final int MapAttrs_mapType=0;
        public static final int MapAttrs_uiCompass=6;
        public static final int MapAttrs_uiRotateGestures=7;
        public static final int MapAttrs_uiScrollGestures=8;
        public static final int MapAttrs_uiTiltGestures=9;
        public static final int MapAttrs_uiZoomControls=10;
        public static final int MapAttrs_uiZoomGestures=11;
        public static final int MapAttrs_useViewLifecycle=12;
        public static final int MapAttrs_zOrderOnTop=13;
        public static final int[] RoundedConnerImageView={
            0x0101011d, 0x7f010011, 0x7f010012, 0x7f010013, 0x7f010014, 0x7f010015
        };
        public static final int RoundedConnerImageView_android_scaleType=0;
        public static final int RoundedConnerImageView_corner_radius=1;
        public static final int RoundedConnerImageView_border_width=2;
        public static final int RoundedConnerImageView_border_color=3;
        public static final int RoundedConnerImageView_round_background=4;
        public static final int RoundedConnerImageView_is_oval=5;
    }
}
