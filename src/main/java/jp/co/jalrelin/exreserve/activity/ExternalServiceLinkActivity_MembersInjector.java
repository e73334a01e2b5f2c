/*
 * Writes a NavigatorClient, a UserAccountManager and an ActionBarManager into the fields of an
 * ExternalServiceLinkActivity. create stores the three providers once. Each injectMembers call
 * resolves them with get() and hands the values to the matching public static setters, in
 * declaration order. Calling injectMembers again on the same activity replaces all three fields
 * with whatever the providers return at that time.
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

/**
 * Sets the @Inject fields of {@link ExternalServiceLinkActivity} (Dagger's generated shape).
 */
@QualifierMetadata
@DaggerGenerated
public final class ExternalServiceLinkActivity_MembersInjector implements MembersInjector<ExternalServiceLinkActivity> {
  /**
   * Not resolved until injectMembers runs; the constructor only stores it.
   */
  private final Provider<NavigatorClient> navigatorClientProvider;

  private final Provider<UserAccountManager> userAccountManagerProvider;

  private final Provider<ActionBarManager> actionBarManagerProvider;

  private ExternalServiceLinkActivity_MembersInjector(
      Provider<NavigatorClient> navigatorClientProvider,
      Provider<UserAccountManager> userAccountManagerProvider,
      Provider<ActionBarManager> actionBarManagerProvider) {
    this.navigatorClientProvider = navigatorClientProvider;
    this.userAccountManagerProvider = userAccountManagerProvider;
    this.actionBarManagerProvider = actionBarManagerProvider;
  }

  /**
   * Static factory. Because the constructor is private, this is the only way to make the injector.
   */
  public static MembersInjector<ExternalServiceLinkActivity> create(
      Provider<NavigatorClient> navigatorClientProvider,
      Provider<UserAccountManager> userAccountManagerProvider,
      Provider<ActionBarManager> actionBarManagerProvider) {
    return new ExternalServiceLinkActivity_MembersInjector(navigatorClientProvider, userAccountManagerProvider, actionBarManagerProvider);
  }

  @Override
  public void injectMembers(ExternalServiceLinkActivity instance) {
    // Makes three get() calls, one per provider. Each value is assigned before the next provider
    // is resolved.
    injectNavigatorClient(instance, navigatorClientProvider.get());
    injectUserAccountManager(instance, userAccountManagerProvider.get());
    injectActionBarManager(instance, actionBarManagerProvider.get());
  }

  @InjectedFieldSignature("jp.co.jalrelin.exreserve.activity.ExternalServiceLinkActivity.navigatorClient")
  public static void injectNavigatorClient(ExternalServiceLinkActivity instance, NavigatorClient navigatorClient) {
    // Assigns the field directly, so the field must not be private to ExternalServiceLinkActivity.
    instance.navigatorClient = navigatorClient;
  }

  @InjectedFieldSignature("jp.co.jalrelin.exreserve.activity.ExternalServiceLinkActivity.userAccountManager")
  public static void injectUserAccountManager(ExternalServiceLinkActivity instance, UserAccountManager userAccountManager) {
    instance.userAccountManager = userAccountManager;
  }

  @InjectedFieldSignature("jp.co.jalrelin.exreserve.activity.ExternalServiceLinkActivity.actionBarManager")
  public static void injectActionBarManager(ExternalServiceLinkActivity instance, ActionBarManager actionBarManager) {
    // Like the other setters, this one performs no check on the value it assigns.
    instance.actionBarManager = actionBarManager;
  }
}
