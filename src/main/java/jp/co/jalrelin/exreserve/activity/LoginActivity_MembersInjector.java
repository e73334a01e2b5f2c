/*
 * Fills LoginActivity's four @Inject fields (navigatorClient, appConfigClient, userAccountManager
 * and appConfig) from the providers passed to create. On every call, injectMembers asks each
 * provider for a value and hands it to the matching static setter, which assigns the field
 * directly. Each setter is named after the field it writes and carries that field's full name in
 * @InjectedFieldSignature.
 */
package jp.co.jalrelin.exreserve.activity;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;

import jp.co.jalrelin.exreserve.api.NavigatorClient;
import jp.co.jalrelin.exreserve.api.config.AppConfigClient;
import jp.co.jalrelin.exreserve.manager.UserAccountManager;
import jp.co.jalrelin.exreserve.model.config.AppConfig;

/**
 * Sets the @Inject fields of {@link LoginActivity} (Dagger's generated shape).
 */
@QualifierMetadata
@DaggerGenerated
public final class LoginActivity_MembersInjector implements MembersInjector<LoginActivity> {
  private final Provider<NavigatorClient> navigatorClientProvider;

  private final Provider<AppConfigClient> appConfigClientProvider;

  private final Provider<UserAccountManager> userAccountManagerProvider;

  private final Provider<AppConfig> appConfigProvider;

  /**
   * Each provider has its own type, so arguments in the wrong position do not compile.
   */
  private LoginActivity_MembersInjector(
      Provider<NavigatorClient> navigatorClientProvider,
      Provider<AppConfigClient> appConfigClientProvider,
      Provider<UserAccountManager> userAccountManagerProvider,
      Provider<AppConfig> appConfigProvider) {
    this.navigatorClientProvider = navigatorClientProvider;
    this.appConfigClientProvider = appConfigClientProvider;
    this.userAccountManagerProvider = userAccountManagerProvider;
    this.appConfigProvider = appConfigProvider;
  }

  /**
   * Callers get the injector only through this method, since the constructor is private.
   */
  public static MembersInjector<LoginActivity> create(
      Provider<NavigatorClient> navigatorClientProvider,
      Provider<AppConfigClient> appConfigClientProvider,
      Provider<UserAccountManager> userAccountManagerProvider,
      Provider<AppConfig> appConfigProvider) {
    return new LoginActivity_MembersInjector(navigatorClientProvider, appConfigClientProvider, userAccountManagerProvider, appConfigProvider);
  }

  @Override
  public void injectMembers(LoginActivity instance) {
    // The fields are filled one after another in declaration order. No setter reads another field,
    // so the order does not change the outcome.
    injectNavigatorClient(instance, navigatorClientProvider.get());
    injectAppConfigClient(instance, appConfigClientProvider.get());
    injectUserAccountManager(instance, userAccountManagerProvider.get());
    injectAppConfig(instance, appConfigProvider.get());
  }

  @InjectedFieldSignature("jp.co.jalrelin.exreserve.activity.LoginActivity.navigatorClient")
  public static void injectNavigatorClient(LoginActivity instance, NavigatorClient navigatorClient) {
    // Writes straight to the field, so LoginActivity cannot make it private without breaking this
    // assignment.
    instance.navigatorClient = navigatorClient;
  }

  @InjectedFieldSignature("jp.co.jalrelin.exreserve.activity.LoginActivity.appConfigClient")
  public static void injectAppConfigClient(LoginActivity instance, AppConfigClient appConfigClient) {
    instance.appConfigClient = appConfigClient;
  }

  @InjectedFieldSignature("jp.co.jalrelin.exreserve.activity.LoginActivity.userAccountManager")
  public static void injectUserAccountManager(LoginActivity instance, UserAccountManager userAccountManager) {
    instance.userAccountManager = userAccountManager;
  }

  @InjectedFieldSignature("jp.co.jalrelin.exreserve.activity.LoginActivity.appConfig")
  public static void injectAppConfig(LoginActivity instance, AppConfig appConfig) {
    instance.appConfig = appConfig;
  }
}
