/*
 * Sets four fields of a RegisterUserActivity: the action bar manager, navigator client, user
 * account manager and app config. create stores one provider per field. injectMembers asks each
 * provider once, in that order, and hands the result to the matching public static setter, which
 * writes the field directly. Each setter can also be called alone to set or replace one field
 * without touching the others.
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
import jp.co.jalrelin.exreserve.model.config.AppConfig;

/**
 * Sets the @Inject fields of {@link RegisterUserActivity} (Dagger's generated shape).
 */
@QualifierMetadata
@DaggerGenerated
public final class RegisterUserActivity_MembersInjector implements MembersInjector<RegisterUserActivity> {
  /**
   * The providers keep the order of the constructor parameters and of the writes in injectMembers.
   */
  private final Provider<ActionBarManager> actionBarManagerProvider;

  private final Provider<NavigatorClient> navigatorClientProvider;

  private final Provider<UserAccountManager> userAccountManagerProvider;

  private final Provider<AppConfig> appConfigProvider;

  /**
   * The constructor is private, so create is the single entry point. It only stores the four
   * references.
   */
  private RegisterUserActivity_MembersInjector(
      Provider<ActionBarManager> actionBarManagerProvider,
      Provider<NavigatorClient> navigatorClientProvider,
      Provider<UserAccountManager> userAccountManagerProvider,
      Provider<AppConfig> appConfigProvider) {
    this.actionBarManagerProvider = actionBarManagerProvider;
    this.navigatorClientProvider = navigatorClientProvider;
    this.userAccountManagerProvider = userAccountManagerProvider;
    this.appConfigProvider = appConfigProvider;
  }

  public static MembersInjector<RegisterUserActivity> create(
      Provider<ActionBarManager> actionBarManagerProvider,
      Provider<NavigatorClient> navigatorClientProvider,
      Provider<UserAccountManager> userAccountManagerProvider,
      Provider<AppConfig> appConfigProvider) {
    // Each argument goes to the same-typed parameter. The four types are distinct, so a reordering
    // fails to compile rather than miswiring a field.
    return new RegisterUserActivity_MembersInjector(actionBarManagerProvider, navigatorClientProvider, userAccountManagerProvider, appConfigProvider);
  }

  @Override
  public void injectMembers(RegisterUserActivity instance) {
    // The writes run top to bottom. If one get throws, the fields after it stay unset while the
    // earlier ones keep their values.
    injectActionBarManager(instance, actionBarManagerProvider.get());
    injectNavigatorClient(instance, navigatorClientProvider.get());
    injectUserAccountManager(instance, userAccountManagerProvider.get());
    // App config is the last field set, so code that runs inside an earlier provider cannot find
    // it filled.
    injectAppConfig(instance, appConfigProvider.get());
  }

  /**
   * The signature string must name the exact field that this setter assigns.
   */
  @InjectedFieldSignature("jp.co.jalrelin.exreserve.activity.RegisterUserActivity.actionBarManager")
  public static void injectActionBarManager(RegisterUserActivity instance, ActionBarManager actionBarManager) {
    // This writes the field directly, so actionBarManager must stay non-private and visible to
    // this package.
    instance.actionBarManager = actionBarManager;
  }

  @InjectedFieldSignature("jp.co.jalrelin.exreserve.activity.RegisterUserActivity.navigatorClient")
  public static void injectNavigatorClient(RegisterUserActivity instance, NavigatorClient navigatorClient) {
    instance.navigatorClient = navigatorClient;
  }

  @InjectedFieldSignature("jp.co.jalrelin.exreserve.activity.RegisterUserActivity.userAccountManager")
  public static void injectUserAccountManager(RegisterUserActivity instance, UserAccountManager userAccountManager) {
    // A value that a provider returns is stored as given, with no check before the assignment.
    instance.userAccountManager = userAccountManager;
  }

  @InjectedFieldSignature("jp.co.jalrelin.exreserve.activity.RegisterUserActivity.appConfig")
  public static void injectAppConfig(RegisterUserActivity instance, AppConfig appConfig) {
    // Like the other setters, this one overwrites whatever appConfig held before.
    instance.appConfig = appConfig;
  }
}
