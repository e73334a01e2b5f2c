package com.melvalor.android.internal;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melvalor.android.Melvalor;
import com.melvalor.android.internal.util.Logger;

import java.util.Objects;

/**
 * Holds the SDK's shared components and creates each one on first access.
 */
@SuppressLint("StaticFieldLeak")
public class DependencyManager {

  /**
   * Every component below is created by a static synchronized getter that shares the class
   * monitor, so each one is built at most once.
   */
  private static AppLifecycleManager appLifecycleManager;
  private static Config config;
  private static ConnectivityManager connectivityManager;
  private static Sender sender;
  private static QueuedEventSender queuedEventSender;
  private static CampaignDispatcher campaignDispatcher;

  private static UIManager uiManager;
  private static PushTokenManager pushTokenManager;
  private static MelvalorImpl melvalorImpl;
  private static ContextImpl contextImpl;
  // Sentinel marking a lazy value as not yet created.
  @NonNull
  private static final Object lock = new Object();

  private static Application application;

  /**
   * This is the sentinel for LazyNullable and LazyNonNull. Both compare against it by identity, so
   * it must stay this one final instance.
   */
  static Object getLock() {
    return lock;
  }

  @Nullable
  public static Context getContext() {
    // This locks the class monitor, the same one the static synchronized methods use, so the read
    // is ordered with setApplication.
    synchronized (DependencyManager.class) {
      return null != application ? application.getApplicationContext() : null;
    }
  }

  /**
   * @return The Melvalor AppLifecycleManager, creating it if necessary.
   */
  @Nullable
  static synchronized AppLifecycleManager getAppLifecycleManager() {
    if (null == appLifecycleManager)
      appLifecycleManager = new AppLifecycleManager();

    return appLifecycleManager;
  }

  /**
   * @return The application from which the SDK was initialized, if available.
   */
  @Nullable
  public static synchronized Application getApplication() {
    return application;
  }

  /**
   * @return The Melvalor CampaignDispatcher, creating it if necessary.
   */
  @NonNull
  static synchronized CampaignDispatcher getCampaignDispatcher() {
    if (null == campaignDispatcher)
      campaignDispatcher = new CampaignDispatcher();

    return campaignDispatcher;
  }

  /**
   * @return The Melvalor Config, creating it if necessary.
   */
  @NonNull
  static synchronized Config getConfig() {
    if (null == config)
      config = new Config();

    return config;
  }

  /**
   * @return The Melvalor ConnectivityManager, creating it if necessary.
   */
  @NonNull
  static synchronized ConnectivityManager getConnectivityManager() {
    if (null == connectivityManager)
      connectivityManager = new ConnectivityManager();

    return connectivityManager;
  }

  /**
   * @return The Melvalor instance, creating it if necessary.
   */
  @NonNull
  public static synchronized Melvalor getMelvalor() {
    // Only an MelvalorImpl is ever stored here, which is what makes the cast in lazyMelvalor hold.
    if (null == melvalorImpl)
      melvalorImpl = new MelvalorImpl();

    return melvalorImpl;
  }

  /**
   * @return The Melvalor Global ContextImpl, creating it if necessary.
   */
  @NonNull
  static synchronized ContextImpl getContextImpl() {
    if (null == contextImpl)
      contextImpl = new ContextImpl("Global");

    return contextImpl;
  }

  /**
   * @return The Melvalor PushTokenManager, creating it if necessary.
   */
  @NonNull
  static synchronized PushTokenManager getPushTokenManager() {
    if (null == pushTokenManager)
      pushTokenManager = new PushTokenManager();

    return pushTokenManager;
  }

  /**
   * @return The Melvalor QueuedEventSender, creating it if necessary.
   */
  @NonNull
  static synchronized QueuedEventSender getQueuedEventSender() {
    if (null == queuedEventSender)
      queuedEventSender = new QueuedEventSender();

    return queuedEventSender;
  }

  /**
   * @return The Melvalor Sender, creating it if necessary.
   */
  @NonNull
  static synchronized Sender getSender() {
    if (null == sender)
      sender = new Sender();

    return sender;
  }

  /**
   * @return The Melvalor UIManager, creating it if necessary.
   */
  @NonNull
  static synchronized UIManager getUIManager() {
    if (null == uiManager)
      uiManager = new UIManager();

    return uiManager;
  }

  /**
   * Stores the Application, enables logging and initializes the SDK.
   * @param application The Application to set.
   */
  public static synchronized void initialize(@NonNull Application application) {
    // The Application is stored before initialize2 runs, so anything it reaches through
    // getApplication or getContext sees it. Logging is switched on before initialization starts.
    // The class monitor is held throughout, so other threads calling the getters wait until
    // initialization finishes.
    DependencyManager.setApplication(application);
    Logger.setEnabled(true);
    MelvalorImpl.initialize2();
  }


  /**
   * Abstraction for implementation of basic lazy properties. Example:
   * <pre><code>LazyNullable&lt;String&gt; lazyString = new LazyNullable&lt;String&gt;() {
   *     protected @Nullable String create() { return something(); }
   * };
   * String theString = lazyString.get(); // something() called when get is called
   * </code></pre>
   */
  abstract static class LazyNullable<T> {
    /**
     * The value starts as the sentinel rather than null. A create() that returns null is therefore
     * cached too, and create() runs at most once per instance. volatile makes the value written
     * inside the lock visible to the unlocked first check.
     */
    private volatile Object value = getLock();

    @Nullable
    public T get() {
      if (value == getLock()) {
        // This locks only this instance, so separate lazy values never block each other.
        synchronized(this) {
          if (value == getLock())
            value = create();
        }
      }

      @SuppressWarnings("unchecked")
      T ret = (T) value;
      return ret;
    }

    @Nullable
    protected abstract T create();
  }

  @NonNull
  static LazyNonNull<MelvalorImpl> lazyMelvalor() {
    // Each call returns a fresh wrapper. The MelvalorImpl itself is shared because getMelvalor
    // caches it.
    return new LazyNonNull<MelvalorImpl>() {
      @Override
      @NonNull
      protected MelvalorImpl create() {
        return (MelvalorImpl) DependencyManager.getMelvalor();
      }
    };
  }

  /**
   * Analog to {@link LazyNullable} for a "lazy non null" construct; distinguished because the
   * abstract create method is annotated differently.
   *
   * @param <T>
   */
  abstract static class LazyNonNull<T> {
    private volatile Object value = getLock();

    @NonNull
    public T get() {
      // Double-checked locking, with the lock object as the "not yet created" sentinel.
      if (value == getLock()) {
        synchronized(this) {
          if (value == getLock())
            value = create();
        }
      }

      @SuppressWarnings("unchecked")
          T ret = (T) value;
      return ret;
    }

    @NonNull
    protected abstract T create();
  }


  private static synchronized void setApplication(@NonNull Application application) {
    // A null argument clears any stored Application, after which getApplication and getContext
    // return null.
    if (Objects.nonNull(application))
      DependencyManager.application = application;
    else {
      Logger.log(Integer.MAX_VALUE, "Melvalor", null, "Expected instance of Application but given: " + application);
      DependencyManager.application = null;
    }
  }
}
