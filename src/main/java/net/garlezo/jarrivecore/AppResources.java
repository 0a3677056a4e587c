/*
 * Holds integer identifier constants sorted into two nested holder classes, one of drawable names
 * and one of string names, with no methods or runtime state. Callers read a value by its qualified
 * name, such as AppResources.Strings.PrefsKeyName. Each field is a static final int set from a
 * literal, so it is a compile-time constant that javac copies into every class that reads it. A
 * changed value therefore reaches a caller only when that caller is recompiled. Within each
 * holder, ascending value follows the ASCII order of the names, no value repeats, and the two
 * holders' ranges do not overlap.
 */
package net.garlezo.jarrivecore;

/**
 * Declared final and given no instance members, so it serves only as a namespace for the nested
 * holders. Its implicit public constructor yields an object with nothing to read, and all access
 * goes through static field names.
 */
public final class AppResources {
    /**
     * Values span 2131230726 to 2131230886 and follow the names' ASCII order, but they are not all
     * consecutive, so no entry's value can be computed from its position. When adding an entry,
     * pick a value not used here: two equal constants could not both be case labels in one switch,
     * and nothing reading the int could tell them apart.
     */
    public static final class Drawables {
        /**
         * Holds the smallest Drawables value. Each following entry through
         * design_snackbar_background adds one, a run of 92 values ending at 2131230817. For
         * example abc_btn_borderless_material is 2131230726 + 2 = 2131230728.
         */
        public static final int abc_ab_share_pack_mtrl_alpha = 2131230726;
        public static final int abc_action_bar_item_background_material = 2131230727;
        public static final int abc_btn_borderless_material = 2131230728;
        public static final int abc_btn_check_material = 2131230729;
        public static final int abc_btn_check_to_on_mtrl_000 = 2131230730;
        public static final int abc_btn_check_to_on_mtrl_015 = 2131230731;
        public static final int abc_btn_colored_material = 2131230732;
        public static final int abc_btn_default_mtrl_shape = 2131230733;
        public static final int abc_btn_radio_material = 2131230734;
        public static final int abc_btn_radio_to_on_mtrl_000 = 2131230735;
        public static final int abc_btn_radio_to_on_mtrl_015 = 2131230736;
        public static final int abc_btn_switch_to_on_mtrl_00001 = 2131230737;
        public static final int abc_btn_switch_to_on_mtrl_00012 = 2131230738;
        public static final int abc_cab_background_internal_bg = 2131230739;
        public static final int abc_cab_background_top_material = 2131230740;
        public static final int abc_cab_background_top_mtrl_alpha = 2131230741;
        public static final int abc_control_background_material = 2131230742;
        public static final int abc_dialog_material_background = 2131230743;
        public static final int abc_edit_text_material = 2131230744;
        public static final int abc_ic_ab_back_material = 2131230745;
        public static final int abc_ic_arrow_drop_right_black_24dp = 2131230746;
        public static final int abc_ic_clear_material = 2131230747;
        public static final int abc_ic_commit_search_api_mtrl_alpha = 2131230748;
        public static final int abc_ic_go_search_api_material = 2131230749;
        public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131230750;
        public static final int abc_ic_menu_cut_mtrl_alpha = 2131230751;
        public static final int abc_ic_menu_overflow_material = 2131230752;
        public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131230753;
        public static final int abc_ic_menu_selectall_mtrl_alpha = 2131230754;
        public static final int abc_ic_menu_share_mtrl_alpha = 2131230755;
        public static final int abc_ic_search_api_material = 2131230756;
        public static final int abc_ic_star_black_16dp = 2131230757;
        public static final int abc_ic_star_black_36dp = 2131230758;
        public static final int abc_ic_star_black_48dp = 2131230759;
        public static final int abc_ic_star_half_black_16dp = 2131230760;
        public static final int abc_ic_star_half_black_36dp = 2131230761;
        public static final int abc_ic_star_half_black_48dp = 2131230762;
        public static final int abc_ic_voice_search_api_material = 2131230763;
        public static final int abc_item_background_holo_dark = 2131230764;
        public static final int abc_item_background_holo_light = 2131230765;
        public static final int abc_list_divider_material = 2131230766;
        public static final int abc_list_divider_mtrl_alpha = 2131230767;
        public static final int abc_list_focused_holo = 2131230768;
        public static final int abc_list_longpressed_holo = 2131230769;
        public static final int abc_list_pressed_holo_dark = 2131230770;
        public static final int abc_list_pressed_holo_light = 2131230771;
        public static final int abc_list_selector_background_transition_holo_dark = 2131230772;
        public static final int abc_list_selector_background_transition_holo_light = 2131230773;
        public static final int abc_list_selector_disabled_holo_dark = 2131230774;
        public static final int abc_list_selector_disabled_holo_light = 2131230775;
        public static final int abc_list_selector_holo_dark = 2131230776;
        public static final int abc_list_selector_holo_light = 2131230777;
        public static final int abc_menu_hardkey_panel_mtrl_mult = 2131230778;
        public static final int abc_popup_background_mtrl_mult = 2131230779;
        public static final int abc_ratingbar_indicator_material = 2131230780;
        public static final int abc_ratingbar_material = 2131230781;
        public static final int abc_ratingbar_small_material = 2131230782;
        public static final int abc_scrubber_control_off_mtrl_alpha = 2131230783;
        public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131230784;
        public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131230785;
        public static final int abc_scrubber_primary_mtrl_alpha = 2131230786;
        public static final int abc_scrubber_track_mtrl_alpha = 2131230787;
        public static final int abc_seekbar_thumb_material = 2131230788;
        public static final int abc_seekbar_tick_mark_material = 2131230789;
        public static final int abc_seekbar_track_material = 2131230790;
        public static final int abc_spinner_mtrl_am_alpha = 2131230791;
        public static final int abc_spinner_textfield_background_material = 2131230792;
        public static final int abc_switch_thumb_material = 2131230793;
        public static final int abc_switch_track_mtrl_alpha = 2131230794;
        public static final int abc_tab_indicator_material = 2131230795;
        public static final int abc_tab_indicator_mtrl_alpha = 2131230796;
        public static final int abc_text_cursor_material = 2131230797;
        public static final int abc_text_select_handle_left_mtrl_dark = 2131230798;
        public static final int abc_text_select_handle_left_mtrl_light = 2131230799;
        public static final int abc_text_select_handle_middle_mtrl_dark = 2131230800;
        public static final int abc_text_select_handle_middle_mtrl_light = 2131230801;
        public static final int abc_text_select_handle_right_mtrl_dark = 2131230802;
        public static final int abc_text_select_handle_right_mtrl_light = 2131230803;
        public static final int abc_textfield_activated_mtrl_alpha = 2131230804;
        public static final int abc_textfield_default_mtrl_alpha = 2131230805;
        public static final int abc_textfield_search_activated_mtrl_alpha = 2131230806;
        public static final int abc_textfield_search_default_mtrl_alpha = 2131230807;
        public static final int abc_textfield_search_material = 2131230808;
        public static final int abc_vector_test = 2131230809;
        public static final int avd_hide_password = 2131230810;
        public static final int avd_show_password = 2131230811;
        public static final int design_bottom_navigation_item_background = 2131230812;
        public static final int design_fab_background = 2131230813;
        public static final int design_ic_visibility = 2131230814;
        public static final int design_ic_visibility_off = 2131230815;
        public static final int design_password_eye = 2131230816;
        public static final int design_snackbar_background = 2131230817;
        /**
         * The sequence jumps here from 2131230817 to 2131230827, skipping nine values. ic_logobw
         * through ic_mtrl_chip_close_circle are then consecutive again, from 2131230827 to
         * 2131230830.
         */
        public static final int ic_logobw = 2131230827;
        public static final int ic_mtrl_chip_checked_black = 2131230828;
        public static final int ic_mtrl_chip_checked_circle = 2131230829;
        public static final int ic_mtrl_chip_close_circle = 2131230830;
        /**
         * The three ic_prefs entries do not step by one: they are 2131230833, 2131230836 and
         * 2131230838. A neighbour's value plus one is therefore not a way to find or assign a
         * value in this part of the class.
         */
        public static final int ic_prefs_addressbook = 2131230833;
        public static final int ic_prefs_delete = 2131230836;
        public static final int ic_prefs_edit = 2131230838;
        /**
         * From md_btn_selected at 2131230855 through notify_panel_notification_icon_bg at
         * 2131230882, all 28 entries are consecutive. Their ASCII order puts, for example,
         * md_btn_selected_dark (2131230856) directly before md_btn_selector (2131230857).
         */
        public static final int md_btn_selected = 2131230855;
        public static final int md_btn_selected_dark = 2131230856;
        public static final int md_btn_selector = 2131230857;
        public static final int md_btn_selector_dark = 2131230858;
        public static final int md_btn_selector_ripple = 2131230859;
        public static final int md_btn_selector_ripple_dark = 2131230860;
        public static final int md_btn_shape = 2131230861;
        public static final int md_item_selected = 2131230862;
        public static final int md_item_selected_dark = 2131230863;
        public static final int md_nav_back = 2131230864;
        public static final int md_selector = 2131230865;
        public static final int md_selector_dark = 2131230866;
        public static final int md_transparent = 2131230867;
        public static final int mtrl_snackbar_background = 2131230868;
        public static final int mtrl_tabs_default_indicator = 2131230869;
        public static final int navigation_empty_icon = 2131230870;
        public static final int notification_action_background = 2131230871;
        public static final int notification_bg = 2131230872;
        public static final int notification_bg_low = 2131230873;
        public static final int notification_bg_low_normal = 2131230874;
        public static final int notification_bg_low_pressed = 2131230875;
        public static final int notification_bg_normal = 2131230876;
        public static final int notification_bg_normal_pressed = 2131230877;
        public static final int notification_icon_background = 2131230878;
        public static final int notification_template_icon_bg = 2131230879;
        public static final int notification_template_icon_low_bg = 2131230880;
        public static final int notification_tile_bg = 2131230881;
        public static final int notify_panel_notification_icon_bg = 2131230882;
        /**
         * The two tooltip_frame entries, 2131230885 and 2131230886, come after a two-value skip
         * from 2131230882. They hold the largest values in Drawables.
         */
        public static final int tooltip_frame_dark = 2131230885;
        public static final int tooltip_frame_light = 2131230886;
    }

    /**
     * Values span 2131689472 to 2131689657, well above every Drawables value, so no int here
     * equals one in Drawables. Declaration order is not numeric order here: the PrefsKey names are
     * split between the top and the bottom of the class, while their values form one block at the
     * low end.
     */
    public static final class Strings {
        /**
         * These five PrefsKey entries and the thirteen at the end of the class together fill
         * 2131689472 to 2131689489 with no gaps, in ASCII name order. For example
         * PrefsKeyCheckDistance, declared near the end, is 2131689472, one below PrefsKeyErase
         * here, and PrefsKeyForeground follows at 2131689474.
         */
        public static final int PrefsKeyErase = 2131689473;
        public static final int PrefsKeyInternet = 2131689478;
        public static final int PrefsKeyPhoneState = 2131689482;
        public static final int PrefsKeyPick = 2131689483;
        public static final int PrefsKeyShowWelcome = 2131689488;
        /**
         * Continues straight on from the largest PrefsKey value, 2131689489 for PrefsKeyTimestamp.
         * Values then rise by one through bottom_sheet_behavior at 2131689531, because uppercase
         * names sort before lowercase ones in ASCII.
         */
        public static final int abc_action_bar_home_description = 2131689490;
        public static final int abc_action_bar_up_description = 2131689491;
        public static final int abc_action_menu_overflow_description = 2131689492;
        public static final int abc_action_mode_done = 2131689493;
        public static final int abc_activity_chooser_view_see_all = 2131689494;
        public static final int abc_activitychooserview_choose_application = 2131689495;
        public static final int abc_capital_off = 2131689496;
        public static final int abc_capital_on = 2131689497;
        public static final int abc_font_family_body_1_material = 2131689498;
        public static final int abc_font_family_body_2_material = 2131689499;
        public static final int abc_font_family_button_material = 2131689500;
        public static final int abc_font_family_caption_material = 2131689501;
        public static final int abc_font_family_display_1_material = 2131689502;
        public static final int abc_font_family_display_2_material = 2131689503;
        public static final int abc_font_family_display_3_material = 2131689504;
        public static final int abc_font_family_display_4_material = 2131689505;
        public static final int abc_font_family_headline_material = 2131689506;
        public static final int abc_font_family_menu_material = 2131689507;
        public static final int abc_font_family_subhead_material = 2131689508;
        public static final int abc_font_family_title_material = 2131689509;
        public static final int abc_menu_alt_shortcut_label = 2131689510;
        public static final int abc_menu_ctrl_shortcut_label = 2131689511;
        public static final int abc_menu_delete_shortcut_label = 2131689512;
        public static final int abc_menu_enter_shortcut_label = 2131689513;
        public static final int abc_menu_function_shortcut_label = 2131689514;
        public static final int abc_menu_meta_shortcut_label = 2131689515;
        public static final int abc_menu_shift_shortcut_label = 2131689516;
        public static final int abc_menu_space_shortcut_label = 2131689517;
        public static final int abc_menu_sym_shortcut_label = 2131689518;
        public static final int abc_prepend_shortcut_label = 2131689519;
        public static final int abc_search_hint = 2131689520;
        public static final int abc_searchview_description_clear = 2131689521;
        public static final int abc_searchview_description_query = 2131689522;
        public static final int abc_searchview_description_search = 2131689523;
        public static final int abc_searchview_description_submit = 2131689524;
        public static final int abc_searchview_description_voice = 2131689525;
        public static final int abc_shareactionprovider_share_with = 2131689526;
        public static final int abc_shareactionprovider_share_with_application = 2131689527;
        public static final int abc_toolbar_collapse_description = 2131689528;
        /**
         * app_name (2131689529) sorts after every abc_ name and before
         * appbar_scrolling_view_behavior (2131689530). That is because '_' precedes 'b' in ASCII,
         * which shows how ties between shared prefixes are ordered.
         */
        public static final int app_name = 2131689529;
        public static final int appbar_scrolling_view_behavior = 2131689530;
        public static final int bottom_sheet_behavior = 2131689531;
        /**
         * The sequence skips 2131689532 here. Further skips come before
         * fab_transformation_scrim_behavior, mtrl_chip_close_icon_content_description,
         * password_toggle_content_description, status_bar_notification_info_overflow and
         * szERROR_NOERROR, so values in Strings cannot be counted from positions either.
         */
        public static final int character_counter_content_description = 2131689533;
        public static final int character_counter_pattern = 2131689534;
        public static final int clicktoquit = 2131689535;
        public static final int fab_transformation_scrim_behavior = 2131689538;
        public static final int fab_transformation_sheet_behavior = 2131689539;
        public static final int go_to_settings = 2131689540;
        public static final int hide_bottom_view_on_scroll_behavior = 2131689541;
        public static final int mtrl_chip_close_icon_content_description = 2131689547;
        public static final int password_toggle_content_description = 2131689549;
        public static final int path_password_eye = 2131689550;
        public static final int path_password_eye_mask_strike_through = 2131689551;
        public static final int path_password_eye_mask_visible = 2131689552;
        public static final int path_password_strike_through = 2131689553;
        /**
         * The three permission_denied entries take 2131689554 to 2131689556 in the order confirm,
         * content, title. That is ASCII order of their suffixes, not the order in which such text
         * would likely be shown.
         */
        public static final int permission_denied_confirm = 2131689554;
        public static final int permission_denied_content = 2131689555;
        public static final int permission_denied_title = 2131689556;
        public static final int plz_geopos = 2131689557;
        public static final int plz_sms = 2131689558;
        public static final int search_menu_title = 2131689559;
        public static final int status_bar_notification_info_overflow = 2131689562;
        /**
         * The ten szERROR constants run consecutively from 2131689564 to 2131689573 in ASCII order
         * of their suffixes, so szERROR_NOERROR is lowest and szERROR_WTF highest. Among the shown
         * constants, only these ten fall in that closed range.
         */
        public static final int szERROR_NOERROR = 2131689564;
        public static final int szERROR_NOGPSDATATHISTIME = 2131689565;
        public static final int szERROR_NOLOCATIONENABLED = 2131689566;
        public static final int szERROR_NOLOCATIONPICKED = 2131689567;
        public static final int szERROR_NOPERMISSIONNETWORK = 2131689568;
        public static final int szERROR_NOPERMISSIONSATELLITE = 2131689569;
        public static final int szERROR_NOPHONENUMBER = 2131689570;
        public static final int szERROR_NOPROVIDERNETWORK = 2131689571;
        public static final int szERROR_NOPROVIDERSATELLITE = 2131689572;
        public static final int szERROR_WTF = 2131689573;
        /**
         * The step from 2131689573 to 2131689656 is the widest gap in Strings.
         * tvLocationContentDefault and tvSMSContentDefault hold the two largest values, 2131689656
         * and 2131689657.
         */
        public static final int tvLocationContentDefault = 2131689656;
        public static final int tvSMSContentDefault = 2131689657;
        /**
         * Declared after the tv entries yet numerically the smallest in Strings at 2131689472.
         * Iterating these fields in declaration order therefore does not visit them in value
         * order.
         */
        public static final int PrefsKeyCheckDistance = 2131689472;
        public static final int PrefsKeyForeground = 2131689474;
        public static final int PrefsKeyGeoUrl = 2131689475;
        public static final int PrefsKeyGeolocGPS = 2131689476;
        public static final int PrefsKeyGeolocNetwork = 2131689477;
        /**
         * PrefsKeyInterval at 2131689479 lies between PrefsKeyInternet (2131689478) and
         * PrefsKeyName (2131689480). The first is declared in the upper group, which shows how the
         * two PrefsKey groups interleave numerically.
         */
        public static final int PrefsKeyInterval = 2131689479;
        public static final int PrefsKeyName = 2131689480;
        public static final int PrefsKeyNumber = 2131689481;
        public static final int PrefsKeyPicture = 2131689484;
        public static final int PrefsKeyRevGeocode = 2131689485;
        /**
         * PrefsKeySMS (2131689486) and PrefsKeySMSExtracContent (2131689487) come before
         * PrefsKeyShowWelcome (2131689488), declared in the upper group, because 'M' precedes 'h'
         * in ASCII.
         */
        public static final int PrefsKeySMS = 2131689486;
        public static final int PrefsKeySMSExtracContent = 2131689487;
        /**
         * At 2131689489, the largest PrefsKey value, this ends the run of 18 PrefsKey constants.
         * It is one below abc_action_bar_home_description, so no unused value remains between the
         * two groups.
         */
        public static final int PrefsKeyTimestamp = 2131689489;
    }
}
