/*
 * Assigns the navigator client, user account manager and action bar manager fields of a
 * SettingActivity. An injector built by create holds one provider for each. Every injectMembers
 * call draws one value from each provider, in that order, and writes it through the matching
 * static method. The static methods take the activity and the value directly, so a value can be
 * set without going through a provider.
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
 * Sets the @Inject fields of {@link SettingActivity} (Dagger's generated shape).
 */
@QualifierMetadata
@DaggerGenerated
public final class SettingActivity_MembersInjector implements MembersInjector<SettingActivity> {
  /**
   * Kept for the injector's whole life and read on each injectMembers call.
   */
  private final Provider<NavigatorClient> navigatorClientProvider;

  private final Provider<UserAccountManager> userAccountManagerProvider;

  private final Provider<ActionBarManager> actionBarManagerProvider;

  private SettingActivity_MembersInjector(
      Provider<NavigatorClient> navigatorClientProvider,
      Provider<UserAccountManager> userAccountManagerProvider,
      Provider<ActionBarManager> actionBarManagerProvider) {
    this.navigatorClientProvider = navigatorClientProvider;
    this.userAccountManagerProvider = userAccountManagerProvider;
    this.actionBarManagerProvider = actionBarManagerProvider;
  }

  /**
   * The argument order matches the constructor's; the three providers have different types, so a
   * swap would not compile.
   */
  public static MembersInjector<SettingActivity> create(
      Provider<NavigatorClient> navigatorClientProvider,
      Provider<UserAccountManager> userAccountManagerProvider,
      Provider<ActionBarManager> actionBarManagerProvider) {
    return new SettingActivity_MembersInjector(navigatorClientProvider, userAccountManagerProvider, actionBarManagerProvider);
  }

  @Override
  public void injectMembers(SettingActivity instance) {
    // Calling this twice on one activity asks each provider again and overwrites the fields.
    injectNavigatorClient(instance, navigatorClientProvider.get());
    injectUserAccountManager(instance, userAccountManagerProvider.get());
    injectActionBarManager(instance, actionBarManagerProvider.get());
  }

  /**
   * The string names the field assigned below, in full.
   */
  @InjectedFieldSignature("jp.co.jalrelin.exreserve.activity.SettingActivity.navigatorClient")
  public static void injectNavigatorClient(SettingActivity instance, NavigatorClient navigatorClient) {
    instance.navigatorClient = navigatorClient;
  }

  @InjectedFieldSignature("jp.co.jalrelin.exreserve.activity.SettingActivity.userAccountManager")
  public static void injectUserAccountManager(SettingActivity instance, UserAccountManager userAccountManager) {
    instance.userAccountManager = userAccountManager;
  }

  @InjectedFieldSignature("jp.co.jalrelin.exreserve.activity.SettingActivity.actionBarManager")
  public static void injectActionBarManager(SettingActivity instance, ActionBarManager actionBarManager) {
    instance.actionBarManager = actionBarManager;
  }
}
