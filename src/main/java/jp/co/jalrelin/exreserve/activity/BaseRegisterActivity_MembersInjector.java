/*
 * Copies a NavigatorClient and a UserAccountManager from their providers into the matching fields
 * of a BaseRegisterActivity. create stores the two providers. Each injectMembers call then fetches
 * one value from each provider and hands it to the static setter for that field, navigatorClient
 * first, then userAccountManager. The static setters are public, so injectors for other activities
 * can reuse them, as the BusyCounterActivity injector does.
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
 * Sets the @Inject fields of {@link BaseRegisterActivity} (Dagger's generated shape).
 */
@QualifierMetadata
@DaggerGenerated
public final class BaseRegisterActivity_MembersInjector implements MembersInjector<BaseRegisterActivity> {
  /**
   * Queried with get() on every injectMembers call, not once when the injector is built.
   */
  private final Provider<NavigatorClient> navigatorClientProvider;

  private final Provider<UserAccountManager> userAccountManagerProvider;

  private BaseRegisterActivity_MembersInjector(
      Provider<NavigatorClient> navigatorClientProvider,
      Provider<UserAccountManager> userAccountManagerProvider) {
    this.navigatorClientProvider = navigatorClientProvider;
    this.userAccountManagerProvider = userAccountManagerProvider;
  }

  /**
   * This is the only way to build the injector, since the constructor is private.
   */
  public static MembersInjector<BaseRegisterActivity> create(
      Provider<NavigatorClient> navigatorClientProvider,
      Provider<UserAccountManager> userAccountManagerProvider) {
    return new BaseRegisterActivity_MembersInjector(navigatorClientProvider, userAccountManagerProvider);
  }

  @Override
  public void injectMembers(BaseRegisterActivity instance) {
    injectNavigatorClient(instance, navigatorClientProvider.get());
    injectUserAccountManager(instance, userAccountManagerProvider.get());
  }

  @InjectedFieldSignature("jp.co.jalrelin.exreserve.activity.BaseRegisterActivity.navigatorClient")
  public static void injectNavigatorClient(BaseRegisterActivity instance, NavigatorClient navigatorClient) {
    // Writes the field directly, so the field must stay visible to this package.
    instance.navigatorClient = navigatorClient;
  }

  @InjectedFieldSignature("jp.co.jalrelin.exreserve.activity.BaseRegisterActivity.userAccountManager")
  public static void injectUserAccountManager(BaseRegisterActivity instance, UserAccountManager userAccountManager) {
    instance.userAccountManager = userAccountManager;
  }
}
