/*
 * Sets the navigator client, user account manager and action bar manager of a
 * RideIcCardListActivity. create stores one provider per field. injectMembers asks each provider
 * for a value, in that order, and passes it to a public static setter that assigns the matching
 * field. The fields keep their previous contents until injectMembers runs, and each later call
 * overwrites them with fresh provider results.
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
 * Sets the @Inject fields of {@link RideIcCardListActivity} (Dagger's generated shape).
 */
@QualifierMetadata
@DaggerGenerated
public final class RideIcCardListActivity_MembersInjector implements MembersInjector<RideIcCardListActivity> {
  /**
   * The three providers are kept unchanged for as long as the injector lives.
   */
  private final Provider<NavigatorClient> navigatorClientProvider;

  private final Provider<UserAccountManager> userAccountManagerProvider;

  private final Provider<ActionBarManager> actionBarManagerProvider;

  /**
   * The constructor is private and stores references only, so no provider runs while the injector
   * is built.
   */
  private RideIcCardListActivity_MembersInjector(
      Provider<NavigatorClient> navigatorClientProvider,
      Provider<UserAccountManager> userAccountManagerProvider,
      Provider<ActionBarManager> actionBarManagerProvider) {
    this.navigatorClientProvider = navigatorClientProvider;
    this.userAccountManagerProvider = userAccountManagerProvider;
    this.actionBarManagerProvider = actionBarManagerProvider;
  }

  public static MembersInjector<RideIcCardListActivity> create(
      Provider<NavigatorClient> navigatorClientProvider,
      Provider<UserAccountManager> userAccountManagerProvider,
      Provider<ActionBarManager> actionBarManagerProvider) {
    // The providers are passed straight through. The distinct parameter types rule out a miswired
    // order.
    return new RideIcCardListActivity_MembersInjector(navigatorClientProvider, userAccountManagerProvider, actionBarManagerProvider);
  }

  @Override
  public void injectMembers(RideIcCardListActivity instance) {
    // The three assignments run in this sequence. An exception from any get stops the ones after
    // it.
    injectNavigatorClient(instance, navigatorClientProvider.get());
    injectUserAccountManager(instance, userAccountManagerProvider.get());
    injectActionBarManager(instance, actionBarManagerProvider.get());
  }

  /**
   * The string identifies, by fully qualified name, the field written by the setter below.
   */
  @InjectedFieldSignature("jp.co.jalrelin.exreserve.activity.RideIcCardListActivity.navigatorClient")
  public static void injectNavigatorClient(RideIcCardListActivity instance, NavigatorClient navigatorClient) {
    // The value is stored with no check, and the field must stay visible to this package.
    instance.navigatorClient = navigatorClient;
  }

  @InjectedFieldSignature("jp.co.jalrelin.exreserve.activity.RideIcCardListActivity.userAccountManager")
  public static void injectUserAccountManager(RideIcCardListActivity instance, UserAccountManager userAccountManager) {
    // This overwrites any earlier user account manager on the instance.
    instance.userAccountManager = userAccountManager;
  }

  @InjectedFieldSignature("jp.co.jalrelin.exreserve.activity.RideIcCardListActivity.actionBarManager")
  public static void injectActionBarManager(RideIcCardListActivity instance, ActionBarManager actionBarManager) {
    // The action bar manager is assigned last, the same direct way.
    instance.actionBarManager = actionBarManager;
  }
}
