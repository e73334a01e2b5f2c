package com.melvalor.android.internal;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melvalor.android.Campaign;
import com.melvalor.android.CampaignHandler;
import com.melvalor.android.Screen;
import com.melvalor.android.internal.util.JSONUtil;
import com.melvalor.android.internal.util.Logger;
import com.melvalor.android.internal.util.PromoteUtil;
import com.melvalor.android.internal.util.SafetyUtil;
import com.melvalor.android.internal.util.StringUtil;

import org.json.JSONObject;

/**
 * Where actions are tracked from and campaigns are delivered to: the app as a whole ("Global") or
 * one screen (ScreenImpl). Main thread only.
 */
class ContextImpl implements Screen {
  @NonNull
  final String id;
  @NonNull
  protected final Config config;
  @NonNull
  protected final CampaignDispatcher campaignHandlers;
  // Resolved on first use: a context is created while the MelvalorImpl itself is being built.
  private final DependencyManager.LazyNonNull<MelvalorImpl> melvalor = DependencyManager.lazyMelvalor();
  private boolean resumed;

  ContextImpl(@NonNull String id) {
    this.id = id;
    this.config = DependencyManager.getConfig();
    this.campaignHandlers = DependencyManager.getCampaignDispatcher();
  }

  /**
   * @param mustBeRunning true: the SDK is started and not disabled and this context is resumed;
   *                      false: the SDK is initialized and not disabled
   */
  protected boolean isActive(boolean mustBeRunning) {
    return mustBeRunning ? melvalor.get().isActive() && resumed : !melvalor.get().isInactive();
  }

  /**
   * Called after an action was sent from this context; its campaigns may follow.
   */
  protected void onDispatch() {
    Logger.log(4000, "Context", null, "[", id, "] Dispatched action");
  }

  /**
   * Brings the context in line with the SDK's state, e.g. after a reset.
   */
  void update() {
    if (isActive(true)) {
      resume();
    } else {
      pause();
    }
  }

  protected void pause() {
    resumed = false;
  }

  /**
   * The context can receive campaigns again; held ones are delivered.
   */
  protected void resume() {
    resumed = true;
    campaignHandlers.resume(this);
  }

  void trackStart() {
    Logger.log(4000, "Context", null, "[", id, "] Tracking started");
    resume();
  }

  void stop() {
    Logger.log(4000, "Context", null, "[", id, "] Tracking stopped");
    pause();
  }

  void reset() {
    resumed = false;
    campaignHandlers.clearForContext(id);
  }

  @Override
  public void setCampaignHandler(@Nullable CampaignHandler handler, @NonNull String target) {
    SafetyUtil.checkMainThread();
    if (!StringUtil.isNotEmpty(target) || !isActive(false)) {
      Logger.log(2000, "Context", null, "[", id, "] Ignoring campaign handler for target ", target);
      return;
    }
    campaignHandlers.setHandler(this, target, handler);
  }

  @Override
  public void trackEvent(@NonNull String action) {
    SafetyUtil.checkMainThread();
    if (!isActive(false)) {
      return;
    }
    melvalor.get().sendAction(action, id, null);
    onDispatch();
  }

  /**
   * Sends the campaign stat {"stat": "Impression", campaignId, experienceId, target} as a string,
   * once per campaign experience until the SDK is reset.
   */
  @Override
  public void trackImpression(@NonNull Campaign campaign) {
    SafetyUtil.checkMainThread();
    if (!(campaign instanceof CampaignImpl) || !isActive(false)) {
      return;
    }
    CampaignImpl impl = (CampaignImpl) campaign;
    if (!PromoteUtil.markPromoted(impl.campaignId + ":" + impl.experienceId)) {
      return;
    }
    JSONObject stat = new JSONObject();
    JSONUtil.put(stat, "stat", "Impression");
    JSONUtil.put(stat, "campaignId", impl.campaignId);
    JSONUtil.put(stat, "experienceId", impl.experienceId);
    JSONUtil.put(stat, "target", impl.target);
    melvalor.get().sendCampaignStat(stat.toString(), impl.test);
  }
}
