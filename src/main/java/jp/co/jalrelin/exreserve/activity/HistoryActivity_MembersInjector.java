/*
 * Fills the two @Inject fields of HistoryActivity from the providers handed to create. On every
 * call, injectMembers asks each provider for a value and passes it to a static setter, which
 * writes the field directly. HistoryActivity requests injection in onCreate, before anything reads
 * navigatorClient or userAccountManager.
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
 * Sets the @Inject fields of {@link HistoryActivity} (Dagger's generated shape).
 */
@QualifierMetadata
@DaggerGenerated
public final class HistoryActivity_MembersInjector implements MembersInjector<HistoryActivity> {
  private final Provider<NavigatorClient> navigatorClientProvider;

  private final Provider<UserAccountManager> userAccountManagerProvider;

  private HistoryActivity_MembersInjector(
      Provider<NavigatorClient> navigatorClientProvider,
      Provider<UserAccountManager> userAccountManagerProvider) {
    this.navigatorClientProvider = navigatorClientProvider;
    this.userAccountManagerProvider = userAccountManagerProvider;
  }

  /**
   * The constructor is private, so this factory is the only way to build the injector.
   */
  public static MembersInjector<HistoryActivity> create(
      Provider<NavigatorClient> navigatorClientProvider,
      Provider<UserAccountManager> userAccountManagerProvider) {
    return new HistoryActivity_MembersInjector(navigatorClientProvider, userAccountManagerProvider);
  }

  @Override
  public void injectMembers(HistoryActivity instance) {
    // The navigator client is set first, then the user account manager. Neither setter reads the
    // other field, so the order does not change the result.
    injectNavigatorClient(instance, navigatorClientProvider.get());
    injectUserAccountManager(instance, userAccountManagerProvider.get());
  }

  @InjectedFieldSignature("jp.co.jalrelin.exreserve.activity.HistoryActivity.navigatorClient")
  public static void injectNavigatorClient(HistoryActivity instance, NavigatorClient navigatorClient) {
    // A plain field assignment, which works because a public lateinit property exposes its backing
    // field with the same visibility.
    instance.navigatorClient = navigatorClient;
  }

  @InjectedFieldSignature("jp.co.jalrelin.exreserve.activity.HistoryActivity.userAccountManager")
  public static void injectUserAccountManager(HistoryActivity instance, UserAccountManager userAccountManager) {
    instance.userAccountManager = userAccountManager;
  }
}
