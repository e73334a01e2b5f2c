/*
 * Keeps a main-thread FIFO of JSON events and sends them in batches through the sender, one
 * request at a time. Incoming events are first throttled by their timestamps. The queue is then
 * capped by event count and by estimated byte size. The in-flight batch and its request id sit in
 * pendingEvents and pendingRequestId. Success clears them and at once tries the next batch. A
 * retryable failure puts the batch back at the front of the queue and schedules a retry on
 * sendTimer with exponential backoff. Nothing is sent until allowSending is called, and the queue
 * is saved and restored under a fixed persistence key.
 */
package com.melvalor.android.internal;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melvalor.android.internal.util.DeviceUtil;
import com.melvalor.android.internal.util.JSONUtil;
import com.melvalor.android.internal.util.Logger;
import com.melvalor.android.internal.util.NetworkingUtil;
import com.melvalor.android.internal.util.Persistence;
import com.melvalor.android.internal.util.SafetyUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Queues and sends events in batches.
 */
class QueuedEventSender {
  // 1000 max size for the event queue (maxEventsInQueue config default)
  private static final int DEFAULT_MAX_QUEUE_SIZE = 1000;

  // Max estimated bytes of events sent in a single request
  private static final int MAX_DATAPOINTS_PER_REQUEST = 100 * 1024;

  // Max events per request
  private static final int MAX_EVENTS_PER_REQUEST = 50;

  /**
   * Cap on the summed estimated bytes of all queued events; enforceQueueLimits drops the oldest
   * events until the total is at or under it.
   */
  private static final int MAX_QUEUED_DATAPOINTS = 1024 * 1024;

  /**
   * Minimum retry delay after a failed send, in milliseconds.
   */
  private static final long MIN_SEND_INTERVAL = 1000;

  /**
   * Max interval, when error backoff stabilizes.
   */
  private static final long MAX_SEND_INTERVAL = 10 * 60 * 1000;

  /**
   * Events queue to retry
   */
  @NonNull
  private ArrayList<JSONObject> queue = new ArrayList<JSONObject>();
  /**
   * Running sum of estimateBytes over the events in queue; enqueue adds to it, takeBatch and
   * enforceQueueLimits subtract, and reset zeroes it.
   */
  private int queuedBytes;

  /**
   * Most recent success callback
   */
  volatile WeakReference<Sender.SuccessJsonArrayCallback> successCallbackRef;

  /**
   * Most recent failure callback
   */
  volatile WeakReference<Sender.FailureCallback> failureCallbackRef;

  // Backoff; reset to 0 after success, doubled after failure (starting at minRetryDelay)
  private long retryDelay;
  /**
   * With the defaults from initialize, successive failures give delays of 1000, 2000, 4000 and so
   * on, up to 600000 ms.
   */
  private long minRetryDelay;
  private long maxRetryDelay;

  /**
   * Timer on the main handler that drives delayed sends. Its cancelled state also means "no send
   * scheduled", which sendWhenReady checks.
   */
  private final SafetyUtil.Timer sendTimer = new SafetyUtil.Timer(SafetyUtil.mainHandler, new SafetyUtil.SafeRunnable() {
    @Override
    public void run() {
      // Ignore a timer that was cancelled before it fired.
      if (QueuedEventSender.this.sendTimer.isCancelled()) {
        return;
      }
      // Marks the timer idle before sending, because sendWhenReady treats a timer that is not
      // cancelled as a pending scheduled send and skips.
      QueuedEventSender.this.sendTimer.cancel();
      sendBatch();
    }
  });

  private Config config;
  private Sender sender;
  private int maxQueueSize;

  /**
   * Milliseconds used as the first retryDelay when sending becomes allowed; set from the config
   * value delayOnResume, given in seconds.
   */
  private long resumeDelay;

  /**
   * Request id and events of the single outstanding request. A non-null pendingEvents makes
   * sendBatch, sendWhenReady and scheduleSend return, so there is never more than one request in
   * flight.
   */
  private UUID pendingRequestId;
  private JSONArray pendingEvents;
  private boolean sendingAllowed;

  /**
   * Fixed-window throttle: throttleStart is the timestamp that opened the current window and
   * throttleCount counts events seen in it; a throttleStart of 0 means no window is open yet.
   */
  private long throttleStart;
  private int throttleCount;
  private int throttleLimit;
  private long throttleInterval;

  /**
   * Ignores callbacks from another sender, and callbacks whose id is no longer pending, such as
   * after reset or initialize cleared it.
   */
  private final Sender.SuccessJsonArrayCallback successCallback = new Sender.SuccessJsonArrayCallback() {
    @Override
    public void onSuccess(@NonNull Object source, @NonNull UUID uuid, @NonNull Sender.Response response, @NonNull JSONArray input) {
      SafetyUtil.checkMainThread();
      if (source != sender || !uuid.equals(pendingRequestId)) {
        return;
      }
      // Logged before pendingEvents is cleared below, since the count is read from it.
      Logger.log(3000, "Events", null,
          "Successfully sent ", Integer.toString(pendingEvents.length()), " events.");
      notifySuccess(uuid, response, input);
      sendTimer.cancel();
      // A success resets the backoff, so sendWhenReady can send the next batch at once if sending
      // is allowed.
      retryDelay = 0;
      pendingEvents = null;
      pendingRequestId = null;
      sendWhenReady();
    }
  };

  private final Sender.FailureCallback failureCallback = new Sender.FailureCallback() {
    @Override
    public void onFailure(@NonNull Object source,
        @NonNull UUID uuid,
        @Nullable Sender.Response response,
        @NonNull Exception e) {
      SafetyUtil.checkMainThread();
      if (source != sender || !uuid.equals(pendingRequestId)) {
        return;
      }

      notifyFailure(uuid, response, e);

      // When getRetryMode returns 0, the batch is discarded rather than re-queued, and the backoff
      // is reset.
      if (NetworkingUtil.getRetryMode(e) == 0) {
        Logger.log(1000, "Events", null,
            "Dropping ", Integer.toString(pendingEvents.length()), " events that failed to send: ", e.toString());
        retryDelay = 0;
        pendingEvents = null;
        pendingRequestId = null;
        sendTimer.cancel();
        sendWhenReady();
        return;
      }
      Logger.log(3000, "Events", null,
          "Re-enqueuing ", Integer.toString(pendingEvents.length()), " events to send later: ", e.toString());
      // Reinserted at index 0 so the failed events stay ahead of newer ones; enqueue may then drop
      // the oldest events to stay within the queue limits.
      enqueue(pendingEvents, 0);

      // if retryDelay < minRetryDelay, set to minRetryDelay, otherwise double retryDelay, limit to maxRetryDelay
      if (retryDelay < minRetryDelay) {
        retryDelay = minRetryDelay;
      } else {
        retryDelay = Math.min(retryDelay * 2, maxRetryDelay);
      }


      // Cleared before scheduleSend, which returns early while pendingEvents is non-null.
      pendingEvents = null;
      pendingRequestId = null;
      sendTimer.cancel();
      scheduleSend();
    }
  };

  /**
   * Creates a new QueuedEventSender.
   * <em>The new sender receives events, but it will not send anything until
   * {@link #allowSending()} is called.</em>
   */
  QueuedEventSender() {
    // Read before initialize because initialize calls reset, which removes the persisted entry;
    // the saved events are then queued again.
    JSONArray initialEvents = Persistence.readJsonArray("Melvalor-events");
    initialize();
    if (initialEvents != null) {
      enqueue(initialEvents, 0);
    }
  }

  /**
   * Restores the defaults, drops the queued and in-flight state, cancels the timer, fetches config
   * and sender again and applies the config overrides. Afterwards sending is disallowed, and
   * callbacks for an older request are ignored because pendingRequestId is null.
   */
  void initialize() {
    retryDelay = 0;
    resumeDelay = 0;
    throttleInterval = 10 * 1000;
    throttleLimit = 50;
    maxQueueSize = DEFAULT_MAX_QUEUE_SIZE;
    minRetryDelay = MIN_SEND_INTERVAL;
    maxRetryDelay = MAX_SEND_INTERVAL;
    sendingAllowed = false;
    sendTimer.cancel();
    reset();
    successCallbackRef = null;
    failureCallbackRef = null;
    config = DependencyManager.getConfig();
    sender = DependencyManager.getSender();
    readConfig();
  }


  void allowSending() {
    SafetyUtil.checkMainThread();
    if (!sendingAllowed) {
      Logger.log(4000, "Events", null, "Allowing sending/attempting");
      // Only the switch from disallowed applies resumeDelay. Repeated calls keep the current
      // backoff but still schedule a send.
      retryDelay = resumeDelay;
      sendingAllowed = true;
    }
    scheduleSend();
  }

  void disallowSending() {
    SafetyUtil.checkMainThread();
    sendTimer.cancel();
    if (sendingAllowed) {
      Logger.log(4000, "Events", null, "Disallowing sending/attempting");
    }
    sendingAllowed = false;
  }


  /**
   * Reads the config entries that are relevant to the event sender.
   */
  void readConfig() {
    // Each config value replaces its default only when present, and seconds are converted to ms;
    // for example an eventThrottleInterval of 2.5 gives 2500.
    if (config == null) {
      return;
    }
    // Read resume delay from config
    Number delay = (Number) config.getValue(Number.class, "delayOnResume", false);
    if (delay != null) {
      resumeDelay = (long) (delay.doubleValue() * 1000);
    }
    Number throttleLimit = (Number) config.getValue(Number.class, "eventThrottleLimit", false);
    if (throttleLimit != null) {
      this.throttleLimit = throttleLimit.intValue();
    }
    Number throttleInterval = (Number) config.getValue(Number.class, "eventThrottleInterval", false);
    if (throttleInterval != null) {
      this.throttleInterval = (long) (throttleInterval.doubleValue() * 1000);
    }
    Number maxQueueSize = (Number) config.getValue(Number.class, "maxEventsInQueue", false);
    if (maxQueueSize != null) {
      this.maxQueueSize = maxQueueSize.intValue();
    }
  }

  /**
   * Adds an event to the queue.
   * If too many events are queued, the sender might drop events.
   *
   * @param event The event to send
   */
  void addEvent(@NonNull JSONObject event) {
    SafetyUtil.checkMainThread();
    if (null == event) {
      SafetyUtil.report(0, "No event to send.", null, false);
      notifyFailure(null, null, new RuntimeException("No event to send."));
      return;
    }

    // The throttle window uses the event's own timestamp field and falls back to the current time
    // when it is absent.
    Long timeObj = JSONUtil.optLong(event, "timestamp");
    if (timeObj == null) {
      Logger.log(4000, "Events", null, "Timestamp missing from event");
      timeObj = System.currentTimeMillis();
    }

    // Example with limit 50 and interval 10000: an event at 1000 opens a window, and events up to
    // 11000 inclusive count toward it. The 51st and later in that window are dropped, still
    // incrementing the count. An event at 11001 opens a new window with count 1.
    if (0 != throttleStart && timeObj - throttleStart <= throttleInterval) {
      throttleCount++;
      if (throttleCount > throttleLimit) {
        Logger.log(1000, "Events", null,
            "Dropping event, exceeded ", Integer.toString(throttleLimit),
            " events / ", Long.toString(throttleInterval), " ms");
        return;
      }
    } else {
      throttleStart = timeObj;
      throttleCount = 1;
    }

    // Wrapping the single event reuses enqueue's checks, so an event too large for one request is
    // dropped there.
    JSONArray eventAsArray = new JSONArray();
    eventAsArray.put(event);
    enqueueAtEnd(eventAsArray);
    sendWhenReady();
  }

  /**
   * Clearing the pending id makes callbacks for the outstanding request be ignored; the persisted
   * copy is also removed.
   */
  void reset() {
    pendingRequestId = null;
    pendingEvents = null;
    queue.clear();
    queuedBytes = 0;
    throttleStart = 0;
    throttleCount = 0;
    clearPersisted();
  }

  /**
   * Deletes any persisted events.
   */
  void clearPersisted() {
    Persistence.remove("Melvalor-events");
  }

  /**
   * Updates persisted pending events.
   * <em>Must be called on main thread.</em>
   */
  void persist() {
    SafetyUtil.checkMainThread();
    // Only queue is written, so events in the in-flight batch are not part of the saved text that
    // the constructor reads back.
    String queueString = queue.toString();
    Persistence.writeString("Melvalor-events", queueString);
  }

  /**
   * Sends a batch of events right away if no request is pending, no send is scheduled
   * and sending is allowed.
   */
  void sendWhenReady() {
    // A timer that is not cancelled means a backoff send is already scheduled; sending now would
    // bypass that delay.
    if (pendingEvents != null || !sendTimer.isCancelled() || !sendingAllowed) {
      return;
    }
    sendBatch();
  }

  private void scheduleSend() {
    if (pendingEvents != null || !sendingAllowed) {
      return;
    }
    sendTimer.schedule(retryDelay);
  }

  /**
   * <em>Must be called on main thread.</em>
   */
  private void sendBatch() {
    SafetyUtil.checkMainThread();
    if (pendingEvents != null) {
      return;
    }
    // An empty queue or a missing endpoint resets the backoff, so the next event is not delayed.
    if (queue.size() == 0) {
      retryDelay = 0;
      return;
    }

    if (sender.endpoint == null) {
      retryDelay = 0;
      return;
    }
    JSONArray batch = takeBatch();
    if (batch.length() <= 0) {
      return;
    }
    Logger.log(4000, "Events", null,
        "Attempting to send ", Integer.toString(batch.length()), " events");
    pendingEvents = batch;
    // Callbacks are handed over as weak references; the strong references are this object's final
    // fields, so they stay reachable as long as this sender does.
    pendingRequestId = sender.sendEvents(batch,
        DeviceUtil.getDeviceInfo(),
        new WeakReference<>(successCallback),
        new WeakReference<>(failureCallback));
  }

  /**
   * Creates a JSONArray containing up to {@link #MAX_EVENTS_PER_REQUEST} events and at most
   * {@link #MAX_DATAPOINTS_PER_REQUEST} estimated bytes, while also removing them from the queue.
   *
   * @return A JSONArray containing the next batch of events
   */
  @NonNull
  private JSONArray takeBatch() {
    // bytes includes the event that crosses the limit, while takenBytes counts only the taken
    // ones, so queuedBytes stays exact. Example: with events of 60000 and 50000 bytes, the total
    // would reach 110000, which exceeds 102400, so the batch holds one event. The batch also stops
    // once removeIndex reaches 50.
    int bytes = 0, removeIndex = 0, takenBytes = 0;
    JSONArray batch = new JSONArray();
    while (removeIndex < queue.size()) {
      JSONObject event = queue.get(removeIndex);
      int appendBytes = estimateBytes(event);
      bytes += appendBytes;
      if (bytes > MAX_DATAPOINTS_PER_REQUEST) {
        break;
      }
      if (removeIndex >= MAX_EVENTS_PER_REQUEST) {
        break;
      }
      batch.put(event);
      takenBytes += appendBytes;
      removeIndex++;
    }
    // Removes exactly the taken prefix from the queue.
    queue.subList(0, removeIndex).clear();
    queuedBytes -= takenBytes;
    return batch;
  }

  /**
   * Removes the oldest events until the queue is within the event count and estimated byte limits.
   */
  private void enforceQueueLimits() {
    // The first pass trims by count and subtracts each dropped event's bytes. The second pass
    // walks from the oldest event until the remaining bytes are at or under MAX_QUEUED_DATAPOINTS.
    boolean removeCount = queue.size() > maxQueueSize;
    if (removeCount) {
      Logger.log(1000, "Events", null,
          "The number of queued events ", Integer.toString(queue.size()),
          " exceeded the limit ", Integer.toString(maxQueueSize),
          ", dropping the excess.");
      // Remove the oldest events from the queue.
      List<JSONObject> excess = queue.subList(0, queue.size() - maxQueueSize);
      for (JSONObject dropped : excess) {
        queuedBytes -= estimateBytes(dropped);
      }
      excess.clear();
    }

    boolean removeSize = queuedBytes > MAX_QUEUED_DATAPOINTS;
    if (!removeCount && !removeSize) {
      return;
    }

    // Works on a local total and writes it back after the prefix is removed.
    int queueBytes = queuedBytes;
    int i = 0;
    for (JSONObject datapoint : queue) {
      if (queueBytes <= MAX_QUEUED_DATAPOINTS) {
        break;
      }
      i++;
      queueBytes -= estimateBytes(datapoint);
    }
    if (i > 0) {
      Logger.log(1000, "Events", null,
          "The number of estimated bytes in the queue exceeded the limit of ",
          Integer.toString(MAX_QUEUED_DATAPOINTS),
          ", dropping ", Integer.toString(i),
          " events.");
      queue.subList(0, i).clear();
    }
    queuedBytes = queueBytes;
  }

  /**
   * Entries that are not objects, and events larger than one request's byte limit, are skipped, so
   * every queued event fits in some batch and takeBatch always takes at least one. Index 0 is used
   * for retries, the end of the queue for new events.
   */
  private void enqueue(@NonNull JSONArray events, int index) {
    ArrayList<JSONObject> toEnqueue = new ArrayList<>();
    int newBytes = 0;
    for (int i = 0; i < events.length(); i++) {
      JSONObject event = JSONUtil.getObject(events, i);
      if (event == null) {
        Object raw = JSONUtil.getValue(events, i);
        Logger.log(1000, "Events", null,
            "Dropping non-JSONObject event: ", raw != null ? raw.toString() : null);
        continue;
      }
      int bytes = estimateBytes(event);
      if (bytes > MAX_DATAPOINTS_PER_REQUEST) {
        Logger.log(1000, "Events", null,
            "Dropping an event that is too large to fit in a single request");
        continue;
      }
      newBytes += bytes;
      toEnqueue.add(event);
    }
    queuedBytes += newBytes;

    if (toEnqueue.size() > 0) {
      Logger.log(3000, "Events", null,
          "Enqueuing ", Integer.toString(toEnqueue.size()), " events.");
      queue.addAll(index, toEnqueue);
      enforceQueueLimits();
    }

  }

  private void enqueueAtEnd(@NonNull JSONArray events) {
    enqueue(events, queue.size());
  }

  /**
   * The size is recomputed from toString each time, so queuedBytes stays consistent only while
   * queued events are not modified.
   */
  private int estimateBytes(@NonNull JSONObject event) {
    return event.toString().getBytes(Constants.CHARSET).length;
  }

  /**
   * Forwards to the outer listener, held weakly, with this object as the source; it does nothing
   * if no listener is set or it has been collected.
   */
  private void notifyFailure(@NonNull UUID requestId,
      @Nullable Sender.Response response,
      @NonNull Exception e) {
    SafetyUtil.checkMainThread();

    if (failureCallbackRef != null) {
      Sender.FailureCallback callback = failureCallbackRef.get();
      if (callback != null) {
        callback.onFailure(this, requestId, response, e);
      }
    }
  }

  private void notifySuccess(@NonNull UUID requestId,
      @NonNull Sender.Response response,
      @NonNull JSONArray request) {
    SafetyUtil.checkMainThread();

    if (successCallbackRef != null) {
      Sender.SuccessJsonArrayCallback callback = successCallbackRef.get();
      if (callback != null) {
        callback.onSuccess(this, requestId, response, request);
      }
    }
  }

}
