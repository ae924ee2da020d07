package com.sonyericsson.facebook.postview;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int bottom_bar = 0x7f020000;
        public static final int but_like_normal = 0x7f020001;
        public static final int but_like_normal_on = 0x7f020002;
        public static final int but_like_pressed = 0x7f020003;
        public static final int comment_background = 0x7f020004;
        public static final int counter = 0x7f020005;
        public static final int fb = 0x7f020006;
        public static final int fb_list_section_divider = 0x7f020007;
        public static final int fbi_background_highlight = 0x7f020008;
        public static final int fbi_comment_indicator_icn = 0x7f020009;
        public static final int fbi_dummy_large = 0x7f02000a;
        public static final int fbi_dummy_small = 0x7f02000b;
        public static final int fbi_generic_highlight_icn = 0x7f02000c;
        public static final int fbi_like_button_liked = 0x7f02000d;
        public static final int fbi_like_button_unliked = 0x7f02000e;
        public static final int fbi_like_person_background = 0x7f02000f;
        public static final int fbi_like_person_highlight_icn = 0x7f020010;
        public static final int frame_media = 0x7f020011;
        public static final int header_small = 0x7f020012;
        public static final int popup_tile_bg_pressed = 0x7f020013;
        public static final int post_viewer_fb = 0x7f020014;
        public static final int post_viewer_header = 0x7f020015;
        public static final int post_viewer_header_background_top = 0x7f020016;
        public static final int post_viewer_header_bottom = 0x7f020017;
        public static final int post_viewer_image_frame = 0x7f020018;
    }
    public static final class anim {
        public static final int fade_in = 0x7f040000;
    }
    public static final class id {
        public static final int appCost = 0x7f0a0026;
        public static final int applicationDescription = 0x7f0a0028;
        public static final int commentCount = 0x7f0a0013;
        public static final int commentCountContainer = 0x7f0a0010;
        public static final int commentHeaderDivider = 0x7f0a0014;
        public static final int commentIcon = 0x7f0a0012;
        public static final int commentMessage = 0x7f0a0005;
        public static final int commentThumbnail = 0x7f0a0002;
        public static final int commentTitle = 0x7f0a0004;
        public static final int facebookIcon = 0x7f0a0006;
        public static final int footerlayout = 0x7f0a000a;
        public static final int headerlayout = 0x7f0a000f;
        public static final int installButton = 0x7f0a0027;
        public static final int like = 0x7f0a0008;
        public static final int likeButton = 0x7f0a0023;
        public static final int likeCount = 0x7f0a000c;
        public static final int likeFooterDivider = 0x7f0a000d;
        public static final int likeGrid = 0x7f0a000e;
        public static final int likeThumbnail = 0x7f0a0009;
        public static final int likesContainer = 0x7f0a000b;
        public static final int overlay = 0x7f0a0003;
        public static final int postBottom = 0x7f0a0029;
        public static final int postContainer = 0x7f0a0011;
        public static final int postHeading = 0x7f0a0022;
        public static final int postImage = 0x7f0a0021;
        public static final int postImageFrame = 0x7f0a0020;
        public static final int postSubHeading = 0x7f0a0024;
        public static final int postTop = 0x7f0a001f;
        public static final int postTopLikeCount = 0x7f0a002a;
        public static final int postTopTitle = 0x7f0a001d;
        public static final int postTopTitleClickable = 0x7f0a0019;
        public static final int postTopTitleImageContainer = 0x7f0a001a;
        public static final int postTopTitleThumbnail = 0x7f0a001c;
        public static final int postTopTitleThumbnailFrame = 0x7f0a001b;
        public static final int post_viewer_comment_wrapper = 0x7f0a0000;
        public static final int post_viewer_edit = 0x7f0a0016;
        public static final int post_viewer_header_image = 0x7f0a0001;
        public static final int post_viewer_message_counter = 0x7f0a0017;
        public static final int post_viewer_post_button = 0x7f0a0018;
        public static final int post_viewer_reply = 0x7f0a0015;
        public static final int serviceIcon = 0x7f0a002b;
        public static final int serviceThumbnail = 0x7f0a0025;
        public static final int statusMessage = 0x7f0a001e;
        public static final int timestamp = 0x7f0a0007;
    }
    public static final class color {
        public static final int comments_list_divider = 0x7f050000;
    }
    public static final class dimen {
        public static final int likeGridItemSpacing = 0x7f060001;
        public static final int likeGridPadding = 0x7f060002;
        public static final int likeImageSize = 0x7f060000;
        public static final int post_viewer_fade_factor = 0x7f060004;
        public static final int post_viewer_list_padding = 0x7f060003;
    }
    public static final class integer {
        public static final int numberOfColumns = 0x7f090000;
        public static final int numberOfRows = 0x7f090001;
    }
    public static final class layout {
        public static final int comment = 0x7f030000;
        public static final int like = 0x7f030001;
        public static final int listfooter = 0x7f030002;
        public static final int listheader = 0x7f030003;
        public static final int main = 0x7f030004;
        public static final int post = 0x7f030005;
    }
    public static final class string {
        public static final int facebook_postviewer_explorebytouch_like = 0x7f070013;
        public static final int facebook_postviewer_explorebytouch_likes = 0x7f070015;
        public static final int facebook_postviewer_explorebytouch_unlike = 0x7f070014;
        public static final int media_fbi_1hr_txt = 0x7f07000f;
        public static final int media_fbi_1min_txt = 0x7f07000e;
        public static final int media_fbi_1yr_txt = 0x7f070010;
        public static final int media_fbi_nhours_ago_txt = 0x7f070012;
        public static final int media_fbi_nminutes_ago_txt = 0x7f070011;
        public static final int statusview_activity_title_txt = 0x7f070001;
        public static final int statusview_fbi_app_name = 0x7f070000;
        public static final int statusview_fbi_comment_like_fail_toast_txt = 0x7f07000d;
        public static final int statusview_fbi_comment_prompt_txt = 0x7f07000a;
        public static final int statusview_fbi_invalid_post_toast_txt = 0x7f07000c;
        public static final int statusview_fbi_like_by_many_txt = 0x7f070005;
        public static final int statusview_fbi_like_by_one_txt = 0x7f070002;
        public static final int statusview_fbi_like_by_you_and_many_txt = 0x7f070006;
        public static final int statusview_fbi_like_by_you_and_one_txt = 0x7f070004;
        public static final int statusview_fbi_like_by_you_txt = 0x7f070003;
        public static final int statusview_fbi_many_comments_txt = 0x7f070008;
        public static final int statusview_fbi_network_fail_toast_txt = 0x7f07000b;
        public static final int statusview_fbi_one_comment_txt = 0x7f070007;
        public static final int statusview_fbi_post_button_txt = 0x7f070009;
    }
    public static final class style {
        public static final int DeviceDefault_Postviewer_ExtraSmall = 0x7f080004;
        public static final int DeviceDefault_Postviewer_ExtraSmall_Secondary = 0x7f080007;
        public static final int DeviceDefault_Postviewer_Large = 0x7f080001;
        public static final int DeviceDefault_Postviewer_LeftToRight = 0x7f080000;
        public static final int DeviceDefault_Postviewer_Medium = 0x7f080002;
        public static final int DeviceDefault_Postviewer_Medium_Secondary = 0x7f080005;
        public static final int DeviceDefault_Postviewer_Small = 0x7f080003;
        public static final int DeviceDefault_Postviewer_Small_Secondary = 0x7f080006;
    }
}
