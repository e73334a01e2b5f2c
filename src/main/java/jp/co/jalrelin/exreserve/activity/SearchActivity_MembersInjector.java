/*
 * Fills three injected fields of a SearchActivity: the navigator client, the user account manager
 * and the action bar manager. create takes one provider per field and keeps them. injectMembers
 * then asks each provider for a value and passes it to the matching public static method, which
 * assigns the field.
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
 * Sets the @Inject fields of {@link SearchActivity} (Dagger's generated shape).
 */
@QualifierMetadata
@DaggerGenerated
public final class SearchActivity_MembersInjector implements MembersInjector<SearchActivity> {
  /**
   * Providers are stored, not their values, so nothing is fetched until injectMembers runs.
   */
  private final Provider<NavigatorClient> navigatorClientProvider;

  private final Provider<UserAccountManager> userAccountManagerProvider;

  private final Provider<ActionBarManager> actionBarManagerProvider;

  /**
   * Private, so instances come only from create.
   */
  private SearchActivity_MembersInjector(
      Provider<NavigatorClient> navigatorClientProvider,
      Provider<UserAccountManager> userAccountManagerProvider,
      Provider<ActionBarManager> actionBarManagerProvider) {
    this.navigatorClientProvider = navigatorClientProvider;
    this.userAccountManagerProvider = userAccountManagerProvider;
    this.actionBarManagerProvider = actionBarManagerProvider;
  }

  public static MembersInjector<SearchActivity> create(
      Provider<NavigatorClient> navigatorClientProvider,
      Provider<UserAccountManager> userAccountManagerProvider,
      Provider<ActionBarManager> actionBarManagerProvider) {
    return new SearchActivity_MembersInjector(navigatorClientProvider, userAccountManagerProvider, actionBarManagerProvider);
  }

  @Override
  public void injectMembers(SearchActivity instance) {
    // Each provider is asked once per call; whether it hands back a shared or a new object depends
    // on how that binding is provided.
    injectNavigatorClient(instance, navigatorClientProvider.get());
    injectUserAccountManager(instance, userAccountManagerProvider.get());
    injectActionBarManager(instance, actionBarManagerProvider.get());
  }

  /**
   * The annotation's string is the full name of the field set below.
   */
  @InjectedFieldSignature("jp.co.jalrelin.exreserve.activity.SearchActivity.navigatorClient")
  public static void injectNavigatorClient(SearchActivity instance, NavigatorClient navigatorClient) {
    instance.navigatorClient = navigatorClient;
  }

  @InjectedFieldSignature("jp.co.jalrelin.exreserve.activity.SearchActivity.userAccountManager")
  public static void injectUserAccountManager(SearchActivity instance, UserAccountManager userAccountManager) {
    instance.userAccountManager = userAccountManager;
  }

  /**
   * Like the other two setters, this writes the field directly, so the field must be visible from
   * this package.
   */
  @InjectedFieldSignature("jp.co.jalrelin.exreserve.activity.SearchActivity.actionBarManager")
  public static void injectActionBarManager(SearchActivity instance, ActionBarManager actionBarManager) {
    instance.actionBarManager = actionBarManager;
  }
}
