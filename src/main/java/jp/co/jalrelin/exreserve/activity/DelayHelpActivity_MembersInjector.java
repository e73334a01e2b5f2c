/*
 * Sets the single injected field of a DelayHelpActivity, its NavigatorClient, from a provider
 * stored when create is called. injectMembers asks the provider for a value and passes it to the
 * static setter.
 */
package jp.co.jalrelin.exreserve.activity;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;

import jp.co.jalrelin.exreserve.api.NavigatorClient;

/**
 * Sets the @Inject fields of {@link DelayHelpActivity} (Dagger's generated shape).
 */
@QualifierMetadata
@DaggerGenerated
public final class DelayHelpActivity_MembersInjector implements MembersInjector<DelayHelpActivity> {
  private final Provider<NavigatorClient> navigatorClientProvider;

  private DelayHelpActivity_MembersInjector(
      Provider<NavigatorClient> navigatorClientProvider) {
    this.navigatorClientProvider = navigatorClientProvider;
  }

  public static MembersInjector<DelayHelpActivity> create(
      Provider<NavigatorClient> navigatorClientProvider) {
    return new DelayHelpActivity_MembersInjector(navigatorClientProvider);
  }

  @Override
  public void injectMembers(DelayHelpActivity instance) {
    // Calls get() once per call, so injecting the same activity twice replaces the field with the
    // second value.
    injectNavigatorClient(instance, navigatorClientProvider.get());
  }

  @InjectedFieldSignature("jp.co.jalrelin.exreserve.activity.DelayHelpActivity.navigatorClient")
  public static void injectNavigatorClient(DelayHelpActivity instance, NavigatorClient navigatorClient) {
    // Writes the field without a setter, so the field must be visible from this package.
    instance.navigatorClient = navigatorClient;
  }
}
