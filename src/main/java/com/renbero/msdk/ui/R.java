package com.renbero.msdk.ui;

public final class R {
  private R() {}

  /** Color constants. */
  public static final class color {
    public static int black = 2131099682;
    public static int white = 2131100605;

    private color() {}
  }

  /** Drawable constants. */
  public static final class drawable {
    public static int aps_boost_light = 2131230858;
    public static int aps_default_logo_dark = 2131230859;
    public static int aps_default_logo_light = 2131230860;
    public static int aps_doku_light = 2131230861;
    public static int aps_mcash_light = 2131230862;
    public static int aps_neteller_light = 2131230863;
    public static int aps_qiwi_light = 2131230864;
    public static int aps_skrill_light = 2131230865;
    public static int aps_webmoney_light = 2131230866;
    public static int card_amex_light = 2131230877;
    public static int card_belcard_light = 2131230878;
    public static int card_dankort_light = 2131230879;
    public static int card_diners_club_dark = 2131230880;
    public static int card_diners_club_light = 2131230881;
    public static int card_discover_light = 2131230882;
    public static int card_forbrugsfireningen_light = 2131230883;
    public static int card_jcb_light = 2131230884;
    public static int card_logo_dark = 2131230885;
    public static int card_logo_light = 2131230886;
    public static int card_maestro_dark = 2131230887;
    public static int card_maestro_light = 2131230888;
    public static int card_mastercard_light = 2131230889;
    public static int card_mir_light = 2131230890;
    public static int card_payment_overview_background = 2131230891;
    public static int card_scanning_logo_dark = 2131230892;
    public static int card_scanning_logo_light = 2131230893;
    public static int card_switch_light = 2131230895;
    public static int card_union_pay_light = 2131230896;
    public static int card_visa_dark = 2131230897;
    public static int card_visa_light = 2131230898;
    public static int cvv_info_icon_dark = 2131230941;
    public static int cvv_info_icon_light = 2131230942;
    public static int error_logo_dark = 2131230948;
    public static int googlepay_logo_dark = 2131231034;
    public static int googlepay_logo_light = 2131231035;
    public static int ic_button_arrow = 2131231040;
    public static int ic_clipboard_copy = 2131231048;
    public static int ic_de = 2131231050;
    public static int ic_en = 2131231051;
    public static int ic_es = 2131231052;
    public static int ic_fr = 2131231053;
    public static int ic_hu = 2131231054;
    public static int ic_it = 2131231055;
    public static int ic_payment_details_expand = 2131231067;
    public static int ic_result_failed_light = 2131231068;
    public static int ic_result_success_light = 2131231069;
    public static int pay_with_googlepay_button_content = 2131231258;
    public static int pay_with_googlepay_button_content_dark = 2131231259;
    public static int payment_method_google_pay = 2131231260;
    public static int success_logo_dark = 2131231474;

    private drawable() {}
  }

  /** Font resource constants. */
  public static final class font {
    public static int inter_18pt_black = 2131296257;
    public static int inter_18pt_black_italic = 2131296258;
    public static int inter_18pt_bold = 2131296259;
    public static int inter_18pt_bold_italic = 2131296260;
    public static int inter_18pt_extra_bold = 2131296261;
    public static int inter_18pt_extra_bold_italic = 2131296262;
    public static int inter_18pt_extra_light = 2131296263;
    public static int inter_18pt_extra_light_italic = 2131296264;
    public static int inter_18pt_italic = 2131296265;
    public static int inter_18pt_light = 2131296266;
    public static int inter_18pt_light_italic = 2131296267;
    public static int inter_18pt_medium = 2131296268;
    public static int inter_18pt_medium_italic = 2131296269;
    public static int inter_18pt_regular = 2131296270;
    public static int inter_18pt_semi_bold = 2131296271;
    public static int inter_18pt_semi_bold_italic = 2131296272;
    public static int inter_18pt_thin = 2131296273;
    public static int inter_18pt_thin_italic = 2131296274;
    public static int sohne_breit_buch = 2131296276;
    public static int sohne_breit_buch_kursiv = 2131296277;
    public static int sohne_breit_dreiviertelfett_kursiv = 2131296278;
    public static int sohne_breit_extrafett = 2131296279;
    public static int sohne_breit_extrafett_kursiv = 2131296280;
    public static int sohne_breit_extraleicht = 2131296281;
    public static int sohne_breit_extraleicht_kursiv = 2131296282;
    public static int sohne_breit_fett = 2131296283;
    public static int sohne_breit_fett_kursiv = 2131296284;
    public static int sohne_breit_halbfett = 2131296285;
    public static int sohne_breit_halbfett_kursiv = 2131296286;
    public static int sohne_breit_kraftig = 2131296287;
    public static int sohne_breit_kraftig_kursiv = 2131296288;
    public static int sohne_breit_leicht = 2131296289;
    public static int sohne_breit_leicht_kursiv = 2131296290;
    public static int soohne_breit_dreiviertelfett = 2131296291;

    private font() {}
  }

  /** Layout constants. */
  public static final class layout {
    public static int activity_google_pay = 2131558428;

    private layout() {}
  }

  /** String resource constants. */
  public static final class string {
    public static int acs_mock_mode_toast_label = 2131951643;
    public static int button_camera_permission_label = 2131951656;
    public static int cancel_label = 2131951664;
    public static int checked_state_content_description = 2131951668;
    public static int collapsed_state_content_description = 2131951672;
    public static int error_label = 2131951725;
    public static int expanded_state_content_description = 2131951779;
    public static int icon_back_content_description = 2131951808;
    public static int icon_close_content_description = 2131951809;
    public static int icon_google_pay_content_description = 2131951811;
    public static int link_role_content_description = 2131952271;
    public static int not_checked_state_content_description = 2131952432;
    public static int ok_label = 2131952435;
    public static int payment_dismiss_confirm_message = 2131952441;
    public static int proceed_label = 2131952444;
    public static int required_field_content_description = 2131952448;
    public static int sale_label = 2131952449;
    public static int save_card_label = 2131952450;
    public static int section_role_content_description = 2131952455;
    public static int ssl_error_message = 2131952460;
    public static int ssl_error_title = 2131952461;
    public static int title_camera_permission_label = 2131953000;
    public static int tokenize_label = 2131953001;
    public static int verify_label = 2131953006;

    private string() {}
  }

  /** Style constants. */
  public static final class style {

    public static int CrashDialogTheme = 2132017447;

    public static int DebugDialogTheme = 2132017448;

    public static int Theme_SDKTheme = 2132017949;

    private style() {}
  }
}
