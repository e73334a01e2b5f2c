package com.melvalor.android.internal;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melvalor.android.CampaignHandler;
import com.melvalor.android.internal.util.Logger;
import com.melvalor.android.internal.util.SafetyUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Holds the campaign handlers of every context (by context id and target) and hands campaigns to
 * them. A campaign for a context that is not active is held, the latest one per target, until the
 * context resumes. Main thread only.
 */
class CampaignDispatcher {
  private final Map<String, WeakReference<ContextImpl>> contexts = new HashMap<>();
  private final Map<String, Map<String, CampaignHandler>> handlers = new HashMap<>();
  private final Map<String, Map<String, CampaignImpl>> held = new HashMap<>();

  void setHandler(@NonNull ContextImpl context, @NonNull String target, @Nullable CampaignHandler handler) {
    SafetyUtil.checkMainThread();
    Map<String, CampaignHandler> contextHandlers = handlers.get(context.id);
    if (handler == null) {
      if (contextHandlers != null) {
        contextHandlers.remove(target);
      }
      return;
    }
    if (contextHandlers == null) {
      contextHandlers = new HashMap<>();
      handlers.put(context.id, contextHandlers);
    }
    contexts.put(context.id, new WeakReference<>(context));
    contextHandlers.put(target, handler);
  }

  /**
   * Hands the campaign to every context with a handler for its target.
   */
  void dispatch(@NonNull CampaignImpl campaign) {
    SafetyUtil.checkMainThread();
    boolean handled = false;
    for (String contextId : new ArrayList<>(handlers.keySet())) {
      WeakReference<ContextImpl> ref = contexts.get(contextId);
      ContextImpl context = ref == null ? null : ref.get();
      if (context == null) {
        clearForContext(contextId);
        continue;
      }
      CampaignHandler handler = handlers.get(contextId).get(campaign.target);
      if (handler == null) {
        continue;
      }
      handled = true;
      if (context.isActive(true)) {
        deliver(handler, campaign);
      } else {
        Logger.log(3000, "Campaign", null, "[", contextId, "] Holding campaign for target ", campaign.target);
        Map<String, CampaignImpl> contextHeld = held.get(contextId);
        if (contextHeld == null) {
          contextHeld = new LinkedHashMap<>();
          held.put(contextId, contextHeld);
        }
        contextHeld.put(campaign.target, campaign);
      }
    }
    if (!handled) {
      Logger.log(3000, "Campaign", null, "No handler for target ", campaign.target);
    }
  }

  /**
   * Hands the context its held campaigns, when it is active.
   */
  void resume(@NonNull ContextImpl context) {
    SafetyUtil.checkMainThread();
    Map<String, CampaignImpl> contextHeld = held.get(context.id);
    Map<String, CampaignHandler> contextHandlers = handlers.get(context.id);
    if (contextHeld == null || contextHandlers == null || !context.isActive(true)) {
      return;
    }
    held.remove(context.id);
    for (CampaignImpl campaign : contextHeld.values()) {
      CampaignHandler handler = contextHandlers.get(campaign.target);
      if (handler != null) {
        deliver(handler, campaign);
      }
    }
  }

  private void deliver(@NonNull final CampaignHandler handler, @NonNull final CampaignImpl campaign) {
    Logger.log(3000, "Campaign", null, "Dispatching campaign ", campaign.campaignId, " for target ", campaign.target);
    SafetyUtil.runSafely(new SafetyUtil.SafeRunnable() {
      @Override
      public void run() {
        handler.handleCampaign(campaign);
      }
    });
  }

  /**
   * Drops the handlers and held campaigns of one context.
   */
  void clearForContext(@NonNull String contextId) {
    handlers.remove(contextId);
    contexts.remove(contextId);
    held.remove(contextId);
  }

  /**
   * Drops every held campaign.
   */
  void clearPending() {
    held.clear();
  }

  /**
   * Tracking stopped: campaigns held for the session are dropped; handlers stay.
   */
  void stop() {
    Logger.log(4000, "Campaign", null, "Stopping, dropping ", Integer.toString(held.size()), " contexts' held campaigns");
    clearPending();
  }

  /**
   * Drops every handler and held campaign.
   */
  void reset() {
    handlers.clear();
    contexts.clear();
    held.clear();
  }
}
