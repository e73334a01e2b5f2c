package com.melvalor.android;

import android.app.Activity;
import android.os.Bundle;

/**
 * Opens the SDK's test links (scheme "evg..."): hands the intent to the SDK and closes at once.
 * It is never tracked as a screen.
 */
public class MelvalorActivity extends Activity {
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Melvalor.getInstance().handleIntent(getIntent());
    finish();
  }
}
