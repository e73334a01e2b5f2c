/*
 * Fills the two injected fields of a RideQrActivity from their providers. A caller gets an
 * injector through create with both providers, then calls injectMembers on each activity, which
 * asks each provider for a value at that moment and hands it to the matching static method that
 * writes the field. The static methods can also be called on their own, without an injector
 * instance.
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
 * Sets the @Inject fields of {@link RideQrActivity} (Dagger's generated shape).
 */
@QualifierMetadata
@DaggerGenerated
public final class RideQrActivity_MembersInjector implements MembersInjector<RideQrActivity> {
  /**
   * The provider is stored, not its value, so it is consulted on each injectMembers call rather
   * than at construction.
   */
  private final Provider<NavigatorClient> navigatorClientProvider;

  private final Provider<UserAccountManager> userAccountManagerProvider;

  private RideQrActivity_MembersInjector(
      Provider<NavigatorClient> navigatorClientProvider,
      Provider<UserAccountManager> userAccountManagerProvider) {
    this.navigatorClientProvider = navigatorClientProvider;
    this.userAccountManagerProvider = userAccountManagerProvider;
  }

  public static MembersInjector<RideQrActivity> create(
      Provider<NavigatorClient> navigatorClientProvider,
      Provider<UserAccountManager> userAccountManagerProvider) {
    return new RideQrActivity_MembersInjector(navigatorClientProvider, userAccountManagerProvider);
  }

  @Override
  public void injectMembers(RideQrActivity instance) {
    injectNavigatorClient(instance, navigatorClientProvider.get());
    injectUserAccountManager(instance, userAccountManagerProvider.get());
  }

  /**
   * The annotation string names the field this method writes and matches that field's full name.
   */
  @InjectedFieldSignature("jp.co.jalrelin.exreserve.activity.RideQrActivity.navigatorClient")
  public static void injectNavigatorClient(RideQrActivity instance, NavigatorClient navigatorClient) {
    instance.navigatorClient = navigatorClient;
  }

  @InjectedFieldSignature("jp.co.jalrelin.exreserve.activity.RideQrActivity.userAccountManager")
  public static void injectUserAccountManager(RideQrActivity instance, UserAccountManager userAccountManager) {
    instance.userAccountManager = userAccountManager;
  }
}
