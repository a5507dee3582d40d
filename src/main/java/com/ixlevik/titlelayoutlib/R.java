package com.ixlevik.titlelayoutlib;

public final class R {
  private R() {}

  public static final class attr {
    public static final int d_have_line = 0x7f0400fb;
    public static final int d_is_back_view = 0x7f0400fc;
    public static final int d_is_immersive_state_bar = 0x7f0400fd;
    public static final int d_left_image = 0x7f0400fe;
    public static final int d_left_image_padding_start = 0x7f0400ff;
    public static final int d_left_image_width = 0x7f040100;
    public static final int d_left_text = 0x7f040101;
    public static final int d_left_text_color = 0x7f040102;
    public static final int d_left_text_padding_start = 0x7f040103;
    public static final int d_left_text_size = 0x7f040104;
    public static final int d_left_text_style = 0x7f040105;
    public static final int d_line_background = 0x7f040106;
    public static final int d_line_height = 0x7f040107;
    public static final int d_right_image = 0x7f040108;
    public static final int d_right_image_padding_end = 0x7f040109;
    public static final int d_right_image_width = 0x7f04010a;
    public static final int d_right_text = 0x7f04010b;
    public static final int d_right_text_color = 0x7f04010c;
    public static final int d_right_text_padding_end = 0x7f04010d;
    public static final int d_right_text_size = 0x7f04010e;
    public static final int d_right_text_style = 0x7f04010f;
    public static final int d_subtitle_color = 0x7f040110;
    public static final int d_subtitle_size = 0x7f040111;
    public static final int d_subtitle_style = 0x7f040112;
    public static final int d_subtitle_text = 0x7f040113;
    public static final int d_title_color = 0x7f040114;
    public static final int d_title_layout_background = 0x7f040115;
    public static final int d_title_layout_height = 0x7f040116;
    public static final int d_title_padding_end = 0x7f040117;
    public static final int d_title_padding_start = 0x7f040118;
    public static final int d_title_size = 0x7f040119;
    public static final int d_title_style = 0x7f04011a;
    public static final int d_title_text = 0x7f04011b;

    private attr() {}
  }

  public static final class color {
    public static final int black = 0x7f060039;
    public static final int blue = 0x7f06003c;
    public static final int red = 0x7f06032b;
    public static final int white = 0x7f06037b;

    private color() {}
  }

  public static final class drawable {
    public static final int icon_back = 0x7f0800e3;
    public static final int icon_collection = 0x7f0800e4;

    private drawable() {}
  }

  public static final class id {
    public static final int bold = 0x7f0a004d;
    public static final int italic = 0x7f0a012c;
    public static final int iv_left = 0x7f0a0142;
    public static final int iv_right = 0x7f0a014c;
    public static final int ll_center = 0x7f0a017f;
    public static final int normal = 0x7f0a01d1;
    public static final int rl_left = 0x7f0a020e;
    public static final int rl_right = 0x7f0a0210;
    public static final int rl_title_bar_height = 0x7f0a0212;
    public static final int tv_left = 0x7f0a02c9;
    public static final int tv_right = 0x7f0a02de;
    public static final int tv_sub_title = 0x7f0a02f3;
    public static final int tv_title = 0x7f0a02f8;
    public static final int view_line = 0x7f0a0315;

    private id() {}
  }

  public static final class layout {
    public static final int title_bar_layout = 0x7f0d00c5;

    private layout() {}
  }

  public static final class string {
    public static final int app_name = 0x7f11002b;

    private string() {}
  }

  public static final class styleable {
    public static final int TitleBarLayout_d_have_line = 0;
    public static final int TitleBarLayout_d_is_back_view = 1;
    public static final int TitleBarLayout_d_is_immersive_state_bar = 2;
    public static final int TitleBarLayout_d_left_image = 3;
    public static final int TitleBarLayout_d_left_image_padding_start = 4;
    public static final int TitleBarLayout_d_left_image_width = 5;
    public static final int TitleBarLayout_d_left_text = 6;
    public static final int TitleBarLayout_d_left_text_color = 7;
    public static final int TitleBarLayout_d_left_text_padding_start = 8;
    public static final int TitleBarLayout_d_left_text_size = 9;
    public static final int TitleBarLayout_d_left_text_style = 10;
    public static final int TitleBarLayout_d_line_background = 11;
    public static final int TitleBarLayout_d_line_height = 12;
    public static final int TitleBarLayout_d_right_image = 13;
    public static final int TitleBarLayout_d_right_image_padding_end = 14;
    public static final int TitleBarLayout_d_right_image_width = 15;
    public static final int TitleBarLayout_d_right_text = 16;
    public static final int TitleBarLayout_d_right_text_color = 17;
    public static final int TitleBarLayout_d_right_text_padding_end = 18;
    public static final int TitleBarLayout_d_right_text_size = 19;
    public static final int TitleBarLayout_d_right_text_style = 20;
    public static final int TitleBarLayout_d_subtitle_color = 21;
    public static final int TitleBarLayout_d_subtitle_size = 22;
    public static final int TitleBarLayout_d_subtitle_style = 23;
    public static final int TitleBarLayout_d_subtitle_text = 24;
    public static final int TitleBarLayout_d_title_color = 25;
    public static final int TitleBarLayout_d_title_layout_background = 26;
    public static final int TitleBarLayout_d_title_layout_height = 27;
    public static final int TitleBarLayout_d_title_size = 28;
    public static final int TitleBarLayout_d_title_style = 29;
    public static final int TitleBarLayout_d_title_text = 30;
    public static final int[] TitleBarLayout = {
      0x7f0400fb, 0x7f0400fc, 0x7f0400fd, 0x7f0400fe,
      0x7f0400ff, 0x7f040100, 0x7f040101, 0x7f040102,
      0x7f040103, 0x7f040104, 0x7f040105, 0x7f040106,
      0x7f040107, 0x7f040108, 0x7f040109, 0x7f04010a,
      0x7f04010b, 0x7f04010c, 0x7f04010d, 0x7f04010e,
      0x7f04010f, 0x7f040110, 0x7f040111, 0x7f040112,
      0x7f040113, 0x7f040114, 0x7f040115, 0x7f040116,
      0x7f040119, 0x7f04011a, 0x7f04011b
    };

    private styleable() {}
  }
}
