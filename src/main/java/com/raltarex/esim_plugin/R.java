package com.raltarex.esim_plugin;

public final class R {
  private R() {}
}
