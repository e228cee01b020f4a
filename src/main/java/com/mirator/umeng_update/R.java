package com.mirator.umeng_update;

public final class R {
    public static final class color {
        public static final int tb_munion_item_force=0x7f060000;
    }
    public static final class drawable {
        public static final int tb_munion_icon=0x7f0200c5;
        public static final int tb_munion_item_selector=0x7f0200c6;
        public static final int umeng_common_gradient_green=0x7f0200cc;
        public static final int umeng_common_gradient_orange=0x7f0200cd;
        public static final int umeng_common_gradient_red=0x7f0200ce;
        public static final int umeng_update_btn_check_off_focused_holo_light=0x7f0200cf;
        public static final int umeng_update_btn_check_off_holo_light=0x7f0200d0;
        public static final int umeng_update_btn_check_off_pressed_holo_light=0x7f0200d1;
        public static final int umeng_update_btn_check_on_focused_holo_light=0x7f0200d2;
        public static final int umeng_update_btn_check_on_holo_light=0x7f0200d3;
        public static final int umeng_update_btn_check_on_pressed_holo_light=0x7f0200d4;
        public static final int umeng_update_button_cancel_bg_focused=0x7f0200d5;
        public static final int umeng_update_button_cancel_bg_normal=0x7f0200d6;
        public static final int umeng_update_button_cancel_bg_selector=0x7f0200d7;
        public static final int umeng_update_button_cancel_bg_tap=0x7f0200d8;
        public static final int umeng_update_button_check_selector=0x7f0200d9;
        public static final int umeng_update_button_close_bg_selector=0x7f0200da;
        public static final int umeng_update_button_ok_bg_focused=0x7f0200db;
        public static final int umeng_update_button_ok_bg_normal=0x7f0200dc;
        public static final int umeng_update_button_ok_bg_selector=0x7f0200dd;
        public static final int umeng_update_button_ok_bg_tap=0x7f0200de;
        public static final int umeng_update_close_bg_normal=0x7f0200df;
        public static final int umeng_update_close_bg_tap=0x7f0200e0;
        public static final int umeng_update_dialog_bg=0x7f0200e1;
        public static final int umeng_update_title_bg=0x7f0200e2;
        public static final int umeng_update_wifi_disable=0x7f0200e3;
    }
    public static final class id {
        public static final int ad_image=0x7f09018d;
        public static final int umeng_common_icon_view=0x7f09018e;
        public static final int umeng_common_notification=0x7f090192;
        public static final int umeng_common_notification_controller=0x7f09018f;
        public static final int umeng_common_progress_bar=0x7f090195;
        public static final int umeng_common_progress_text=0x7f090194;
        public static final int umeng_common_rich_notification_cancel=0x7f090191;
        public static final int umeng_common_rich_notification_continue=0x7f090190;
        public static final int umeng_common_title=0x7f090193;
        public static final int umeng_update_content=0x7f090199;
        public static final int umeng_update_frame=0x7f090196;
        public static final int umeng_update_id_cancel=0x7f09019c;
        public static final int umeng_update_id_check=0x7f09019a;
        public static final int umeng_update_id_close=0x7f090198;
        public static final int umeng_update_id_ignore=0x7f09019d;
        public static final int umeng_update_id_ok=0x7f09019b;
        public static final int umeng_update_wifi_indicator=0x7f090197;
    }
    public static final class layout {
        public static final int tb_munion_aditem=0x7f030079;
        public static final int umeng_common_download_notification=0x7f03007a;
        public static final int umeng_update_dialog=0x7f03007b;
    }
    public static final class string {
        public static final int tb_munion_tip_download_prefix=0x7f070000;
        public static final int umeng_common_action_cancel=0x7f070005;
        public static final int umeng_common_action_continue=0x7f070004;
        public static final int umeng_common_action_info_exist=0x7f070001;
        public static final int umeng_common_action_pause=0x7f070003;
        public static final int umeng_common_download_failed=0x7f07000b;
        public static final int umeng_common_download_finish=0x7f07000c;
        public static final int umeng_common_download_notification_prefix=0x7f070006;
        public static final int umeng_common_icon=0x7f07000f;
        public static final int umeng_common_info_interrupt=0x7f070002;
        public static final int umeng_common_network_break_alert=0x7f07000a;
        public static final int umeng_common_patch_finish=0x7f07000d;
        public static final int umeng_common_pause_notification_prefix=0x7f070007;
        public static final int umeng_common_silent_download_finish=0x7f07000e;
        public static final int umeng_common_start_download_notification=0x7f070008;
        public static final int umeng_common_start_patch_notification=0x7f070009;
        public static final int UMAppUpdate=0x7f070018;
        public static final int UMBreak_Network=0x7f070010;
        public static final int UMDialog_InstallAPK=0x7f07001c;
        public static final int UMGprsCondition=0x7f070016;
        public static final int UMIgnore=0x7f07001a;
        public static final int UMNewVersion=0x7f070012;
        public static final int UMNotNow=0x7f070019;
        public static final int UMTargetSize=0x7f070015;
        public static final int UMToast_IsUpdating=0x7f07001b;
        public static final int UMUpdateCheck=0x7f07001d;
        public static final int UMUpdateContent=0x7f070013;
        public static final int UMUpdateNow=0x7f070017;
        public static final int UMUpdateSize=0x7f070014;
        public static final int UMUpdateTitle=0x7f070011;
    }
}
