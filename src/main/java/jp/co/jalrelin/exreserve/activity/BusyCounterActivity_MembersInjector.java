/*
 * Fills the NavigatorClient, UserAccountManager and ActionBarManager fields of a
 * BusyCounterActivity from three stored providers. injectMembers sets the two fields declared on
 * BaseRegisterActivity by calling that class's injector's static setters. It then sets
 * actionBarManager itself. Each call fetches one value from each provider through get().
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
 * Sets the @Inject fields of {@link BusyCounterActivity}, after those of BaseRegisterActivity, (Dagger's generated shape).
 */
@QualifierMetadata
@DaggerGenerated
public final class BusyCounterActivity_MembersInjector implements MembersInjector<BusyCounterActivity> {
  private final Provider<NavigatorClient> navigatorClientProvider;

  private final Provider<UserAccountManager> userAccountManagerProvider;

  /**
   * Only this provider feeds a field declared on BusyCounterActivity itself; the other two feed
   * inherited fields.
   */
  private final Provider<ActionBarManager> actionBarManagerProvider;

  private BusyCounterActivity_MembersInjector(
      Provider<NavigatorClient> navigatorClientProvider,
      Provider<UserAccountManager> userAccountManagerProvider,
      Provider<ActionBarManager> actionBarManagerProvider) {
    this.navigatorClientProvider = navigatorClientProvider;
    this.userAccountManagerProvider = userAccountManagerProvider;
    this.actionBarManagerProvider = actionBarManagerProvider;
  }

  public static MembersInjector<BusyCounterActivity> create(
      Provider<NavigatorClient> navigatorClientProvider,
      Provider<UserAccountManager> userAccountManagerProvider,
      Provider<ActionBarManager> actionBarManagerProvider) {
    return new BusyCounterActivity_MembersInjector(navigatorClientProvider, userAccountManagerProvider, actionBarManagerProvider);
  }

  @Override
  public void injectMembers(BusyCounterActivity instance) {
    // Reuses BaseRegisterActivity_MembersInjector's setters, which accept this instance because
    // BusyCounterActivity is a BaseRegisterActivity. The superclass fields are set before the
    // subclass one.
    BaseRegisterActivity_MembersInjector.injectNavigatorClient(instance, navigatorClientProvider.get());
    BaseRegisterActivity_MembersInjector.injectUserAccountManager(instance, userAccountManagerProvider.get());
    injectActionBarManager(instance, actionBarManagerProvider.get());
  }

  @InjectedFieldSignature("jp.co.jalrelin.exreserve.activity.BusyCounterActivity.actionBarManager")
  public static void injectActionBarManager(BusyCounterActivity instance, ActionBarManager actionBarManager) {
    // Writes the field directly, so the field must be reachable from this package.
    instance.actionBarManager = actionBarManager;
  }
}
