package com.velnotra.liko;

/**
 * リソース（自動生成）
 */
public final class R
{
    /**
     * アニメーションパターンのリソースID（自動生成）
     */
    public static final class anim
    {
        /** anim ファイル: [benu_anime.xml]　id[benu_anime]　 */
        public static final int benu_anime                      = 0x7f040000;
        /** anim ファイル: [costume_cutin_fade.xml]　id[costume_cutin_fade]　 */
        public static final int costume_cutin_fade              = 0x7f040001;
        /** anim ファイル: [costume_cutin_liko_anim.xml]　id[costume_cutin_liko_anim]　 */
        public static final int costume_cutin_liko_anim         = 0x7f040002;
        /** anim ファイル: [startup.xml]　id[startup]　 */
        public static final int startup                         = 0x7f040003;
    }

    /**
     * アニメーションパターンのリソースID（自動生成）
     */
    public static final class animator
    {
        /** animator ファイル: [benu_anime_second_noise.xml]　id[benu_anime_second_noise]　 */
        public static final int benu_anime_second_noise         = 0x7f050000;
    }

    /**
     * 文字配列のリソースID（自動生成）
     */
    public static final class array
    {
        /** ID:[anime_benu_in]　 */
        public static final int anime_benu_in                   = 0x7f070003;
        /** ID:[array_bgm_setlist]　 */
        public static final int array_bgm_setlist               = 0x7f070004;
        /** ID:[array_play_stamp_num]　 */
        public static final int array_play_stamp_num            = 0x7f070010;
        /** ID:[array_play_stamp_voice]　 */
        public static final int array_play_stamp_voice          = 0x7f070011;
        /** ID:[array_week]　 */
        public static final int array_week                      = 0x7f070002;
        /** ID:[error_messages]　 */
        public static final int error_messages                  = 0x7f070014;
        /** ID:[garbage_list]　 */
        public static final int garbage_list                    = 0x7f070013;
        /** ID:[menu_bmp_set]　 */
        public static final int menu_bmp_set                    = 0x7f070001;
        /** ID:[menu_button_bmp_set]　 */
        public static final int menu_button_bmp_set             = 0x7f070000;
        /** ID:[nametype_list]　 */
        public static final int nametype_list                   = 0x7f070012;
        /** ID:[place_area]　 */
        public static final int place_area                      = 0x7f070005;
        /** ID:[place_area_continent]　 */
        public static final int place_area_continent            = 0x7f07000f;
        /** ID:[place_details_0]　 */
        public static final int place_details_0                 = 0x7f070006;
        /** ID:[place_details_1]　 */
        public static final int place_details_1                 = 0x7f070007;
        /** ID:[place_details_2]　 */
        public static final int place_details_2                 = 0x7f070008;
        /** ID:[place_details_3]　 */
        public static final int place_details_3                 = 0x7f070009;
        /** ID:[place_details_4]　 */
        public static final int place_details_4                 = 0x7f07000a;
        /** ID:[place_details_5]　 */
        public static final int place_details_5                 = 0x7f07000b;
        /** ID:[place_details_6]　 */
        public static final int place_details_6                 = 0x7f07000c;
        /** ID:[place_details_7]　 */
        public static final int place_details_7                 = 0x7f07000d;
        /** ID:[place_details_8]　 */
        public static final int place_details_8                 = 0x7f07000e;
    }

    /**
     * スタイル属性のリソースID（自動生成）
     */
    public static final class attr
    {
        /** ID:[font]　 */
        public static final int font                            = 0x7f010000;
    }

    /**
     * 大きさのリソースID（自動生成）
     */
    public static final class dimen
    {
        /** ID:[font_size_big]　 */
        public static final int font_size_big                   = 0x7f080000;
        /** ID:[font_size_normal]　 */
        public static final int font_size_normal                = 0x7f080001;
        /** ID:[font_size_small]　 */
        public static final int font_size_small                 = 0x7f080002;
        /** ID:[font_size_small_2]　 */
        public static final int font_size_small_2               = 0x7f080003;
    }

    /**
     * 画像のリソースID（自動生成）
     */
    public static final class drawable
    {
        /** ID:[back_imagel]　 */
        public static final int back_imagel                     = 0x7f020000;
        /** ID:[benu_01]　 */
        public static final int benu_01                         = 0x7f020001;
        /** ID:[benu_02]　 */
        public static final int benu_02                         = 0x7f020002;
        /** ID:[benu_03]　 */
        public static final int benu_03                         = 0x7f020003;
        /** ID:[benu_04]　 */
        public static final int benu_04                         = 0x7f020004;
        /** ID:[benu_05]　 */
        public static final int benu_05                         = 0x7f020005;
        /** ID:[benu_06]　 */
        public static final int benu_06                         = 0x7f020006;
        /** ID:[benu_07]　 */
        public static final int benu_07                         = 0x7f020007;
        /** ID:[benu_08]　 */
        public static final int benu_08                         = 0x7f020008;
        /** ID:[benu_09]　 */
        public static final int benu_09                         = 0x7f020009;
        /** ID:[benu_10]　 */
        public static final int benu_10                         = 0x7f02000a;
        /** ID:[benu_11]　 */
        public static final int benu_11                         = 0x7f02000b;
        /** ID:[benu_noize]　 */
        public static final int benu_noize                      = 0x7f02000c;
        /** ID:[black_filter]　 */
        public static final int black_filter                    = 0x7f02000d;
        /** ID:[black_fream_bottom]　 */
        public static final int black_fream_bottom              = 0x7f02000e;
        /** ID:[black_fream_center]　 */
        public static final int black_fream_center              = 0x7f02000f;
        /** ID:[black_fream_top]　 */
        public static final int black_fream_top                 = 0x7f020010;
        /** ID:[button_accent]　 */
        public static final int button_accent                   = 0x7f020011;
        /** ID:[button_accent_check]　 */
        public static final int button_accent_check             = 0x7f020012;
        /** ID:[button_alarm_reset]　 */
        public static final int button_alarm_reset              = 0x7f020013;
        /** ID:[button_change]　 */
        public static final int button_change                   = 0x7f020014;
        /** ID:[button_code]　 */
        public static final int button_code                     = 0x7f020015;
        /** ID:[button_item_change]　 */
        public static final int button_item_change              = 0x7f020016;
        /** ID:[button_normal]　 */
        public static final int button_normal                   = 0x7f020017;
        /** ID:[button_pressed]　 */
        public static final int button_pressed                  = 0x7f020018;
        /** ID:[button_purchase]　 */
        public static final int button_purchase                 = 0x7f020019;
        /** ID:[button_selector]　 */
        public static final int button_selector                 = 0x7f02001a;
        /** ID:[button_setting]　 */
        public static final int button_setting                  = 0x7f02001b;
        /** ID:[button_setting_selector]　 */
        public static final int button_setting_selector         = 0x7f02001c;
        /** ID:[button_setting_un]　 */
        public static final int button_setting_un               = 0x7f02001d;
        /** ID:[button_text_black]　 */
        public static final int button_text_black               = 0x7f02001e;
        /** ID:[cancel_button]　 */
        public static final int cancel_button                   = 0x7f02001f;
        /** ID:[checkbox]　 */
        public static final int checkbox                        = 0x7f020020;
        /** ID:[checkbox_select]　 */
        public static final int checkbox_select                 = 0x7f020021;
        /** ID:[checkbox_select_un]　 */
        public static final int checkbox_select_un              = 0x7f020022;
        /** ID:[checkbox_un]　 */
        public static final int checkbox_un                     = 0x7f020023;
        /** ID:[clear_btn_n]　 */
        public static final int clear_btn_n                     = 0x7f020024;
        /** ID:[clear_btn_p]　 */
        public static final int clear_btn_p                     = 0x7f020025;
        /** ID:[clear_btn_selector]　 */
        public static final int clear_btn_selector              = 0x7f020026;
        /** ID:[close_button]　 */
        public static final int close_button                    = 0x7f020027;
        /** ID:[costume_cutin_frame]　 */
        public static final int costume_cutin_frame             = 0x7f020028;
        /** ID:[costume_frame_l_off]　 */
        public static final int costume_frame_l_off             = 0x7f020029;
        /** ID:[costume_frame_l_on]　 */
        public static final int costume_frame_l_on              = 0x7f02002a;
        /** ID:[costume_frame_s_off]　 */
        public static final int costume_frame_s_off             = 0x7f02002b;
        /** ID:[costume_frame_s_on]　 */
        public static final int costume_frame_s_on              = 0x7f02002c;
        /** ID:[costume_sample_01]　 */
        public static final int costume_sample_01               = 0x7f02002d;
        /** ID:[costume_sample_02]　 */
        public static final int costume_sample_02               = 0x7f02002e;
        /** ID:[costume_sample_04]　 */
        public static final int costume_sample_04               = 0x7f02002f;
        /** ID:[costume_sample_05]　 */
        public static final int costume_sample_05               = 0x7f020030;
        /** ID:[costume_sample_06]　 */
        public static final int costume_sample_06               = 0x7f020031;
        /** ID:[costume_sample_07]　 */
        public static final int costume_sample_07               = 0x7f020032;
        /** ID:[costume_sample_08]　 */
        public static final int costume_sample_08               = 0x7f020033;
        /** ID:[costume_sample_09]　 */
        public static final int costume_sample_09               = 0x7f020034;
        /** ID:[costume_sample_10]　 */
        public static final int costume_sample_10               = 0x7f020035;
        /** ID:[costume_sample_12]　 */
        public static final int costume_sample_12               = 0x7f020036;
        /** ID:[costume_sample_13]　 */
        public static final int costume_sample_13               = 0x7f020037;
        /** ID:[costume_sample_14]　 */
        public static final int costume_sample_14               = 0x7f020038;
        /** ID:[costume_sample_15]　 */
        public static final int costume_sample_15               = 0x7f020039;
        /** ID:[costume_sample_16]　 */
        public static final int costume_sample_16               = 0x7f02003a;
        /** ID:[costume_sample_17]　 */
        public static final int costume_sample_17               = 0x7f02003b;
        /** ID:[costume_sample_18]　 */
        public static final int costume_sample_18               = 0x7f02003c;
        /** ID:[costume_sample_19]　 */
        public static final int costume_sample_19               = 0x7f02003d;
        /** ID:[costume_sample_20]　 */
        public static final int costume_sample_20               = 0x7f02003e;
        /** ID:[costume_sample_nomal]　 */
        public static final int costume_sample_nomal            = 0x7f02003f;
        /** ID:[costume_sum_l_01]　 */
        public static final int costume_sum_l_01                = 0x7f020040;
        /** ID:[costume_sum_l_02]　 */
        public static final int costume_sum_l_02                = 0x7f020041;
        /** ID:[costume_sum_l_04]　 */
        public static final int costume_sum_l_04                = 0x7f020042;
        /** ID:[costume_sum_l_05]　 */
        public static final int costume_sum_l_05                = 0x7f020043;
        /** ID:[costume_sum_l_06]　 */
        public static final int costume_sum_l_06                = 0x7f020044;
        /** ID:[costume_sum_l_07]　 */
        public static final int costume_sum_l_07                = 0x7f020045;
        /** ID:[costume_sum_l_08]　 */
        public static final int costume_sum_l_08                = 0x7f020046;
        /** ID:[costume_sum_l_09]　 */
        public static final int costume_sum_l_09                = 0x7f020047;
        /** ID:[costume_sum_l_10]　 */
        public static final int costume_sum_l_10                = 0x7f020048;
        /** ID:[costume_sum_l_12]　 */
        public static final int costume_sum_l_12                = 0x7f020049;
        /** ID:[costume_sum_l_13]　 */
        public static final int costume_sum_l_13                = 0x7f02004a;
        /** ID:[costume_sum_l_14]　 */
        public static final int costume_sum_l_14                = 0x7f02004b;
        /** ID:[costume_sum_l_15]　 */
        public static final int costume_sum_l_15                = 0x7f02004c;
        /** ID:[costume_sum_l_16]　 */
        public static final int costume_sum_l_16                = 0x7f02004d;
        /** ID:[costume_sum_l_17]　 */
        public static final int costume_sum_l_17                = 0x7f02004e;
        /** ID:[costume_sum_l_18]　 */
        public static final int costume_sum_l_18                = 0x7f02004f;
        /** ID:[costume_sum_l_19]　 */
        public static final int costume_sum_l_19                = 0x7f020050;
        /** ID:[costume_sum_l_20]　 */
        public static final int costume_sum_l_20                = 0x7f020051;
        /** ID:[costume_sum_l_cs]　 */
        public static final int costume_sum_l_cs                = 0x7f020052;
        /** ID:[costume_sum_l_nomal]　 */
        public static final int costume_sum_l_nomal             = 0x7f020053;
        /** ID:[costume_sum_s_01]　 */
        public static final int costume_sum_s_01                = 0x7f020054;
        /** ID:[costume_sum_s_02]　 */
        public static final int costume_sum_s_02                = 0x7f020055;
        /** ID:[costume_sum_s_04]　 */
        public static final int costume_sum_s_04                = 0x7f020056;
        /** ID:[costume_sum_s_05]　 */
        public static final int costume_sum_s_05                = 0x7f020057;
        /** ID:[costume_sum_s_06]　 */
        public static final int costume_sum_s_06                = 0x7f020058;
        /** ID:[costume_sum_s_07]　 */
        public static final int costume_sum_s_07                = 0x7f020059;
        /** ID:[costume_sum_s_08]　 */
        public static final int costume_sum_s_08                = 0x7f02005a;
        /** ID:[costume_sum_s_09]　 */
        public static final int costume_sum_s_09                = 0x7f02005b;
        /** ID:[costume_sum_s_10]　 */
        public static final int costume_sum_s_10                = 0x7f02005c;
        /** ID:[costume_sum_s_12]　 */
        public static final int costume_sum_s_12                = 0x7f02005d;
        /** ID:[costume_sum_s_13]　 */
        public static final int costume_sum_s_13                = 0x7f02005e;
        /** ID:[costume_sum_s_14]　 */
        public static final int costume_sum_s_14                = 0x7f02005f;
        /** ID:[costume_sum_s_15]　 */
        public static final int costume_sum_s_15                = 0x7f020060;
        /** ID:[costume_sum_s_16]　 */
        public static final int costume_sum_s_16                = 0x7f020061;
        /** ID:[costume_sum_s_17]　 */
        public static final int costume_sum_s_17                = 0x7f020062;
        /** ID:[costume_sum_s_18]　 */
        public static final int costume_sum_s_18                = 0x7f020063;
        /** ID:[costume_sum_s_19]　 */
        public static final int costume_sum_s_19                = 0x7f020064;
        /** ID:[costume_sum_s_20]　 */
        public static final int costume_sum_s_20                = 0x7f020065;
        /** ID:[costume_sum_s_cs]　 */
        public static final int costume_sum_s_cs                = 0x7f020066;
        /** ID:[costume_sum_s_nomal]　 */
        public static final int costume_sum_s_nomal             = 0x7f020067;
        /** ID:[curtain]　 */
        public static final int curtain                         = 0x7f020068;
        /** ID:[custom_checkbox]　 */
        public static final int custom_checkbox                 = 0x7f020069;
        /** ID:[default_bg]　 */
        public static final int default_bg                      = 0x7f02006a;
        /** ID:[fast_banner]　 */
        public static final int fast_banner                     = 0x7f02006b;
        /** ID:[frame_bottom]　 */
        public static final int frame_bottom                    = 0x7f02006c;
        /** ID:[frame_item_active]　 */
        public static final int frame_item_active               = 0x7f02006d;
        /** ID:[frame_top]　 */
        public static final int frame_top                       = 0x7f02006e;
        /** ID:[help_back_black]　 */
        public static final int help_back_black                 = 0x7f02006f;
        /** ID:[icon_01]　 */
        public static final int icon_01                         = 0x7f020070;
        /** ID:[icon_gear]　 */
        public static final int icon_gear                       = 0x7f020071;
        /** ID:[icon_lock]　 */
        public static final int icon_lock                       = 0x7f020072;
        /** ID:[icon_x]　 */
        public static final int icon_x                          = 0x7f020073;
        /** ID:[item_comingsoon]　 */
        public static final int item_comingsoon                 = 0x7f020074;
        /** ID:[item_comp]　 */
        public static final int item_comp                       = 0x7f020075;
        /** ID:[item_filter]　 */
        public static final int item_filter                     = 0x7f020076;
        /** ID:[item_frame]　 */
        public static final int item_frame                      = 0x7f020077;
        /** ID:[item_page]　 */
        public static final int item_page                       = 0x7f020078;
        /** ID:[item_price]　 */
        public static final int item_price                      = 0x7f020079;
        /** ID:[item_select_frame]　 */
        public static final int item_select_frame               = 0x7f02007a;
        /** ID:[item_sum_l_00]　 */
        public static final int item_sum_l_00                   = 0x7f02007b;
        /** ID:[item_sum_s_00]　 */
        public static final int item_sum_s_00                   = 0x7f02007c;
        /** ID:[item_title]　 */
        public static final int item_title                      = 0x7f02007d;
        /** ID:[item_window]　 */
        public static final int item_window                     = 0x7f02007e;
        /** ID:[kd_logo]　 */
        public static final int kd_logo                         = 0x7f02007f;
        /** ID:[lock_complete]　 */
        public static final int lock_complete                   = 0x7f020080;
        /** ID:[lock_uninstall]　 */
        public static final int lock_uninstall                  = 0x7f020081;
        /** ID:[login_stamp_10]　 */
        public static final int login_stamp_10                  = 0x7f020082;
        /** ID:[login_stamp_20]　 */
        public static final int login_stamp_20                  = 0x7f020083;
        /** ID:[login_stamp_30]　 */
        public static final int login_stamp_30                  = 0x7f020084;
        /** ID:[login_stamp_40]　 */
        public static final int login_stamp_40                  = 0x7f020085;
        /** ID:[login_stamp_50]　 */
        public static final int login_stamp_50                  = 0x7f020086;
        /** ID:[login_stamp_frame]　 */
        public static final int login_stamp_frame               = 0x7f020087;
        /** ID:[login_stamp_frame_parts]　 */
        public static final int login_stamp_frame_parts         = 0x7f020088;
        /** ID:[login_stamp_l]　 */
        public static final int login_stamp_l                   = 0x7f020089;
        /** ID:[login_stamp_s]　 */
        public static final int login_stamp_s                   = 0x7f02008a;
        /** ID:[main_bg]　 */
        public static final int main_bg                         = 0x7f02008b;
        /** ID:[main_icon_communications]　 */
        public static final int main_icon_communications        = 0x7f02008c;
        /** ID:[main_icon_question]　 */
        public static final int main_icon_question              = 0x7f02008d;
        /** ID:[main_icon_sleep_0]　 */
        public static final int main_icon_sleep_0               = 0x7f02008e;
        /** ID:[main_icon_talk]　 */
        public static final int main_icon_talk                  = 0x7f02008f;
        /** ID:[main_menu_bg]　 */
        public static final int main_menu_bg                    = 0x7f020090;
        /** ID:[main_quiet]　 */
        public static final int main_quiet                      = 0x7f020091;
        /** ID:[main_speak_hukidashi]　 */
        public static final int main_speak_hukidashi            = 0x7f020092;
        /** ID:[main_time_on]　 */
        public static final int main_time_on                    = 0x7f020093;
        /** ID:[menu_button]　 */
        public static final int menu_button                     = 0x7f020094;
        /** ID:[menu_button_config]　 */
        public static final int menu_button_config              = 0x7f020095;
        /** ID:[menu_button_help]　 */
        public static final int menu_button_help                = 0x7f020096;
        /** ID:[menu_button_setting]　 */
        public static final int menu_button_setting             = 0x7f020097;
        /** ID:[menu_button_shop]　 */
        public static final int menu_button_shop                = 0x7f020098;
        /** ID:[menu_button_stamp]　 */
        public static final int menu_button_stamp               = 0x7f020099;
        /** ID:[menu_button_talk]　 */
        public static final int menu_button_talk                = 0x7f02009a;
        /** ID:[minus_button]　 */
        public static final int minus_button                    = 0x7f02009b;
        /** ID:[noise_bg]　 */
        public static final int noise_bg                        = 0x7f02009c;
        /** ID:[num_alarm]　 */
        public static final int num_alarm                       = 0x7f02009d;
        /** ID:[num_alarm_ampm]　 */
        public static final int num_alarm_ampm                  = 0x7f02009e;
        /** ID:[num_time]　 */
        public static final int num_time                        = 0x7f02009f;
        /** ID:[page_back_off]　 */
        public static final int page_back_off                   = 0x7f0200a0;
        /** ID:[page_back_on]　 */
        public static final int page_back_on                    = 0x7f0200a1;
        /** ID:[page_next_off]　 */
        public static final int page_next_off                   = 0x7f0200a2;
        /** ID:[page_next_on]　 */
        public static final int page_next_on                    = 0x7f0200a3;
        /** ID:[plus_button]　 */
        public static final int plus_button                     = 0x7f0200a4;
        /** ID:[skip_button]　 */
        public static final int skip_button                     = 0x7f0200a5;
        /** ID:[speech_balloon_0]　 */
        public static final int speech_balloon_0                = 0x7f0200a6;
        /** ID:[speech_balloon_1]　 */
        public static final int speech_balloon_1                = 0x7f0200a7;
        /** ID:[speech_balloon_2]　 */
        public static final int speech_balloon_2                = 0x7f0200a8;
        /** ID:[spinner]　 */
        public static final int spinner                         = 0x7f0200a9;
        /** ID:[talk_button]　 */
        public static final int talk_button                     = 0x7f0200aa;
        /** ID:[text_box]　 */
        public static final int text_box                        = 0x7f0200ab;
        /** ID:[title_alarm]　 */
        public static final int title_alarm                     = 0x7f0200ac;
        /** ID:[title_help]　 */
        public static final int title_help                      = 0x7f0200ad;
        /** ID:[title_item]　 */
        public static final int title_item                      = 0x7f0200ae;
        /** ID:[title_menu]　 */
        public static final int title_menu                      = 0x7f0200af;
        /** ID:[title_night]　 */
        public static final int title_night                     = 0x7f0200b0;
        /** ID:[title_odekake]　 */
        public static final int title_odekake                   = 0x7f0200b1;
        /** ID:[title_stamp]　 */
        public static final int title_stamp                     = 0x7f0200b2;
        /** ID:[topmenu_alarm_bg]　 */
        public static final int topmenu_alarm_bg                = 0x7f0200b3;
        /** ID:[topmenu_night_bg]　 */
        public static final int topmenu_night_bg                = 0x7f0200b4;
        /** ID:[topmenu_odekake_bg]　 */
        public static final int topmenu_odekake_bg              = 0x7f0200b5;
        /** ID:[topmenu_wasuremono_bg]　 */
        public static final int topmenu_wasuremono_bg           = 0x7f0200b6;
        /** ID:[unlock_menu_button]　 */
        public static final int unlock_menu_button              = 0x7f0200b7;
        /** ID:[week_bg]　 */
        public static final int week_bg                         = 0x7f0200b8;
        /** ID:[widget_alarm_base]　 */
        public static final int widget_alarm_base               = 0x7f0200b9;
        /** ID:[widget_bg]　 */
        public static final int widget_bg                       = 0x7f0200ba;
        /** ID:[widget_full_alarm_off]　 */
        public static final int widget_full_alarm_off           = 0x7f0200bb;
        /** ID:[widget_full_alarm_on]　 */
        public static final int widget_full_alarm_on            = 0x7f0200bc;
        /** ID:[widget_full_asleep_off]　 */
        public static final int widget_full_asleep_off          = 0x7f0200bd;
        /** ID:[widget_full_asleep_on]　 */
        public static final int widget_full_asleep_on           = 0x7f0200be;
        /** ID:[widget_full_base]　 */
        public static final int widget_full_base                = 0x7f0200bf;
        /** ID:[widget_full_quiet_off]　 */
        public static final int widget_full_quiet_off           = 0x7f0200c0;
        /** ID:[widget_full_quiet_on]　 */
        public static final int widget_full_quiet_on            = 0x7f0200c1;
        /** ID:[widget_half_alarm_off]　 */
        public static final int widget_half_alarm_off           = 0x7f0200c2;
        /** ID:[widget_half_alarm_on]　 */
        public static final int widget_half_alarm_on            = 0x7f0200c3;
        /** ID:[widget_half_asleep_off]　 */
        public static final int widget_half_asleep_off          = 0x7f0200c4;
        /** ID:[widget_half_asleep_on]　 */
        public static final int widget_half_asleep_on           = 0x7f0200c5;
        /** ID:[widget_half_base]　 */
        public static final int widget_half_base                = 0x7f0200c6;
        /** ID:[widget_half_quiet_off]　 */
        public static final int widget_half_quiet_off           = 0x7f0200c7;
        /** ID:[widget_half_quiet_on]　 */
        public static final int widget_half_quiet_on            = 0x7f0200c8;
    }

    /**
     * ビューのリソースID（自動生成）
     */
    public static final class id
    {
        /** ID:[action_settings]　 */
        public static final int action_settings                 = 0x7f0c0133;
        /** ID:[alarm_am]　 */
        public static final int alarm_am                        = 0x7f0c0127;
        /** ID:[alarm_am_view]　 */
        public static final int alarm_am_view                   = 0x7f0c0126;
        /** ID:[alarm_change]　 */
        public static final int alarm_change                    = 0x7f0c00c6;
        /** ID:[alarm_hour]　 */
        public static final int alarm_hour                      = 0x7f0c0027;
        /** ID:[alarm_hour01]　 */
        public static final int alarm_hour01                    = 0x7f0c012b;
        /** ID:[alarm_hour10]　 */
        public static final int alarm_hour10                    = 0x7f0c012a;
        /** ID:[alarm_info_frame]　 */
        public static final int alarm_info_frame                = 0x7f0c0026;
        /** ID:[alarm_minute]　 */
        public static final int alarm_minute                    = 0x7f0c0028;
        /** ID:[alarm_minute01]　 */
        public static final int alarm_minute01                  = 0x7f0c012e;
        /** ID:[alarm_minute10]　 */
        public static final int alarm_minute10                  = 0x7f0c012d;
        /** ID:[alarm_pm]　 */
        public static final int alarm_pm                        = 0x7f0c0129;
        /** ID:[alarm_pm_view]　 */
        public static final int alarm_pm_view                   = 0x7f0c0128;
        /** ID:[alarm_set]　 */
        public static final int alarm_set                       = 0x7f0c0125;
        /** ID:[alarm_set_help]　 */
        public static final int alarm_set_help                  = 0x7f0c0092;
        /** ID:[alarm_snooze]　 */
        public static final int alarm_snooze                    = 0x7f0c002b;
        /** ID:[alarm_ten0]　 */
        public static final int alarm_ten0                      = 0x7f0c012c;
        /** ID:[alarm_view]　 */
        public static final int alarm_view                      = 0x7f0c00c3;
        /** ID:[approveCellular]　 */
        public static final int approveCellular                 = 0x7f0c00a7;
        /** ID:[btn_accent]　 */
        public static final int btn_accent                      = 0x7f0c00db;
        /** ID:[btn_alarm]　 */
        public static final int btn_alarm                       = 0x7f0c008e;
        /** ID:[btn_alarm_cancel]　 */
        public static final int btn_alarm_cancel                = 0x7f0c0031;
        /** ID:[btn_alarm_change]　 */
        public static final int btn_alarm_change                = 0x7f0c0029;
        /** ID:[btn_alarm_output]　 */
        public static final int btn_alarm_output                = 0x7f0c00bc;
        /** ID:[btn_anime_data]　 */
        public static final int btn_anime_data                  = 0x7f0c00bb;
        /** ID:[btn_back]　 */
        public static final int btn_back                        = 0x7f0c008d;
        /** ID:[btn_backillust]　 */
        public static final int btn_backillust                  = 0x7f0c003a;
        /** ID:[btn_backillust_reset]　 */
        public static final int btn_backillust_reset            = 0x7f0c003b;
        /** ID:[btn_bg_menu]　 */
        public static final int btn_bg_menu                     = 0x7f0c0117;
        /** ID:[btn_cancel]　 */
        public static final int btn_cancel                      = 0x7f0c00d7;
        /** ID:[btn_chat]　 */
        public static final int btn_chat                        = 0x7f0c0019;
        /** ID:[btn_costume_menu]　 */
        public static final int btn_costume_menu                = 0x7f0c0118;
        /** ID:[btn_data_copy]　 */
        public static final int btn_data_copy                   = 0x7f0c0034;
        /** ID:[btn_eula]　 */
        public static final int btn_eula                        = 0x7f0c0083;
        /** ID:[btn_help_menu]　 */
        public static final int btn_help_menu                   = 0x7f0c011b;
        /** ID:[btn_howto]　 */
        public static final int btn_howto                       = 0x7f0c0080;
        /** ID:[btn_item_reset]　 */
        public static final int btn_item_reset                  = 0x7f0c00b7;
        /** ID:[btn_language]　 */
        public static final int btn_language                    = 0x7f0c0039;
        /** ID:[btn_license]　 */
        public static final int btn_license                     = 0x7f0c0085;
        /** ID:[btn_license_json]　 */
        public static final int btn_license_json                = 0x7f0c0086;
        /** ID:[btn_mainmenu]　 */
        public static final int btn_mainmenu                    = 0x7f0c001d;
        /** ID:[btn_name_accent_clear]　 */
        public static final int btn_name_accent_clear           = 0x7f0c009a;
        /** ID:[btn_name_play]　 */
        public static final int btn_name_play                   = 0x7f0c00dc;
        /** ID:[btn_negative]　 */
        public static final int btn_negative                    = 0x7f0c00d5;
        /** ID:[btn_night_mode]　 */
        public static final int btn_night_mode                  = 0x7f0c001f;
        /** ID:[btn_night_scenario_change]　 */
        public static final int btn_night_scenario_change       = 0x7f0c0113;
        /** ID:[btn_night_story_load]　 */
        public static final int btn_night_story_load            = 0x7f0c00b8;
        /** ID:[btn_night_story_output]　 */
        public static final int btn_night_story_output          = 0x7f0c00b9;
        /** ID:[btn_odekake_change]　 */
        public static final int btn_odekake_change              = 0x7f0c0110;
        /** ID:[btn_odekake_hukidashi]　 */
        public static final int btn_odekake_hukidashi           = 0x7f0c0021;
        /** ID:[btn_odekake_mode]　 */
        public static final int btn_odekake_mode                = 0x7f0c001e;
        /** ID:[btn_orde]　 */
        public static final int btn_orde                        = 0x7f0c0081;
        /** ID:[btn_page_back]　 */
        public static final int btn_page_back                   = 0x7f0c0053;
        /** ID:[btn_page_next]　 */
        public static final int btn_page_next                   = 0x7f0c0060;
        /** ID:[btn_pirot]　 */
        public static final int btn_pirot                       = 0x7f0c0090;
        /** ID:[btn_place_change]　 */
        public static final int btn_place_change                = 0x7f0c00e4;
        /** ID:[btn_positive]　 */
        public static final int btn_positive                    = 0x7f0c00d3;
        /** ID:[btn_scenario_play00]　 */
        public static final int btn_scenario_play00             = 0x7f0c00b1;
        /** ID:[btn_scenario_play01]　 */
        public static final int btn_scenario_play01             = 0x7f0c00b3;
        /** ID:[btn_scenario_play02]　 */
        public static final int btn_scenario_play02             = 0x7f0c00b5;
        /** ID:[btn_scenario_play03]　 */
        public static final int btn_scenario_play03             = 0x7f0c00b6;
        /** ID:[btn_scenario_play06]　 */
        public static final int btn_scenario_play06             = 0x7f0c00b2;
        /** ID:[btn_scenario_play07]　 */
        public static final int btn_scenario_play07             = 0x7f0c00b4;
        /** ID:[btn_setting]　 */
        public static final int btn_setting                     = 0x7f0c008f;
        /** ID:[btn_setting_menu]　 */
        public static final int btn_setting_menu                = 0x7f0c0116;
        /** ID:[btn_snooze_change]　 */
        public static final int btn_snooze_change               = 0x7f0c002c;
        /** ID:[btn_spot]　 */
        public static final int btn_spot                        = 0x7f0c001c;
        /** ID:[btn_stamp_menu]　 */
        public static final int btn_stamp_menu                  = 0x7f0c011a;
        /** ID:[btn_sub_time_change]　 */
        public static final int btn_sub_time_change             = 0x7f0c0096;
        /** ID:[btn_support]　 */
        public static final int btn_support                     = 0x7f0c0082;
        /** ID:[btn_talkinfo_menu]　 */
        public static final int btn_talkinfo_menu               = 0x7f0c0119;
        /** ID:[btn_uninstall]　 */
        public static final int btn_uninstall                   = 0x7f0c0122;
        /** ID:[btn_unlock_menu]　 */
        public static final int btn_unlock_menu                 = 0x7f0c0115;
        /** ID:[btn_uranai_output]　 */
        public static final int btn_uranai_output               = 0x7f0c00be;
        /** ID:[btn_user_birthday]　 */
        public static final int btn_user_birthday               = 0x7f0c00e1;
        /** ID:[btn_user_name]　 */
        public static final int btn_user_name                   = 0x7f0c00da;
        /** ID:[btn_weather]　 */
        public static final int btn_weather                     = 0x7f0c0087;
        /** ID:[btn_week_change]　 */
        public static final int btn_week_change                 = 0x7f0c0030;
        /** ID:[buttonRow]　 */
        public static final int buttonRow                       = 0x7f0c00aa;
        /** ID:[cancelButton]　 */
        public static final int cancelButton                    = 0x7f0c00a6;
        /** ID:[checkbox_bgm_morning]　 */
        public static final int checkbox_bgm_morning            = 0x7f0c003c;
        /** ID:[checkbox_bgm_night]　 */
        public static final int checkbox_bgm_night              = 0x7f0c003d;
        /** ID:[checkbox_garbage]　 */
        public static final int checkbox_garbage                = 0x7f0c00ff;
        /** ID:[checkbox_info]　 */
        public static final int checkbox_info                   = 0x7f0c0101;
        /** ID:[checkbox_news]　 */
        public static final int checkbox_news                   = 0x7f0c0106;
        /** ID:[checkbox_schedule]　 */
        public static final int checkbox_schedule               = 0x7f0c0102;
        /** ID:[checkbox_story]　 */
        public static final int checkbox_story                  = 0x7f0c010a;
        /** ID:[checkbox_tomorrow]　 */
        public static final int checkbox_tomorrow               = 0x7f0c0109;
        /** ID:[checkbox_uranai]　 */
        public static final int checkbox_uranai                 = 0x7f0c00fe;
        /** ID:[checkbox_wasuremono]　 */
        public static final int checkbox_wasuremono             = 0x7f0c0104;
        /** ID:[checkbox_weather]　 */
        public static final int checkbox_weather                = 0x7f0c00fd;
        /** ID:[costume_cutin_liko]　 */
        public static final int costume_cutin_liko              = 0x7f0c007d;
        /** ID:[costume_item_01]　 */
        public static final int costume_item_01                 = 0x7f0c005c;
        /** ID:[costume_item_02]　 */
        public static final int costume_item_02                 = 0x7f0c005d;
        /** ID:[costume_item_03]　 */
        public static final int costume_item_03                 = 0x7f0c005e;
        /** ID:[costume_item_04]　 */
        public static final int costume_item_04                 = 0x7f0c005f;
        /** ID:[costume_item_10]　 */
        public static final int costume_item_10                 = 0x7f0c0059;
        /** ID:[costume_item_20]　 */
        public static final int costume_item_20                 = 0x7f0c005a;
        /** ID:[costume_item_30]　 */
        public static final int costume_item_30                 = 0x7f0c005b;
        /** ID:[costume_item_holder]　 */
        public static final int costume_item_holder             = 0x7f0c0050;
        /** ID:[costume_item_title]　 */
        public static final int costume_item_title              = 0x7f0c0055;
        /** ID:[curtain_layout]　 */
        public static final int curtain_layout                  = 0x7f0c0001;
        /** ID:[curtain_view]　 */
        public static final int curtain_view                    = 0x7f0c0002;
        /** ID:[d_btn_change]　 */
        public static final int d_btn_change                    = 0x7f0c0079;
        /** ID:[d_btn_close]　 */
        public static final int d_btn_close                     = 0x7f0c0065;
        /** ID:[d_btn_get_code]　 */
        public static final int d_btn_get_code                  = 0x7f0c0075;
        /** ID:[d_btn_get_purchase]　 */
        public static final int d_btn_get_purchase              = 0x7f0c0077;
        /** ID:[d_cosume_frame_layout]　 */
        public static final int d_cosume_frame_layout           = 0x7f0c006a;
        /** ID:[d_image_costume]　 */
        public static final int d_image_costume                 = 0x7f0c006b;
        /** ID:[d_image_costume_active]　 */
        public static final int d_image_costume_active          = 0x7f0c0070;
        /** ID:[d_image_item_window]　 */
        public static final int d_image_item_window             = 0x7f0c006c;
        /** ID:[d_item_name]　 */
        public static final int d_item_name                     = 0x7f0c006e;
        /** ID:[d_item_no]　 */
        public static final int d_item_no                       = 0x7f0c006d;
        /** ID:[d_item_season]　 */
        public static final int d_item_season                   = 0x7f0c006f;
        /** ID:[d_layout_base]　 */
        public static final int d_layout_base                   = 0x7f0c0062;
        /** ID:[d_layout_root]　 */
        public static final int d_layout_root                   = 0x7f0c0061;
        /** ID:[d_layout_roots]　 */
        public static final int d_layout_roots                  = 0x7f0c0063;
        /** ID:[d_text_costume_name]　 */
        public static final int d_text_costume_name             = 0x7f0c0072;
        /** ID:[d_text_costume_price]　 */
        public static final int d_text_costume_price            = 0x7f0c0074;
        /** ID:[d_text_costume_text]　 */
        public static final int d_text_costume_text             = 0x7f0c0078;
        /** ID:[d_text_costume_type]　 */
        public static final int d_text_costume_type             = 0x7f0c0073;
        /** ID:[d_text_or]　 */
        public static final int d_text_or                       = 0x7f0c0076;
        /** ID:[d_view_purchase]　 */
        public static final int d_view_purchase                 = 0x7f0c0071;
        /** ID:[d_view_season]　 */
        public static final int d_view_season                   = 0x7f0c0066;
        /** ID:[d_view_season_name]　 */
        public static final int d_view_season_name              = 0x7f0c0067;
        /** ID:[d_view_season_title]　 */
        public static final int d_view_season_title             = 0x7f0c0068;
        /** ID:[d_view_second_title]　 */
        public static final int d_view_second_title             = 0x7f0c0069;
        /** ID:[d_view_title]　 */
        public static final int d_view_title                    = 0x7f0c0064;
        /** ID:[debug_btn_list]　 */
        public static final int debug_btn_list                  = 0x7f0c0007;
        /** ID:[debug_layer]　 */
        public static final int debug_layer                     = 0x7f0c00f8;
        /** ID:[debug_menu_list]　 */
        public static final int debug_menu_list                 = 0x7f0c0005;
        /** ID:[debug_message_back]　 */
        public static final int debug_message_back              = 0x7f0c000a;
        /** ID:[debug_message_next]　 */
        public static final int debug_message_next              = 0x7f0c000c;
        /** ID:[debug_message_play]　 */
        public static final int debug_message_play              = 0x7f0c000b;
        /** ID:[debug_message_select_btn]　 */
        public static final int debug_message_select_btn        = 0x7f0c0009;
        /** ID:[debug_pirot_btn]　 */
        public static final int debug_pirot_btn                 = 0x7f0c0008;
        /** ID:[debug_reset_btn]　 */
        public static final int debug_reset_btn                 = 0x7f0c00fb;
        /** ID:[debug_stmp_btn]　 */
        public static final int debug_stmp_btn                  = 0x7f0c00fa;
        /** ID:[debug_stmp_edit]　 */
        public static final int debug_stmp_edit                 = 0x7f0c00f9;
        /** ID:[debug_talk_text]　 */
        public static final int debug_talk_text                 = 0x7f0c000d;
        /** ID:[debug_toggle]　 */
        public static final int debug_toggle                    = 0x7f0c0006;
        /** ID:[dialog_edittext]　 */
        public static final int dialog_edittext                 = 0x7f0c007b;
        /** ID:[dialog_textview]　 */
        public static final int dialog_textview                 = 0x7f0c007a;
        /** ID:[dl_main_layout]　 */
        public static final int dl_main_layout                  = 0x7f0c009c;
        /** ID:[downloaderDashboard]　 */
        public static final int downloaderDashboard             = 0x7f0c009e;
        /** ID:[downloaderDashboard2]　 */
        public static final int downloaderDashboard2            = 0x7f0c00a4;
        /** ID:[edit_wasuremono]　 */
        public static final int edit_wasuremono                 = 0x7f0c0114;
        /** ID:[exlist_area_select]　 */
        public static final int exlist_area_select              = 0x7f0c0036;
        /** ID:[fri_char]　 */
        public static final int fri_char                        = 0x7f0c004c;
        /** ID:[fri_tab]　 */
        public static final int fri_tab                         = 0x7f0c004b;
        /** ID:[garbage_layout]　 */
        public static final int garbage_layout                  = 0x7f0c00e5;
        /** ID:[image_bd_unlock_comp]　 */
        public static final int image_bd_unlock_comp            = 0x7f0c011e;
        /** ID:[image_costume_unlock_comp]　 */
        public static final int image_costume_unlock_comp       = 0x7f0c0120;
        /** ID:[image_menu_title]　 */
        public static final int image_menu_title                = 0x7f0c0038;
        /** ID:[image_page]　 */
        public static final int image_page                      = 0x7f0c0051;
        /** ID:[image_popicon_commu]　 */
        public static final int image_popicon_commu             = 0x7f0c0013;
        /** ID:[image_popicon_question]　 */
        public static final int image_popicon_question          = 0x7f0c0015;
        /** ID:[image_popicon_talk]　 */
        public static final int image_popicon_talk              = 0x7f0c0014;
        /** ID:[img_alarm_time]　 */
        public static final int img_alarm_time                  = 0x7f0c000e;
        /** ID:[item_icon_base]　 */
        public static final int item_icon_base                  = 0x7f0c00c7;
        /** ID:[item_icon_frame]　 */
        public static final int item_icon_frame                 = 0x7f0c00c9;
        /** ID:[item_icon_main]　 */
        public static final int item_icon_main                  = 0x7f0c00c8;
        /** ID:[layout_bgm_set]　 */
        public static final int layout_bgm_set                  = 0x7f0c003e;
        /** ID:[layout_cancel]　 */
        public static final int layout_cancel                   = 0x7f0c00d6;
        /** ID:[layout_negative]　 */
        public static final int layout_negative                 = 0x7f0c00d4;
        /** ID:[layout_root]　 */
        public static final int layout_root                     = 0x7f0c0024;
        /** ID:[likolock_layout]　 */
        public static final int likolock_layout                 = 0x7f0c0003;
        /** ID:[list_alarm]　 */
        public static final int list_alarm                      = 0x7f0c0033;
        /** ID:[live2DLayout]　 */
        public static final int live2DLayout                    = 0x7f0c0000;
        /** ID:[margin_view]　 */
        public static final int margin_view                     = 0x7f0c0037;
        /** ID:[menu_settings]　 */
        public static final int menu_settings                   = 0x7f0c0132;
        /** ID:[mon_char]　 */
        public static final int mon_char                        = 0x7f0c0044;
        /** ID:[mon_tab]　 */
        public static final int mon_tab                         = 0x7f0c0043;
        /** ID:[number_picker]　 */
        public static final int number_picker                   = 0x7f0c009b;
        /** ID:[odekake_mode_screen]　 */
        public static final int odekake_mode_screen             = 0x7f0c0020;
        /** ID:[ooy_ui]　 */
        public static final int ooy_ui                          = 0x7f0c0018;
        /** ID:[pauseButton]　 */
        public static final int pauseButton                     = 0x7f0c00a5;
        /** ID:[progressAsFraction]　 */
        public static final int progressAsFraction              = 0x7f0c009f;
        /** ID:[progressAsPercentage]　 */
        public static final int progressAsPercentage            = 0x7f0c00a0;
        /** ID:[progressAverageSpeed]　 */
        public static final int progressAverageSpeed            = 0x7f0c00a2;
        /** ID:[progressBar]　 */
        public static final int progressBar                     = 0x7f0c00a1;
        /** ID:[progressTimeRemaining]　 */
        public static final int progressTimeRemaining           = 0x7f0c00a3;
        /** ID:[quiet_mode]　 */
        public static final int quiet_mode                      = 0x7f0c012f;
        /** ID:[radio_group]　 */
        public static final int radio_group                     = 0x7f0c0099;
        /** ID:[radio_subtitle_jp]　 */
        public static final int radio_subtitle_jp               = 0x7f0c008c;
        /** ID:[radio_subtitle_non]　 */
        public static final int radio_subtitle_non              = 0x7f0c008b;
        /** ID:[radiogroup_subtitle]　 */
        public static final int radiogroup_subtitle             = 0x7f0c008a;
        /** ID:[resumeOverCellular]　 */
        public static final int resumeOverCellular              = 0x7f0c00ab;
        /** ID:[rootCutin]　 */
        public static final int rootCutin                       = 0x7f0c007c;
        /** ID:[sat_char]　 */
        public static final int sat_char                        = 0x7f0c004e;
        /** ID:[sat_tab]　 */
        public static final int sat_tab                         = 0x7f0c004d;
        /** ID:[scenario_cancel_button]　 */
        public static final int scenario_cancel_button          = 0x7f0c0016;
        /** ID:[scenario_skip_button]　 */
        public static final int scenario_skip_button            = 0x7f0c0017;
        /** ID:[scroll_view]　 */
        public static final int scroll_view                     = 0x7f0c001a;
        /** ID:[set_btn]　 */
        public static final int set_btn                         = 0x7f0c004f;
        /** ID:[sleep_mode]　 */
        public static final int sleep_mode                      = 0x7f0c0130;
        /** ID:[snooze_info_frame]　 */
        public static final int snooze_info_frame               = 0x7f0c002a;
        /** ID:[spinner_alarm_bgm]　 */
        public static final int spinner_alarm_bgm               = 0x7f0c003f;
        /** ID:[spinner_area]　 */
        public static final int spinner_area                    = 0x7f0c0035;
        /** ID:[spinner_garbage_00]　 */
        public static final int spinner_garbage_00              = 0x7f0c00e8;
        /** ID:[spinner_garbage_01]　 */
        public static final int spinner_garbage_01              = 0x7f0c00ea;
        /** ID:[spinner_garbage_02]　 */
        public static final int spinner_garbage_02              = 0x7f0c00ec;
        /** ID:[spinner_garbage_03]　 */
        public static final int spinner_garbage_03              = 0x7f0c00ee;
        /** ID:[spinner_garbage_04]　 */
        public static final int spinner_garbage_04              = 0x7f0c00f0;
        /** ID:[spinner_garbage_05]　 */
        public static final int spinner_garbage_05              = 0x7f0c00f2;
        /** ID:[spinner_nametype]　 */
        public static final int spinner_nametype                = 0x7f0c00de;
        /** ID:[spinner_odekake_bgm]　 */
        public static final int spinner_odekake_bgm             = 0x7f0c0040;
        /** ID:[spn_liko_lock]　 */
        public static final int spn_liko_lock                   = 0x7f0c00af;
        /** ID:[stamp_icon]　 */
        public static final int stamp_icon                      = 0x7f0c00cf;
        /** ID:[stamp_status_base]　 */
        public static final int stamp_status_base               = 0x7f0c00f5;
        /** ID:[stamp_table]　 */
        public static final int stamp_table                     = 0x7f0c00f4;
        /** ID:[stamp_table_base]　 */
        public static final int stamp_table_base                = 0x7f0c00f3;
        /** ID:[startup_screen]　 */
        public static final int startup_screen                  = 0x7f0c0022;
        /** ID:[statusText]　 */
        public static final int statusText                      = 0x7f0c009d;
        /** ID:[sub_time_info_frame]　 */
        public static final int sub_time_info_frame             = 0x7f0c0093;
        /** ID:[sub_time_num]　 */
        public static final int sub_time_num                    = 0x7f0c0095;
        /** ID:[sub_time_text]　 */
        public static final int sub_time_text                   = 0x7f0c0094;
        /** ID:[sun_char]　 */
        public static final int sun_char                        = 0x7f0c0042;
        /** ID:[sun_tab]　 */
        public static final int sun_tab                         = 0x7f0c0041;
        /** ID:[test_spot]　 */
        public static final int test_spot                       = 0x7f0c0023;
        /** ID:[textPausedParagraph1]　 */
        public static final int textPausedParagraph1            = 0x7f0c00a8;
        /** ID:[textPausedParagraph2]　 */
        public static final int textPausedParagraph2            = 0x7f0c00a9;
        /** ID:[text_alarm_am]　 */
        public static final int text_alarm_am                   = 0x7f0c000f;
        /** ID:[text_alarm_list]　 */
        public static final int text_alarm_list                 = 0x7f0c00bd;
        /** ID:[text_alarm_pm]　 */
        public static final int text_alarm_pm                   = 0x7f0c0010;
        /** ID:[text_alarm_time]　 */
        public static final int text_alarm_time                 = 0x7f0c0011;
        /** ID:[text_alarm_type]　 */
        public static final int text_alarm_type                 = 0x7f0c0091;
        /** ID:[text_bd_unlock]　 */
        public static final int text_bd_unlock                  = 0x7f0c011d;
        /** ID:[text_bgm]　 */
        public static final int text_bgm                        = 0x7f0c0088;
        /** ID:[text_costume_title]　 */
        public static final int text_costume_title              = 0x7f0c0089;
        /** ID:[text_costume_unlock]　 */
        public static final int text_costume_unlock             = 0x7f0c011f;
        /** ID:[text_garbage]　 */
        public static final int text_garbage                    = 0x7f0c00e6;
        /** ID:[text_garbage_00]　 */
        public static final int text_garbage_00                 = 0x7f0c00e7;
        /** ID:[text_garbage_01]　 */
        public static final int text_garbage_01                 = 0x7f0c00e9;
        /** ID:[text_garbage_02]　 */
        public static final int text_garbage_02                 = 0x7f0c00eb;
        /** ID:[text_garbage_03]　 */
        public static final int text_garbage_03                 = 0x7f0c00ed;
        /** ID:[text_garbage_04]　 */
        public static final int text_garbage_04                 = 0x7f0c00ef;
        /** ID:[text_garbage_05]　 */
        public static final int text_garbage_05                 = 0x7f0c00f1;
        /** ID:[text_garbage_info]　 */
        public static final int text_garbage_info               = 0x7f0c0100;
        /** ID:[text_going_time]　 */
        public static final int text_going_time                 = 0x7f0c010f;
        /** ID:[text_help_title]　 */
        public static final int text_help_title                 = 0x7f0c007f;
        /** ID:[text_install_unlock]　 */
        public static final int text_install_unlock             = 0x7f0c0121;
        /** ID:[text_item_name]　 */
        public static final int text_item_name                  = 0x7f0c00cb;
        /** ID:[text_item_price]　 */
        public static final int text_item_price                 = 0x7f0c00ce;
        /** ID:[text_layout]　 */
        public static final int text_layout                     = 0x7f0c00d1;
        /** ID:[text_menu]　 */
        public static final int text_menu                       = 0x7f0c0025;
        /** ID:[text_message]　 */
        public static final int text_message                    = 0x7f0c00d2;
        /** ID:[text_news_info]　 */
        public static final int text_news_info                  = 0x7f0c0107;
        /** ID:[text_night_scenario_time]　 */
        public static final int text_night_scenario_time        = 0x7f0c0112;
        /** ID:[text_night_story_list]　 */
        public static final int text_night_story_list           = 0x7f0c00ba;
        /** ID:[text_odekake_time]　 */
        public static final int text_odekake_time               = 0x7f0c010e;
        /** ID:[text_order_text]　 */
        public static final int text_order_text                 = 0x7f0c007e;
        /** ID:[text_page]　 */
        public static final int text_page                       = 0x7f0c0052;
        /** ID:[text_schedule_info]　 */
        public static final int text_schedule_info              = 0x7f0c0103;
        /** ID:[text_season_name]　 */
        public static final int text_season_name                = 0x7f0c0057;
        /** ID:[text_season_no]　 */
        public static final int text_season_no                  = 0x7f0c0056;
        /** ID:[text_season_second_name]　 */
        public static final int text_season_second_name         = 0x7f0c0058;
        /** ID:[text_sheet_num]　 */
        public static final int text_sheet_num                  = 0x7f0c00f7;
        /** ID:[text_snooze_time]　 */
        public static final int text_snooze_time                = 0x7f0c010c;
        /** ID:[text_stamp_date]　 */
        public static final int text_stamp_date                 = 0x7f0c00d0;
        /** ID:[text_stamp_num]　 */
        public static final int text_stamp_num                  = 0x7f0c00f6;
        /** ID:[text_subtitle]　 */
        public static final int text_subtitle                   = 0x7f0c001b;
        /** ID:[text_talkinfo_morning]　 */
        public static final int text_talkinfo_morning           = 0x7f0c00fc;
        /** ID:[text_talkinfo_night]　 */
        public static final int text_talkinfo_night             = 0x7f0c0108;
        /** ID:[text_tep_helptext]　 */
        public static final int text_tep_helptext               = 0x7f0c0032;
        /** ID:[text_unlock_info]　 */
        public static final int text_unlock_info                = 0x7f0c011c;
        /** ID:[text_uranai_list]　 */
        public static final int text_uranai_list                = 0x7f0c00bf;
        /** ID:[text_user_birthday]　 */
        public static final int text_user_birthday              = 0x7f0c00e0;
        /** ID:[text_user_name]　 */
        public static final int text_user_name                  = 0x7f0c00d9;
        /** ID:[text_user_place]　 */
        public static final int text_user_place                 = 0x7f0c00e3;
        /** ID:[text_version]　 */
        public static final int text_version                    = 0x7f0c0084;
        /** ID:[text_wasuremono_info]　 */
        public static final int text_wasuremono_info            = 0x7f0c0105;
        /** ID:[text_week]　 */
        public static final int text_week                       = 0x7f0c00c4;
        /** ID:[text_week_type]　 */
        public static final int text_week_type                  = 0x7f0c0097;
        /** ID:[tglbtn_second_lock]　 */
        public static final int tglbtn_second_lock              = 0x7f0c00b0;
        /** ID:[tglbtn_toast_view]　 */
        public static final int tglbtn_toast_view               = 0x7f0c00ae;
        /** ID:[tglbtn_tutorial]　 */
        public static final int tglbtn_tutorial                 = 0x7f0c00ad;
        /** ID:[thu_char]　 */
        public static final int thu_char                        = 0x7f0c004a;
        /** ID:[thu_tab]　 */
        public static final int thu_tab                         = 0x7f0c0049;
        /** ID:[time_0]　 */
        public static final int time_0                          = 0x7f0c00c1;
        /** ID:[time_1]　 */
        public static final int time_1                          = 0x7f0c00c2;
        /** ID:[time_alarm]　 */
        public static final int time_alarm                      = 0x7f0c00c5;
        /** ID:[title_birthday]　 */
        public static final int title_birthday                  = 0x7f0c00df;
        /** ID:[title_nametype]　 */
        public static final int title_nametype                  = 0x7f0c00dd;
        /** ID:[title_place]　 */
        public static final int title_place                     = 0x7f0c00e2;
        /** ID:[title_user_name]　 */
        public static final int title_user_name                 = 0x7f0c00d8;
        /** ID:[tue_char]　 */
        public static final int tue_char                        = 0x7f0c0046;
        /** ID:[tue_tab]　 */
        public static final int tue_tab                         = 0x7f0c0045;
        /** ID:[ui_layout]　 */
        public static final int ui_layout                       = 0x7f0c0004;
        /** ID:[view_alarm_time]　 */
        public static final int view_alarm_time                 = 0x7f0c010b;
        /** ID:[view_bottom_margin]　 */
        public static final int view_bottom_margin              = 0x7f0c0098;
        /** ID:[view_item_data]　 */
        public static final int view_item_data                  = 0x7f0c00ca;
        /** ID:[view_item_list]　 */
        public static final int view_item_list                  = 0x7f0c0054;
        /** ID:[view_item_price]　 */
        public static final int view_item_price                 = 0x7f0c00cc;
        /** ID:[view_item_price_image]　 */
        public static final int view_item_price_image           = 0x7f0c00cd;
        /** ID:[view_night_time]　 */
        public static final int view_night_time                 = 0x7f0c0111;
        /** ID:[view_odekake_time]　 */
        public static final int view_odekake_time               = 0x7f0c010d;
        /** ID:[view_popicon]　 */
        public static final int view_popicon                    = 0x7f0c0012;
        /** ID:[wed_char]　 */
        public static final int wed_char                        = 0x7f0c0048;
        /** ID:[wed_tab]　 */
        public static final int wed_tab                         = 0x7f0c0047;
        /** ID:[week_check]　 */
        public static final int week_check                      = 0x7f0c00c0;
        /** ID:[week_info_frame]　 */
        public static final int week_info_frame                 = 0x7f0c002d;
        /** ID:[week_info_text]　 */
        public static final int week_info_text                  = 0x7f0c002e;
        /** ID:[week_text]　 */
        public static final int week_text                       = 0x7f0c002f;
        /** ID:[widget_bg]　 */
        public static final int widget_bg                       = 0x7f0c0123;
        /** ID:[widget_button_boot]　 */
        public static final int widget_button_boot              = 0x7f0c0131;
        /** ID:[widget_face_view]　 */
        public static final int widget_face_view                = 0x7f0c0124;
        /** ID:[wifiSettingsButton]　 */
        public static final int wifiSettingsButton              = 0x7f0c00ac;
    }

    /**
     * レイアウトのリソースID（自動生成）
     */
    public static final class layout
    {
        /** ID:[activity_live2d_main]　 */
        public static final int activity_live2d_main            = 0x7f030000;
        /** ID:[activity_main]　 */
        public static final int activity_main                   = 0x7f030001;
        /** ID:[activity_sample]　 */
        public static final int activity_sample                 = 0x7f030002;
        /** ID:[alarm_menu]　 */
        public static final int alarm_menu                      = 0x7f030003;
        /** ID:[alarm_week_menu]　 */
        public static final int alarm_week_menu                 = 0x7f030004;
        /** ID:[area_select_dialog]　 */
        public static final int area_select_dialog              = 0x7f030005;
        /** ID:[bg_change_menu]　 */
        public static final int bg_change_menu                  = 0x7f030006;
        /** ID:[chara_list]　 */
        public static final int chara_list                      = 0x7f030007;
        /** ID:[chara_select]　 */
        public static final int chara_select                    = 0x7f030008;
        /** ID:[check_text]　 */
        public static final int check_text                      = 0x7f030009;
        /** ID:[costom_multiple_choice]　 */
        public static final int costom_multiple_choice          = 0x7f03000a;
        /** ID:[costume_menu]　 */
        public static final int costume_menu                    = 0x7f03000b;
        /** ID:[costume_menu_dialog]　 */
        public static final int costume_menu_dialog             = 0x7f03000c;
        /** ID:[debug_listview_row]　 */
        public static final int debug_listview_row              = 0x7f03000d;
        /** ID:[dialog_edittext]　 */
        public static final int dialog_edittext                 = 0x7f03000e;
        /** ID:[fragment_costume_cutin]　 */
        public static final int fragment_costume_cutin          = 0x7f03000f;
        /** ID:[help_license]　 */
        public static final int help_license                    = 0x7f030010;
        /** ID:[help_menu]　 */
        public static final int help_menu                       = 0x7f030011;
        /** ID:[language_menu]　 */
        public static final int language_menu                   = 0x7f030012;
        /** ID:[main_menu]　 */
        public static final int main_menu                       = 0x7f030013;
        /** ID:[multi_alarm_menu]　 */
        public static final int multi_alarm_menu                = 0x7f030014;
        /** ID:[name_accent_dialog]　 */
        public static final int name_accent_dialog              = 0x7f030015;
        /** ID:[night_alarm_menu]　 */
        public static final int night_alarm_menu                = 0x7f030016;
        /** ID:[number_picker_dialog]　 */
        public static final int number_picker_dialog            = 0x7f030017;
        /** ID:[obb_download]　 */
        public static final int obb_download                    = 0x7f030018;
        /** ID:[odekake_menu]　 */
        public static final int odekake_menu                    = 0x7f030019;
        /** ID:[other_menu_dialog]　 */
        public static final int other_menu_dialog               = 0x7f03001a;
        /** ID:[pirot_menu]　 */
        public static final int pirot_menu                      = 0x7f03001b;
        /** ID:[row_alarm]　 */
        public static final int row_alarm                       = 0x7f03001c;
        /** ID:[row_alarm_week]　 */
        public static final int row_alarm_week                  = 0x7f03001d;
        /** ID:[row_item]　 */
        public static final int row_item                        = 0x7f03001e;
        /** ID:[row_stamp]　 */
        public static final int row_stamp                       = 0x7f03001f;
        /** ID:[scenario_select_dialog]　 */
        public static final int scenario_select_dialog          = 0x7f030020;
        /** ID:[setting_menu]　 */
        public static final int setting_menu                    = 0x7f030021;
        /** ID:[simple_spinner_item]　 */
        public static final int simple_spinner_item             = 0x7f030022;
        /** ID:[stamp_menu]　 */
        public static final int stamp_menu                      = 0x7f030023;
        /** ID:[subscription]　 */
        public static final int subscription                    = 0x7f030024;
        /** ID:[table_row_stamp]　 */
        public static final int table_row_stamp                 = 0x7f030025;
        /** ID:[talkinfo_menu]　 */
        public static final int talkinfo_menu                   = 0x7f030026;
        /** ID:[top_menu]　 */
        public static final int top_menu                        = 0x7f030027;
        /** ID:[unlock_menu]　 */
        public static final int unlock_menu                     = 0x7f030028;
        /** ID:[widget_large_layout]　 */
        public static final int widget_large_layout             = 0x7f030029;
        /** ID:[widget_small_layout]　 */
        public static final int widget_small_layout             = 0x7f03002a;
    }

    /**
     * メニューのリソースID（自動生成）
     */
    public static final class menu
    {
        /** ID:[activity_sample]　 */
        public static final int activity_sample                 = 0x7f0b0000;
        /** ID:[ooy_main]　 */
        public static final int ooy_main                        = 0x7f0b0001;
    }

    /**
     * 文字列のリソースID（自動生成）
     */
    public static final class string
    {
        /** ID:[account_error_dialog_message]　 */
        public static final int account_error_dialog_message    = 0x7f0900df;
        /** ID:[alarm]　 */
        public static final int alarm                           = 0x7f09005f;
        /** ID:[alarm_data_copy]　 */
        public static final int alarm_data_copy                 = 0x7f090052;
        /** ID:[alarm_dialog_boot]　 */
        public static final int alarm_dialog_boot               = 0x7f090050;
        /** ID:[alarm_dialog_close]　 */
        public static final int alarm_dialog_close              = 0x7f09004f;
        /** ID:[alarm_dialog_message]　 */
        public static final int alarm_dialog_message            = 0x7f09004e;
        /** ID:[alarm_dialog_title]　 */
        public static final int alarm_dialog_title              = 0x7f09004d;
        /** ID:[alarm_dto]　 */
        public static final int alarm_dto                       = 0x7f090043;
        /** ID:[alarm_reset_btn]　 */
        public static final int alarm_reset_btn                 = 0x7f090068;
        /** ID:[alarm_reset_info]　 */
        public static final int alarm_reset_info                = 0x7f090066;
        /** ID:[alarm_reset_success]　 */
        public static final int alarm_reset_success             = 0x7f090067;
        /** ID:[alarm_set_info]　 */
        public static final int alarm_set_info                  = 0x7f090063;
        /** ID:[alarm_set_ng]　 */
        public static final int alarm_set_ng                    = 0x7f090065;
        /** ID:[alarm_set_ng_toast]　 */
        public static final int alarm_set_ng_toast              = 0x7f09000a;
        /** ID:[alarm_set_success]　 */
        public static final int alarm_set_success               = 0x7f090064;
        /** ID:[alarmweek_help_txt]　 */
        public static final int alarmweek_help_txt              = 0x7f090051;
        /** ID:[app_name]　 */
        public static final int app_name                        = 0x7f090003;
        /** ID:[app_name_wallpaper]　 */
        public static final int app_name_wallpaper              = 0x7f090006;
        /** ID:[app_name_widget_large]　 */
        public static final int app_name_widget_large           = 0x7f090007;
        /** ID:[app_name_widget_small]　 */
        public static final int app_name_widget_small           = 0x7f090008;
        /** ID:[auto_finish_toast]　 */
        public static final int auto_finish_toast               = 0x7f09000b;
        /** ID:[bg_change]　 */
        public static final int bg_change                       = 0x7f0900b3;
        /** ID:[bg_reset]　 */
        public static final int bg_reset                        = 0x7f0900b4;
        /** ID:[bg_reset_confirm]　 */
        public static final int bg_reset_confirm                = 0x7f0900b5;
        /** ID:[bg_reset_info]　 */
        public static final int bg_reset_info                   = 0x7f0900b6;
        /** ID:[bg_set_info]　 */
        public static final int bg_set_info                     = 0x7f0900b7;
        /** ID:[boot_alarm]　 */
        public static final int boot_alarm                      = 0x7f09003c;
        /** ID:[boot_alarm_receiver]　 */
        public static final int boot_alarm_receiver             = 0x7f09003b;
        /** ID:[boot_tutorial]　 */
        public static final int boot_tutorial                   = 0x7f09011a;
        /** ID:[change_accent_ng]　 */
        public static final int change_accent_ng                = 0x7f0900f9;
        /** ID:[config_bgm_morning]　 */
        public static final int config_bgm_morning              = 0x7f0900b8;
        /** ID:[config_bgm_night]　 */
        public static final int config_bgm_night                = 0x7f0900b9;
        /** ID:[config_title]　 */
        public static final int config_title                    = 0x7f0900b2;
        /** ID:[contumemenu_help_txt]　 */
        public static final int contumemenu_help_txt            = 0x7f0900be;
        /** ID:[costume_item_applied]　 */
        public static final int costume_item_applied            = 0x7f0900c2;
        /** ID:[costume_item_buy]　 */
        public static final int costume_item_buy                = 0x7f0900c7;
        /** ID:[costume_item_buy_or_serial]　 */
        public static final int costume_item_buy_or_serial      = 0x7f0900c4;
        /** ID:[costume_item_change]　 */
        public static final int costume_item_change             = 0x7f0900c6;
        /** ID:[costume_item_coming_soon]　 */
        public static final int costume_item_coming_soon        = 0x7f0900c5;
        /** ID:[costume_item_info]　 */
        public static final int costume_item_info               = 0x7f0900d3;
        /** ID:[costume_item_info_lock]　 */
        public static final int costume_item_info_lock          = 0x7f09012b;
        /** ID:[costume_item_serial]　 */
        public static final int costume_item_serial             = 0x7f090113;
        /** ID:[costume_item_serial_code]　 */
        public static final int costume_item_serial_code        = 0x7f0900c3;
        /** ID:[costume_item_use]　 */
        public static final int costume_item_use                = 0x7f0900c0;
        /** ID:[costume_item_wear]　 */
        public static final int costume_item_wear               = 0x7f0900c1;
        /** ID:[costume_title]　 */
        public static final int costume_title                   = 0x7f0900bd;
        /** ID:[default_user_name]　 */
        public static final int default_user_name               = 0x7f09000c;
        /** ID:[default_user_place]　 */
        public static final int default_user_place              = 0x7f09000d;
        /** ID:[default_user_place_text]　 */
        public static final int default_user_place_text         = 0x7f09000e;
        /** ID:[dlpost]　 */
        public static final int dlpost                          = 0x7f090116;
        /** ID:[elapsed_time]　 */
        public static final int elapsed_time                    = 0x7f090044;
        /** ID:[error_default_message]　 */
        public static final int error_default_message           = 0x7f09012c;
        /** ID:[eula_btn_close]　 */
        public static final int eula_btn_close                  = 0x7f09002f;
        /** ID:[eula_btn_ng]　 */
        public static final int eula_btn_ng                     = 0x7f09002e;
        /** ID:[eula_btn_ok]　 */
        public static final int eula_btn_ok                     = 0x7f09002d;
        /** ID:[eula_text]　 */
        public static final int eula_text                       = 0x7f09002a;
        /** ID:[first_serial_account_info]　 */
        public static final int first_serial_account_info       = 0x7f0900e0;
        /** ID:[first_serial_dialog_message]　 */
        public static final int first_serial_dialog_message     = 0x7f0900e2;
        /** ID:[first_serial_dialog_ng_message]　 */
        public static final int first_serial_dialog_ng_message  = 0x7f0900e1;
        /** ID:[font_name_00]　 */
        public static final int font_name_00                    = 0x7f09001e;
        /** ID:[going_out]　 */
        public static final int going_out                       = 0x7f090045;
        /** ID:[helpmenu_bgm_head]　 */
        public static final int helpmenu_bgm_head               = 0x7f0900ac;
        /** ID:[helpmenu_bgm_text]　 */
        public static final int helpmenu_bgm_text               = 0x7f0900ad;
        /** ID:[helpmenu_bgm_text2]　 */
        public static final int helpmenu_bgm_text2              = 0x7f0900ae;
        /** ID:[helpmenu_eula_head]　 */
        public static final int helpmenu_eula_head              = 0x7f0900a3;
        /** ID:[helpmenu_eula_text]　 */
        public static final int helpmenu_eula_text              = 0x7f0900a4;
        /** ID:[helpmenu_help_txt]　 */
        public static final int helpmenu_help_txt               = 0x7f09009b;
        /** ID:[helpmenu_howto_head]　 */
        public static final int helpmenu_howto_head             = 0x7f09009d;
        /** ID:[helpmenu_howto_text]　 */
        public static final int helpmenu_howto_text             = 0x7f09009e;
        /** ID:[helpmenu_license_head]　 */
        public static final int helpmenu_license_head           = 0x7f0900a6;
        /** ID:[helpmenu_license_json_head]　 */
        public static final int helpmenu_license_json_head      = 0x7f0900a8;
        /** ID:[helpmenu_license_json_text]　 */
        public static final int helpmenu_license_json_text      = 0x7f0900a9;
        /** ID:[helpmenu_license_text]　 */
        public static final int helpmenu_license_text           = 0x7f0900a7;
        /** ID:[helpmenu_live2dmodel_head]　 */
        public static final int helpmenu_live2dmodel_head       = 0x7f0900af;
        /** ID:[helpmenu_live2dmodel_text]　 */
        public static final int helpmenu_live2dmodel_text       = 0x7f0900b0;
        /** ID:[helpmenu_orde_head]　 */
        public static final int helpmenu_orde_head              = 0x7f09009f;
        /** ID:[helpmenu_orde_text]　 */
        public static final int helpmenu_orde_text              = 0x7f0900a0;
        /** ID:[helpmenu_support_head]　 */
        public static final int helpmenu_support_head           = 0x7f0900a1;
        /** ID:[helpmenu_support_text]　 */
        public static final int helpmenu_support_text           = 0x7f0900a2;
        /** ID:[helpmenu_title]　 */
        public static final int helpmenu_title                  = 0x7f09009c;
        /** ID:[helpmenu_version_head]　 */
        public static final int helpmenu_version_head           = 0x7f0900a5;
        /** ID:[helpmenu_weather_head]　 */
        public static final int helpmenu_weather_head           = 0x7f0900aa;
        /** ID:[helpmenu_weather_text]　 */
        public static final int helpmenu_weather_text           = 0x7f0900ab;
        /** ID:[helporder_title]　 */
        public static final int helporder_title                 = 0x7f0900b1;
        /** ID:[hour]　 */
        public static final int hour                            = 0x7f09005d;
        /** ID:[hour_7]　 */
        public static final int hour_7                          = 0x7f09000f;
        /** ID:[input_text_ng_character]　 */
        public static final int input_text_ng_character         = 0x7f09004c;
        /** ID:[input_text_ng_text]　 */
        public static final int input_text_ng_text              = 0x7f09004a;
        /** ID:[input_text_ng_title]　 */
        public static final int input_text_ng_title             = 0x7f090049;
        /** ID:[input_text_not_hiragana]　 */
        public static final int input_text_not_hiragana         = 0x7f09004b;
        /** ID:[item_price_text]　 */
        public static final int item_price_text                 = 0x7f0900cd;
        /** ID:[item_type_text]　 */
        public static final int item_type_text                  = 0x7f0900ce;
        /** ID:[item_type_text_costume]　 */
        public static final int item_type_text_costume          = 0x7f0900cf;
        /** ID:[item_type_text_etc]　 */
        public static final int item_type_text_etc              = 0x7f0900d1;
        /** ID:[item_type_text_voice]　 */
        public static final int item_type_text_voice            = 0x7f0900d0;
        /** ID:[language_en]　 */
        public static final int language_en                     = 0x7f090100;
        /** ID:[language_jp]　 */
        public static final int language_jp                     = 0x7f0900ff;
        /** ID:[language_non_purchase]　 */
        public static final int language_non_purchase           = 0x7f090101;
        /** ID:[license_json_text]　 */
        public static final int license_json_text               = 0x7f09002c;
        /** ID:[license_menu_head]　 */
        public static final int license_menu_head               = 0x7f090030;
        /** ID:[license_menu_head_json]　 */
        public static final int license_menu_head_json          = 0x7f090031;
        /** ID:[license_text]　 */
        public static final int license_text                    = 0x7f09002b;
        /** ID:[main_user_bg]　 */
        public static final int main_user_bg                    = 0x7f09003a;
        /** ID:[menu_list_json_season]　 */
        public static final int menu_list_json_season           = 0x7f0900ec;
        /** ID:[menu_list_json_second_title]　 */
        public static final int menu_list_json_second_title     = 0x7f0900ee;
        /** ID:[menu_list_json_title]　 */
        public static final int menu_list_json_title            = 0x7f0900ed;
        /** ID:[menu_setting_non]　 */
        public static final int menu_setting_non                = 0x7f090081;
        /** ID:[menu_setting_null]　 */
        public static final int menu_setting_null               = 0x7f090080;
        /** ID:[menu_settings]　 */
        public static final int menu_settings                   = 0x7f090004;
        /** ID:[menu_title]　 */
        public static final int menu_title                      = 0x7f090077;
        /** ID:[message_cancel]　 */
        public static final int message_cancel                  = 0x7f090021;
        /** ID:[message_change]　 */
        public static final int message_change                  = 0x7f090027;
        /** ID:[message_close]　 */
        public static final int message_close                   = 0x7f090028;
        /** ID:[message_confirm]　 */
        public static final int message_confirm                 = 0x7f090025;
        /** ID:[message_error]　 */
        public static final int message_error                   = 0x7f090029;
        /** ID:[message_negative]　 */
        public static final int message_negative                = 0x7f090020;
        /** ID:[message_no]　 */
        public static final int message_no                      = 0x7f090023;
        /** ID:[message_ok]　 */
        public static final int message_ok                      = 0x7f090024;
        /** ID:[message_positive]　 */
        public static final int message_positive                = 0x7f09001f;
        /** ID:[message_set]　 */
        public static final int message_set                     = 0x7f090026;
        /** ID:[message_yes]　 */
        public static final int message_yes                     = 0x7f090022;
        /** ID:[minute]　 */
        public static final int minute                          = 0x7f09005e;
        /** ID:[minute_00]　 */
        public static final int minute_00                       = 0x7f090010;
        /** ID:[multialarm_alarm_title]　 */
        public static final int multialarm_alarm_title          = 0x7f090054;
        /** ID:[multialarm_help_txt]　 */
        public static final int multialarm_help_txt             = 0x7f090053;
        /** ID:[multialarm_night_title]　 */
        public static final int multialarm_night_title          = 0x7f090056;
        /** ID:[multialarm_odekake_title]　 */
        public static final int multialarm_odekake_title        = 0x7f090055;
        /** ID:[multialarm_week_alarm_text]　 */
        public static final int multialarm_week_alarm_text      = 0x7f090058;
        /** ID:[multialarm_week_night_text]　 */
        public static final int multialarm_week_night_text      = 0x7f09005a;
        /** ID:[multialarm_week_odekake_text]　 */
        public static final int multialarm_week_odekake_text    = 0x7f090059;
        /** ID:[multialarm_week_title]　 */
        public static final int multialarm_week_title           = 0x7f090057;
        /** ID:[network_error_dialog_message]　 */
        public static final int network_error_dialog_message    = 0x7f0900de;
        /** ID:[network_error_dialog_title]　 */
        public static final int network_error_dialog_title      = 0x7f0900dd;
        /** ID:[night_alarm]　 */
        public static final int night_alarm                     = 0x7f090072;
        /** ID:[night_reset_info]　 */
        public static final int night_reset_info                = 0x7f090075;
        /** ID:[night_reset_success]　 */
        public static final int night_reset_success             = 0x7f090076;
        /** ID:[night_set_info]　 */
        public static final int night_set_info                  = 0x7f090073;
        /** ID:[night_set_success]　 */
        public static final int night_set_success               = 0x7f090074;
        /** ID:[no_google_account]　 */
        public static final int no_google_account               = 0x7f090118;
        /** ID:[notice]　 */
        public static final int notice                          = 0x7f09006b;
        /** ID:[notice_info]　 */
        public static final int notice_info                     = 0x7f09006d;
        /** ID:[notice_time_info]　 */
        public static final int notice_time_info                = 0x7f09006c;
        /** ID:[notification_text_reminder]　 */
        public static final int notification_text_reminder      = 0x7f090048;
        /** ID:[notification_ticker_reminder]　 */
        public static final int notification_ticker_reminder    = 0x7f090046;
        /** ID:[notification_title_reminder]　 */
        public static final int notification_title_reminder     = 0x7f090047;
        /** ID:[odekake]　 */
        public static final int odekake                         = 0x7f09006a;
        /** ID:[odekake_reset_info]　 */
        public static final int odekake_reset_info              = 0x7f090070;
        /** ID:[odekake_reset_success]　 */
        public static final int odekake_reset_success           = 0x7f090071;
        /** ID:[odekake_set_info]　 */
        public static final int odekake_set_info                = 0x7f09006e;
        /** ID:[odekake_set_success]　 */
        public static final int odekake_set_success             = 0x7f09006f;
        /** ID:[ooy_component_config_file_name]　 */
        public static final int ooy_component_config_file_name  = 0x7f090009;
        /** ID:[pinpost]　 */
        public static final int pinpost                         = 0x7f090115;
        /** ID:[please_enter]　 */
        public static final int please_enter                    = 0x7f090012;
        /** ID:[preference_name]　 */
        public static final int preference_name                 = 0x7f090013;
        /** ID:[preference_nightmode_end]　 */
        public static final int preference_nightmode_end        = 0x7f090016;
        /** ID:[preference_nighttalk_data]　 */
        public static final int preference_nighttalk_data       = 0x7f090017;
        /** ID:[preference_nighttalk_id]　 */
        public static final int preference_nighttalk_id         = 0x7f090018;
        /** ID:[preference_nighttalk_sub_text]　 */
        public static final int preference_nighttalk_sub_text   = 0x7f09001c;
        /** ID:[preference_nighttalk_sub_title]　 */
        public static final int preference_nighttalk_sub_title  = 0x7f09001b;
        /** ID:[preference_nighttalk_text]　 */
        public static final int preference_nighttalk_text       = 0x7f09001a;
        /** ID:[preference_nighttalk_title]　 */
        public static final int preference_nighttalk_title      = 0x7f090019;
        /** ID:[preference_talktext_anime_data]　 */
        public static final int preference_talktext_anime_data  = 0x7f09001d;
        /** ID:[preference_uranai_data]　 */
        public static final int preference_uranai_data          = 0x7f090015;
        /** ID:[preference_uranai_data_set]　 */
        public static final int preference_uranai_data_set      = 0x7f090014;
        /** ID:[purchase_item_bayinfo]　 */
        public static final int purchase_item_bayinfo           = 0x7f0900d4;
        /** ID:[purchase_item_bayinfo_lock]　 */
        public static final int purchase_item_bayinfo_lock      = 0x7f09012a;
        /** ID:[purchase_item_info]　 */
        public static final int purchase_item_info              = 0x7f0900d2;
        /** ID:[purchase_item_name]　 */
        public static final int purchase_item_name              = 0x7f0900eb;
        /** ID:[purchase_item_owned]　 */
        public static final int purchase_item_owned             = 0x7f0900dc;
        /** ID:[purchase_itemlist_ng_message]　 */
        public static final int purchase_itemlist_ng_message    = 0x7f0900db;
        /** ID:[purchase_itemlist_wait_message]　 */
        public static final int purchase_itemlist_wait_message  = 0x7f0900da;
        /** ID:[purchase_json_description]　 */
        public static final int purchase_json_description       = 0x7f0900e9;
        /** ID:[purchase_json_name]　 */
        public static final int purchase_json_name              = 0x7f0900e8;
        /** ID:[purchase_json_price]　 */
        public static final int purchase_json_price             = 0x7f0900e7;
        /** ID:[purchase_other_bayinfo]　 */
        public static final int purchase_other_bayinfo          = 0x7f0900fb;
        /** ID:[purchase_preferences_name]　 */
        public static final int purchase_preferences_name       = 0x7f0900ea;
        /** ID:[purchase_price_non]　 */
        public static final int purchase_price_non              = 0x7f0900fa;
        /** ID:[purchase_product_id]　 */
        public static final int purchase_product_id             = 0x7f0900f8;
        /** ID:[purchase_wait_message]　 */
        public static final int purchase_wait_message           = 0x7f0900d9;
        /** ID:[restore_timeout_end]　 */
        public static final int restore_timeout_end             = 0x7f0900d8;
        /** ID:[restore_timeout_message]　 */
        public static final int restore_timeout_message         = 0x7f0900d6;
        /** ID:[restore_timeout_retry]　 */
        public static final int restore_timeout_retry           = 0x7f0900d7;
        /** ID:[restore_wait_message]　 */
        public static final int restore_wait_message            = 0x7f0900d5;
        /** ID:[serial_check_wait_message]　 */
        public static final int serial_check_wait_message       = 0x7f090117;
        /** ID:[serial_code_dialog_info]　 */
        public static final int serial_code_dialog_info         = 0x7f0900e4;
        /** ID:[serial_code_dialog_title]　 */
        public static final int serial_code_dialog_title        = 0x7f0900e3;
        /** ID:[serial_code_ng_message]　 */
        public static final int serial_code_ng_message          = 0x7f0900e6;
        /** ID:[serial_code_ok_message]　 */
        public static final int serial_code_ok_message          = 0x7f0900e5;
        /** ID:[serialcode_purchased_ok]　 */
        public static final int serialcode_purchased_ok         = 0x7f090114;
        /** ID:[set_time]　 */
        public static final int set_time                        = 0x7f09005b;
        /** ID:[setting_birthday]　 */
        public static final int setting_birthday                = 0x7f090088;
        /** ID:[setting_name]　 */
        public static final int setting_name                    = 0x7f090083;
        /** ID:[setting_name_accent]　 */
        public static final int setting_name_accent             = 0x7f090084;
        /** ID:[setting_name_accent_non]　 */
        public static final int setting_name_accent_non         = 0x7f09008a;
        /** ID:[setting_name_accent_title]　 */
        public static final int setting_name_accent_title       = 0x7f090089;
        /** ID:[setting_nametype]　 */
        public static final int setting_nametype                = 0x7f090085;
        /** ID:[setting_place]　 */
        public static final int setting_place                   = 0x7f090086;
        /** ID:[setting_place_select_title]　 */
        public static final int setting_place_select_title      = 0x7f090087;
        /** ID:[setting_title]　 */
        public static final int setting_title                   = 0x7f090082;
        /** ID:[snooze]　 */
        public static final int snooze                          = 0x7f090060;
        /** ID:[snooze_info]　 */
        public static final int snooze_info                     = 0x7f090061;
        /** ID:[snooze_non]　 */
        public static final int snooze_non                      = 0x7f090062;
        /** ID:[snooze_set]　 */
        public static final int snooze_set                      = 0x7f090069;
        /** ID:[stamp_help_txt]　 */
        public static final int stamp_help_txt                  = 0x7f0900bb;
        /** ID:[stamp_num]　 */
        public static final int stamp_num                       = 0x7f0900bc;
        /** ID:[stamp_title]　 */
        public static final int stamp_title                     = 0x7f0900ba;
        /** ID:[start_alarm_boot]　 */
        public static final int start_alarm_boot                = 0x7f09003e;
        /** ID:[start_boot_type]　 */
        public static final int start_boot_type                 = 0x7f09003d;
        /** ID:[start_going_out_boot]　 */
        public static final int start_going_out_boot            = 0x7f090041;
        /** ID:[start_night_alarm_boot]　 */
        public static final int start_night_alarm_boot          = 0x7f090042;
        /** ID:[start_notice_boot]　 */
        public static final int start_notice_boot               = 0x7f090040;
        /** ID:[start_snooze_boot]　 */
        public static final int start_snooze_boot               = 0x7f09003f;
        /** ID:[subtitlemenu_non]　 */
        public static final int subtitlemenu_non                = 0x7f0900fe;
        /** ID:[subtitlemenu_subtitle]　 */
        public static final int subtitlemenu_subtitle           = 0x7f0900fd;
        /** ID:[subtitlemenu_title]　 */
        public static final int subtitlemenu_title              = 0x7f0900fc;
        /** ID:[tag_item_information]　 */
        public static final int tag_item_information            = 0x7f0900bf;
        /** ID:[talkinfo_garbage]　 */
        public static final int talkinfo_garbage                = 0x7f09008f;
        /** ID:[talkinfo_garbage_info]　 */
        public static final int talkinfo_garbage_info           = 0x7f090097;
        /** ID:[talkinfo_info]　 */
        public static final int talkinfo_info                   = 0x7f090090;
        /** ID:[talkinfo_morning]　 */
        public static final int talkinfo_morning                = 0x7f09008c;
        /** ID:[talkinfo_news]　 */
        public static final int talkinfo_news                   = 0x7f090093;
        /** ID:[talkinfo_news_info]　 */
        public static final int talkinfo_news_info              = 0x7f09009a;
        /** ID:[talkinfo_night]　 */
        public static final int talkinfo_night                  = 0x7f090094;
        /** ID:[talkinfo_schedule]　 */
        public static final int talkinfo_schedule               = 0x7f090091;
        /** ID:[talkinfo_schedule_info]　 */
        public static final int talkinfo_schedule_info          = 0x7f090098;
        /** ID:[talkinfo_story]　 */
        public static final int talkinfo_story                  = 0x7f090096;
        /** ID:[talkinfo_title]　 */
        public static final int talkinfo_title                  = 0x7f09008b;
        /** ID:[talkinfo_tomorrow]　 */
        public static final int talkinfo_tomorrow               = 0x7f090095;
        /** ID:[talkinfo_uranai]　 */
        public static final int talkinfo_uranai                 = 0x7f09008e;
        /** ID:[talkinfo_wasuremono]　 */
        public static final int talkinfo_wasuremono             = 0x7f090092;
        /** ID:[talkinfo_wasuremono_info]　 */
        public static final int talkinfo_wasuremono_info        = 0x7f090099;
        /** ID:[talkinfo_weather]　 */
        public static final int talkinfo_weather                = 0x7f09008d;
        /** ID:[text_button_cancel]　 */
        public static final int text_button_cancel              = 0x7f0900f6;
        /** ID:[text_button_cancel_verify]　 */
        public static final int text_button_cancel_verify       = 0x7f0900f7;
        /** ID:[text_button_pause]　 */
        public static final int text_button_pause               = 0x7f0900f4;
        /** ID:[text_button_resume]　 */
        public static final int text_button_resume              = 0x7f0900f5;
        /** ID:[text_button_resume_cellular]　 */
        public static final int text_button_resume_cellular     = 0x7f0900f2;
        /** ID:[text_button_wifi_settings]　 */
        public static final int text_button_wifi_settings       = 0x7f0900f3;
        /** ID:[text_paused_cellular]　 */
        public static final int text_paused_cellular            = 0x7f0900f0;
        /** ID:[text_paused_cellular_2]　 */
        public static final int text_paused_cellular_2          = 0x7f0900f1;
        /** ID:[time_am]　 */
        public static final int time_am                         = 0x7f090110;
        /** ID:[time_ampm_hh_mm]　 */
        public static final int time_ampm_hh_mm                 = 0x7f090112;
        /** ID:[time_hh_mm]　 */
        public static final int time_hh_mm                      = 0x7f09005c;
        /** ID:[time_pm]　 */
        public static final int time_pm                         = 0x7f090111;
        /** ID:[title_activity_simple]　 */
        public static final int title_activity_simple           = 0x7f090005;
        /** ID:[topmenu_alarm_time_txt]　 */
        public static final int topmenu_alarm_time_txt          = 0x7f09007b;
        /** ID:[topmenu_going_time_txt]　 */
        public static final int topmenu_going_time_txt          = 0x7f09007c;
        /** ID:[topmenu_help_txt]　 */
        public static final int topmenu_help_txt                = 0x7f090078;
        /** ID:[topmenu_night_time_txt]　 */
        public static final int topmenu_night_time_txt          = 0x7f09007d;
        /** ID:[topmenu_now_setting_help_txt]　 */
        public static final int topmenu_now_setting_help_txt    = 0x7f09007a;
        /** ID:[topmenu_now_setting_txt]　 */
        public static final int topmenu_now_setting_txt         = 0x7f090079;
        /** ID:[topmenu_wasuremono_txt]　 */
        public static final int topmenu_wasuremono_txt          = 0x7f09007e;
        /** ID:[topmenu_wasuremono_txt_hint]　 */
        public static final int topmenu_wasuremono_txt_hint     = 0x7f09007f;
        /** ID:[unlock_info_text1]　 */
        public static final int unlock_info_text1               = 0x7f09011c;
        /** ID:[unlock_info_text2]　 */
        public static final int unlock_info_text2               = 0x7f09011d;
        /** ID:[unlock_info_text3]　 */
        public static final int unlock_info_text3               = 0x7f09011e;
        /** ID:[unlock_info_text4]　 */
        public static final int unlock_info_text4               = 0x7f09011f;
        /** ID:[unlock_item]　 */
        public static final int unlock_item                     = 0x7f090119;
        /** ID:[unlock_title]　 */
        public static final int unlock_title                    = 0x7f09011b;
        /** ID:[unlock_uninstall_dialog]　 */
        public static final int unlock_uninstall_dialog         = 0x7f090121;
        /** ID:[unlock_uninstall_dialog_caution]　 */
        public static final int unlock_uninstall_dialog_caution = 0x7f090120;
        /** ID:[unlock_uninstall_dialog_no]　 */
        public static final int unlock_uninstall_dialog_no      = 0x7f090123;
        /** ID:[unlock_uninstall_dialog_ok]　 */
        public static final int unlock_uninstall_dialog_ok      = 0x7f090122;
        /** ID:[unlock_uninstall_dialog_re0]　 */
        public static final int unlock_uninstall_dialog_re0     = 0x7f090124;
        /** ID:[unlock_uninstall_dialog_re1]　 */
        public static final int unlock_uninstall_dialog_re1     = 0x7f090125;
        /** ID:[unlock_uninstall_dialog_re2]　 */
        public static final int unlock_uninstall_dialog_re2     = 0x7f090126;
        /** ID:[unlock_uninstall_dialog_re3]　 */
        public static final int unlock_uninstall_dialog_re3     = 0x7f090127;
        /** ID:[unlock_uninstall_dialog_re4]　 */
        public static final int unlock_uninstall_dialog_re4     = 0x7f090128;
        /** ID:[unlock_uninstall_dialog_re5]　 */
        public static final int unlock_uninstall_dialog_re5     = 0x7f090129;
        /** ID:[update_notification_text]　 */
        public static final int update_notification_text        = 0x7f090038;
        /** ID:[update_request_btn_nega]　 */
        public static final int update_request_btn_nega         = 0x7f090037;
        /** ID:[update_request_btn_posi]　 */
        public static final int update_request_btn_posi         = 0x7f090036;
        /** ID:[update_request_message]　 */
        public static final int update_request_message          = 0x7f090035;
        /** ID:[update_require_btn]　 */
        public static final int update_require_btn              = 0x7f090034;
        /** ID:[update_require_message]　 */
        public static final int update_require_message          = 0x7f090033;
        /** ID:[update_text]　 */
        public static final int update_text                     = 0x7f090039;
        /** ID:[update_title]　 */
        public static final int update_title                    = 0x7f090032;
        /** ID:[use_check]　 */
        public static final int use_check                       = 0x7f0900ef;
        /** ID:[voice_item_set]　 */
        public static final int voice_item_set                  = 0x7f0900c8;
        /** ID:[voice_item_set_off]　 */
        public static final int voice_item_set_off              = 0x7f0900ca;
        /** ID:[voice_item_set_ok]　 */
        public static final int voice_item_set_ok               = 0x7f0900cb;
        /** ID:[voice_item_set_on]　 */
        public static final int voice_item_set_on               = 0x7f0900c9;
        /** ID:[voice_item_unset_ok]　 */
        public static final int voice_item_unset_ok             = 0x7f0900cc;
        /** ID:[weather_recipe_effective_range_from_the_current_location]　 */
        public static final int weather_recipe_effective_range_from_the_current_location = 0x7f090000;
        /** ID:[weather_recipe_effective_range_from_the_location_in_history_latitude]　 */
        public static final int weather_recipe_effective_range_from_the_location_in_history_latitude = 0x7f090001;
        /** ID:[weather_recipe_effective_range_from_the_location_in_history_longitude]　 */
        public static final int weather_recipe_effective_range_from_the_location_in_history_longitude = 0x7f090002;
        /** ID:[week_data]　 */
        public static final int week_data                       = 0x7f090011;
        /** ID:[week_friday]　 */
        public static final int week_friday                     = 0x7f090107;
        /** ID:[week_friday_short]　 */
        public static final int week_friday_short               = 0x7f09010e;
        /** ID:[week_monday]　 */
        public static final int week_monday                     = 0x7f090103;
        /** ID:[week_monday_short]　 */
        public static final int week_monday_short               = 0x7f09010a;
        /** ID:[week_saturday]　 */
        public static final int week_saturday                   = 0x7f090108;
        /** ID:[week_saturday_short]　 */
        public static final int week_saturday_short             = 0x7f09010f;
        /** ID:[week_sunday]　 */
        public static final int week_sunday                     = 0x7f090102;
        /** ID:[week_sunday_short]　 */
        public static final int week_sunday_short               = 0x7f090109;
        /** ID:[week_tednesday]　 */
        public static final int week_tednesday                  = 0x7f090105;
        /** ID:[week_tednesday_short]　 */
        public static final int week_tednesday_short            = 0x7f09010c;
        /** ID:[week_thursday]　 */
        public static final int week_thursday                   = 0x7f090106;
        /** ID:[week_thursday_short]　 */
        public static final int week_thursday_short             = 0x7f09010d;
        /** ID:[week_tuesday]　 */
        public static final int week_tuesday                    = 0x7f090104;
        /** ID:[week_tuesday_short]　 */
        public static final int week_tuesday_short              = 0x7f09010b;
    }

    /**
     * スタイルのリソースID（自動生成）
     */
    public static final class style
    {
        /** ID:[AppTheme]　 */
        public static final int AppTheme                        = 0x7f0a0000;
        /** ID:[BGNonDialog]　 */
        public static final int BGNonDialog                     = 0x7f0a0004;
        /** ID:[CustomCheckBox]　 */
        public static final int CustomCheckBox                  = 0x7f0a0001;
        /** ID:[CustomSpinnerItemStyle]　 */
        public static final int CustomSpinnerItemStyle          = 0x7f0a0002;
        /** ID:[LikoLockSecondDialog]　 */
        public static final int LikoLockSecondDialog            = 0x7f0a0005;
        /** ID:[MyStyle]　 */
        public static final int MyStyle                         = 0x7f0a0003;
    }

    public static final class styleable
    {
        public static final int CustomTextView_font = 0x0;

        public static final int[] CustomTextView = {
            R.attr.font
        };
    }

    /**
     * XMLのリソースID（自動生成）
     */
    public static final class xml
    {
        /** xml ファイル: [wallpaper.xml]　id[wallpaper]　 */
        public static final int wallpaper                       = 0x7f060000;
        /** xml ファイル: [widget_main_large.xml]　id[widget_main_large]　 */
        public static final int widget_main_large               = 0x7f060001;
        /** xml ファイル: [widget_main_small.xml]　id[widget_main_small]　 */
        public static final int widget_main_small               = 0x7f060002;
    }
}
