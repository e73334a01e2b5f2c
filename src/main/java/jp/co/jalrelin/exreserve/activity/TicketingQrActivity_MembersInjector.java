/*
 * Sets the navigator client and user account manager fields of a TicketingQrActivity. create
 * stores one provider per field; injectMembers fetches a value from each provider and passes it to
 * the static setter for that field, navigator client first. No other fields are touched.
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
 * Sets the @Inject fields of {@link TicketingQrActivity} (Dagger's generated shape).
 */
@QualifierMetadata
@DaggerGenerated
public final class TicketingQrActivity_MembersInjector implements MembersInjector<TicketingQrActivity> {
  private final Provider<NavigatorClient> navigatorClientProvider;

  private final Provider<UserAccountManager> userAccountManagerProvider;

  /**
   * Only reachable through create, which takes the providers in the same order.
   */
  private TicketingQrActivity_MembersInjector(
      Provider<NavigatorClient> navigatorClientProvider,
      Provider<UserAccountManager> userAccountManagerProvider) {
    this.navigatorClientProvider = navigatorClientProvider;
    this.userAccountManagerProvider = userAccountManagerProvider;
  }

  public static MembersInjector<TicketingQrActivity> create(
      Provider<NavigatorClient> navigatorClientProvider,
      Provider<UserAccountManager> userAccountManagerProvider) {
    return new TicketingQrActivity_MembersInjector(navigatorClientProvider, userAccountManagerProvider);
  }

  @Override
  public void injectMembers(TicketingQrActivity instance) {
    // The provider is queried here, so its value is obtained when the activity is injected, not
    // when the injector was created.
    injectNavigatorClient(instance, navigatorClientProvider.get());
    injectUserAccountManager(instance, userAccountManagerProvider.get());
  }

  @InjectedFieldSignature("jp.co.jalrelin.exreserve.activity.TicketingQrActivity.navigatorClient")
  public static void injectNavigatorClient(TicketingQrActivity instance, NavigatorClient navigatorClient) {
    instance.navigatorClient = navigatorClient;
  }

  /**
   * Writes the field directly; the annotation records its full name.
   */
  @InjectedFieldSignature("jp.co.jalrelin.exreserve.activity.TicketingQrActivity.userAccountManager")
  public static void injectUserAccountManager(TicketingQrActivity instance, UserAccountManager userAccountManager) {
    instance.userAccountManager = userAccountManager;
  }
}
