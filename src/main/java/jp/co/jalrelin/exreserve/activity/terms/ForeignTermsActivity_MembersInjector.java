/*
 * Fills the navigator client, app config client and app config fields of a ForeignTermsActivity.
 * The injector keeps one provider per field from create. injectMembers draws a value from each, in
 * that order, and hands it to a static setter of this class that assigns the field. Unlike
 * TermsActivity's injector, it sets the navigator client through its own setter and has no user
 * account manager.
 */
package jp.co.jalrelin.exreserve.activity.terms;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;

import jp.co.jalrelin.exreserve.api.NavigatorClient;
import jp.co.jalrelin.exreserve.api.config.AppConfigClient;
import jp.co.jalrelin.exreserve.model.config.AppConfig;

/**
 * Sets the @Inject fields of {@link ForeignTermsActivity} (Dagger's generated shape).
 */
@QualifierMetadata
@DaggerGenerated
public final class ForeignTermsActivity_MembersInjector implements MembersInjector<ForeignTermsActivity> {
  private final Provider<NavigatorClient> navigatorClientProvider;

  /**
   * Feeds the app config client, set second in injectMembers.
   */
  private final Provider<AppConfigClient> appConfigClientProvider;

  /**
   * Feeds the app config value itself, separate from the client above, and is set last.
   */
  private final Provider<AppConfig> appConfigProvider;

  private ForeignTermsActivity_MembersInjector(
      Provider<NavigatorClient> navigatorClientProvider,
      Provider<AppConfigClient> appConfigClientProvider,
      Provider<AppConfig> appConfigProvider) {
    this.navigatorClientProvider = navigatorClientProvider;
    this.appConfigClientProvider = appConfigClientProvider;
    this.appConfigProvider = appConfigProvider;
  }

  public static MembersInjector<ForeignTermsActivity> create(
      Provider<NavigatorClient> navigatorClientProvider,
      Provider<AppConfigClient> appConfigClientProvider,
      Provider<AppConfig> appConfigProvider) {
    return new ForeignTermsActivity_MembersInjector(navigatorClientProvider, appConfigClientProvider, appConfigProvider);
  }

  @Override
  public void injectMembers(ForeignTermsActivity instance) {
    // Each provider is asked here, once per activity injected, not when the injector is built.
    injectNavigatorClient(instance, navigatorClientProvider.get());
    injectAppConfigClient(instance, appConfigClientProvider.get());
    injectAppConfig(instance, appConfigProvider.get());
  }

  @InjectedFieldSignature("jp.co.jalrelin.exreserve.activity.terms.ForeignTermsActivity.navigatorClient")
  public static void injectNavigatorClient(ForeignTermsActivity instance, NavigatorClient navigatorClient) {
    instance.navigatorClient = navigatorClient;
  }

  /**
   * The string is the field's full name, including the terms package.
   */
  @InjectedFieldSignature("jp.co.jalrelin.exreserve.activity.terms.ForeignTermsActivity.appConfigClient")
  public static void injectAppConfigClient(ForeignTermsActivity instance, AppConfigClient appConfigClient) {
    instance.appConfigClient = appConfigClient;
  }

  @InjectedFieldSignature("jp.co.jalrelin.exreserve.activity.terms.ForeignTermsActivity.appConfig")
  public static void injectAppConfig(ForeignTermsActivity instance, AppConfig appConfig) {
    instance.appConfig = appConfig;
  }
}
