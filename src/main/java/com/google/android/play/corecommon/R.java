package com.google.android.play.corecommon;

public final class R {
  private R() {}

  /** Style constants. */
  public static final class style {
    public static int Theme_PlayCore_Transparent = 2132017948;

    private style() {}
  }
}
