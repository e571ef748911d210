package android.support.recommendation;

public final class R {
    public static final class attr {
        public static final int font = 2130968761;
        public static final int fontProviderAuthority = 2130968763;
        public static final int fontProviderCerts = 2130968764;
        public static final int fontProviderFetchStrategy = 2130968765;
        public static final int fontProviderFetchTimeout = 2130968766;
        public static final int fontProviderPackage = 2130968767;
        public static final int fontProviderQuery = 2130968768;
        public static final int fontStyle = 2130968769;
        public static final int fontWeight = 2130968770;
    }

    public static final class bool {
        public static final int abc_action_bar_embed_tabs = 2131034112;
    }

    public static final class color {
        public static final int notification_action_color_filter = 2131099773;
        public static final int notification_icon_bg_color = 2131099774;
        public static final int notification_material_background_media_default_color = 2131099775;
        public static final int primary_text_default_material_dark = 2131099781;
        public static final int ripple_material_light = 2131099786;
        public static final int secondary_text_default_material_dark = 2131099788;
        public static final int secondary_text_default_material_light = 2131099789;
    }

    public static final class dimen {
        public static final int compat_button_inset_horizontal_material = 2131165262;
        public static final int compat_button_inset_vertical_material = 2131165263;
        public static final int compat_button_padding_horizontal_material = 2131165264;
        public static final int compat_button_padding_vertical_material = 2131165265;
        public static final int compat_control_corner_material = 2131165266;
        public static final int notification_action_icon_size = 2131165536;
        public static final int notification_action_text_size = 2131165537;
        public static final int notification_big_circle_margin = 2131165538;
        public static final int notification_content_margin_start = 2131165539;
        public static final int notification_large_icon_height = 2131165540;
        public static final int notification_large_icon_width = 2131165541;
        public static final int notification_main_column_padding_top = 2131165542;
        public static final int notification_media_narrow_margin = 2131165543;
        public static final int notification_right_icon_size = 2131165544;
        public static final int notification_right_side_padding_top = 2131165545;
        public static final int notification_small_icon_background_padding = 2131165546;
        public static final int notification_small_icon_size_as_large = 2131165547;
        public static final int notification_subtext_size = 2131165548;
        public static final int notification_top_pad = 2131165549;
        public static final int notification_top_pad_large_text = 2131165550;
    }

    public static final class drawable {
        public static final int notification_action_background = 2131230900;
        public static final int notification_bg = 2131230901;
        public static final int notification_bg_low = 2131230902;
        public static final int notification_bg_low_normal = 2131230903;
        public static final int notification_bg_low_pressed = 2131230904;
        public static final int notification_bg_normal = 2131230905;
        public static final int notification_bg_normal_pressed = 2131230906;
        public static final int notification_icon_background = 2131230907;
        public static final int notification_template_icon_bg = 2131230908;
        public static final int notification_template_icon_low_bg = 2131230909;
        public static final int notification_tile_bg = 2131230910;
        public static final int notify_panel_notification_icon_bg = 2131230911;
    }

    public static final class id {
        public static final int action0 = 2131361803;
        public static final int action_container = 2131361812;
        public static final int action_divider = 2131361814;
        public static final int action_image = 2131361818;
        public static final int action_text = 2131361824;
        public static final int actions = 2131361825;
        public static final int async = 2131361832;
        public static final int blocking = 2131361841;
        public static final int cancel_action = 2131361856;
        public static final int chronometer = 2131361858;
        public static final int end_padder = 2131361898;
        public static final int forever = 2131361927;
        public static final int icon = 2131361959;
        public static final int icon_group = 2131361961;
        public static final int info = 2131361964;
        public static final int italic = 2131361970;
        public static final int line1 = 2131362006;
        public static final int line3 = 2131362007;
        public static final int media_actions = 2131362027;
        public static final int normal = 2131362035;
        public static final int notification_background = 2131362036;
        public static final int notification_main_column = 2131362037;
        public static final int notification_main_column_container = 2131362038;
        public static final int right_icon = 2131362057;
        public static final int right_side = 2131362058;
        public static final int status_bar_latest_event_content = 2131362100;
        public static final int text = 2131362106;
        public static final int text2 = 2131362107;
        public static final int time = 2131362112;
        public static final int title = 2131362113;
    }

    public static final class integer {
        public static final int cancel_button_image_alpha = 2131427330;
        public static final int status_bar_notification_info_maxnum = 2131427366;
    }

    public static final class layout {
        public static final int notification_action = 2131492968;
        public static final int notification_action_tombstone = 2131492969;
        public static final int notification_media_action = 2131492970;
        public static final int notification_media_cancel_action = 2131492971;
        public static final int notification_template_big_media = 2131492972;
        public static final int notification_template_big_media_custom = 2131492973;
        public static final int notification_template_big_media_narrow = 2131492974;
        public static final int notification_template_big_media_narrow_custom = 2131492975;
        public static final int notification_template_custom_big = 2131492976;
        public static final int notification_template_icon_group = 2131492977;
        public static final int notification_template_lines_media = 2131492978;
        public static final int notification_template_media = 2131492979;
        public static final int notification_template_media_custom = 2131492980;
        public static final int notification_template_part_chronometer = 2131492981;
        public static final int notification_template_part_time = 2131492982;
    }

    public static final class string {
        public static final int status_bar_notification_info_overflow = 2131624111;
    }

    public static final class style {
        public static final int TextAppearance_Compat_Notification = 2131689773;
        public static final int TextAppearance_Compat_Notification_Info = 2131689774;
        public static final int TextAppearance_Compat_Notification_Info_Media = 2131689775;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131689776;
        public static final int TextAppearance_Compat_Notification_Line2_Media = 2131689777;
        public static final int TextAppearance_Compat_Notification_Media = 2131689778;
        public static final int TextAppearance_Compat_Notification_Time = 2131689779;
        public static final int TextAppearance_Compat_Notification_Time_Media = 2131689780;
        public static final int TextAppearance_Compat_Notification_Title = 2131689781;
        public static final int TextAppearance_Compat_Notification_Title_Media = 2131689782;
        public static final int Widget_Compat_NotificationActionContainer = 2131689923;
        public static final int Widget_Compat_NotificationActionText = 2131689924;
    }

    public static final class styleable {
        public static final int[] FontFamily = new int[]{2130968763, 2130968764, 2130968765, 2130968766, 2130968767, 2130968768};
        public static final int FontFamilyFont_font = 0;
        public static final int FontFamilyFont_fontStyle = 1;
        public static final int FontFamilyFont_fontWeight = 2;
        public static final int[] FontFamilyFont = new int[]{2130968761, 2130968769, 2130968770};
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;
    }
}
