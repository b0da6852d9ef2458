/*
 * Holds a flat table of named int constants, one per layout name, that other code reads by name
 * instead of writing the raw numbers. The class has no methods and no state beyond these fields,
 * so there is no call order to keep. Values rise strictly from top to bottom and the names run in
 * alphabetical order, so a new entry keeps both orders only if it is placed where its number fits.
 */
package com.payu.commonui;

/**
 * Declared abstract with no constructor, so it cannot be created with new directly; every field is
 * static, and callers read them as LayoutIds.name.
 */
public abstract class LayoutIds {

    /**
     * Each field is a static final int set from a constant expression, so the Java compiler copies
     * the value into every class that reads it. Changing a number here has no effect on such a
     * caller until that caller is recompiled as well.
     */
    public static final int abc_action_bar_title_item = 0x7f0d0000;
    public static final int abc_action_bar_up_container = 0x7f0d0001;
    public static final int abc_action_menu_item_layout = 0x7f0d0002;
    public static final int abc_action_menu_layout = 0x7f0d0003;
    public static final int abc_action_mode_bar = 0x7f0d0004;
    public static final int abc_action_mode_close_item_material = 0x7f0d0005;
    public static final int abc_activity_chooser_view = 0x7f0d0006;
    public static final int abc_activity_chooser_view_list_item = 0x7f0d0007;
    public static final int abc_alert_dialog_button_bar_material = 0x7f0d0008;
    public static final int abc_alert_dialog_material = 0x7f0d0009;
    public static final int abc_alert_dialog_title_material = 0x7f0d000a;
    /**
     * Values are not contiguous: after 0x7f0d000a the next is 0x7f0d000d, so 0x7f0d000b and
     * 0x7f0d000c match no name in this class. Code that loops over a numeric range cannot assume
     * every value in it maps to a field.
     */
    public static final int abc_cascading_menu_item_layout = 0x7f0d000d;
    public static final int abc_dialog_title_material = 0x7f0d000f;
    public static final int abc_expanded_menu_layout = 0x7f0d0010;
    public static final int abc_list_menu_item_checkbox = 0x7f0d0011;
    public static final int abc_list_menu_item_icon = 0x7f0d0012;
    public static final int abc_list_menu_item_layout = 0x7f0d0013;
    public static final int abc_list_menu_item_radio = 0x7f0d0014;
    public static final int abc_popup_menu_header_item_layout = 0x7f0d0015;
    public static final int abc_popup_menu_item_layout = 0x7f0d0016;
    public static final int abc_screen_content_include = 0x7f0d0017;
    public static final int abc_screen_simple = 0x7f0d0018;
    public static final int abc_screen_simple_overlay_action_mode = 0x7f0d0019;
    public static final int abc_screen_toolbar = 0x7f0d001a;
    public static final int abc_search_dropdown_item_icons_2line = 0x7f0d001b;
    public static final int abc_search_view = 0x7f0d001c;
    public static final int abc_select_dialog_material = 0x7f0d001d;
    public static final int abc_tooltip = 0x7f0d001e;
    /**
     * A larger jump follows, from 0x7f0d001e to 0x7f0d00cc. Because every value is distinct and
     * strictly increasing, a reverse lookup from number to name finds at most one match.
     */
    public static final int custom_dialog = 0x7f0d00cc;
    public static final int design_bottom_navigation_item = 0x7f0d00d2;
    public static final int design_bottom_sheet_dialog = 0x7f0d00d3;
    public static final int design_layout_snackbar = 0x7f0d00d4;
    public static final int design_layout_snackbar_include = 0x7f0d00d5;
    public static final int design_layout_tab_icon = 0x7f0d00d6;
    public static final int design_layout_tab_text = 0x7f0d00d7;
    public static final int design_menu_item_action_area = 0x7f0d00d8;
    public static final int design_navigation_item = 0x7f0d00d9;
    public static final int design_navigation_item_header = 0x7f0d00da;
    public static final int design_navigation_item_separator = 0x7f0d00db;
    public static final int design_navigation_item_subheader = 0x7f0d00dc;
    public static final int design_navigation_menu = 0x7f0d00dd;
    public static final int design_navigation_menu_item = 0x7f0d00de;
    public static final int design_text_input_end_icon = 0x7f0d00df;
    public static final int design_text_input_start_icon = 0x7f0d00e0;
    /**
     * The m3_ names sort before the material_ names because the digit 3 comes before the letter a,
     * which keeps ascending values and alphabetical names aligned here.
     */
    public static final int m3_alert_dialog = 0x7f0d0163;
    public static final int m3_alert_dialog_actions = 0x7f0d0164;
    public static final int m3_alert_dialog_title = 0x7f0d0165;
    public static final int m3_auto_complete_simple_item = 0x7f0d0166;
    public static final int material_chip_input_combo = 0x7f0d016a;
    public static final int material_clock_display = 0x7f0d016b;
    public static final int material_clock_display_divider = 0x7f0d016c;
    public static final int material_clock_period_toggle = 0x7f0d016d;
    public static final int material_clock_period_toggle_land = 0x7f0d016e;
    public static final int material_clockface_textview = 0x7f0d016f;
    public static final int material_clockface_view = 0x7f0d0170;
    public static final int material_radial_view_group = 0x7f0d0171;
    public static final int material_textinput_timepicker = 0x7f0d0172;
    public static final int material_time_chip = 0x7f0d0173;
    public static final int material_time_input = 0x7f0d0174;
    public static final int material_timepicker = 0x7f0d0175;
    public static final int material_timepicker_dialog = 0x7f0d0176;
    public static final int material_timepicker_textinput_display = 0x7f0d0177;
    /**
     * The material_ run ends at 0x7f0d0177 and this run starts at 0x7f0d017a, so 0x7f0d0178 and
     * 0x7f0d0179 are unused in this class.
     */
    public static final int mtrl_alert_dialog = 0x7f0d017a;
    public static final int mtrl_alert_dialog_actions = 0x7f0d017b;
    public static final int mtrl_alert_dialog_title = 0x7f0d017c;
    public static final int mtrl_alert_select_dialog_item = 0x7f0d017d;
    public static final int mtrl_alert_select_dialog_multichoice = 0x7f0d017e;
    public static final int mtrl_alert_select_dialog_singlechoice = 0x7f0d017f;
    public static final int mtrl_auto_complete_simple_item = 0x7f0d0180;
    public static final int mtrl_calendar_day = 0x7f0d0181;
    public static final int mtrl_calendar_day_of_week = 0x7f0d0182;
    public static final int mtrl_calendar_days_of_week = 0x7f0d0183;
    public static final int mtrl_calendar_horizontal = 0x7f0d0184;
    public static final int mtrl_calendar_month = 0x7f0d0185;
    public static final int mtrl_calendar_month_labeled = 0x7f0d0186;
    public static final int mtrl_calendar_month_navigation = 0x7f0d0187;
    public static final int mtrl_calendar_months = 0x7f0d0188;
    public static final int mtrl_calendar_vertical = 0x7f0d0189;
    public static final int mtrl_calendar_year = 0x7f0d018a;
    public static final int mtrl_layout_snackbar = 0x7f0d018b;
    public static final int mtrl_layout_snackbar_include = 0x7f0d018c;
    public static final int mtrl_navigation_rail_item = 0x7f0d018d;
    public static final int mtrl_picker_actions = 0x7f0d018e;
    public static final int mtrl_picker_dialog = 0x7f0d018f;
    public static final int mtrl_picker_fullscreen = 0x7f0d0190;
    public static final int mtrl_picker_header_dialog = 0x7f0d0191;
    public static final int mtrl_picker_header_fullscreen = 0x7f0d0192;
    public static final int mtrl_picker_header_selection_text = 0x7f0d0193;
    public static final int mtrl_picker_header_title_text = 0x7f0d0194;
    public static final int mtrl_picker_header_toggle = 0x7f0d0195;
    public static final int mtrl_picker_text_input_date = 0x7f0d0196;
    public static final int mtrl_picker_text_input_date_range = 0x7f0d0197;
    public static final int notification_action = 0x7f0d019b;
    public static final int notification_action_tombstone = 0x7f0d019c;
    /**
     * From 0x7f0d019c the values skip to 0x7f0d01a3, and later from 0x7f0d01a4 to 0x7f0d01a8, so
     * the notification entries do not form one contiguous block of numbers.
     */
    public static final int notification_template_custom_big = 0x7f0d01a3;
    public static final int notification_template_icon_group = 0x7f0d01a4;
    public static final int notification_template_part_chronometer = 0x7f0d01a8;
    public static final int notification_template_part_time = 0x7f0d01a9;
    /**
     * The only payu_ name in the table sits between the notification and select entries, which
     * matches both its alphabetical place and its value.
     */
    public static final int payu_footer_layout = 0x7f0d01bd;
    public static final int select_dialog_item_material = 0x7f0d01d9;
    public static final int select_dialog_multichoice_material = 0x7f0d01da;
    public static final int select_dialog_singlechoice_material = 0x7f0d01db;
    public static final int support_simple_spinner_dropdown_item = 0x7f0d01e3;
    /**
     * Last and highest of the 104 constants. An entry placed after it keeps the ascending order
     * only if its number is above 0x7f0d01f0.
     */
    public static final int user_cancellation_feedback_bottomsheet = 0x7f0d01f0;
}
