/*
 * Sets the navigator client, user account manager and action bar manager of a RideICActivity from
 * three providers stored at construction. injectMembers asks each provider once, in that order,
 * and writes each value into the activity's lateinit property through a public static setter.
 * RideICActivity reads navigatorClient in supportsBackPress and userAccountManager in
 * onNavigatorError. Reading either before a setter here writes it throws
 * UninitializedPropertyAccessException.
 */
package jp.co.jalrelin.exreserve.activity;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;

import jp.co.jalrelin.exreserve.api.NavigatorClient;
import jp.co.jalrelin.exreserve.manager.ActionBarManager;
import jp.co.jalrelin.exreserve.manager.UserAccountManager;

/**
 * Sets the @Inject fields of {@link RideICActivity} (Dagger's generated shape).
 */
@QualifierMetadata
@DaggerGenerated
public final class RideICActivity_MembersInjector implements MembersInjector<RideICActivity> {
  /**
   * This provider feeds the client that RideICActivity uses for back, specifyRideIC and its
   * current screen.
   */
  private final Provider<NavigatorClient> navigatorClientProvider;

  private final Provider<UserAccountManager> userAccountManagerProvider;

  private final Provider<ActionBarManager> actionBarManagerProvider;

  /**
   * The constructor is private and does no more than store the providers. create is the only way
   * to build an injector.
   */
  private RideICActivity_MembersInjector(
      Provider<NavigatorClient> navigatorClientProvider,
      Provider<UserAccountManager> userAccountManagerProvider,
      Provider<ActionBarManager> actionBarManagerProvider) {
    this.navigatorClientProvider = navigatorClientProvider;
    this.userAccountManagerProvider = userAccountManagerProvider;
    this.actionBarManagerProvider = actionBarManagerProvider;
  }

  public static MembersInjector<RideICActivity> create(
      Provider<NavigatorClient> navigatorClientProvider,
      Provider<UserAccountManager> userAccountManagerProvider,
      Provider<ActionBarManager> actionBarManagerProvider) {
    // The arguments go through in order. Their distinct types make a swap fail to compile.
    return new RideICActivity_MembersInjector(navigatorClientProvider, userAccountManagerProvider, actionBarManagerProvider);
  }

  @Override
  public void injectMembers(RideICActivity instance) {
    // The writes run in this order. If a get throws, the properties after it remain uninitialised.
    injectNavigatorClient(instance, navigatorClientProvider.get());
    injectUserAccountManager(instance, userAccountManagerProvider.get());
    injectActionBarManager(instance, actionBarManagerProvider.get());
  }

  /**
   * The signature string names the property's backing field in full.
   */
  @InjectedFieldSignature("jp.co.jalrelin.exreserve.activity.RideICActivity.navigatorClient")
  public static void injectNavigatorClient(RideICActivity instance, NavigatorClient navigatorClient) {
    // The lateinit backing field is public, so this direct write compiles from Java.
    instance.navigatorClient = navigatorClient;
  }

  @InjectedFieldSignature("jp.co.jalrelin.exreserve.activity.RideICActivity.userAccountManager")
  public static void injectUserAccountManager(RideICActivity instance, UserAccountManager userAccountManager) {
    // This field is read when a navigator error leads to ErrorActivity.
    instance.userAccountManager = userAccountManager;
  }

  @InjectedFieldSignature("jp.co.jalrelin.exreserve.activity.RideICActivity.actionBarManager")
  public static void injectActionBarManager(RideICActivity instance, ActionBarManager actionBarManager) {
    // The action bar manager is written last, in the same direct way.
    instance.actionBarManager = actionBarManager;
  }
}
