/*
 * Fills IDReminderActivity's navigatorClient and appConfig from the providers passed to create. On
 * every call, injectMembers takes a value from each provider and writes it through the static
 * setters, which assign the fields directly. The activity requests injection in onCreate, before
 * the fragment exists that later triggers onIdReminderRequested.
 */
package jp.co.jalrelin.exreserve.activity;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;

import jp.co.jalrelin.exreserve.api.NavigatorClient;
import jp.co.jalrelin.exreserve.model.config.AppConfig;

/**
 * Sets the @Inject fields of {@link IDReminderActivity} (Dagger's generated shape).
 */
@QualifierMetadata
@DaggerGenerated
public final class IDReminderActivity_MembersInjector implements MembersInjector<IDReminderActivity> {
  private final Provider<NavigatorClient> navigatorClientProvider;

  private final Provider<AppConfig> appConfigProvider;

  /**
   * The constructor is private, so create is the only way to get an injector holding these
   * providers.
   */
  private IDReminderActivity_MembersInjector(
      Provider<NavigatorClient> navigatorClientProvider,
      Provider<AppConfig> appConfigProvider) {
    this.navigatorClientProvider = navigatorClientProvider;
    this.appConfigProvider = appConfigProvider;
  }

  public static MembersInjector<IDReminderActivity> create(
      Provider<NavigatorClient> navigatorClientProvider,
      Provider<AppConfig> appConfigProvider) {
    return new IDReminderActivity_MembersInjector(navigatorClientProvider, appConfigProvider);
  }

  @Override
  public void injectMembers(IDReminderActivity instance) {
    injectNavigatorClient(instance, navigatorClientProvider.get());
    injectAppConfig(instance, appConfigProvider.get());
  }

  @InjectedFieldSignature("jp.co.jalrelin.exreserve.activity.IDReminderActivity.navigatorClient")
  public static void injectNavigatorClient(IDReminderActivity instance, NavigatorClient navigatorClient) {
    // A direct field write, which works because the public lateinit property exposes its backing
    // field.
    instance.navigatorClient = navigatorClient;
  }

  @InjectedFieldSignature("jp.co.jalrelin.exreserve.activity.IDReminderActivity.appConfig")
  public static void injectAppConfig(IDReminderActivity instance, AppConfig appConfig) {
    instance.appConfig = appConfig;
  }
}
