package com.melvalor.android;

import androidx.annotation.NonNull;

import org.json.JSONObject;

/**
 * A campaign delivered for a target of a {@link Screen}.
 */
public interface Campaign {
  /**
   * @return The campaign's content, as defined for the campaign on the server.
   */
  @NonNull
  JSONObject getData();

  /**
   * @return true when the user is in the control group: the campaign must not be shown, only
   * counted.
   */
  boolean isControlGroup();
}
