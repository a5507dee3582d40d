package com.brameno.library;

public final class R {
    private R() {
    }

    public static final class attr {
        public static final int itb_bg = 2130968991;
        public static final int itb_bg_disabled = 2130968992;
        public static final int itb_bg_pressed = 2130968993;
        public static final int itb_icon = 2130968994;
        public static final int itb_icon_position = 2130968995;
        public static final int itb_icon_size = 2130968996;
        public static final int itb_icon_text_marggin = 2130968997;
        public static final int itb_padding = 2130968998;
        public static final int itb_radius = 2130968999;
        public static final int itb_text = 2130969000;
        public static final int itb_text_color = 2130969001;
        public static final int itb_text_size = 2130969002;

        private attr() {
        }
    }

    public static final class color {
        public static final int default_bg = 2131099938;
        public static final int default_bg_disabled = 2131099939;
        public static final int default_bg_pressed = 2131099940;
        public static final int default_text_color = 2131099941;

        private color() {
        }
    }

    public static final class dimen {
        public static final int default_height = 2131165273;
        public static final int default_icon_height = 2131165274;
        public static final int default_icon_width = 2131165275;
        public static final int default_padding = 2131165276;
        public static final int default_radius = 2131165280;
        public static final int default_text_margin = 2131165286;
        public static final int default_text_size = 2131165287;

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int ic_vertical_align_bottom_white_48dp = 2131230943;

        private drawable() {
        }
    }

    public static final class id {
        public static final int area = 2131361854;
        public static final int bottom = 2131361870;
        public static final int button_text = 2131361950;
        public static final int icon = 2131362082;
        public static final int left = 2131362159;
        public static final int right = 2131362305;
        public static final int top = 2131362424;

        private id() {
        }
    }

    public static final class layout {
        public static final int layout_image_text_button_bottom = 2131558536;
        public static final int layout_image_text_button_left = 2131558537;
        public static final int layout_image_text_button_right = 2131558538;
        public static final int layout_image_text_button_top = 2131558539;

        private layout() {
        }
    }

    public static final class string {
        public static final int app_name = 2131820587;

        private string() {
        }
    }

    public static final class styleable {
        public static final int[] ImageTextButton = new int[]{2130968991, 2130968992, 2130968993, 2130968994, 2130968995, 2130968996, 2130968997, 2130968998, 2130968999, 2130969000, 2130969001, 2130969002};
        public static final int ImageTextButton_itb_bg = 0;
        public static final int ImageTextButton_itb_bg_disabled = 1;
        public static final int ImageTextButton_itb_bg_pressed = 2;
        public static final int ImageTextButton_itb_icon = 3;
        public static final int ImageTextButton_itb_icon_position = 4;
        public static final int ImageTextButton_itb_icon_size = 5;
        public static final int ImageTextButton_itb_icon_text_marggin = 6;
        public static final int ImageTextButton_itb_padding = 7;
        public static final int ImageTextButton_itb_radius = 8;
        public static final int ImageTextButton_itb_text = 9;
        public static final int ImageTextButton_itb_text_color = 10;
        public static final int ImageTextButton_itb_text_size = 11;

        private styleable() {
        }
    }
}
