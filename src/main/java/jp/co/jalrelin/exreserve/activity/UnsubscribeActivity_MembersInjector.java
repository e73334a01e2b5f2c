/*
 * Supplies the navigator client, user account manager and action bar manager fields of an
 * UnsubscribeActivity. create wraps three providers in a new injector. Each injectMembers call
 * pulls one value from each provider and hands it to the matching static setter, which assigns the
 * field on the given activity. All three setters live in this class, and the fields are filled in
 * the order they are declared.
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
 * Sets the @Inject fields of {@link UnsubscribeActivity} (Dagger's generated shape).
 */
@QualifierMetadata
@DaggerGenerated
public final class UnsubscribeActivity_MembersInjector implements MembersInjector<UnsubscribeActivity> {
  /**
   * One provider per field, stored at construction and never replaced.
   */
  private final Provider<NavigatorClient> navigatorClientProvider;

  private final Provider<UserAccountManager> userAccountManagerProvider;

  private final Provider<ActionBarManager> actionBarManagerProvider;

  /**
   * Private, so create is the only way to build one.
   */
  private UnsubscribeActivity_MembersInjector(
      Provider<NavigatorClient> navigatorClientProvider,
      Provider<UserAccountManager> userAccountManagerProvider,
      Provider<ActionBarManager> actionBarManagerProvider) {
    this.navigatorClientProvider = navigatorClientProvider;
    this.userAccountManagerProvider = userAccountManagerProvider;
    this.actionBarManagerProvider = actionBarManagerProvider;
  }

  /**
   * Returns the interface type, so callers see only injectMembers.
   */
  public static MembersInjector<UnsubscribeActivity> create(
      Provider<NavigatorClient> navigatorClientProvider,
      Provider<UserAccountManager> userAccountManagerProvider,
      Provider<ActionBarManager> actionBarManagerProvider) {
    return new UnsubscribeActivity_MembersInjector(navigatorClientProvider, userAccountManagerProvider, actionBarManagerProvider);
  }

  @Override
  public void injectMembers(UnsubscribeActivity instance) {
    // The setters run one after another; if a provider throws, the fields after it are left as
    // they were.
    injectNavigatorClient(instance, navigatorClientProvider.get());
    injectUserAccountManager(instance, userAccountManagerProvider.get());
    injectActionBarManager(instance, actionBarManagerProvider.get());
  }

  @InjectedFieldSignature("jp.co.jalrelin.exreserve.activity.UnsubscribeActivity.navigatorClient")
  public static void injectNavigatorClient(UnsubscribeActivity instance, NavigatorClient navigatorClient) {
    instance.navigatorClient = navigatorClient;
  }

  @InjectedFieldSignature("jp.co.jalrelin.exreserve.activity.UnsubscribeActivity.userAccountManager")
  public static void injectUserAccountManager(UnsubscribeActivity instance, UserAccountManager userAccountManager) {
    instance.userAccountManager = userAccountManager;
  }

  /**
   * The annotation records the full name of the field this setter writes.
   */
  @InjectedFieldSignature("jp.co.jalrelin.exreserve.activity.UnsubscribeActivity.actionBarManager")
  public static void injectActionBarManager(UnsubscribeActivity instance, ActionBarManager actionBarManager) {
    instance.actionBarManager = actionBarManager;
  }
}
