/*
 * Fills four @Inject fields of a PasswordReminderActivity from the providers passed to create.
 * injectMembers writes navigatorClient and userAccountManager through
 * BaseRegisterActivity_MembersInjector's static setters, then actionBarManager and appConfig
 * through the setters in this class. Only the last two get their own setter and
 * @InjectedFieldSignature here, because the first two are declared on BaseRegisterActivity.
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
 * Sets the @Inject fields of {@link PasswordReminderActivity}, after those of BaseRegisterActivity, (Dagger's generated shape).
 */
@QualifierMetadata
@DaggerGenerated
public final class PasswordReminderActivity_MembersInjector implements MembersInjector<PasswordReminderActivity> {
  private final Provider<NavigatorClient> navigatorClientProvider;

  private final Provider<UserAccountManager> userAccountManagerProvider;

  private final Provider<ActionBarManager> actionBarManagerProvider;

  private final Provider<AppConfig> appConfigProvider;

  /**
   * The providers are kept in the order the fields are set, superclass ones first.
   */
  private PasswordReminderActivity_MembersInjector(
      Provider<NavigatorClient> navigatorClientProvider,
      Provider<UserAccountManager> userAccountManagerProvider,
      Provider<ActionBarManager> actionBarManagerProvider,
      Provider<AppConfig> appConfigProvider) {
    this.navigatorClientProvider = navigatorClientProvider;
    this.userAccountManagerProvider = userAccountManagerProvider;
    this.actionBarManagerProvider = actionBarManagerProvider;
    this.appConfigProvider = appConfigProvider;
  }

  public static MembersInjector<PasswordReminderActivity> create(
      Provider<NavigatorClient> navigatorClientProvider,
      Provider<UserAccountManager> userAccountManagerProvider,
      Provider<ActionBarManager> actionBarManagerProvider,
      Provider<AppConfig> appConfigProvider) {
    return new PasswordReminderActivity_MembersInjector(navigatorClientProvider, userAccountManagerProvider, actionBarManagerProvider, appConfigProvider);
  }

  @Override
  public void injectMembers(PasswordReminderActivity instance) {
    // The superclass fields go through the superclass injector's setters, so renaming those
    // setters or fields in BaseRegisterActivity also affects this class.
    BaseRegisterActivity_MembersInjector.injectNavigatorClient(instance, navigatorClientProvider.get());
    BaseRegisterActivity_MembersInjector.injectUserAccountManager(instance, userAccountManagerProvider.get());
    injectActionBarManager(instance, actionBarManagerProvider.get());
    injectAppConfig(instance, appConfigProvider.get());
  }

  @InjectedFieldSignature("jp.co.jalrelin.exreserve.activity.PasswordReminderActivity.actionBarManager")
  public static void injectActionBarManager(PasswordReminderActivity instance, ActionBarManager actionBarManager) {
    // A direct field write, so actionBarManager must stay visible to this package.
    instance.actionBarManager = actionBarManager;
  }

  @InjectedFieldSignature("jp.co.jalrelin.exreserve.activity.PasswordReminderActivity.appConfig")
  public static void injectAppConfig(PasswordReminderActivity instance, AppConfig appConfig) {
    instance.appConfig = appConfig;
  }
}
