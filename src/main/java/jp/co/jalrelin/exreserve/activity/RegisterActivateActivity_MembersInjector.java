/*
 * Sets the action bar manager, navigator client and app config of a RegisterActivateActivity.
 * create stores one provider per field. injectMembers then asks each provider once, action bar
 * manager first, and passes the value to a public static setter that assigns the activity's field
 * directly. Nothing here runs by itself, so the fields stay unset until something calls
 * injectMembers on the activity.
 */
package jp.co.jalrelin.exreserve.activity;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;

import jp.co.jalrelin.exreserve.api.NavigatorClient;
import jp.co.jalrelin.exreserve.manager.ActionBarManager;
import jp.co.jalrelin.exreserve.model.config.AppConfig;

/**
 * Sets the @Inject fields of {@link RegisterActivateActivity} (Dagger's generated shape).
 */
@QualifierMetadata
@DaggerGenerated
public final class RegisterActivateActivity_MembersInjector implements MembersInjector<RegisterActivateActivity> {
  /**
   * The three providers are declared in the same order that the constructor, create and
   * injectMembers use them.
   */
  private final Provider<ActionBarManager> actionBarManagerProvider;

  private final Provider<NavigatorClient> navigatorClientProvider;

  private final Provider<AppConfig> appConfigProvider;

  /**
   * The constructor is private and is reached only through create.
   */
  private RegisterActivateActivity_MembersInjector(
      Provider<ActionBarManager> actionBarManagerProvider,
      Provider<NavigatorClient> navigatorClientProvider,
      Provider<AppConfig> appConfigProvider) {
    this.actionBarManagerProvider = actionBarManagerProvider;
    this.navigatorClientProvider = navigatorClientProvider;
    this.appConfigProvider = appConfigProvider;
  }

  public static MembersInjector<RegisterActivateActivity> create(
      Provider<ActionBarManager> actionBarManagerProvider,
      Provider<NavigatorClient> navigatorClientProvider,
      Provider<AppConfig> appConfigProvider) {
    // The providers are handed over unchanged, in declaration order, and no provider is asked for
    // a value yet.
    return new RegisterActivateActivity_MembersInjector(actionBarManagerProvider, navigatorClientProvider, appConfigProvider);
  }

  @Override
  public void injectMembers(RegisterActivateActivity instance) {
    // The three writes follow the order of these lines. If a provider's get throws, the fields
    // after it stay unset and the ones before keep their new values.
    injectActionBarManager(instance, actionBarManagerProvider.get());
    injectNavigatorClient(instance, navigatorClientProvider.get());
    injectAppConfig(instance, appConfigProvider.get());
  }

  /**
   * The annotation ties this setter to the actionBarManager field by its fully qualified name.
   */
  @InjectedFieldSignature("jp.co.jalrelin.exreserve.activity.RegisterActivateActivity.actionBarManager")
  public static void injectActionBarManager(RegisterActivateActivity instance, ActionBarManager actionBarManager) {
    // This is a plain assignment, so the field needs package visibility or wider.
    instance.actionBarManager = actionBarManager;
  }

  @InjectedFieldSignature("jp.co.jalrelin.exreserve.activity.RegisterActivateActivity.navigatorClient")
  public static void injectNavigatorClient(RegisterActivateActivity instance, NavigatorClient navigatorClient) {
    // The navigator client is written the same way, with no check on the value passed in.
    instance.navigatorClient = navigatorClient;
  }

  /**
   * The string records the fully qualified name of the field written below.
   */
  @InjectedFieldSignature("jp.co.jalrelin.exreserve.activity.RegisterActivateActivity.appConfig")
  public static void injectAppConfig(RegisterActivateActivity instance, AppConfig appConfig) {
    instance.appConfig = appConfig;
  }
}
