/*
 * Sets the navigator client, user account manager and action bar manager of a ReserveActivity from
 * three stored providers. injectMembers asks each provider once, in that order, and passes each
 * value to a public static setter that writes the field. ResolveReserveFlow reads
 * activity.navigatorClient whenever it is applied. That makes the navigator client write a
 * precondition for any reservation flow step that uses it.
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
 * Sets the @Inject fields of {@link ReserveActivity} (Dagger's generated shape).
 */
@QualifierMetadata
@DaggerGenerated
public final class ReserveActivity_MembersInjector implements MembersInjector<ReserveActivity> {
  /**
   * This provider feeds the field that ResolveReserveFlow calls backFromPreOrderAdvanceInformation
   * on.
   */
  private final Provider<NavigatorClient> navigatorClientProvider;

  private final Provider<UserAccountManager> userAccountManagerProvider;

  private final Provider<ActionBarManager> actionBarManagerProvider;

  /**
   * The constructor is private and only keeps references, so a provider is never asked for a value
   * during construction.
   */
  private ReserveActivity_MembersInjector(
      Provider<NavigatorClient> navigatorClientProvider,
      Provider<UserAccountManager> userAccountManagerProvider,
      Provider<ActionBarManager> actionBarManagerProvider) {
    this.navigatorClientProvider = navigatorClientProvider;
    this.userAccountManagerProvider = userAccountManagerProvider;
    this.actionBarManagerProvider = actionBarManagerProvider;
  }

  public static MembersInjector<ReserveActivity> create(
      Provider<NavigatorClient> navigatorClientProvider,
      Provider<UserAccountManager> userAccountManagerProvider,
      Provider<ActionBarManager> actionBarManagerProvider) {
    // The providers are handed on unchanged in the order they were declared.
    return new ReserveActivity_MembersInjector(navigatorClientProvider, userAccountManagerProvider, actionBarManagerProvider);
  }

  @Override
  public void injectMembers(ReserveActivity instance) {
    // The navigator client is set first. If a later provider throws, this field is still written.
    injectNavigatorClient(instance, navigatorClientProvider.get());
    injectUserAccountManager(instance, userAccountManagerProvider.get());
    injectActionBarManager(instance, actionBarManagerProvider.get());
  }

  /**
   * The string gives the fully qualified name of the field that the setter below assigns.
   */
  @InjectedFieldSignature("jp.co.jalrelin.exreserve.activity.ReserveActivity.navigatorClient")
  public static void injectNavigatorClient(ReserveActivity instance, NavigatorClient navigatorClient) {
    // This is a plain field write, so navigatorClient must stay visible to this package.
    instance.navigatorClient = navigatorClient;
  }

  @InjectedFieldSignature("jp.co.jalrelin.exreserve.activity.ReserveActivity.userAccountManager")
  public static void injectUserAccountManager(ReserveActivity instance, UserAccountManager userAccountManager) {
    // This overwrites any earlier value, so repeated injection replaces the user account manager.
    instance.userAccountManager = userAccountManager;
  }

  @InjectedFieldSignature("jp.co.jalrelin.exreserve.activity.ReserveActivity.actionBarManager")
  public static void injectActionBarManager(ReserveActivity instance, ActionBarManager actionBarManager) {
    // The action bar manager is set last, and it is written the same direct way.
    instance.actionBarManager = actionBarManager;
  }
}
