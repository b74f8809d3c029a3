package androidx.core;

public final class R {
    private R() {}

    public static final class attr {
        public static final int alpha;
        public static final int font;
        public static final int fontProviderAuthority;
        public static final int fontProviderCerts;
        public static final int fontProviderFetchStrategy;
        public static final int fontProviderFetchTimeout;
        public static final int fontProviderPackage;
        public static final int fontProviderQuery;
        public static final int fontStyle;
        public static final int fontVariationSettings;
        public static final int fontWeight;
        public static final int ttcIndex;

        private attr() {}

        static  {
            alpha = 2130837504;
            font = 2130837506;
            fontProviderAuthority = 2130837507;
            fontProviderCerts = 2130837508;
            fontProviderFetchStrategy = 2130837509;
            fontProviderFetchTimeout = 2130837510;
            fontProviderPackage = 2130837511;
            fontProviderQuery = 2130837512;
            fontStyle = 2130837513;
            fontVariationSettings = 2130837514;
            fontWeight = 2130837515;
            ttcIndex = 2130837524;
        }
    }

    public static final class color {
        public static final int notification_action_color_filter;
        public static final int notification_icon_bg_color = 2130903041;
        public static final int ripple_material_light = 2130903044;
        public static final int secondary_text_default_material_light = 2130903046;

        private color() {}

        static  {
            notification_action_color_filter = 2130903040;
        }
    }

    public static final class dimen {
        public static final int compat_button_inset_horizontal_material = 2130968581;
        public static final int compat_button_inset_vertical_material = 2130968582;
        public static final int compat_button_padding_horizontal_material = 2130968583;
        public static final int compat_button_padding_vertical_material = 2130968584;
        public static final int compat_control_corner_material = 2130968585;
        public static final int compat_notification_large_icon_max_height;
        public static final int compat_notification_large_icon_max_width;
        public static final int notification_action_icon_size = 2130968592;
        public static final int notification_action_text_size = 2130968593;
        public static final int notification_big_circle_margin;
        public static final int notification_content_margin_start = 2130968595;
        public static final int notification_large_icon_height = 2130968596;
        public static final int notification_large_icon_width;
        public static final int notification_main_column_padding_top = 2130968598;
        public static final int notification_media_narrow_margin = 2130968599;
        public static final int notification_right_icon_size;
        public static final int notification_right_side_padding_top = 2130968601;
        public static final int notification_small_icon_background_padding;
        public static final int notification_small_icon_size_as_large;
        public static final int notification_subtext_size;
        public static final int notification_top_pad;
        public static final int notification_top_pad_large_text;

        private dimen() {}

        static  {
            compat_notification_large_icon_max_height = 2130968586;
            compat_notification_large_icon_max_width = 2130968587;
            notification_big_circle_margin = 2130968594;
            notification_large_icon_width = 2130968597;
            notification_right_icon_size = 2130968600;
            notification_small_icon_background_padding = 2130968602;
            notification_small_icon_size_as_large = 2130968603;
            notification_subtext_size = 2130968604;
            notification_top_pad = 2130968605;
            notification_top_pad_large_text = 2130968606;
        }
    }

    public static final class drawable {
        public static final int notification_action_background = 2131034190;
        public static final int notification_bg;
        public static final int notification_bg_low;
        public static final int notification_bg_low_normal = 2131034193;
        public static final int notification_bg_low_pressed = 2131034194;
        public static final int notification_bg_normal = 2131034195;
        public static final int notification_bg_normal_pressed = 2131034196;
        public static final int notification_icon_background;
        public static final int notification_template_icon_bg;
        public static final int notification_template_icon_low_bg;
        public static final int notification_tile_bg = 2131034200;
        public static final int notify_panel_notification_icon_bg = 2131034201;

        private drawable() {}

        static  {
            notification_bg = 2131034191;
            notification_bg_low = 2131034192;
            notification_icon_background = 2131034197;
            notification_template_icon_bg = 2131034198;
            notification_template_icon_low_bg = 2131034199;
        }
    }

    public static final class id {
        public static final int action_container;
        public static final int action_divider;
        public static final int action_image;
        public static final int action_text;
        public static final int actions;
        public static final int async = 2131099662;
        public static final int blocking = 2131099670;
        public static final int chronometer;
        public static final int forever = 2131099746;
        public static final int icon;
        public static final int icon_group = 2131099752;
        public static final int info;
        public static final int italic = 2131099760;
        public static final int line1;
        public static final int line3;
        public static final int normal = 2131099771;
        public static final int notification_background;
        public static final int notification_main_column;
        public static final int notification_main_column_container;
        public static final int right_icon;
        public static final int right_side;
        public static final int tag_transition_group;
        public static final int tag_unhandled_key_event_manager;
        public static final int tag_unhandled_key_listeners;
        public static final int text;
        public static final int text2;
        public static final int time;
        public static final int title;

        private id() {}

        static  {
            action_container = 2131099655;
            action_divider = 2131099656;
            action_image = 2131099657;
            action_text = 2131099659;
            actions = 2131099660;
            chronometer = 2131099682;
            icon = 2131099751;
            info = 2131099759;
            line1 = 2131099765;
            line3 = 2131099766;
            notification_background = 2131099772;
            notification_main_column = 2131099773;
            notification_main_column_container = 2131099774;
            right_icon = 2131099784;
            right_side = 2131099785;
            tag_transition_group = 2131099792;
            tag_unhandled_key_event_manager = 2131099793;
            tag_unhandled_key_listeners = 2131099794;
            text = 2131099795;
            text2 = 2131099796;
            time = 2131099802;
            title = 2131099803;
        }
    }

    public static final class integer {
        public static final int status_bar_notification_info_maxnum;

        private integer() {}

        static  {
            status_bar_notification_info_maxnum = 2131165185;
        }
    }

    public static final class layout {
        public static final int notification_action;
        public static final int notification_action_tombstone;
        public static final int notification_template_custom_big;
        public static final int notification_template_icon_group = 2131230733;
        public static final int notification_template_part_chronometer = 2131230737;
        public static final int notification_template_part_time = 2131230738;

        private layout() {}

        static  {
            notification_action = 2131230724;
            notification_action_tombstone = 2131230725;
            notification_template_custom_big = 2131230732;
        }
    }

    public static final class string {
        public static final int status_bar_notification_info_overflow;

        private string() {}

        static  {
            status_bar_notification_info_overflow = 2131361795;
        }
    }

    public static final class style {
        public static final int TextAppearance_Compat_Notification = 2131427330;
        public static final int TextAppearance_Compat_Notification_Info = 2131427331;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131427333;
        public static final int TextAppearance_Compat_Notification_Time = 2131427336;
        public static final int TextAppearance_Compat_Notification_Title = 2131427338;
        public static final int Widget_Compat_NotificationActionContainer = 2131427340;
        public static final int Widget_Compat_NotificationActionText = 2131427341;

        private style() {}
    }

    public static final class styleable {
        public static final int[] ColorStateListItem;
        public static final int ColorStateListItem_alpha = 2;
        public static final int ColorStateListItem_android_alpha = 1;
        public static final int ColorStateListItem_android_color = 0;
        public static final int[] FontFamily;
        public static final int[] FontFamilyFont;
        public static final int FontFamilyFont_android_font = 0;
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamilyFont_android_fontVariationSettings = 4;
        public static final int FontFamilyFont_android_fontWeight = 1;
        public static final int FontFamilyFont_android_ttcIndex = 3;
        public static final int FontFamilyFont_font = 5;
        public static final int FontFamilyFont_fontStyle = 6;
        public static final int FontFamilyFont_fontVariationSettings = 7;
        public static final int FontFamilyFont_fontWeight = 8;
        public static final int FontFamilyFont_ttcIndex = 9;
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;
        public static final int[] GradientColor;
        public static final int[] GradientColorItem;
        public static final int GradientColorItem_android_color = 0;
        public static final int GradientColorItem_android_offset = 1;
        public static final int GradientColor_android_centerColor = 7;
        public static final int GradientColor_android_centerX = 3;
        public static final int GradientColor_android_centerY = 4;
        public static final int GradientColor_android_endColor = 1;
        public static final int GradientColor_android_endX = 10;
        public static final int GradientColor_android_endY = 11;
        public static final int GradientColor_android_gradientRadius = 5;
        public static final int GradientColor_android_startColor = 0;
        public static final int GradientColor_android_startX = 8;
        public static final int GradientColor_android_startY = 9;
        public static final int GradientColor_android_tileMode = 6;
        public static final int GradientColor_android_type = 2;

        private styleable() {}

        static  {
            ColorStateListItem = new int[]{16843173, 16843551, 2130837504};
            FontFamily = new int[]{2130837507, 2130837508, 2130837509, 2130837510, 2130837511, 2130837512};
            FontFamilyFont = new int[]{16844082, 16844083, 16844095, 16844143, 16844144, 2130837506, 2130837513, 2130837514, 2130837515, 2130837524};
            GradientColor = new int[]{16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051};
            GradientColorItem = new int[]{16843173, 16844052};
        }
    }
}
