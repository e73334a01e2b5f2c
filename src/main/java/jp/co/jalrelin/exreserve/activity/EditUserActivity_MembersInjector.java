/*
 * Sets three fields on an EditUserActivity: a NavigatorClient, a UserAccountManager and an
 * ActionBarManager, each drawn from its own provider. create stores the providers. Each
 * injectMembers call fetches one value from each provider through get() and passes it to that
 * field's static setter, in the order navigatorClient, userAccountManager, actionBarManager.
 * Unlike the BusyCounterActivity injector, all three setters are this class's own and name fields
 * declared on EditUserActivity.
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
 * Sets the @Inject fields of {@link EditUserActivity} (Dagger's generated shape).
 */
@QualifierMetadata
@DaggerGenerated
public final class EditUserActivity_MembersInjector implements MembersInjector<EditUserActivity> {
  private final Provider<NavigatorClient> navigatorClientProvider;

  private final Provider<UserAccountManager> userAccountManagerProvider;

  /**
   * Stored with the other two providers; none of them is resolved until injectMembers runs.
   */
  private final Provider<ActionBarManager> actionBarManagerProvider;

  private EditUserActivity_MembersInjector(
      Provider<NavigatorClient> navigatorClientProvider,
      Provider<UserAccountManager> userAccountManagerProvider,
      Provider<ActionBarManager> actionBarManagerProvider) {
    this.navigatorClientProvider = navigatorClientProvider;
    this.userAccountManagerProvider = userAccountManagerProvider;
    this.actionBarManagerProvider = actionBarManagerProvider;
  }

  /**
   * The only public way to build the injector. Its argument order matches the constructor's.
   */
  public static MembersInjector<EditUserActivity> create(
      Provider<NavigatorClient> navigatorClientProvider,
      Provider<UserAccountManager> userAccountManagerProvider,
      Provider<ActionBarManager> actionBarManagerProvider) {
    return new EditUserActivity_MembersInjector(navigatorClientProvider, userAccountManagerProvider, actionBarManagerProvider);
  }

  @Override
  public void injectMembers(EditUserActivity instance) {
    injectNavigatorClient(instance, navigatorClientProvider.get());
    injectUserAccountManager(instance, userAccountManagerProvider.get());
    // actionBarManager is set last, so it is the field left unset if an earlier get() throws.
    injectActionBarManager(instance, actionBarManagerProvider.get());
  }

  @InjectedFieldSignature("jp.co.jalrelin.exreserve.activity.EditUserActivity.navigatorClient")
  public static void injectNavigatorClient(EditUserActivity instance, NavigatorClient navigatorClient) {
    instance.navigatorClient = navigatorClient;
  }

  @InjectedFieldSignature("jp.co.jalrelin.exreserve.activity.EditUserActivity.userAccountManager")
  public static void injectUserAccountManager(EditUserActivity instance, UserAccountManager userAccountManager) {
    instance.userAccountManager = userAccountManager;
  }

  @InjectedFieldSignature("jp.co.jalrelin.exreserve.activity.EditUserActivity.actionBarManager")
  public static void injectActionBarManager(EditUserActivity instance, ActionBarManager actionBarManager) {
    // Assigns the field directly, so the field must be visible from this package.
    instance.actionBarManager = actionBarManager;
  }
}
