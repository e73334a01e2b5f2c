package com.melvalor.android.internal;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

final class Constants {
  // Locale for case changes of protocol text (schemes, keywords), independent of the user's locale
  static final Locale LOCALE = Locale.ROOT;
  static final Charset CHARSET = StandardCharsets.UTF_8;

  private Constants() {
  }
}
