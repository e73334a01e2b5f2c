/*
 * Fills three injected fields of a TermsActivity. The navigator client and user account manager
 * are set through the static setters of BaseRegisterActivity_MembersInjector, imported from the
 * activity package. The app config client goes through this class's own setter. injectMembers
 * draws one value from each provider, the shared fields first.
 */
package jp.co.jalrelin.exreserve.activity.terms;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;

import jp.co.jalrelin.exreserve.api.NavigatorClient;
import jp.co.jalrelin.exreserve.api.config.AppConfigClient;
import jp.co.jalrelin.exreserve.manager.UserAccountManager;
import jp.co.jalrelin.exreserve.activity.BaseRegisterActivity_MembersInjector;

/**
 * Sets the @Inject fields of {@link TermsActivity}, after those of BaseRegisterActivity, (Dagger's generated shape).
 */
@QualifierMetadata
@DaggerGenerated
public final class TermsActivity_MembersInjector implements MembersInjector<TermsActivity> {
  private final Provider<NavigatorClient> navigatorClientProvider;

  private final Provider<UserAccountManager> userAccountManagerProvider;

  /**
   * The only provider whose value goes through a setter of this class.
   */
  private final Provider<AppConfigClient> appConfigClientProvider;

  private TermsActivity_MembersInjector(
      Provider<NavigatorClient> navigatorClientProvider,
      Provider<UserAccountManager> userAccountManagerProvider,
      Provider<AppConfigClient> appConfigClientProvider) {
    this.navigatorClientProvider = navigatorClientProvider;
    this.userAccountManagerProvider = userAccountManagerProvider;
    this.appConfigClientProvider = appConfigClientProvider;
  }

  public static MembersInjector<TermsActivity> create(
      Provider<NavigatorClient> navigatorClientProvider,
      Provider<UserAccountManager> userAccountManagerProvider,
      Provider<AppConfigClient> appConfigClientProvider) {
    return new TermsActivity_MembersInjector(navigatorClientProvider, userAccountManagerProvider, appConfigClientProvider);
  }

  @Override
  public void injectMembers(TermsActivity instance) {
    // Reuses the other injector's setters for these two fields, so this class has no setters of
    // its own for them.
    BaseRegisterActivity_MembersInjector.injectNavigatorClient(instance, navigatorClientProvider.get());
    BaseRegisterActivity_MembersInjector.injectUserAccountManager(instance, userAccountManagerProvider.get());
    // Set last, after the two fields written through the other injector.
    injectAppConfigClient(instance, appConfigClientProvider.get());
  }

  /**
   * Assigns the field directly and names it in full in the annotation.
   */
  @InjectedFieldSignature("jp.co.jalrelin.exreserve.activity.terms.TermsActivity.appConfigClient")
  public static void injectAppConfigClient(TermsActivity instance, AppConfigClient appConfigClient) {
    instance.appConfigClient = appConfigClient;
  }
}
