/*
 * Assigns a NavigatorClient and a UserAccountManager to a CustomSearchActivity's fields, taking
 * each from a provider held since create. injectMembers asks each provider once per call,
 * navigatorClient before userAccountManager, and passes the value to a public static setter. Those
 * setters can also be called on their own with a ready value, without going through the providers.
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
 * Sets the @Inject fields of {@link CustomSearchActivity} (Dagger's generated shape).
 */
@QualifierMetadata
@DaggerGenerated
public final class CustomSearchActivity_MembersInjector implements MembersInjector<CustomSearchActivity> {
  /**
   * Held for the injector's lifetime. get() runs for each injected activity, so an activity that
   * is injected again receives whatever the provider returns at that time.
   */
  private final Provider<NavigatorClient> navigatorClientProvider;

  private final Provider<UserAccountManager> userAccountManagerProvider;

  private CustomSearchActivity_MembersInjector(
      Provider<NavigatorClient> navigatorClientProvider,
      Provider<UserAccountManager> userAccountManagerProvider) {
    this.navigatorClientProvider = navigatorClientProvider;
    this.userAccountManagerProvider = userAccountManagerProvider;
  }

  /**
   * Static factory. Because the constructor is private, this is the only entry point.
   */
  public static MembersInjector<CustomSearchActivity> create(
      Provider<NavigatorClient> navigatorClientProvider,
      Provider<UserAccountManager> userAccountManagerProvider) {
    return new CustomSearchActivity_MembersInjector(navigatorClientProvider, userAccountManagerProvider);
  }

  @Override
  public void injectMembers(CustomSearchActivity instance) {
    injectNavigatorClient(instance, navigatorClientProvider.get());
    injectUserAccountManager(instance, userAccountManagerProvider.get());
  }

  @InjectedFieldSignature("jp.co.jalrelin.exreserve.activity.CustomSearchActivity.navigatorClient")
  public static void injectNavigatorClient(CustomSearchActivity instance, NavigatorClient navigatorClient) {
    instance.navigatorClient = navigatorClient;
  }

  @InjectedFieldSignature("jp.co.jalrelin.exreserve.activity.CustomSearchActivity.userAccountManager")
  public static void injectUserAccountManager(CustomSearchActivity instance, UserAccountManager userAccountManager) {
    // A plain assignment; this method does not check the value.
    instance.userAccountManager = userAccountManager;
  }
}
