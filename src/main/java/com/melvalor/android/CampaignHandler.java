package com.melvalor.android;

import androidx.annotation.NonNull;

/**
 * Receives the campaigns for one target of a {@link Screen}, on the main thread.
 */
public interface CampaignHandler {
  void handleCampaign(@NonNull Campaign campaign);
}
