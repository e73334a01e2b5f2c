/*
 * Sets the navigator client, user account manager and action bar manager of a ReserveInfoActivity
 * from three providers stored at construction. injectMembers asks each provider once, in that
 * order, and hands each value to a public static setter that assigns the field directly. Only
 * these three fields are injected. reserveListViewModel is saved and restored separately by the
 * activity's state saver.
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
 * Sets the @Inject fields of {@link ReserveInfoActivity} (Dagger's generated shape).
 */
@QualifierMetadata
@DaggerGenerated
public final class ReserveInfoActivity_MembersInjector implements MembersInjector<ReserveInfoActivity> {
  /**
   * The providers are kept for the injector's whole life, so each injection asks them again.
   */
  private final Provider<NavigatorClient> navigatorClientProvider;

  private final Provider<UserAccountManager> userAccountManagerProvider;

  private final Provider<ActionBarManager> actionBarManagerProvider;

  /**
   * The constructor is private, so create is the only way in. It stores the references without
   * calling get.
   */
  private ReserveInfoActivity_MembersInjector(
      Provider<NavigatorClient> navigatorClientProvider,
      Provider<UserAccountManager> userAccountManagerProvider,
      Provider<ActionBarManager> actionBarManagerProvider) {
    this.navigatorClientProvider = navigatorClientProvider;
    this.userAccountManagerProvider = userAccountManagerProvider;
    this.actionBarManagerProvider = actionBarManagerProvider;
  }

  /**
   * The arguments go through untouched. Their distinct types make a wrong order fail to compile.
   */
  public static MembersInjector<ReserveInfoActivity> create(
      Provider<NavigatorClient> navigatorClientProvider,
      Provider<UserAccountManager> userAccountManagerProvider,
      Provider<ActionBarManager> actionBarManagerProvider) {
    return new ReserveInfoActivity_MembersInjector(navigatorClientProvider, userAccountManagerProvider, actionBarManagerProvider);
  }

  @Override
  public void injectMembers(ReserveInfoActivity instance) {
    // The writes happen in this order. A get that throws leaves the later fields unset.
    injectNavigatorClient(instance, navigatorClientProvider.get());
    injectUserAccountManager(instance, userAccountManagerProvider.get());
    injectActionBarManager(instance, actionBarManagerProvider.get());
  }

  /**
   * The annotation names the field that the setter below writes, by its fully qualified name.
   */
  @InjectedFieldSignature("jp.co.jalrelin.exreserve.activity.ReserveInfoActivity.navigatorClient")
  public static void injectNavigatorClient(ReserveInfoActivity instance, NavigatorClient navigatorClient) {
    // This is a direct assignment, so navigatorClient needs package visibility or wider.
    instance.navigatorClient = navigatorClient;
  }

  @InjectedFieldSignature("jp.co.jalrelin.exreserve.activity.ReserveInfoActivity.userAccountManager")
  public static void injectUserAccountManager(ReserveInfoActivity instance, UserAccountManager userAccountManager) {
    // This replaces any value the field already held.
    instance.userAccountManager = userAccountManager;
  }

  @InjectedFieldSignature("jp.co.jalrelin.exreserve.activity.ReserveInfoActivity.actionBarManager")
  public static void injectActionBarManager(ReserveInfoActivity instance, ActionBarManager actionBarManager) {
    // The action bar manager is assigned last, in the same direct way.
    instance.actionBarManager = actionBarManager;
  }
}
