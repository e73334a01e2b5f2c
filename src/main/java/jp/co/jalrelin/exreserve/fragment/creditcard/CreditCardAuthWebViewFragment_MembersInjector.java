/*
 * Sets the navigatorClient field of a CreditCardAuthWebViewFragment from a Dagger provider. create
 * wraps the provider, and each injectMembers call takes a value from it and writes it through the
 * static injectNavigatorClient.
 */
package jp.co.jalrelin.exreserve.fragment.creditcard;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;

import jp.co.jalrelin.exreserve.api.NavigatorClient;

/**
 * Sets the @Inject fields of {@link CreditCardAuthWebViewFragment} (Dagger's generated shape).
 */
@QualifierMetadata
@DaggerGenerated
public final class CreditCardAuthWebViewFragment_MembersInjector implements MembersInjector<CreditCardAuthWebViewFragment> {
  /**
   * Asked for a value on every injectMembers call; whether that value is shared or new depends on
   * the provider.
   */
  private final Provider<NavigatorClient> navigatorClientProvider;

  private CreditCardAuthWebViewFragment_MembersInjector(
      Provider<NavigatorClient> navigatorClientProvider) {
    this.navigatorClientProvider = navigatorClientProvider;
  }

  /**
   * The only way to build the injector, since the constructor is private.
   */
  public static MembersInjector<CreditCardAuthWebViewFragment> create(
      Provider<NavigatorClient> navigatorClientProvider) {
    return new CreditCardAuthWebViewFragment_MembersInjector(navigatorClientProvider);
  }

  @Override
  public void injectMembers(CreditCardAuthWebViewFragment instance) {
    // One provider lookup per fragment instance injected.
    injectNavigatorClient(instance, navigatorClientProvider.get());
  }

  /**
   * The annotation records the fully qualified field this static method writes.
   */
  @InjectedFieldSignature("jp.co.jalrelin.exreserve.fragment.creditcard.CreditCardAuthWebViewFragment.navigatorClient")
  public static void injectNavigatorClient(CreditCardAuthWebViewFragment instance, NavigatorClient navigatorClient) {
    instance.navigatorClient = navigatorClient;
  }
}
