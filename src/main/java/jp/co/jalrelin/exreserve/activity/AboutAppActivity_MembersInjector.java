/*
 * Fills the one injected field of AboutAppActivity: create stores a Provider, and injectMembers
 * asks it for a UserAccountManager on each call and assigns it through the static
 * injectUserAccountManager.
 */
package jp.co.jalrelin.exreserve.activity;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;

import jp.co.jalrelin.exreserve.manager.UserAccountManager;

/**
 * Sets the @Inject fields of {@link AboutAppActivity} (Dagger's generated shape).
 */
@QualifierMetadata
@DaggerGenerated
public final class AboutAppActivity_MembersInjector implements MembersInjector<AboutAppActivity> {
  private final Provider<UserAccountManager> userAccountManagerProvider;

  private AboutAppActivity_MembersInjector(
      Provider<UserAccountManager> userAccountManagerProvider) {
    this.userAccountManagerProvider = userAccountManagerProvider;
  }

  public static MembersInjector<AboutAppActivity> create(
      Provider<UserAccountManager> userAccountManagerProvider) {
    return new AboutAppActivity_MembersInjector(userAccountManagerProvider);
  }

  @Override
  public void injectMembers(AboutAppActivity instance) {
    // A fresh get per injection means the provider's scoping, not this class, decides whether
    // instances are shared.
    injectUserAccountManager(instance, userAccountManagerProvider.get());
  }

  @InjectedFieldSignature("jp.co.jalrelin.exreserve.activity.AboutAppActivity.userAccountManager")
  public static void injectUserAccountManager(AboutAppActivity instance, UserAccountManager userAccountManager) {
    // Direct assignment works because the field is visible within this package; the static method
    // lets other code set it without an injector.
    instance.userAccountManager = userAccountManager;
  }
}
