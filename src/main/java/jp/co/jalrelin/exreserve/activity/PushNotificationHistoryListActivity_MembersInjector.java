/*
 * Sets the navigator client and user account manager of a PushNotificationHistoryListActivity from
 * two providers kept since construction. injectMembers takes one value from each provider, in that
 * order, and writes it straight into its field through the public static setters. Other injectors
 * can call these setters for the same fields, the way PushNotificationActivity_MembersInjector
 * calls BaseRegisterActivity's.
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
 * Sets the @Inject fields of {@link PushNotificationHistoryListActivity} (Dagger's generated shape).
 */
@QualifierMetadata
@DaggerGenerated
public final class PushNotificationHistoryListActivity_MembersInjector implements MembersInjector<PushNotificationHistoryListActivity> {
  private final Provider<NavigatorClient> navigatorClientProvider;

  private final Provider<UserAccountManager> userAccountManagerProvider;

  /**
   * The constructor is private, so instances come only from create.
   */
  private PushNotificationHistoryListActivity_MembersInjector(
      Provider<NavigatorClient> navigatorClientProvider,
      Provider<UserAccountManager> userAccountManagerProvider) {
    this.navigatorClientProvider = navigatorClientProvider;
    this.userAccountManagerProvider = userAccountManagerProvider;
  }

  /**
   * The arguments pass through in constructor order. The two provider types differ, so a swapped
   * pair fails to compile.
   */
  public static MembersInjector<PushNotificationHistoryListActivity> create(
      Provider<NavigatorClient> navigatorClientProvider,
      Provider<UserAccountManager> userAccountManagerProvider) {
    return new PushNotificationHistoryListActivity_MembersInjector(navigatorClientProvider, userAccountManagerProvider);
  }

  @Override
  public void injectMembers(PushNotificationHistoryListActivity instance) {
    // Every injectMembers call asks each provider again. Whether the same object comes back
    // depends on how the component binds that type.
    injectNavigatorClient(instance, navigatorClientProvider.get());
    injectUserAccountManager(instance, userAccountManagerProvider.get());
  }

  /**
   * The string records the fully qualified name of the field written below.
   */
  @InjectedFieldSignature("jp.co.jalrelin.exreserve.activity.PushNotificationHistoryListActivity.navigatorClient")
  public static void injectNavigatorClient(PushNotificationHistoryListActivity instance, NavigatorClient navigatorClient) {
    // The field is assigned directly, so it has to stay non-private and reachable from this
    // package.
    instance.navigatorClient = navigatorClient;
  }

  @InjectedFieldSignature("jp.co.jalrelin.exreserve.activity.PushNotificationHistoryListActivity.userAccountManager")
  public static void injectUserAccountManager(PushNotificationHistoryListActivity instance, UserAccountManager userAccountManager) {
    // This is the same kind of direct write, so the same visibility rule applies to
    // userAccountManager.
    instance.userAccountManager = userAccountManager;
  }
}
