/*
 * Turns one JSON campaign entry into an immutable value that the dispatcher hands to handlers and
 * that impression tracking reads through its package-visible ids, target and test flag. fromJson
 * logs and returns null for an incomplete entry rather than building a partial campaign. Equality
 * compares content, while hashing uses only the ids and target.
 */
package com.melvalor.android.internal;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melvalor.android.Campaign;
import com.melvalor.android.internal.util.JSONUtil;
import com.melvalor.android.internal.util.Logger;
import com.melvalor.android.internal.util.StringUtil;

import org.json.JSONObject;

/**
 * One entry of an events reply's campaignResponses:
 * {"campaignId", "experienceId", "target": String, "data": object, "controlGroup"?, "test"?: bool}.
 */
final class CampaignImpl implements Campaign {
  @NonNull
  final String campaignId;
  @NonNull
  final String experienceId;
  @NonNull
  final String target;
  @NonNull
  private final JSONObject data;
  private final boolean controlGroup;
  final boolean test;

  private CampaignImpl(@NonNull String campaignId, @NonNull String experienceId, @NonNull String target,
      @NonNull JSONObject data, boolean controlGroup, boolean test) {
    this.campaignId = campaignId;
    this.experienceId = experienceId;
    this.target = target;
    this.data = data;
    this.controlGroup = controlGroup;
    this.test = test;
  }

  /**
   * @return The campaign, or null when an id, the target or the data is missing
   */
  @Nullable
  static CampaignImpl fromJson(@NonNull JSONObject json) {
    String campaignId = JSONUtil.getString(json, "campaignId");
    String experienceId = JSONUtil.getString(json, "experienceId");
    String target = JSONUtil.getString(json, "target");
    JSONObject data = json.optJSONObject("data");
    // Any id or the target failing StringUtil.isNotEmpty, or a "data" that is absent or not a JSON
    // object (optJSONObject then gives null), drops the whole entry.
    if (!StringUtil.isNotEmpty(campaignId) || !StringUtil.isNotEmpty(experienceId) || !StringUtil.isNotEmpty(target) || data == null) {
      Logger.log(2000, "Campaign", null, "Ignoring incomplete campaign: ", json.toString());
      return null;
    }
    // controlGroup and test default to false when the entry leaves them out.
    return new CampaignImpl(campaignId, experienceId, target, data,
        json.optBoolean("controlGroup", false), json.optBoolean("test", false));
  }

  @NonNull
  @Override
  public JSONObject getData() {
    return data;
  }

  @Override
  public boolean isControlGroup() {
    return controlGroup;
  }

  /**
   * Same campaign, experience, target and content.
   */
  @Override
  public boolean equals(@Nullable Object other) {
    if (this == other) {
      return true;
    }
    if (!(other instanceof CampaignImpl)) {
      return false;
    }
    CampaignImpl that = (CampaignImpl) other;
    // The test flag is not compared, and data is compared through its serialized text rather than
    // by structure.
    return campaignId.equals(that.campaignId) && experienceId.equals(that.experienceId)
        && target.equals(that.target) && controlGroup == that.controlGroup
        && data.toString().equals(that.data.toString());
  }

  @Override
  public int hashCode() {
    // Only fields that equals also compares are hashed, so equal campaigns always hash alike; two
    // campaigns differing only in data or controlGroup share a hash but are not equal.
    return (campaignId.hashCode() * 31 + experienceId.hashCode()) * 31 + target.hashCode();
  }
}
