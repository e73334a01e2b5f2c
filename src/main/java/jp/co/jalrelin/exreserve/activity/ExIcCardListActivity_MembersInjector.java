/*
 * Supplies an ExIcCardListActivity with a NavigatorClient, a UserAccountManager and an
 * ActionBarManager, each taken from a provider stored by create. Each injectMembers call reads one
 * value from each provider in turn and writes it through the static setter named for that field.
 * The setters are public and static, so they can also assign a value obtained elsewhere, without
 * going through any provider.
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
 * Sets the @Inject fields of {@link ExIcCardListActivity} (Dagger's generated shape).
 */
@QualifierMetadata
@DaggerGenerated
public final class ExIcCardListActivity_MembersInjector implements MembersInjector<ExIcCardListActivity> {
  /**
   * All three providers are read only inside injectMembers, so building the injector creates none
   * of the dependencies.
   */
  private final Provider<NavigatorClient> navigatorClientProvider;

  private final Provider<UserAccountManager> userAccountManagerProvider;

  private final Provider<ActionBarManager> actionBarManagerProvider;

  private ExIcCardListActivity_MembersInjector(
      Provider<NavigatorClient> navigatorClientProvider,
      Provider<UserAccountManager> userAccountManagerProvider,
      Provider<ActionBarManager> actionBarManagerProvider) {
    this.navigatorClientProvider = navigatorClientProvider;
    this.userAccountManagerProvider = userAccountManagerProvider;
    this.actionBarManagerProvider = actionBarManagerProvider;
  }

  /**
   * The only way to obtain the injector, since the constructor is private.
   */
  public static MembersInjector<ExIcCardListActivity> create(
      Provider<NavigatorClient> navigatorClientProvider,
      Provider<UserAccountManager> userAccountManagerProvider,
      Provider<ActionBarManager> actionBarManagerProvider) {
    return new ExIcCardListActivity_MembersInjector(navigatorClientProvider, userAccountManagerProvider, actionBarManagerProvider);
  }

  @Override
  public void injectMembers(ExIcCardListActivity instance) {
    // The order is navigatorClient, userAccountManager, actionBarManager. A get() that throws
    // leaves the later fields unset.
    injectNavigatorClient(instance, navigatorClientProvider.get());
    injectUserAccountManager(instance, userAccountManagerProvider.get());
    injectActionBarManager(instance, actionBarManagerProvider.get());
  }

  @InjectedFieldSignature("jp.co.jalrelin.exreserve.activity.ExIcCardListActivity.navigatorClient")
  public static void injectNavigatorClient(ExIcCardListActivity instance, NavigatorClient navigatorClient) {
    // Assigns the field directly, so the field must be visible from this package.
    instance.navigatorClient = navigatorClient;
  }

  @InjectedFieldSignature("jp.co.jalrelin.exreserve.activity.ExIcCardListActivity.userAccountManager")
  public static void injectUserAccountManager(ExIcCardListActivity instance, UserAccountManager userAccountManager) {
    instance.userAccountManager = userAccountManager;
  }

  @InjectedFieldSignature("jp.co.jalrelin.exreserve.activity.ExIcCardListActivity.actionBarManager")
  public static void injectActionBarManager(ExIcCardListActivity instance, ActionBarManager actionBarManager) {
    // The same direct write for actionBarManager, the last field set.
    instance.actionBarManager = actionBarManager;
  }
}
