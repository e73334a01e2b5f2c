/*
 * Fills the two injected fields of AccountActivity from the two Providers given to create.
 * injectMembers calls get on each provider, NavigatorClient first and then UserAccountManager, and
 * hands each result to its static inject method, which assigns the field directly; either static
 * method can also be called alone to set one field.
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
 * Sets the @Inject fields of {@link AccountActivity} (Dagger's generated shape).
 */
@QualifierMetadata
@DaggerGenerated
public final class AccountActivity_MembersInjector implements MembersInjector<AccountActivity> {
  private final Provider<NavigatorClient> navigatorClientProvider;

  private final Provider<UserAccountManager> userAccountManagerProvider;

  /**
   * The constructor is private, so create is the only way to build an injector.
   */
  private AccountActivity_MembersInjector(
      Provider<NavigatorClient> navigatorClientProvider,
      Provider<UserAccountManager> userAccountManagerProvider) {
    this.navigatorClientProvider = navigatorClientProvider;
    this.userAccountManagerProvider = userAccountManagerProvider;
  }

  public static MembersInjector<AccountActivity> create(
      Provider<NavigatorClient> navigatorClientProvider,
      Provider<UserAccountManager> userAccountManagerProvider) {
    return new AccountActivity_MembersInjector(navigatorClientProvider, userAccountManagerProvider);
  }

  @Override
  public void injectMembers(AccountActivity instance) {
    // Both fields are set on every call, replacing earlier values, and a provider that throws
    // leaves the later field unset.
    injectNavigatorClient(instance, navigatorClientProvider.get());
    injectUserAccountManager(instance, userAccountManagerProvider.get());
  }

  @InjectedFieldSignature("jp.co.jalrelin.exreserve.activity.AccountActivity.navigatorClient")
  public static void injectNavigatorClient(AccountActivity instance, NavigatorClient navigatorClient) {
    instance.navigatorClient = navigatorClient;
  }

  @InjectedFieldSignature("jp.co.jalrelin.exreserve.activity.AccountActivity.userAccountManager")
  public static void injectUserAccountManager(AccountActivity instance, UserAccountManager userAccountManager) {
    instance.userAccountManager = userAccountManager;
  }
}
