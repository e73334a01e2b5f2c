/*
 * Populates a DashBoardActivity's navigatorClient and userAccountManager fields from two providers
 * kept by the injector. create wraps the providers. Each injectMembers call resolves both through
 * get() and passes the results to the static setters below, navigatorClient first, then
 * userAccountManager.
 */
package jp.co.jalrelin.exreserve.activity;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;

import jp.co.jalrelin.exreserve.api.NavigatorClient;
import jp.co.jalrelin.exreserve.manager.UserAccountManager;

/**
 * Sets the @Inject fields of {@link DashBoardActivity} (Dagger's generated shape).
 */
@QualifierMetadata
@DaggerGenerated
public final class DashBoardActivity_MembersInjector implements MembersInjector<DashBoardActivity> {
  private final Provider<NavigatorClient> navigatorClientProvider;

  /**
   * Not resolved until injectMembers runs, so building the injector does not create a
   * UserAccountManager.
   */
  private final Provider<UserAccountManager> userAccountManagerProvider;

  private DashBoardActivity_MembersInjector(
      Provider<NavigatorClient> navigatorClientProvider,
      Provider<UserAccountManager> userAccountManagerProvider) {
    this.navigatorClientProvider = navigatorClientProvider;
    this.userAccountManagerProvider = userAccountManagerProvider;
  }

  public static MembersInjector<DashBoardActivity> create(
      Provider<NavigatorClient> navigatorClientProvider,
      Provider<UserAccountManager> userAccountManagerProvider) {
    return new DashBoardActivity_MembersInjector(navigatorClientProvider, userAccountManagerProvider);
  }

  @Override
  public void injectMembers(DashBoardActivity instance) {
    // Both fields are set within this one call, so both are in place once it returns.
    injectNavigatorClient(instance, navigatorClientProvider.get());
    injectUserAccountManager(instance, userAccountManagerProvider.get());
  }

  @InjectedFieldSignature("jp.co.jalrelin.exreserve.activity.DashBoardActivity.navigatorClient")
  public static void injectNavigatorClient(DashBoardActivity instance, NavigatorClient navigatorClient) {
    // Assigns the field directly, so the field must not be private to DashBoardActivity.
    instance.navigatorClient = navigatorClient;
  }

  @InjectedFieldSignature("jp.co.jalrelin.exreserve.activity.DashBoardActivity.userAccountManager")
  public static void injectUserAccountManager(DashBoardActivity instance, UserAccountManager userAccountManager) {
    // The same direct write, for userAccountManager.
    instance.userAccountManager = userAccountManager;
  }
}
