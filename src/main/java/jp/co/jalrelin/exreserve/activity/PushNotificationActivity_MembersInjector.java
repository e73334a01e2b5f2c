/*
 * Fills the four injected fields of a PushNotificationActivity from four providers it keeps from
 * construction. injectMembers writes the two fields declared on BaseRegisterActivity first,
 * through that class's own static setters, and then writes the activity's own app config and
 * action bar manager through the setters below. PushNotificationActivity asks its app component
 * for injection only after super.onCreate returns. None of these fields is set while the base
 * class's onCreate runs.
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
 * Sets the @Inject fields of {@link PushNotificationActivity}, after those of BaseRegisterActivity, (Dagger's generated shape).
 */
@QualifierMetadata
@DaggerGenerated
public final class PushNotificationActivity_MembersInjector implements MembersInjector<PushNotificationActivity> {
  /**
   * Supplies the navigator client field that PushNotificationActivity inherits from
   * BaseRegisterActivity.
   */
  private final Provider<NavigatorClient> navigatorClientProvider;

  /**
   * Supplies the inherited user account manager field.
   */
  private final Provider<UserAccountManager> userAccountManagerProvider;

  private final Provider<AppConfig> appConfigProvider;

  private final Provider<ActionBarManager> actionBarManagerProvider;

  /**
   * The constructor is private, so create is the only way to build an injector. It keeps each
   * provider and asks it again on every injectMembers call.
   */
  private PushNotificationActivity_MembersInjector(
      Provider<NavigatorClient> navigatorClientProvider,
      Provider<UserAccountManager> userAccountManagerProvider,
      Provider<AppConfig> appConfigProvider,
      Provider<ActionBarManager> actionBarManagerProvider) {
    this.navigatorClientProvider = navigatorClientProvider;
    this.userAccountManagerProvider = userAccountManagerProvider;
    this.appConfigProvider = appConfigProvider;
    this.actionBarManagerProvider = actionBarManagerProvider;
  }

  public static MembersInjector<PushNotificationActivity> create(
      Provider<NavigatorClient> navigatorClientProvider,
      Provider<UserAccountManager> userAccountManagerProvider,
      Provider<AppConfig> appConfigProvider,
      Provider<ActionBarManager> actionBarManagerProvider) {
    return new PushNotificationActivity_MembersInjector(navigatorClientProvider, userAccountManagerProvider, appConfigProvider, actionBarManagerProvider);
  }

  @Override
  public void injectMembers(PushNotificationActivity instance) {
    // The inherited fields are written through BaseRegisterActivity_MembersInjector's public
    // static setters, which assign them directly on the same instance.
    BaseRegisterActivity_MembersInjector.injectNavigatorClient(instance, navigatorClientProvider.get());
    BaseRegisterActivity_MembersInjector.injectUserAccountManager(instance, userAccountManagerProvider.get());
    // The activity's own fields come after the inherited ones. Each provider's get is called once
    // per injection, in this order.
    injectAppConfig(instance, appConfigProvider.get());
    injectActionBarManager(instance, actionBarManagerProvider.get());
  }

  /**
   * The signature string names the field this setter writes, so it has to match that field's fully
   * qualified name.
   */
  @InjectedFieldSignature("jp.co.jalrelin.exreserve.activity.PushNotificationActivity.appConfig")
  public static void injectAppConfig(PushNotificationActivity instance, AppConfig appConfig) {
    // This is a direct field write, so appConfig has to stay visible to this package. A public
    // lateinit property exposes its backing field with the setter's visibility, which keeps it
    // reachable.
    instance.appConfig = appConfig;
  }

  @InjectedFieldSignature("jp.co.jalrelin.exreserve.activity.PushNotificationActivity.actionBarManager")
  public static void injectActionBarManager(PushNotificationActivity instance, ActionBarManager actionBarManager) {
    instance.actionBarManager = actionBarManager;
  }
}
