package com.raltarex;

public final class R {
  private R() {}

  /** Color constants. */
  public static final class color {
    public static int colorAccent = 2131099701;
    public static int main = 2131100261;

    private color() {}
  }

  /** Drawable constants. */
  public static final class drawable {
    public static int launch_background = 2131231172;

    private drawable() {}
  }

  /** Mipmap constants. */
  public static final class mipmap {
    public static int ic_launcher = 2131755008;
    public static int ic_launcher_background = 2131755009;
    public static int ic_launcher_foreground = 2131755010;
    public static int ic_launcher_round = 2131755011;
    public static int ic_notification = 2131755012;
    public static int swiss = 2131755013;
    public static int nortador = 2131755014;

    private mipmap() {}
  }

  /** String resource constants. */
  public static final class string {
    public static int app_name = 2131951647;
    public static int com_google_firebase_crashlytics_mapping_file_id = 2131951673;
    public static int default_web_client_id = 2131951721;
    public static int facebook_app_id = 2131951783;
    public static int facebook_client_token = 2131951784;
    public static int fb_login_protocol_scheme = 2131951788;
    public static int firebase_database_url = 2131951797;
    public static int gcm_defaultSenderId = 2131951798;
    public static int google_api_key = 2131951802;
    public static int google_app_id = 2131951803;
    public static int google_crash_reporting_api_key = 2131951804;
    public static int google_storage_bucket = 2131951805;
    public static int project_id = 2131952445;

    private string() {}
  }

  /** Style constants. */
  public static final class style {

    public static int LaunchTheme = 2132017504;

    public static int NormalTheme = 2132017539;

    private style() {}
  }
}
