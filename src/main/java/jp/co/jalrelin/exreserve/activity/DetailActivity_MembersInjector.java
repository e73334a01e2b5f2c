/*
 * Fills a DetailActivity's navigatorClient and userAccountManager, its two lateinit properties
 * marked @Inject, from providers kept since create. Each injectMembers call reads one value from
 * each provider and assigns it through the matching static setter, navigatorClient first.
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
 * Sets the @Inject fields of {@link DetailActivity} (Dagger's generated shape).
 */
@QualifierMetadata
@DaggerGenerated
public final class DetailActivity_MembersInjector implements MembersInjector<DetailActivity> {
  /**
   * Read with get() only inside injectMembers; the constructor just stores it.
   */
  private final Provider<NavigatorClient> navigatorClientProvider;

  private final Provider<UserAccountManager> userAccountManagerProvider;

  private DetailActivity_MembersInjector(
      Provider<NavigatorClient> navigatorClientProvider,
      Provider<UserAccountManager> userAccountManagerProvider) {
    this.navigatorClientProvider = navigatorClientProvider;
    this.userAccountManagerProvider = userAccountManagerProvider;
  }

  public static MembersInjector<DetailActivity> create(
      Provider<NavigatorClient> navigatorClientProvider,
      Provider<UserAccountManager> userAccountManagerProvider) {
    return new DetailActivity_MembersInjector(navigatorClientProvider, userAccountManagerProvider);
  }

  @Override
  public void injectMembers(DetailActivity instance) {
    // Once this returns, the lateinit properties that DetailActivity reads, such as
    // navigatorClient in supportsBackPress, are set.
    injectNavigatorClient(instance, navigatorClientProvider.get());
    injectUserAccountManager(instance, userAccountManagerProvider.get());
  }

  @InjectedFieldSignature("jp.co.jalrelin.exreserve.activity.DetailActivity.navigatorClient")
  public static void injectNavigatorClient(DetailActivity instance, NavigatorClient navigatorClient) {
    // Assigns the backing field of the lateinit property directly. A lateinit property's field has
    // the setter's visibility, which makes this write possible.
    instance.navigatorClient = navigatorClient;
  }

  @InjectedFieldSignature("jp.co.jalrelin.exreserve.activity.DetailActivity.userAccountManager")
  public static void injectUserAccountManager(DetailActivity instance, UserAccountManager userAccountManager) {
    instance.userAccountManager = userAccountManager;
  }
}
