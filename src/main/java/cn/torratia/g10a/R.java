package cn.torratia.g10a;

public final class R {
    public static final class animator {
        public static final int fragment_slide_left_enter=0x7f040000;
        public static final int fragment_slide_left_exit=0x7f040001;
        public static final int fragment_slide_right_enter=0x7f040002;
        public static final int fragment_slide_right_exit=0x7f040003;
    }
    public static final class array {
        public static final int disable_enable=0x7f050002;
        public static final int key_beep_entries=0x7f050005;
        public static final int off_on=0x7f050001;
        /**  Array of recording actions  */
        public static final int recording_actions=0x7f050000;
        public static final int zone_mode_entries=0x7f050004;
        public static final int zone_place_entries=0x7f050003;
    }
    public static final class attr {
        public static final int aspect=0x7f010002;
        /**  Support for ButtonBarContainerTheme
	         Style to apply to the ButtonBar buttons  */
        public static final int buttonBarButtonStyle=0x7f010001;
        /**  Support for ButtonBarContainerTheme
	         Theme to apply to the ButtonBar style  */
        public static final int buttonBarStyle=0x7f010000;
        /**  The color used when the pattern is wrong.  */
        public static final int errorColor=0x7f010005;
        /**  The color of the lines connecting the selected patterns.  */
        public static final int pathColor=0x7f010003;
        /**  The color of the dots when not selected.  */
        public static final int regularColor=0x7f010004;
        /**  The color of the dots when in a successful pattern.  */
        public static final int successColor=0x7f010006;
    }
    public static final class color {
        /**  Default color for pattern lock view error state  */
        public static final int lock_pattern_view_error_color=0x7f060002;
        /**  Default color for pattern lock view paths  */
        public static final int lock_pattern_view_path_color=0x7f060001;
        /**  Default color for pattern lock view regular state  */
        public static final int lock_pattern_view_regular_color=0x7f060000;
        /**  Default color for pattern lock view success state  */
        public static final int lock_pattern_view_success_color=0x7f060003;
        public static final int list_text_color=0x7f060004;
        public static final int list_text_second_color=0x7f060005;
        public static final int app_bg=0x7f060006;
    }
    public static final class dimen {
        /**  Default screen margins.  */
        public static final int activity_horizontal_margin=0x7f070000;
        public static final int activity_vertical_margin=0x7f070001;
        public static final int lock_pattern_dot_line_width=0x7f070002;
        public static final int lock_pattern_dot_size=0x7f070003;
        public static final int lock_pattern_dot_size_activated=0x7f070004;
        public static final int lock_pattern_padding_v=0x7f070005;
        public static final int lock_pattern_padding_h=0x7f070006;
        public static final int bottom_indicator_margin=0x7f070007;
    }
    public static final class drawable {
        public static final int add=0x7f020000;
        public static final int ademco_contact=0x7f020001;
        public static final int alarming_siren_duration=0x7f020002;
        public static final int arm=0x7f020003;
        public static final int back=0x7f020004;
        public static final int back_to_desktop=0x7f020005;
        public static final int bar_bg=0x7f020006;
        public static final int bar_bg_normal=0x7f020007;
        public static final int bar_bg_press=0x7f020008;
        public static final int btn_bg=0x7f020009;
        public static final int btn_bg_normal=0x7f02000a;
        public static final int btn_bg_press=0x7f02000b;
        public static final int change_password=0x7f02000c;
        public static final int change_zone_attribute=0x7f02000d;
        public static final int change_zone_name=0x7f02000e;
        public static final int change_zone_voice=0x7f02000f;
        public static final int disarm=0x7f020010;
        public static final int done=0x7f020011;
        public static final int edit=0x7f020012;
        public static final int edit_text_bg=0x7f020013;
        public static final int edit_text_bg_270=0x7f020014;
        public static final int edit_text_bg_270_3x=0x7f020015;
        public static final int edit_text_bg_dark=0x7f020016;
        public static final int exit=0x7f020017;
        public static final int home=0x7f020018;
        public static final int ic_launcher=0x7f020019;
        public static final int ic_launcher1=0x7f02001a;
        public static final int indicator1=0x7f02001b;
        public static final int indicator2=0x7f02001c;
        public static final int indicator3=0x7f02001d;
        public static final int indicators1=0x7f02001e;
        public static final int indicators2=0x7f02001f;
        public static final int indicators3=0x7f020020;
        public static final int intercom=0x7f020021;
        public static final int list_activated_holo=0x7f020022;
        public static final int list_background_holo=0x7f020023;
        public static final int list_divider_holo_dark=0x7f020024;
        public static final int list_divider_holo_light=0x7f020025;
        public static final int list_divider_mtrl_alpha=0x7f020026;
        public static final int list_item_activated_background=0x7f020027;
        public static final int list_longpressed_holo_light=0x7f020028;
        public static final int list_pressed_holo_light=0x7f020029;
        public static final int lock_bg=0x7f02002a;
        public static final int other_functions=0x7f02002b;
        public static final int phone_numbers=0x7f02002c;
        public static final int pwd=0x7f02002d;
        public static final int send=0x7f02002e;
        public static final int set_alarm_delay_time=0x7f02002f;
        public static final int set_arm_delay_time=0x7f020030;
        public static final int set_timely_arm=0x7f020031;
        public static final int set_timely_disarm=0x7f020032;
        public static final int sgroove_copy_sm=0x7f020033;
        public static final int sms_numbers=0x7f020034;
        public static final int status=0x7f020035;
        public static final int stoggle_copy=0x7f020036;
        public static final int switch_off_bg_disable=0x7f020037;
        public static final int switch_off_bg_normal=0x7f020038;
        public static final int switch_off_disable=0x7f020039;
        public static final int switch_off_normal=0x7f02003a;
        public static final int switch_on_bg_disable=0x7f02003b;
        public static final int switch_on_bg_normal=0x7f02003c;
        public static final int switch_on_disable=0x7f02003d;
        public static final int switch_on_normal=0x7f02003e;
        public static final int switch_thumb=0x7f02003f;
        public static final int switch_track_off=0x7f020040;
        public static final int switch_track_on=0x7f020041;
        public static final int system_date_time=0x7f020042;
        public static final int versions=0x7f020043;
        public static final int voice_rec_address=0x7f020044;
        public static final int voice_record=0x7f020045;
        public static final int voice_record1=0x7f020046;
        public static final int voice_record2=0x7f020047;
    }
    public static final class id {
        public static final int add_host=0x7f0b001b;
        public static final int add_host_fragment=0x7f0b0001;
        public static final int address=0x7f0b0045;
        public static final int ademco_center_no=0x7f0b0004;
        public static final int back_to_desktop=0x7f0b0053;
        public static final int bottom_indicator=0x7f0b0016;
        public static final int btn_top_left=0x7f0b0012;
        public static final int btn_top_right=0x7f0b0014;
        public static final int exit=0x7f0b0052;
        public static final int footerText=0x7f0b0010;
        public static final int headerText=0x7f0b000f;
        public static final int host_list=0x7f0b000b;
        public static final int host_main=0x7f0b001d;
        public static final int host_name=0x7f0b0002;
        public static final int icon=0x7f0b0008;
        public static final int indicator_1=0x7f0b0017;
        public static final int indicator_2=0x7f0b0018;
        public static final int indicator_3=0x7f0b0019;
        public static final int key_beep=0x7f0b0036;
        public static final int lockPattern=0x7f0b000d;
        public static final int lock_enable=0x7f0b000e;
        public static final int main_arm=0x7f0b001e;
        public static final int main_dis_arm=0x7f0b0020;
        public static final int main_home_arm=0x7f0b001f;
        public static final int main_home_title=0x7f0b0013;
        public static final int main_intercom=0x7f0b0022;
        public static final int main_status=0x7f0b0021;
        public static final int pager=0x7f0b0015;
        public static final int phone_number=0x7f0b0003;
        public static final int phone_number1=0x7f0b0024;
        public static final int phone_number2=0x7f0b0025;
        public static final int phone_number3=0x7f0b0026;
        public static final int phone_number4=0x7f0b0027;
        public static final int phone_number5=0x7f0b0028;
        public static final int phone_number6=0x7f0b0029;
        public static final int phone_numbers=0x7f0b0023;
        public static final int recording=0x7f0b0030;
        public static final int remote_arm_delay=0x7f0b0033;
        public static final int set_delay_time=0x7f0b003a;
        public static final int set_delay_time_label=0x7f0b0039;
        public static final int set_timely_label_1=0x7f0b003b;
        public static final int set_timely_label_2=0x7f0b003e;
        public static final int set_timely_label_3=0x7f0b0041;
        public static final int simple_fragment=0x7f0b0000;
        public static final int siren_r_amr_disarm=0x7f0b0034;
        public static final int siren_r_sos=0x7f0b0035;
        public static final int sms_alert_power_failure=0x7f0b0037;
        public static final int sms_notify_arm_disarm=0x7f0b0038;
        public static final int sms_number1=0x7f0b002b;
        public static final int sms_number2=0x7f0b002d;
        public static final int sms_number3=0x7f0b002f;
        public static final int sms_number_label1=0x7f0b002a;
        public static final int sms_number_label2=0x7f0b002c;
        public static final int sms_number_label3=0x7f0b002e;
        public static final int system_date_time=0x7f0b0044;
        public static final int text=0x7f0b001c;
        public static final int text1=0x7f0b0009;
        public static final int text2=0x7f0b000a;
        public static final int timely_hour_1=0x7f0b003c;
        public static final int timely_hour_2=0x7f0b003f;
        public static final int timely_hour_3=0x7f0b0042;
        public static final int timely_minute_1=0x7f0b003d;
        public static final int timely_minute_2=0x7f0b0040;
        public static final int timely_minute_3=0x7f0b0043;
        public static final int topLayout=0x7f0b000c;
        public static final int top_bar=0x7f0b0011;
        public static final int top_title=0x7f0b001a;
        public static final int upload_alarm_data=0x7f0b0006;
        public static final int upload_host_status=0x7f0b0007;
        public static final int user_id=0x7f0b0005;
        public static final int versions=0x7f0b0051;
        public static final int voice_recording=0x7f0b0046;
        public static final int wireless_code_enc=0x7f0b0032;
        public static final int wireless_switch=0x7f0b0031;
        public static final int zone_home_arm=0x7f0b004e;
        public static final int zone_home_arm_label=0x7f0b004d;
        public static final int zone_mode=0x7f0b0048;
        public static final int zone_mode_label=0x7f0b0047;
        public static final int zone_place=0x7f0b004a;
        public static final int zone_place_label=0x7f0b0049;
        public static final int zone_siren=0x7f0b004c;
        public static final int zone_siren_label=0x7f0b004b;
        public static final int zone_number=0x7f0b0050;
        public static final int zone_number_label=0x7f0b004f;
    }
    public static final class layout {
        public static final int activity_main=0x7f030000;
        public static final int add_host_layout=0x7f030001;
        public static final int ademco_contact_fragment=0x7f030002;
        public static final int arm_log_list_item=0x7f030003;
        public static final int arm_log_list_layout=0x7f030004;
        public static final int choose_lock_pattern=0x7f030005;
        public static final int confirm_lock_pattern=0x7f030006;
        public static final int fragment_pager=0x7f030007;
        public static final int fragment_stack=0x7f030008;
        public static final int host_detail_layout=0x7f030009;
        public static final int host_detail_list_item=0x7f03000a;
        public static final int host_detail_settings_layout=0x7f03000b;
        public static final int host_list_layout=0x7f03000c;
        public static final int host_main=0x7f03000d;
        public static final int host_phone_numbers_fragment=0x7f03000e;
        public static final int host_sms_numbers_fragment=0x7f03000f;
        public static final int list_item=0x7f030010;
        public static final int list_item_checkbox=0x7f030011;
        public static final int list_item_edit_mode=0x7f030012;
        public static final int other_fun_fragment=0x7f030013;
        public static final int set_delay_time_fragment=0x7f030014;
        public static final int set_timely_fragment=0x7f030015;
        public static final int system_date_time_fragment=0x7f030016;
        public static final int voice_rec_address_fragment=0x7f030017;
        public static final int zone_attrs_fragment=0x7f030018;
        public static final int zone_name_editor_fragment=0x7f030019;
        public static final int zone_name_list_item=0x7f03001a;
        public static final int zone_voice_list_item=0x7f03001b;
        public static final int zone_voice_recording_fragment=0x7f03001c;
    }
    public static final class menu {
        public static final int main=0x7f0a0000;
    }
    public static final class string {
        public static final int add_host_label=0x7f080013;
        public static final int address_in_text=0x7f080065;
        public static final int address_in_text_hint=0x7f080066;
        public static final int ademco_center_no=0x7f080067;
        public static final int ademco_center_no_hint=0x7f080068;
        public static final int ademco_contact=0x7f080022;
        public static final int alarming_siren_duration=0x7f08002f;
        public static final int app_name=0x7f080000;
        public static final int arm=0x7f080014;
        public static final int back_to_desktop=0x7f080006;
        public static final int btn_add_label=0x7f08000b;
        public static final int btn_back_label=0x7f08000a;
        public static final int btn_done_label=0x7f080008;
        public static final int btn_edit_label=0x7f080007;
        public static final int btn_key_label=0x7f080009;
        public static final int btn_send_label=0x7f08000c;
        public static final int change_password=0x7f080030;
        public static final int change_zone_attribute=0x7f08001f;
        public static final int change_zone_attribute_sub=0x7f080035;
        public static final int change_zone_name=0x7f08001d;
        public static final int change_zone_name_sub=0x7f080033;
        public static final int change_zone_voice=0x7f08001e;
        public static final int change_zone_voice_sub=0x7f080034;
        public static final int choose_language=0x7f080001;
        public static final int confirm_msg=0x7f080019;
        public static final int current_versions=0x7f080004;
        public static final int delete_recording=0x7f08004e;
        public static final int dis_arm=0x7f080016;
        public static final int disable=0x7f080053;
        public static final int enable=0x7f080054;
        public static final int enter_host_hint=0x7f08000f;
        public static final int enter_host_label=0x7f08000e;
        public static final int enter_phone_hint=0x7f080011;
        public static final int enter_phone_label=0x7f080010;
        public static final int error=0x7f08000d;
        public static final int exit=0x7f080005;
        public static final int home_arm=0x7f080015;
        public static final int intercom=0x7f080018;
        public static final int key_beep=0x7f08007b;
        public static final int key_beep_beep=0x7f08007c;
        public static final int key_beep_voice=0x7f08007d;
        public static final int local_language=0x7f080002;
        public static final int main_title_label=0x7f080012;
        public static final int off=0x7f080051;
        public static final int on=0x7f080052;
        public static final int operation_password=0x7f08006d;
        public static final int operation_password_hint=0x7f08006f;
        public static final int operation_password_sub=0x7f08006e;
        public static final int operation_password_valid=0x7f080070;
        public static final int other_functions=0x7f080031;
        public static final int phone_number1=0x7f080036;
        public static final int phone_number2=0x7f080038;
        public static final int phone_number3=0x7f08003a;
        public static final int phone_number4=0x7f08003c;
        public static final int phone_number5=0x7f08003e;
        public static final int phone_number6=0x7f080040;
        public static final int phone_number_hint1=0x7f080037;
        public static final int phone_number_hint2=0x7f080039;
        public static final int phone_number_hint3=0x7f08003b;
        public static final int phone_number_hint4=0x7f08003d;
        public static final int phone_number_hint5=0x7f08003f;
        public static final int phone_number_hint6=0x7f080041;
        public static final int phone_numbers=0x7f08001b;
        public static final int remote_arm_delay=0x7f080078;
        public static final int replay_recording=0x7f08004f;
        public static final int set_alarm_delay_time=0x7f080026;
        public static final int set_alarm_delay_time_sub=0x7f080028;
        public static final int set_alarm_delay_time_top=0x7f080027;
        public static final int set_arm_delay_time=0x7f080023;
        public static final int set_arm_delay_time_sub=0x7f080025;
        public static final int set_arm_delay_time_top=0x7f080024;
        public static final int set_timely_arm=0x7f08002b;
        public static final int set_timely_arm_top=0x7f08002c;
        public static final int set_timely_disarm=0x7f08002d;
        public static final int set_timely_disarm_top=0x7f08002e;
        public static final int set_up_password=0x7f080071;
        public static final int set_up_password_hint=0x7f080073;
        public static final int set_up_password_sub=0x7f080072;
        public static final int set_up_password_valid=0x7f080074;
        public static final int siren_r_amr_disarm=0x7f080079;
        public static final int siren_r_sos=0x7f08007a;
        public static final int sms_alert_power_failure=0x7f08007e;
        public static final int sms_notify_arm_disarm=0x7f08007f;
        public static final int sms_number1=0x7f080042;
        public static final int sms_number2=0x7f080044;
        public static final int sms_number3=0x7f080046;
        public static final int sms_number_hint1=0x7f080043;
        public static final int sms_number_hint2=0x7f080045;
        public static final int sms_number_hint3=0x7f080047;
        public static final int sms_numbers=0x7f08001c;
        public static final int status=0x7f080017;
        public static final int system_date_time=0x7f080029;
        public static final int system_date_time_top=0x7f08002a;
        public static final int time_prompt=0x7f080032;
        public static final int upload_alarm_data=0x7f08006b;
        public static final int upload_host_status=0x7f08006c;
        public static final int user_id=0x7f080069;
        public static final int user_id_hint=0x7f08006a;
        public static final int versions=0x7f080003;
        public static final int voice_rec_address=0x7f080020;
        public static final int voice_rec_address_top=0x7f080021;
        public static final int voice_recording=0x7f08004d;
        public static final int waiting_msg=0x7f08001a;
        public static final int wireless_code_enc=0x7f080076;
        public static final int wireless_code_enc_hint=0x7f080077;
        public static final int wireless_switch=0x7f080075;
        public static final int zone_attrs=0x7f080050;
        public static final int zone_home_arm=0x7f080064;
        public static final int zone_mode=0x7f08005e;
        public static final int zone_mode_attrs_24house=0x7f080061;
        public static final int zone_mode_attrs_bypass=0x7f080062;
        public static final int zone_mode_attrs_delay=0x7f080060;
        public static final int zone_mode_attrs_real_time=0x7f08005f;
        public static final int zone_name=0x7f080048;
        public static final int zone_name_hint=0x7f08004a;
        public static final int zone_name_label=0x7f080049;
        public static final int zone_place=0x7f080055;
        public static final int zone_place_attrs_balcony=0x7f08005c;
        public static final int zone_place_attrs_boundary=0x7f08005d;
        public static final int zone_place_attrs_door=0x7f080059;
        public static final int zone_place_attrs_fire=0x7f080057;
        public static final int zone_place_attrs_gas=0x7f080058;
        public static final int zone_place_attrs_hall=0x7f08005a;
        public static final int zone_place_attrs_sos=0x7f080056;
        public static final int zone_place_attrs_window=0x7f08005b;
        public static final int zone_siren=0x7f080063;
        public static final int zone_voice=0x7f08004b;
        public static final int zone_voice_label=0x7f08004c;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f090000;
        /**  Application theme.  */
        public static final int AppTheme=0x7f090001;
        /**  Default theme for screens rendered in fullscreen mode.  */
        public static final int FullscreenTheme=0x7f090002;
        public static final int SecurityPreferenceButton=0x7f090004;
        public static final int SecurityPreferenceButtonContainer=0x7f090003;
    }
    public static final class styleable {
        public static final int[] ButtonBarContainerTheme={
	    0x7f010000, 0x7f010001
		};
        /**  <p>This symbol is the offset where the {@link cn.torratia.g10a.R.attr#buttonBarButtonStyle}
	  attribute's value can be found in the {@link #ButtonBarContainerTheme} array.


	  @attr name cn.torratia.g10a:buttonBarButtonStyle  */
        public static final int ButtonBarContainerTheme_buttonBarButtonStyle=1;
        /**  <p>This symbol is the offset where the {@link cn.torratia.g10a.R.attr#buttonBarStyle}
	  attribute's value can be found in the {@link #ButtonBarContainerTheme} array.


	  @attr name cn.torratia.g10a:buttonBarStyle  */
        public static final int ButtonBarContainerTheme_buttonBarStyle=0;
        public static final int[] LockPatternView={
	    0x7f010002, 0x7f010003, 0x7f010004, 0x7f010005, 0x7f010006
		};
        /**  <p>This symbol is the offset where the {@link cn.torratia.g10a.R.attr#aspect}
	  attribute's value can be found in the {@link #LockPatternView} array.


	  @attr name cn.torratia.g10a:aspect  */
        public static final int LockPatternView_aspect=0;
        /**  <p>This symbol is the offset where the {@link cn.torratia.g10a.R.attr#errorColor}
	  attribute's value can be found in the {@link #LockPatternView} array.


	  @attr name cn.torratia.g10a:errorColor  */
        public static final int LockPatternView_errorColor=3;
        /**  <p>This symbol is the offset where the {@link cn.torratia.g10a.R.attr#pathColor}
	  attribute's value can be found in the {@link #LockPatternView} array.


	  @attr name cn.torratia.g10a:pathColor  */
        public static final int LockPatternView_pathColor=1;
        /**  <p>This symbol is the offset where the {@link cn.torratia.g10a.R.attr#regularColor}
	  attribute's value can be found in the {@link #LockPatternView} array.


	  @attr name cn.torratia.g10a:regularColor  */
        public static final int LockPatternView_regularColor=2;
        /**  <p>This symbol is the offset where the {@link cn.torratia.g10a.R.attr#successColor}
	  attribute's value can be found in the {@link #LockPatternView} array.


	  @attr name cn.torratia.g10a:successColor  */
        public static final int LockPatternView_successColor=4;
    }
}
