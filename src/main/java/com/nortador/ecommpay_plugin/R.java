package com.nortador.ecommpay_plugin;

public final class R {
  private R() {}
}
