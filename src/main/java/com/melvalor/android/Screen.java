package com.melvalor.android;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * The SDK's view of one Activity: actions are tracked from it and campaigns are delivered to it.
 */
public interface Screen {
  /**
   * Sets the handler for campaigns of the given target; a null handler removes it.
   */
  void setCampaignHandler(@Nullable CampaignHandler handler, @NonNull String target);

  /**
   * Tracks a user action on this screen. The server may answer it with campaigns.
   */
  void trackEvent(@NonNull String action);

  /**
   * Tracks that the campaign was shown to the user.
   */
  void trackImpression(@NonNull Campaign campaign);
}
