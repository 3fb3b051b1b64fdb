/*
 * Holds one int identifier per drawable resource name, in the form Android resource lookups take,
 * so code can name a drawable through a field instead of a bare number. The class has no methods
 * and no state other than these constants. Every value shares the high half 0x7f07, and the low
 * half counts up by one per field, from 0x0000 at the first field to 0x008d at the last, so the
 * 142 values are all distinct. Entries run in ascending character order of their names, with whole
 * groups sharing a prefix kept together.
 */
package com.obvomex.coach;

/**
 * Being final, the class cannot be subclassed. Each field is a static final int with a constant
 * initializer, so Java copies the number into every class that reads it when that class is
 * compiled. A class compiled against another copy of these values keeps the old number until it is
 * recompiled. Nothing here checks this at run time.
 */
public final class R$drawable {
    /**
     * The low 16 bits of each value equal the field's position counting from zero. This field is
     * position 0, so it gets 0x0000, and back, at position 79, gets 0x004f. The values are plain
     * ints, so the compiler does not stop one of these identifiers from being passed where some
     * other int is expected.
     */
    public static final int abc_ab_share_pack_mtrl_alpha=0x7f070000;
    public static final int abc_action_bar_item_background_material=0x7f070001;
    public static final int abc_btn_borderless_material=0x7f070002;
    public static final int abc_btn_check_material=0x7f070003;
    public static final int abc_btn_check_material_anim=0x7f070004;
    /**
     * Digits and other suffixes are part of the Java identifier and must be written exactly as
     * they stand. This field and the next differ only in 000 versus 015 and carry the neighbouring
     * values 0x7f070005 and 0x7f070006. Renaming any field breaks compilation of every reference
     * to the old name.
     */
    public static final int abc_btn_check_to_on_mtrl_000=0x7f070005;
    public static final int abc_btn_check_to_on_mtrl_015=0x7f070006;
    public static final int abc_btn_colored_material=0x7f070007;
    public static final int abc_btn_default_mtrl_shape=0x7f070008;
    public static final int abc_btn_radio_material=0x7f070009;
    public static final int abc_btn_radio_material_anim=0x7f07000a;
    public static final int abc_btn_radio_to_on_mtrl_000=0x7f07000b;
    public static final int abc_btn_radio_to_on_mtrl_015=0x7f07000c;
    public static final int abc_btn_switch_to_on_mtrl_00001=0x7f07000d;
    public static final int abc_btn_switch_to_on_mtrl_00012=0x7f07000e;
    public static final int abc_cab_background_internal_bg=0x7f07000f;
    public static final int abc_cab_background_top_material=0x7f070010;
    public static final int abc_cab_background_top_mtrl_alpha=0x7f070011;
    public static final int abc_control_background_material=0x7f070012;
    public static final int abc_dialog_material_background=0x7f070013;
    public static final int abc_edit_text_material=0x7f070014;
    public static final int abc_ic_ab_back_material=0x7f070015;
    public static final int abc_ic_arrow_drop_right_black_24dp=0x7f070016;
    public static final int abc_ic_clear_material=0x7f070017;
    public static final int abc_ic_commit_search_api_mtrl_alpha=0x7f070018;
    public static final int abc_ic_go_search_api_material=0x7f070019;
    public static final int abc_ic_menu_copy_mtrl_am_alpha=0x7f07001a;
    public static final int abc_ic_menu_cut_mtrl_alpha=0x7f07001b;
    public static final int abc_ic_menu_overflow_material=0x7f07001c;
    public static final int abc_ic_menu_paste_mtrl_am_alpha=0x7f07001d;
    public static final int abc_ic_menu_selectall_mtrl_alpha=0x7f07001e;
    public static final int abc_ic_menu_share_mtrl_alpha=0x7f07001f;
    public static final int abc_ic_search_api_material=0x7f070020;
    public static final int abc_ic_voice_search_api_material=0x7f070021;
    public static final int abc_item_background_holo_dark=0x7f070022;
    public static final int abc_item_background_holo_light=0x7f070023;
    public static final int abc_list_divider_material=0x7f070024;
    public static final int abc_list_divider_mtrl_alpha=0x7f070025;
    public static final int abc_list_focused_holo=0x7f070026;
    public static final int abc_list_longpressed_holo=0x7f070027;
    public static final int abc_list_pressed_holo_dark=0x7f070028;
    public static final int abc_list_pressed_holo_light=0x7f070029;
    public static final int abc_list_selector_background_transition_holo_dark=0x7f07002a;
    public static final int abc_list_selector_background_transition_holo_light=0x7f07002b;
    public static final int abc_list_selector_disabled_holo_dark=0x7f07002c;
    public static final int abc_list_selector_disabled_holo_light=0x7f07002d;
    public static final int abc_list_selector_holo_dark=0x7f07002e;
    public static final int abc_list_selector_holo_light=0x7f07002f;
    public static final int abc_menu_hardkey_panel_mtrl_mult=0x7f070030;
    public static final int abc_popup_background_mtrl_mult=0x7f070031;
    public static final int abc_ratingbar_indicator_material=0x7f070032;
    public static final int abc_ratingbar_material=0x7f070033;
    public static final int abc_ratingbar_small_material=0x7f070034;
    public static final int abc_scrubber_control_off_mtrl_alpha=0x7f070035;
    public static final int abc_scrubber_control_to_pressed_mtrl_000=0x7f070036;
    public static final int abc_scrubber_control_to_pressed_mtrl_005=0x7f070037;
    public static final int abc_scrubber_primary_mtrl_alpha=0x7f070038;
    public static final int abc_scrubber_track_mtrl_alpha=0x7f070039;
    public static final int abc_seekbar_thumb_material=0x7f07003a;
    public static final int abc_seekbar_tick_mark_material=0x7f07003b;
    public static final int abc_seekbar_track_material=0x7f07003c;
    public static final int abc_spinner_mtrl_am_alpha=0x7f07003d;
    public static final int abc_spinner_textfield_background_material=0x7f07003e;
    public static final int abc_star_black_48dp=0x7f07003f;
    public static final int abc_star_half_black_48dp=0x7f070040;
    public static final int abc_switch_thumb_material=0x7f070041;
    public static final int abc_switch_track_mtrl_alpha=0x7f070042;
    public static final int abc_tab_indicator_material=0x7f070043;
    public static final int abc_tab_indicator_mtrl_alpha=0x7f070044;
    public static final int abc_text_cursor_material=0x7f070045;
    public static final int abc_text_select_handle_left_mtrl=0x7f070046;
    public static final int abc_text_select_handle_middle_mtrl=0x7f070047;
    public static final int abc_text_select_handle_right_mtrl=0x7f070048;
    public static final int abc_textfield_activated_mtrl_alpha=0x7f070049;
    public static final int abc_textfield_default_mtrl_alpha=0x7f07004a;
    public static final int abc_textfield_search_activated_mtrl_alpha=0x7f07004b;
    public static final int abc_textfield_search_default_mtrl_alpha=0x7f07004c;
    public static final int abc_textfield_search_material=0x7f07004d;
    /**
     * This ends the abc_ run at 0x7f07004e. The run holds 74 fields, 0x0000 through 0x004a plus
     * this one, which makes back the 80th field, at 0x7f07004f.
     */
    public static final int abc_vector_test=0x7f07004e;
    public static final int back=0x7f07004f;
    public static final int bg_frame_color_black=0x7f070050;
    /**
     * These two names differ only in their last word and map to the separate values 0x51 and 0x52.
     * Code that picks between them should pick the field by name rather than add one to the
     * other's value, because the gap between the two comes only from how the names sort.
     */
    public static final int bg_frame_color_sure_normal=0x7f070051;
    public static final int bg_frame_color_sure_select=0x7f070052;
    public static final int bg_frame_color_white=0x7f070053;
    public static final int black_white_selector=0x7f070054;
    public static final int btn_checkbox_checked_mtrl=0x7f070055;
    public static final int btn_checkbox_checked_to_unchecked_mtrl_animation=0x7f070056;
    public static final int btn_checkbox_unchecked_mtrl=0x7f070057;
    public static final int btn_checkbox_unchecked_to_checked_mtrl_animation=0x7f070058;
    public static final int btn_crop_selector=0x7f070059;
    public static final int btn_radio_off_mtrl=0x7f07005a;
    public static final int btn_radio_off_to_on_mtrl_animation=0x7f07005b;
    public static final int btn_radio_on_mtrl=0x7f07005c;
    public static final int btn_radio_on_to_off_mtrl_animation=0x7f07005d;
    public static final int corner=0x7f07005e;
    public static final int delete=0x7f07005f;
    /**
     * The ic_ entries come before the icon_ entries at 113 because underscore (0x5F) sorts before
     * the letter o (0x6F). ic_take_phtoto_focus at 112 sorts after ic_take_photo_start because o
     * sorts before t at the third letter.
     */
    public static final int ic_home_brand_placeholder=0x7f070060;
    public static final int ic_photo_normal=0x7f070061;
    public static final int ic_take_photo_close=0x7f070062;
    public static final int ic_take_photo_close_white=0x7f070063;
    public static final int ic_take_photo_exchange=0x7f070064;
    public static final int ic_take_photo_pause=0x7f070065;
    public static final int ic_take_photo_splash_no=0x7f070066;
    public static final int ic_take_photo_splash_no_white=0x7f070067;
    public static final int ic_take_photo_splash_yes=0x7f070068;
    public static final int ic_take_photo_splash_yes_white=0x7f070069;
    public static final int ic_take_photo_start=0x7f07006a;
    public static final int ic_take_phtoto_focus=0x7f07006b;
    public static final int icon_arrow_open=0x7f07006c;
    public static final int icon_back=0x7f07006d;
    public static final int icon_camera=0x7f07006e;
    public static final int icon_right_open=0x7f07006f;
    public static final int launch_background=0x7f070070;
    public static final int next=0x7f070071;
    /**
     * The notification entries take twelve consecutive values, 0x72 through 0x7d.
     * notify_panel_notification_icon_bg follows them because i sorts before y, where notification
     * and notify first differ.
     */
    public static final int notification_action_background=0x7f070072;
    public static final int notification_bg=0x7f070073;
    public static final int notification_bg_low=0x7f070074;
    public static final int notification_bg_low_normal=0x7f070075;
    public static final int notification_bg_low_pressed=0x7f070076;
    public static final int notification_bg_normal=0x7f070077;
    public static final int notification_bg_normal_pressed=0x7f070078;
    public static final int notification_icon_background=0x7f070079;
    public static final int notification_template_icon_bg=0x7f07007a;
    public static final int notification_template_icon_low_bg=0x7f07007b;
    public static final int notification_tile_bg=0x7f07007c;
    public static final int notify_panel_notification_icon_bg=0x7f07007d;
    /**
     * The selector_ entries sit here in the same ordering, at 0x7e through 0x80. Every field in
     * this class is a drawable identifier, whatever its name says, including the one whose name
     * ends in text_color.
     */
    public static final int selector_photo_checkbox=0x7f07007e;
    public static final int selector_photo_complete_bg=0x7f07007f;
    public static final int selector_photo_complete_text_color=0x7f070080;
    public static final int shape_default_toast_background=0x7f070081;
    public static final int simple_toast_bg=0x7f070082;
    public static final int squ_circle=0x7f070083;
    public static final int stat_sys_third_app_notify=0x7f070084;
    public static final int toast_bg=0x7f070085;
    public static final int tooltip_frame_dark=0x7f070086;
    public static final int tooltip_frame_light=0x7f070087;
    /**
     * The upsdk_ prefix is part of the names as they stand. Its four entries take 0x88 through
     * 0x8b.
     */
    public static final int upsdk_cancel_bg=0x7f070088;
    public static final int upsdk_cancel_normal=0x7f070089;
    public static final int upsdk_cancel_pressed_bg=0x7f07008a;
    public static final int upsdk_third_download_bg=0x7f07008b;
    public static final int vertical_shaped_button=0x7f07008c;
    /**
     * This is the highest value, 0x7f07008d, so the low half reaches 141. Any value built as
     * 0x7f070000 plus an index above 141 matches no field in this class.
     */
    public static final int vertical_shaped_button_click=0x7f07008d;
}
