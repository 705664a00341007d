package com.tencent.tmgp.soda;

/**
 *  automatic generated file
 */
public final class R {
    public static final class xml {
        public static final int gdt_file_path=0x7f0a0000;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f090000;
        public static final int AppTheme=0x7f090001;
    }
    public static final class string {
        public static final int app_id=0x7f080000;
        public static final int app_name=0x7f080001;
        public static final int common_google_play_services_unknown_issue=0x7f080002;
        /**
            reward厂告描述
         */
        public static final int mintegral_reward_appdesc=0x7f080003;
        /**
            reward厂告标题
         */
        public static final int mintegral_reward_apptitle=0x7f080004;
        /**
            reward视频可点击广告 button text
         */
        public static final int mintegral_reward_clickable_cta_btntext=0x7f080005;
        /**
            endcard 厂告提示文字
         */
        public static final int mintegral_reward_endcard_ad=0x7f080006;
        /**
            vast endcard 广告提示
         */
        public static final int mintegral_reward_endcard_vast_notice=0x7f080007;
        /**
            "安装"
         */
        public static final int mintegral_reward_install=0x7f080008;
        public static final int s1=0x7f080009;
        public static final int s2=0x7f08000a;
        public static final int s3=0x7f08000b;
        public static final int s4=0x7f08000c;
        public static final int s5=0x7f08000d;
        public static final int s6=0x7f08000e;
        public static final int s7=0x7f08000f;
    }
    public static final class layout {
        public static final int loading_alert=0x7f070000;
        public static final int mintegral_interstitial_activity=0x7f070001;
        public static final int mintegral_jscommon_authoritylayout=0x7f070002;
        public static final int mintegral_playercommon_player_view=0x7f070003;
        public static final int mintegral_reward_activity_video_templete=0x7f070004;
        public static final int mintegral_reward_clickable_cta=0x7f070005;
        public static final int mintegral_reward_endcard_h5=0x7f070006;
        /**
            endcard 横版bottom layout
         */
        public static final int mintegral_reward_endcard_native_hor=0x7f070007;
        public static final int mintegral_reward_endcard_native_land=0x7f070008;
        public static final int mintegral_reward_endcard_vast=0x7f070009;
        public static final int mintegral_reward_videoview_item=0x7f07000a;
    }
    public static final class integer {
        public static final int google_play_services_version=0x7f060000;
    }
    public static final class id {
        public static final int linescroll=0x7f050000;
        public static final int mintegral_interstitial_iv_close=0x7f050001;
        public static final int mintegral_interstitial_pb=0x7f050002;
        public static final int mintegral_interstitial_rl_close=0x7f050003;
        public static final int mintegral_interstitial_wv=0x7f050004;
        /**
            banner资源图
         */
        public static final int mintegral_iv_adbanner=0x7f050005;
        public static final int mintegral_iv_appicon=0x7f050006;
        public static final int mintegral_iv_close=0x7f050007;
        public static final int mintegral_iv_hottag=0x7f050008;
        public static final int mintegral_iv_icon=0x7f050009;
        public static final int mintegral_iv_iconbg=0x7f05000a;
        /**
            关闭按钮
         */
        public static final int mintegral_iv_vastclose=0x7f05000b;
        /**
            ok 按钮
         */
        public static final int mintegral_iv_vastok=0x7f05000c;
        public static final int mintegral_jscommon_checkBox=0x7f05000d;
        public static final int mintegral_jscommon_okbutton=0x7f05000e;
        public static final int mintegral_jscommon_webcontent=0x7f05000f;
        public static final int mintegral_ll_bottomlayout=0x7f050010;
        public static final int mintegral_playercommon_ll_loading=0x7f050011;
        public static final int mintegral_playercommon_ll_sur_container=0x7f050012;
        public static final int mintegral_playercommon_rl_root=0x7f050013;
        public static final int mintegral_rl_bodycontainer=0x7f050014;
        public static final int mintegral_rl_bottomcontainer=0x7f050015;
        public static final int mintegral_rl_content=0x7f050016;
        public static final int mintegral_rl_playing_close=0x7f050017;
        public static final int mintegral_rl_topcontainer=0x7f050018;
        public static final int mintegral_sound_switch=0x7f050019;
        /**
            star 星级评价
         */
        public static final int mintegral_sv_starlevel=0x7f05001a;
        public static final int mintegral_tv_adtag=0x7f05001b;
        public static final int mintegral_tv_appdesc=0x7f05001c;
        /**
            app名字
         */
        public static final int mintegral_tv_apptitle=0x7f05001d;
        /**
            endcard 上面文字
         */
        public static final int mintegral_tv_cta=0x7f05001e;
        /**
            简介
         */
        public static final int mintegral_tv_desc=0x7f05001f;
        public static final int mintegral_tv_install=0x7f050020;
        public static final int mintegral_tv_sound=0x7f050021;
        /**
            ad tag
         */
        public static final int mintegral_tv_vasttag=0x7f050022;
        /**
            vast title
         */
        public static final int mintegral_tv_vasttitle=0x7f050023;
        public static final int mintegral_vfpv=0x7f050024;
        public static final int mintegral_video_templete_container=0x7f050025;
        public static final int mintegral_video_templete_progressbar=0x7f050026;
        public static final int mintegral_video_templete_videoview=0x7f050027;
        public static final int mintegral_video_templete_webview_parent=0x7f050028;
        /**
            底部线
         */
        public static final int mintegral_view_bottomline=0x7f050029;
        public static final int mintegral_view_shadow=0x7f05002a;
        /**
            点击区域
         */
        public static final int mintegral_viewgroup_ctaroot=0x7f05002b;
        public static final int mintegral_windwv_close=0x7f05002c;
        public static final int mintegral_windwv_content=0x7f05002d;
        public static final int progressBar=0x7f05002e;
        public static final int progressBar1=0x7f05002f;
        public static final int textView=0x7f050030;
    }
    public static final class drawable {
        public static final int ic_launcher=0x7f040000;
        public static final int icon=0x7f040001;
        public static final int learn_more_button=0x7f040002;
        public static final int mintegral_cm_backward=0x7f040003;
        public static final int mintegral_cm_backward_disabled=0x7f040004;
        public static final int mintegral_cm_backward_nor=0x7f040005;
        public static final int mintegral_cm_backward_selected=0x7f040006;
        public static final int mintegral_cm_end_animation=0x7f040007;
        public static final int mintegral_cm_exits=0x7f040008;
        public static final int mintegral_cm_exits_nor=0x7f040009;
        public static final int mintegral_cm_exits_selected=0x7f04000a;
        public static final int mintegral_cm_forward=0x7f04000b;
        public static final int mintegral_cm_forward_disabled=0x7f04000c;
        public static final int mintegral_cm_forward_nor=0x7f04000d;
        public static final int mintegral_cm_forward_selected=0x7f04000e;
        public static final int mintegral_cm_head=0x7f04000f;
        public static final int mintegral_cm_highlight=0x7f040010;
        public static final int mintegral_cm_progress=0x7f040011;
        public static final int mintegral_cm_refresh=0x7f040012;
        public static final int mintegral_cm_refresh_nor=0x7f040013;
        public static final int mintegral_cm_refresh_selected=0x7f040014;
        public static final int mintegral_cm_tail=0x7f040015;
        /**
            关闭按钮
         */
        public static final int mintegral_interstitial_close=0x7f040016;
        public static final int mintegral_interstitial_over=0x7f040017;
        public static final int mintegral_reward_activity_ad_end_land_des_rl_hot=0x7f040018;
        /**
            关闭按钮
         */
        public static final int mintegral_reward_close=0x7f040019;
        public static final int mintegral_reward_end_close_shape_oval=0x7f04001a;
        public static final int mintegral_reward_end_land_shape=0x7f04001b;
        public static final int mintegral_reward_end_pager_logo=0x7f04001c;
        public static final int mintegral_reward_end_shape_oval=0x7f04001d;
        public static final int mintegral_reward_shape_end_pager=0x7f04001e;
        public static final int mintegral_reward_shape_progress=0x7f04001f;
        public static final int mintegral_reward_sound_close=0x7f040020;
        public static final int mintegral_reward_sound_open=0x7f040021;
        public static final int mintegral_reward_vast_end_close=0x7f040022;
        public static final int mintegral_reward_vast_end_ok=0x7f040023;
        public static final int mintegral_video_common_full_star=0x7f040024;
        public static final int mintegral_video_common_full_while_star=0x7f040025;
        public static final int mintegral_video_common_half_star=0x7f040026;
        public static final int privacy_view_slide=0x7f040027;
        public static final int ixderia_face_diamond=0x7f040028;
        public static final int unipay_pic_load=0x7f040029;
        public static final int unipay_pic_tipsbg_thin=0x7f04002a;
    }
    public static final class dimen {
        public static final int video_player_circular_progress_bar_dim=0x7f030000;
        public static final int video_player_controls_margin=0x7f030001;
        public static final int video_player_controls_slide_button_text_padding=0x7f030002;
        public static final int video_player_learn_more_height_dim=0x7f030003;
        public static final int video_player_learn_more_text_dim=0x7f030004;
        public static final int video_player_learn_more_width_dim=0x7f030005;
        public static final int video_player_mute_dim=0x7f030006;
        public static final int video_player_privacy_dim_height=0x7f030007;
        public static final int video_player_privacy_dim_width=0x7f030008;
        public static final int video_player_privacy_slide_button_margin=0x7f030009;
        public static final int video_player_privacy_slide_button_margin_left=0x7f03000a;
        public static final int video_player_privacy_slide_dim_height=0x7f03000b;
        public static final int video_player_privacy_slide_dim_width=0x7f03000c;
        public static final int video_player_privacy_slide_margin=0x7f03000d;
        public static final int video_player_privacy_text_dim=0x7f03000e;
        public static final int video_player_skip_image_dim=0x7f03000f;
        public static final int video_player_skip_padding=0x7f030010;
        public static final int video_player_skip_text_dim=0x7f030011;
        public static final int video_player_skip_text_to_image_margin=0x7f030012;
    }
    public static final class color {
        public static final int mintegral_interstitial_black=0x7f020000;
        public static final int mintegral_interstitial_white=0x7f020001;
        public static final int mintegral_reward_black=0x7f020002;
        public static final int mintegral_reward_cta_bg=0x7f020003;
        public static final int mintegral_reward_desc_textcolor=0x7f020004;
        public static final int mintegral_reward_endcard_hor_bg=0x7f020005;
        public static final int mintegral_reward_endcard_land_bg=0x7f020006;
        public static final int mintegral_reward_endcard_line_bg=0x7f020007;
        public static final int mintegral_reward_endcard_vast_bg=0x7f020008;
        public static final int mintegral_reward_minicard_bg=0x7f020009;
        public static final int mintegral_reward_six_black_transparent=0x7f02000a;
        public static final int mintegral_reward_title_textcolor=0x7f02000b;
        public static final int mintegral_reward_white=0x7f02000c;
        public static final int white_with_opacity=0x7f02000d;
    }
    public static final class anim {
        public static final int bottom_down=0x7f010000;
        public static final int bottom_up=0x7f010001;
        public static final int left_right=0x7f010002;
        public static final int mintegral_reward_activity_open=0x7f010003;
        public static final int mintegral_reward_activity_stay=0x7f010004;
        public static final int right_left=0x7f010005;
        public static final int top_down=0x7f010006;
        public static final int top_up=0x7f010007;
    }
}
