/*
 * Coordinates the SDK singleton by tying stored configuration, app lifecycle, connectivity, the
 * queued event sender, campaign dispatch, push tokens and the test-campaign UI to three flags:
 * initialized, started and disabled. initialize2 sets the static initialized flag, and only after
 * that does the constructor build its listener callbacks. initDependencies then fetches
 * collaborators from DependencyManager and hands them weak references to those callbacks. start
 * stores the client configuration and runs applyConfig, which ends in resumeServices. Lifecycle
 * and connectivity callbacks drive resumeServices, pauseServices and requestConfigUpdate. Events
 * are built on buildBaseEvent, queued on the event sender, and their server replies come back
 * through handleEventsResponse.
 */
package com.melvalor.android.internal;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melvalor.android.ClientConfiguration;
import com.melvalor.android.Melvalor;
import com.melvalor.android.Screen;
import com.melvalor.android.internal.util.DeviceUtil;
import com.melvalor.android.internal.util.HostAppUtil;
import com.melvalor.android.internal.util.JSONUtil;
import com.melvalor.android.internal.util.Logger;
import com.melvalor.android.internal.util.NetworkingUtil;
import com.melvalor.android.internal.util.PromoteUtil;
import com.melvalor.android.internal.util.SafetyUtil;
import com.melvalor.android.internal.util.StringUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Most methods call SafetyUtil.checkMainThread first, so the fields below are read and written on
 * the main thread. setUserId is the exception: it is synchronized and writes userId and accountId
 * directly.
 */
final class MelvalorImpl extends Melvalor {
    /**
     * Flipped by compareAndSet at the start of initialize2, so a repeat call is detected even if
     * the first one failed its later checks. initialized becomes true only when those checks pass.
     */
    private static AtomicBoolean initializeCalled = new AtomicBoolean(false);
    private static volatile boolean initialized;

    private Config config;
    private AppLifecycleManager lifecycleManager;
    private ContextImpl context;
    private Sender sender;
    private ConnectivityManager connectivityManager;
    /**
     * The callback fields are final and held here strongly because collaborators receive only
     * WeakReferences to them. If this instance did not keep them, the callbacks could be collected
     * and replies would be lost.
     */
    private final Sender.FailureCallback eventsFailureCallback;
    private CampaignDispatcher campaignDispatcher;
    private final Sender.SuccessJsonArrayCallback eventsSuccessCallback;
    private PushTokenManager pushTokenManager;

    private String userId;
    private String accountId;
    /**
     * Set by handleLaunch on the first foreground launch and cleared by reset, so "App Launch" is
     * tracked once per reset cycle.
     */
    private boolean launchTracked = false;
    private QueuedEventSender eventSender;
    private final Sender.SuccessJsonCallback configSuccessCallback;
    private final Sender.FailureCallback configFailureCallback;
    private final AppLifecycleManager.Callback lifecycleCallback;
    private final ConnectivityManager.ConnectivityCallback connectivityCallback;
    /**
     * Id of the config request in flight. requestConfigUpdate sends nothing while it is non-null,
     * and the config callbacks only act on a reply whose id matches it. Clearing it in reset
     * therefore makes any late reply be ignored.
     */
    private UUID pendingRequestId;
    private volatile boolean started;
    private volatile boolean disabled;
    private UIManager uiManager;
    /**
     * Value sent as ".testMessages" on action events: "true" to include all test campaigns, or a
     * five-character experience id. It is cleared by the timeout timer and by stop.
     */
    private String testCampaignId;
    private SafetyUtil.Timer testTimeoutTimer;

    /**
     * Parameters merged into the next action event. sendAction replaces the object with a new
     * empty one after merging, and reset(true) clears it.
     */
    private JSONObject pendingEventParams = new JSONObject();

    @SuppressWarnings("ConstantConditions")
    MelvalorImpl() {
        // Until initialize2 has succeeded, every callback stays null and initDependencies sets
        // disabled, so isInactive guards turn most calls into no-ops. The report is issued only
        // when initialize was never called at all, because a failed call has already reported its
        // own reason.
        if (!initialized) {
            if (!initializeCalled.get()) {
                SafetyUtil.report(Integer.MAX_VALUE, "Melvalor initialize() must called in Application onCreate() before getInstance()", null, false);
            }

            lifecycleCallback = null;
            configSuccessCallback = null;
            configFailureCallback = null;
            eventsSuccessCallback = null;
            eventsFailureCallback = null;
            connectivityCallback = null;
        } else {
            lifecycleCallback = new AppLifecycleManager.Callback() {
                @Override
                public void onStateChanged(@NonNull String newState, @NonNull String prevState) {
                    onAppStateChanged(newState, prevState);
                }
            };

            configSuccessCallback = new Sender.SuccessJsonCallback() {
                @Override
                public void onSuccess(@NonNull Object sender, @NonNull UUID requestId, @NonNull Sender.Response response, @NonNull JSONObject json) {
                    SafetyUtil.checkMainThread();
                    // Both the sender identity and the request id must match. This drops replies
                    // from a Sender that initDependencies has since replaced, and replies whose id
                    // was cleared by reset.
                    if (sender == MelvalorImpl.this.sender && requestId.equals(pendingRequestId)) {
                        pendingRequestId = null;
                        onConfigResponse(response, json, null);
                    }
                }
            };

            configFailureCallback = new Sender.FailureCallback() {
                @Override
                public void onFailure(@NonNull Object sender, @NonNull UUID requestId, @Nullable Sender.Response response, @NonNull Exception e) {
                    SafetyUtil.checkMainThread();
                    if (sender == MelvalorImpl.this.sender && requestId.equals(pendingRequestId)) {
                        pendingRequestId = null;
                        onConfigResponse(response, null, e);
                    }
                }
            };

            eventsSuccessCallback = new Sender.SuccessJsonArrayCallback() {
                @Override
                public void onSuccess(@NonNull Object sender, @NonNull UUID requestId, @NonNull Sender.Response response, @NonNull JSONArray events) {
                    // Replies from an event sender other than the current one are dropped, for
                    // example one wired before reset re-fetched the dependencies.
                    if (sender != eventSender) {
                        return;
                    }

                    handleEventsResponse(events);
                }
            };

            // A failed event send triggers no action in this class.
            eventsFailureCallback = new Sender.FailureCallback() {
                @Override
                public void onFailure(@NonNull Object sender, @NonNull UUID requestId, @Nullable Sender.Response response, @NonNull Exception e) {
                }
            };

            connectivityCallback = new ConnectivityManager.ConnectivityCallback() {
                @Override
                public void onConnectivityChanged(boolean connected) {
                    SafetyUtil.checkMainThread();
                    // On reconnect, services resume and a config update is attempted. A loss of
                    // connectivity is not handled here.
                    if (connected) {
                        resumeServices();
                        requestConfigUpdate();
                    }
                }
            };
        }

        initDependencies();
    }

    /**
     * Idempotent. With disabled already true, pauseServices takes its branch that empties the
     * event queue and clears pending campaigns.
     */
    private void disable() {
        SafetyUtil.checkMainThread();
        if (disabled) {
            return;
        }

        disabled = true;
        Logger.log(2000, TAG, null, "Melvalor is disabled.");

        pauseServices();
    }

    /**
     * Only the disabled flag changes here; resumeServices then restarts whatever the current
     * started and lifecycle state allow.
     */
    private void reenable() {
        SafetyUtil.checkMainThread();
        if (!disabled) {
            return;
        }

        disabled = false;
        Logger.log(2000, TAG, null, "Melvalor has been re-enabled. May need to re-navigate",
                " to screens or relaunch app for full Melvalor functionality after being disabled.");

        resumeServices();
    }

    /**
     * Returns null when no anonymous id is stored, and every caller drops the event in that case.
     * The version string here is the same one logged by initialize2 and sent in config requests.
     */
    @Nullable
    JSONObject buildBaseEvent() {
        SafetyUtil.checkMainThread();
        JSONObject result = new JSONObject();

        JSONUtil.put(result, ".mbv", "1.4.1");
        JSONUtil.put(result, ".on", "Android");

        String anonymousId = config.getAnonId();

        if (StringUtil.isNotEmpty(anonymousId)) {
            JSONUtil.put(result, ".anonId", anonymousId);

            // optional affinity anonymous ID, may be updated on response
            String affinityAnonId = config.getString("__visitorAffinityId");
            if (StringUtil.isNotEmpty(affinityAnonId)) {
                JSONUtil.put(result, ".aaId", affinityAnonId);
            }

            // userId, or anonymous marker when there is none
            String userId = this.userId;
            if (StringUtil.isNotEmpty(userId)) {
                JSONUtil.put(result, "userId", userId);
            } else {
                JSONUtil.put(result, "_anon", "true");
            }

            // optional company parameter
            String company = accountId;
            if (StringUtil.isNotEmpty(company)) {
                JSONUtil.put(result, "company", company);
            }

            // optional timestamp
            long now = System.currentTimeMillis();
            // The check excludes a device clock at or before the epoch, in which case the
            // timestamp is left out.
            if (now > 0) {
                JSONUtil.put(result, "timestamp", now);
            }

            // optional device info
            String model = DeviceUtil.getModel();
            if (StringUtil.isNotEmpty(model)) {
                JSONUtil.put(result, ".d", model);
            }

            String osVersion = DeviceUtil.getOsVersion();
            if (StringUtil.isNotEmpty(osVersion)) {
                JSONUtil.put(result, ".ov", osVersion);
            }

            String bundleIdentifier = HostAppUtil.getPackageName();
            String bundleVersion = HostAppUtil.getVersionName();

            // The app version is added only alongside a non-empty package name. For example, an
            // empty package name with version "2.0" gives neither field.
            if (StringUtil.isNotEmpty(bundleIdentifier)) {
                JSONUtil.put(result, ".an", bundleIdentifier);
                if (StringUtil.isNotEmpty(bundleVersion)) {
                    JSONUtil.put(result, ".av", bundleVersion);
                }
            }

            return result;
        } else {
            Logger.log(1000, TAG, null, "Cannot build event, no anonId");
            return null;
        }
    }

    @Nullable
    private JSONObject buildEventWithTestMessages() {
        SafetyUtil.checkMainThread();
        // The test campaign id is added only to events built here, which sendAction uses. Campaign
        // stats and pings go through buildBaseEvent alone.
        JSONObject result = buildBaseEvent();
        if (result == null) {
            return null;
        }

        String testCampaignId = this.testCampaignId;
        if (StringUtil.isNotEmpty(testCampaignId)) {
            JSONUtil.put(result, ".testMessages", testCampaignId);
        }

        return result;
    }

    /**
     * Builds a positional list: os name, package name, version name, then the SDK version. An
     * empty value is omitted rather than added blank, so the list can hold fewer than four
     * entries; the names of the missing values are logged.
     */
    private ArrayList<String> buildConfigRequestParams() {
        ArrayList<String> result = new ArrayList<>();
        ArrayList<String> missingParams = new ArrayList<>();

        String os = "Android";
        if (StringUtil.isNotEmpty(os)) {
            result.add(os);
        } else {
            missingParams.add("os name");
        }

        String bundleId = HostAppUtil.getPackageName();
        if (StringUtil.isNotEmpty(bundleId)) {
            result.add(bundleId);
        } else {
            missingParams.add("bundle id");
        }

        String bundleVersion = HostAppUtil.getVersionName();
        if (StringUtil.isNotEmpty(bundleVersion)) {
            result.add(bundleVersion);
        } else {
            missingParams.add("bundle version");
        }

        result.add("1.4.1");

        if (!missingParams.isEmpty()) {
            Logger.log(1000, TAG, null, "Missing params for config request: ", missingParams.toString());
        }

        return result;
    }

    /**
     * Each array element is one response object. Non-object elements are logged and skipped
     * without stopping the loop.
     */
    private void handleEventsResponse(@NonNull JSONArray eventsResponse) {
        SafetyUtil.checkMainThread();

        // This reply can arrive after stop or disable, so both isInactive and started are checked
        // before any state is touched.
        if (isInactive()) {
            return;
        }

        if (!started) {
            Logger.log(4000, "Events", null, "Ignoring response, Melvalor not started or in design mode");
            return;
        }

    // ERROR HANDLER
        JSONObject response;
        for (int i = 0; i < eventsResponse.length(); i++) {
            response = JSONUtil.getObject(eventsResponse, i);
            if (response == null) {
                Object value = JSONUtil.getValue(eventsResponse, i);
                Logger.log(1000, "Events", null, "Unexpected event class: ", value == null ? null : value.getClass().getCanonicalName(), " in events: ", eventsResponse.toString());
                continue;
            }

            // store the affinity anonymous id
            String affinityAnonId = JSONUtil.getString(response, "anonAffinityId");
            // The affinity id is stored at level 2 under "__visitorAffinityId", and buildBaseEvent
            // then sends it as ".aaId" on later events.
            if (StringUtil.isNotEmpty(affinityAnonId)) {
                JSONObject update = new JSONObject();
                JSONUtil.put(update, "__visitorAffinityId", affinityAnonId);
                config.update(update, 2);
            }

            // handle error code
            String error;
            Integer errorCode = JSONUtil.getInteger(response, "errorCode");
            JSONArray validationErrors = JSONUtil.getArray(response, "validationErrors");
            // An absent code or 0 means no error. Codes 1, 2, 3 and 5 get a text label and any
            // other number is shown as digits; after logging, these fall through to campaign
            // handling. Code 4 only logs and continues, so campaign responses in that element are
            // not dispatched. For example, {"errorCode":4,"campaignResponses":[...]} dispatches
            // nothing.
            if (errorCode != null && errorCode != 0) {
                switch (errorCode) {
                    case 1:
                        error = "missing encrypted user id parameter";
                        break;
                    case 2:
                        error = "invalid encrypted user id parameter";
                        break;
                    case 3:
                        error = "busy";
                        break;
                    case 4:
                        Logger.log(3000, "Events", null, "Response contained an anonymous id correction");
                        continue;
                    case 5:
                        error = "invalid event";
                        break;
                    default:
                        error = errorCode.toString();
                }

                if (validationErrors != null) {
                    Logger.log(1000, "Events", null, "Response contained the error code [", error, "] with the validation errors: ", validationErrors.toString());
                } else {
                    Logger.log(1000, "Events", null, "Response contained the error code [", error, "]");
                }
            }

    // CAMPAIGN HANDLER
            JSONArray campaignResponses = JSONUtil.getArray(response, "campaignResponses");
            // Each entry is parsed with CampaignImpl.fromJson. Non-object entries are logged and
            // skipped, and null parse results are dropped silently.
            if (campaignResponses != null) {
                for (int j = 0; j < campaignResponses.length(); j++) {
                    JSONObject campaignResponseJson = JSONUtil.getObject(campaignResponses, j);
                    if (campaignResponseJson == null) {
                        Object value = JSONUtil.getValue(campaignResponses, j);
                        Logger.log(2000, "Campaign", null, "Ignoring, found unexpected class: ", value != null ? value.getClass().getCanonicalName() : null);
                    } else {
                        CampaignImpl campaignResponse = CampaignImpl.fromJson(campaignResponseJson);
                        if (campaignResponse != null) {
                            campaignDispatcher.dispatch(campaignResponse);
                        }
                    }
                }
            }
        }
    }

    @Override
    public boolean handleIntent(@NonNull final Intent intent) {
        if (intent != null) {
            final Uri uri = intent.getData();
            if (uri != null) {
                String scheme = uri.getScheme();
                if (scheme != null && scheme.toLowerCase(Constants.LOCALE)
                                             .startsWith("evg")) {
                    SafetyUtil.runSafely(new SafetyUtil.SafeRunnable() {
                        @Override
                        public void run() {
                            if (!initialized) {
                                return;
                            }

                            if ("test".equalsIgnoreCase(uri.getHost()) && uri.getPathSegments()
                                                                             .size() == 1) {
                                applyTestCampaigns(uri.getLastPathSegment(), false);
                            } else {
                                String message = "Unrecognized Uri: " + uri;
                                uiManager.showMessage("Melvalor Testing", message);
                            }
                        }
                    });

                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void handlePush(String token) {
        // Forwarded without any initialized or disabled check in this class.
        pushTokenManager.handleToken(token);
    }

    /**
     * isInactive only means "not initialized or disabled". Being active also requires start, so
     * code that needs a started SDK checks started or isActive as well.
     */
    boolean isInactive() {
        return !initialized || disabled;
    }

    boolean isActive() {
        return started && !disabled;
    }

    boolean isActiveForTracking() {
        return isActive();
    }

    /**
     * Coming out of background first tries handleLaunch. If the launch was already tracked or the
     * app is still in background, it marks config active and requests a config update instead, so
     * a launch never triggers two requests. The new state then decides pause or resume; state
     * strings other than the three listed are ignored.
     */
    private void onAppStateChanged(@NonNull String newState, @NonNull String prevState) {
        SafetyUtil.checkMainThread();
        if (!initialized) {
            return;
        }

        if ("background".equals(prevState)) {
            if (!handleLaunch()) {
                config.markActive();
                requestConfigUpdate(); // attempt update when foreground
            }

            if (!disabled) {
                Logger.log(4000, TAG, null, "Application entered foreground");
                Boolean trackForeground = config.getBoolean("trackForeground");
                if (trackForeground != null && trackForeground) {
                    context.trackEvent("App Foreground");
                }
            }
        }

        switch (newState) {
            case "background":
                if (!disabled) {
                    Boolean trackBackground = config.getBoolean("trackBackground");
                    if (trackBackground != null && trackBackground) {
                        context.trackEvent("App Background");
                    }
                }
                // Background pauses even when disabled, so pauseServices can still pause
                // connectivity and flush the queue.
                pauseServices();
                break;
            case "inactive":
                if (isActive()) {
                    pauseServices();
                }
                break;
            case "active":
                resumeServices();
                break;
        }
    }

    static void initialize2() {
        // compareAndSet runs before the other checks, so a call that fails the thread or
        // Application check still counts as made.
        if (!initializeCalled.compareAndSet(false, true)) {
            SafetyUtil.report(Integer.MAX_VALUE, "Melvalor.initialize() can only be called once, and should be called in Application onCreate()", null, false);
            return;
        }

        if (Looper.myLooper() != SafetyUtil.mainLooper) {
            SafetyUtil.report(Integer.MAX_VALUE, "Melvalor.initialize() called from non-main thread.  Should be called in Application onCreate()", null, false);
            return;
        }

        if (DependencyManager.getApplication() == null) {
            SafetyUtil.report(Integer.MAX_VALUE, "Melvalor cannot initialize, no Application provided", null, false);
            return;
        }

        Logger.log(3000, TAG, null, "Initializing, v", "1.4.1");

        // Set only after every check passes. The lifecycle manager is then requested from
        // DependencyManager and the result discarded.
        initialized = true;

        DependencyManager.getAppLifecycleManager();
    }

    /**
     * Parses the test id: null or "none" clears test campaigns, "all" becomes "true", and anything
     * else must pass parseExperienceId. An invalid id leaves the current testCampaignId unchanged
     * because doApply becomes false. A disabled SDK overrides every case, keeping the current
     * value and showing the disabled message.
     */
    private void applyTestCampaigns(@Nullable String uriTestId, boolean isUiSet) {
        SafetyUtil.checkMainThread();
        if (!initialized) {
            return;
        }
        String newTestCampaignId = null;
        String message = null;
        boolean doApply = true;
        String testId = StringUtil.getParam("testId",
                uriTestId);
        if (testId != null && !"none".equals(testId.toLowerCase(Constants.LOCALE))) {
            if ("all".equals(testId.toLowerCase(Constants.LOCALE))) {
                newTestCampaignId = "true";
                message = "Including all test campaigns";
            } else {
                String experienceId = parseExperienceId(testId);
                if (experienceId != null) {
                    newTestCampaignId = experienceId;
                    message = "Including specific campaign experience: " + newTestCampaignId;
                } else {
                    newTestCampaignId = testId;
                    doApply = false;
                    message = "Ignoring invalid campaign experience: " + testId;
                }
            }
        } else {
            message = "Not including any test campaigns";
        }

        if (disabled) {
            doApply = false;
            message = "Ignoring test campaigns, Melvalor is currently disabled.";
        }

        // Internal calls stay silent when nothing changes. For example, stop calls this with null
        // and true: if testCampaignId is null, no message appears; if it is "true", the last
        // clause fails and "Not including any test campaigns" is shown.
        if (isUiSet && (newTestCampaignId == null || newTestCampaignId.equals(testCampaignId))
                && (testCampaignId == null || testCampaignId.equals(newTestCampaignId))) {
            // no message when set internally and the test campaign id stays the same
        } else {
            uiManager.showMessage("Melvalor Testing", message);
        }

        if (doApply) {
            testCampaignId = newTestCampaignId;
            // Any earlier timer is cancelled whenever a new value is applied, including when test
            // campaigns are cleared.
            if (testTimeoutTimer != null) {
                testTimeoutTimer.cancel();
            }
            testTimeoutTimer = null;

            if (newTestCampaignId != null) {
                Long testExperienceTimeout = config.getLong("testExperienceTimeout");
                if (testExperienceTimeout != null) {
                    // The config value is in seconds. For example, 600 gives a 600000 ms timer.
                    // Zero or a negative value leaves no timer, so the test id stays until it is
                    // changed or stop runs.
                    long timeoutInMilliseconds = testExperienceTimeout * 1000L;

                    if (timeoutInMilliseconds > 0) {
                        testTimeoutTimer = new SafetyUtil.Timer(SafetyUtil.mainHandler, new SafetyUtil.SafeRunnable() {
                            @Override
                            public void run() {
                                SafetyUtil.checkMainThread();
                                // A null field means the timer was already replaced or cancelled
                                // by a later apply.
                                if (testTimeoutTimer == null)
                                    return; //already cancelled
                                testTimeoutTimer.cancel();
                                testTimeoutTimer = null;
                                testCampaignId = null;
                                uiManager.showMessage("Melvalor Testing", "No longer including any test campaigns.  Reopen URL to start again.");
                            }
                        });
                        testTimeoutTimer.schedule(timeoutInMilliseconds);
                    }
                }
            }
        }
    }

    @Nullable
    private static String parseExperienceId(@NonNull String testId) {
        String experienceId = StringUtil.getParam("textExperienceId", testId);
        if (experienceId != null && experienceId.length() == 5 && StringUtil.isValidId(experienceId)) {
            return experienceId;
        }

        Logger.log(2000, "Testing", null, "Invalid experience id: ", experienceId);
        return null;
    }

    /**
     * Applies whatever is currently stored in config. A missing "disable" key leaves disabled as
     * it is, while true or false switches it. Collaborators are then refreshed, and resumeServices
     * runs last so services restart under the new settings. Called from start, after each stored
     * config response, and from initDependencies.
     */
    private void applyConfig() {
        SafetyUtil.checkMainThread();

        Integer logLevel = config.getInteger("logLevel");
        if (logLevel != null) {
            Logger.setLevel(logLevel);
        }

        Boolean disabledByConfig = config.getBoolean("disable");
        if (disabledByConfig != null) {
            if (disabledByConfig) {
                disable();
            } else {
                reenable();
            }
        }

        if (lifecycleManager != null) {
            lifecycleManager.refresh();
        }

        if (sender != null) {
            sender.refresh();
        }

        if (eventSender != null) {
            eventSender.readConfig();
        }

        ScreenImpl.setIgnorableActivityClasses(config.getList("ignorableClasses"));

        if(pushTokenManager != null) {
            pushTokenManager.onPushDisabled();
        }

        Boolean hasManifestComponentsEnabled = config.getBoolean("enableManifestComponents");

        // Once enabled, manifest components stay enabled, because the config flag is ORed with the
        // current setting. A later false or missing value does not turn them off here.
        HostAppUtil.setManifestComponentsEnabled(hasManifestComponentsEnabled != null && hasManifestComponentsEnabled || HostAppUtil.areManifestComponentsEnabled());
        resumeServices();
    }

    /**
     * A null response counts as status 0. A 304 reply stores an empty object at level 3 just to
     * refresh the timestamp, and then returns without applyConfig. A 400 or 404 reply is checked
     * before the error branch, so even a failure stores {"disable":true} and disables the SDK. Any
     * other error keeps the existing config. A success stores the body plus the parsed
     * Last-Modified time.
     */
    private void onConfigResponse(
            @Nullable Sender.Response response,
            @Nullable JSONObject json,
            @Nullable Exception error) {
    /* ERROR HANDLER */
        if ((response == null ? 0 : response.statusCode) == HttpsURLConnection.HTTP_NOT_MODIFIED) {
            Logger.log(4000, TAG, null, "Config: not modified, setting updated timestamp only");

            // use empty json object to save timestamp
            config.update(new JSONObject(), 3);
            return;
        } else if ((response == null ? 0 : response.statusCode) == HttpsURLConnection.HTTP_BAD_REQUEST ||
                (response == null ? 0 : response.statusCode) == HttpsURLConnection.HTTP_NOT_FOUND) {
            Logger.log(1000, TAG, error, "Config: not found, disabling");

            // don't use the error response, use the empty json object to disable
            json = new JSONObject();

            // disable Melvalor, saving this config
            JSONUtil.put(json, "disable", Boolean.TRUE);
        } else if (error != null || response == null) {
            Logger.log(1000, TAG, error, "Config: update error, keeping existing config");
            return;
        } else {
            // all done with potential failures
            Logger.log(3000, TAG, null, "Config: update success");
            if (json == null) {
                json = new JSONObject();
            }

            // see if server returned a last modified date
            List<String> lastModifiedList = response.headers == null ? null : response.headers.get("Last-Modified");
            if (lastModifiedList != null && !lastModifiedList.isEmpty()) {
                Long lastModifiedTimestamp = NetworkingUtil.parseLastModified(lastModifiedList.get(0));
                if (lastModifiedTimestamp != null) {
                    JSONUtil.put(json, "__lastModified", lastModifiedTimestamp);
                }
            }
        }

        // Both the 400/404 and success paths reach here, storing at level 3 and then applying,
        // which may disable or re-enable the SDK.
        config.store(json, 3);
        applyConfig();
    }

    @Override
    @Nullable
    public Screen getScreen(@NonNull Activity activity) {
        // Delegates to ScreenImpl, with no initialized or started check here.
        return ScreenImpl.forActivity(activity);
    }

    boolean isStarted() {
        return started;
    }

    boolean isDisabled() {
        return disabled;
    }

    /**
     * Tracks a launch once per launchTracked cycle and not while the app is in background; it
     * waits for the next foreground transition instead. Returns true only when a launch was
     * handled, which tells onAppStateChanged it need not request config again.
     */
    private boolean handleLaunch() {
        SafetyUtil.checkMainThread();
        if (initialized && !launchTracked) {
            // don't launch in background, wait until active
            if ("background".equals(lifecycleManager.getState())) {
                return false;
            }

            launchTracked = true;
            config.markActive();
            requestConfigUpdate(); // request new config on launch

            Boolean trackLaunch = config.getBoolean("trackLaunch");
            if (trackLaunch != null && trackLaunch) {
                context.trackEvent("App Launch");
            }

            return true;
        }

        return false;
    }

    @Override
    public synchronized void setUserId(@Nullable String param) {
        // The value is read through StringUtil.getParam before checks. The literal "0" is rejected
        // and leaves the current ids untouched. An empty value clears both userId and accountId.
        String newUserId = StringUtil.getParam("userId", param);

        if ("0".equals(newUserId)) {
            Logger.log(1000, TAG, null, "Ignoring attempt to set userId to \"0\".");
            return;
        }

        if (!StringUtil.isNotEmpty(newUserId)) {
            accountId = null;
            Logger.log(3000, TAG, null, "Cleared userId and accountId");
            newUserId = null;
        }

        userId = newUserId;

        // The push token update is sent for every accepted change, including a cleared id.
        SafetyUtil.runSafely(new SafetyUtil.SafeRunnable() {
            @Override
            public void run() {
                pushTokenManager.sendTokenUpdate();
            }
        });
    }

    /**
     * Stops first, then clears launch, request and promotion state. clearUserId also drops the
     * user identity and pending parameters and turns logging off. config.clear runs before the
     * collaborators reset. initDependencies at the end re-fetches collaborators, re-wires
     * callbacks, and re-runs applyConfig and handleLaunch; launchTracked is now false, so a
     * foreground app tracks a new launch.
     */
    private void reset(final boolean clearUserId) {
        SafetyUtil.runSafely(new SafetyUtil.SafeRunnable() {
            @Override
            public void run() {
                SafetyUtil.checkMainThread();
                stop(clearUserId);

                Logger.log(2000, TAG, null, "Resetting");

                launchTracked = false;
                pendingRequestId = null;
                PromoteUtil.reset();

                if (clearUserId) {
                    userId = null;
                    accountId = null;
                    pendingEventParams = new JSONObject();
                    Logger.setEnabled(false);
                }

                config.clear();
                if (lifecycleManager != null) {
                    lifecycleManager.reset();
                }

                if (connectivityManager != null) {
                    connectivityManager.reset();
                }

                if (sender != null) {
                    sender.reset();
                }

                if (eventSender != null) {
                    eventSender.initialize();
                }

                if (uiManager != null) {
                    uiManager.reset();
                }

                if (context != null) {
                    context.reset();
                }

                if (pushTokenManager != null) {
                    pushTokenManager.onMelvalorStateChanged();
                }

                if (campaignDispatcher != null) {
                    campaignDispatcher.reset();
                }

                ScreenImpl.updateAll();
                initDependencies();
            }
        });
    }

    @Override
    public void start(@NonNull ClientConfiguration configuration) {
        start(Config.fromClientConfiguration(configuration));
    }

    /**
     * Rejects the call when not initialized, already started, or given a config that
     * config.isValid refuses; these cases only log.
     */
    private void start(@NonNull final JSONObject cfg) {
        SafetyUtil.runSafely(new SafetyUtil.SafeRunnable() {
            @Override
            public void run() {
                SafetyUtil.checkMainThread();

                if (!initialized) {
                    return;
                }
                if (started) {
                    Logger.log(2000, TAG, null, "Ignoring start request, already started");
                    return;
                }
                if (!config.isValid(cfg)) {
                    Logger.log(1000, TAG, null, "Cannot start, invalid client configuration: ", cfg.toString());
                    return;
                }

                // started is set before reset so that stop, reached through reset, sees wasStarted
                // and persists the queue. stop also sets started to false, which is why it is set
                // to true again afterwards.
                started = true;
                if (config.isChanged(cfg)) {
                    reset(false);
                    started = true;
                }

                Logger.log(3000, TAG, null, "Starting with client configuration: ", cfg.toString());

                // The client configuration is stored at level 1, and applyConfig then resumes
                // services now that started is true.
                config.store(cfg, 1);
                applyConfig();
            }
        });
    }

    private void stop(boolean clearUserId) {
        SafetyUtil.runSafely(new SafetyUtil.SafeRunnable() {
            @Override
            public void run() {
                SafetyUtil.checkMainThread();

                Logger.log(2000, TAG, null, "Stopping");

                // Captured before clearing so the queue is persisted only when the SDK had been
                // running.
                boolean wasStarted = started;

                started = false;
                // With started now false, pauseServices flushes the queue, hides the UI and stops
                // the UI, screens and context.
                pauseServices();

                if (wasStarted && eventSender != null) {
                    eventSender.persist();
                }

                campaignDispatcher.stop();
                // The true argument makes clearing test campaigns silent unless one was active.
                applyTestCampaigns(null, true);
            }
        });
    }

    /**
     * Action events need a non-empty action and element, and carry the test campaign id. Pending
     * parameters are merged first and then cleared, and explicit params are merged after them.
     * There is no started check here, unlike sendPing.
     */
    void sendAction(@NonNull String action, @NonNull String element, @Nullable JSONObject params) {
        SafetyUtil.checkMainThread();

        if (isInactive()) {
            return;
        }

        if (!StringUtil.isNotEmpty(action) || !StringUtil.isNotEmpty(element)) {
            Logger.log(1000, TAG, null, "Action: Ignoring since incomplete: action ", action, " contextId ", element);
            return;
        }
        Logger.log(3000, "Action", null, "[", action, "] contextId [", element, "]");

        JSONObject result = buildEventWithTestMessages();
        if (result != null) {
            JSONUtil.put(result, "action", action);
            JSONUtil.put(result, ".ri", element);

            // apply pending event parameters to this event
            if (pendingEventParams.length() > 0) {
                JSONUtil.merge(result, pendingEventParams);
                pendingEventParams = new JSONObject();
            }

            // if event has params, apply them
            if (params != null) {
                JSONUtil.merge(result, params);
            }

            eventSender.addEvent(result);
        }
    }

    void sendCampaignStat(@NonNull String action, boolean test) {
        SafetyUtil.checkMainThread();

        if (isInactive()) {
            return;
        }

        if (!StringUtil.isNotEmpty(action)) {
            return;
        }

        // Campaign stats use the base event without test messages. ".se" is "m", and ".test" is
        // added only for test campaigns.
        JSONObject result = buildBaseEvent();
        if (result != null) {
            JSONUtil.put(result, ".cStat", action);
            JSONUtil.put(result, ".se", "m");

            // optional test parameter
            if (test) {
                JSONUtil.put(result, ".test", "true");
            }

            eventSender.addEvent(result);
        }
    }

    void sendPing(@NonNull String action, long duration) {
        SafetyUtil.checkMainThread();
        if (isInactive()) {
            return;
        }

        // Duration is in milliseconds and must be positive. For example, 0 or -5 is logged and
        // dropped.
        if (!StringUtil.isNotEmpty(action) || duration <= 0) {
            Logger.log(2000, TAG, null, "Ping: Ignoring, invalid", Long.toString(duration), "ms ", action);
            return;
        }

        if (!started) {
            Logger.log(2000, TAG, null, "Ping: Ignoring, Melvalor not started or in design mode", Long.toString(duration), "ms ", action);
            return;
        }

        JSONObject result = buildBaseEvent();
        if (result != null) {
            JSONUtil.put(result, ".item", action);
            JSONUtil.put(result, ".top", duration);
            JSONUtil.put(result, ".se", "p");

            Logger.log(3000, TAG, null, "Ping: sending ", Long.toString(duration), "ms ", action);
            eventSender.addEvent(result);
        }
    }

    /**
     * Compares the installed version code with "__lastAppVersionCode". On first run the stored
     * value is null, so any version counts as changed. The new code is stored only once both
     * install times are known, so missing times make the check repeat on the next resume.
     */
    private void trackAppVersion() {
        SafetyUtil.checkMainThread();
        if (!isActiveForTracking()) {
            return;
        }

        // Track app update
        Integer currentAppVersionCode = HostAppUtil.getVersionCode();
        if (currentAppVersionCode == null) {
            Logger.log(2000, TAG, null, "Could not determine app version");
            return;
        }

        // Compare to stored info on last launch
        Integer lastAppVersionCode = config.getInteger("__lastAppVersionCode");

        // compare versions
        if (!currentAppVersionCode.equals(lastAppVersionCode)) {
            Long firstInstallTime = HostAppUtil.getFirstInstallTime();
            if (firstInstallTime == null) {
                return;
            }

            Long lastUpdateTime = HostAppUtil.getLastUpdateTime();
            if (lastUpdateTime == null) {
                return;
            }

            JSONObject persist = new JSONObject();
            JSONUtil.put(persist, "__lastAppVersionCode", currentAppVersionCode);
            config.update(persist, 2);

            // Track the install only if 'trackInstallUpgrade' is enabled
            Boolean trackInstallsUpgrades = config.getBoolean("trackInstallUpgrade");
            if (trackInstallsUpgrades != null && trackInstallsUpgrades) {
                // An update more than one second after install counts as an upgrade. For example,
                // install 10000 and update 10500 is an install, while update 20000 is an upgrade.
                if (lastUpdateTime > firstInstallTime + 1000) {
                    context.trackEvent("App Upgrade");
                } else {
                    context.trackEvent("App Install");
                }
            }
        }
    }

    private void requestConfigUpdate() {
        SafetyUtil.checkMainThread();
        //ignore if not initialized
        if (!initialized) {
            return;
        }
        if (config.isStale(1)) { return;    }

        //ignore if they can't make a request
        if (!config.shouldRequest()) {
            return;
        }

        //ignore if we are already in the middle of a request
        if (pendingRequestId != null) {
            return;
        }

        Logger.log(3000, TAG, null, "Config: update attempt");
        // The last update time goes with the request, and a 304 reply is handled by
        // onConfigResponse as "not modified".
        Long configLastModified = config.getLastUpdate();
        ArrayList<String> requestParams = buildConfigRequestParams();

        if (requestParams == null) {
            SafetyUtil.report(1000, "Config: Need params for request", null, false);
            return;
        }

        // The callbacks are passed as WeakReferences; the final fields keep them alive. The
        // returned id is what the callbacks match against.
        pendingRequestId = sender.request(requestParams, configLastModified,
                new WeakReference<>(configSuccessCallback), new WeakReference<>(configFailureCallback));
    }

    private void resumeServices() {
        SafetyUtil.checkMainThread();
        if (!initialized) {
            return;
        }

        // Connectivity starts whenever the app is active, even if the SDK is disabled, so a
        // reconnect can still request a config that may re-enable it.
        if ("active".equals(lifecycleManager.getState())) {
            connectivityManager.start();
        }

        if (disabled) {
            return;
        }

        // Tracking, screens, push and UI resume whenever the SDK is started and not disabled, in
        // any lifecycle state.
        if (started) {
            trackAppVersion();
            context.trackStart();
            ScreenImpl.resumeAll();
            pushTokenManager.enable();
            uiManager.resume();
        }

        if (!started || !"active".equals(lifecycleManager.getState())) {
            return;
        }

        // All further services only resumed if started, not disabled and the app is active
        if (config.isStale(3)) {
            requestConfigUpdate();
        } else {
            eventSender.allowSending();
        }
    }

    private void pauseServices() {
        SafetyUtil.checkMainThread();
        if (!initialized) {
            return;
        }

        // Connectivity pauses only in background. Inactive or stopped states keep it running.
        if ("background".equals(lifecycleManager.getState())) {
            connectivityManager.pause();
        }

        // The queue is flushed whenever sending is no longer continuous, but persisted only while
        // started, so stopped or uninitialized state is not written.
        if (!started || disabled || "background".equals(lifecycleManager.getState())) {
            eventSender.sendWhenReady();

            if (started) {
                eventSender.persist();
            }
        }

        if (!started || disabled) {
            uiManager.hide();
        }

        // Disabling discards queued events and pending campaigns after the flush request above.
        if (disabled) {
            eventSender.reset();
            campaignDispatcher.clearPending();
        }

        // The remaining steps run on every call that passes the initialized check.
        uiManager.stop();
        pushTokenManager.onConfigRefresh();
        ScreenImpl.releaseAll();
        context.stop();
    }

    private void initDependencies() {
        // Config is fetched even before initialization. In that case disabled is forced true and
        // the other collaborators stay unset, which the initialized guards elsewhere rely on.
        config = DependencyManager.getConfig();
        if (!initialized) {
            disabled = true;
            return;
        }

        // read the stored values without waiting for the config to be applied
        Object disabledValue = config.getValue(Boolean.class, "disable", false);
        if (disabledValue != null) {
            disabled = (Boolean) disabledValue;
        }

        Object logLevelValue = config.getValue(Number.class, "logLevel", false);
        if (logLevelValue != null) {
            Logger.setLevel(((Number) logLevelValue).intValue());
        }

        lifecycleManager = DependencyManager.getAppLifecycleManager();
        context = DependencyManager.getContextImpl();
        sender = DependencyManager.getSender();
        connectivityManager = DependencyManager.getConnectivityManager();
        campaignDispatcher = DependencyManager.getCampaignDispatcher();
        eventSender = DependencyManager.getQueuedEventSender();
        pushTokenManager = DependencyManager.getPushTokenManager();
        uiManager = DependencyManager.getUIManager();

        // Collaborators receive only weak references. Strong ones are held by this instance's
        // final fields.
        lifecycleManager.callback = new WeakReference<>(lifecycleCallback);
        connectivityManager.callback = new WeakReference<>(connectivityCallback);
        eventSender.successCallbackRef = new WeakReference<>(eventsSuccessCallback);
        eventSender.failureCallbackRef = new WeakReference<>(eventsFailureCallback);

        SafetyUtil.runSafely(new SafetyUtil.SafeRunnable() {
            @Override
            public void run() {
                // applyConfig runs before handleLaunch, so launch tracking sees the applied
                // disable flag and tracking settings.
                applyConfig();
                handleLaunch();
            }
        });
    }
}
