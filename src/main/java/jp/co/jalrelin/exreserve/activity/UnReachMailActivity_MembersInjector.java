/*
 * Fills four injected fields of an UnReachMailActivity from four providers held since create.
 * injectMembers first sets the navigator client and user account manager through the static
 * setters of BaseRegisterActivity_MembersInjector, then the action bar manager and app config
 * through the two setters of this class. Each injectMembers call draws one value from each
 * provider in that order.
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
 * Sets the @Inject fields of {@link UnReachMailActivity}, after those of BaseRegisterActivity, (Dagger's generated shape).
 */
@QualifierMetadata
@DaggerGenerated
public final class UnReachMailActivity_MembersInjector implements MembersInjector<UnReachMailActivity> {
  private final Provider<NavigatorClient> navigatorClientProvider;

  private final Provider<UserAccountManager> userAccountManagerProvider;

  private final Provider<ActionBarManager> actionBarManagerProvider;

  /**
   * Feeds the app config field, which is set last in injectMembers.
   */
  private final Provider<AppConfig> appConfigProvider;

  private UnReachMailActivity_MembersInjector(
      Provider<NavigatorClient> navigatorClientProvider,
      Provider<UserAccountManager> userAccountManagerProvider,
      Provider<ActionBarManager> actionBarManagerProvider,
      Provider<AppConfig> appConfigProvider) {
    // The constructor only stores the providers; no value is fetched until injectMembers.
    this.navigatorClientProvider = navigatorClientProvider;
    this.userAccountManagerProvider = userAccountManagerProvider;
    this.actionBarManagerProvider = actionBarManagerProvider;
    this.appConfigProvider = appConfigProvider;
  }

  /**
   * Takes the four providers in the same order in which the fields are injected.
   */
  public static MembersInjector<UnReachMailActivity> create(
      Provider<NavigatorClient> navigatorClientProvider,
      Provider<UserAccountManager> userAccountManagerProvider,
      Provider<ActionBarManager> actionBarManagerProvider,
      Provider<AppConfig> appConfigProvider) {
    return new UnReachMailActivity_MembersInjector(navigatorClientProvider, userAccountManagerProvider, actionBarManagerProvider, appConfigProvider);
  }

  @Override
  public void injectMembers(UnReachMailActivity instance) {
    // Fields set through the other injector's setters are written before this activity's own two
    // fields.
    BaseRegisterActivity_MembersInjector.injectNavigatorClient(instance, navigatorClientProvider.get());
    BaseRegisterActivity_MembersInjector.injectUserAccountManager(instance, userAccountManagerProvider.get());
    injectActionBarManager(instance, actionBarManagerProvider.get());
    injectAppConfig(instance, appConfigProvider.get());
  }

  @InjectedFieldSignature("jp.co.jalrelin.exreserve.activity.UnReachMailActivity.actionBarManager")
  public static void injectActionBarManager(UnReachMailActivity instance, ActionBarManager actionBarManager) {
    instance.actionBarManager = actionBarManager;
  }

  /**
   * A separate static setter, so the app config can be assigned without a provider.
   */
  @InjectedFieldSignature("jp.co.jalrelin.exreserve.activity.UnReachMailActivity.appConfig")
  public static void injectAppConfig(UnReachMailActivity instance, AppConfig appConfig) {
    instance.appConfig = appConfig;
  }
}
