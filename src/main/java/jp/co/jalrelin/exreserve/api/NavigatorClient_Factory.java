/*
 * Builds NavigatorClient objects for Dagger: create wraps a NavigatorManager provider, and each
 * get asks that provider for a manager and hands it to newInstance, which constructs a new client.
 */
package jp.co.jalrelin.exreserve.api;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import jp.co.jalrelin.exreserve.manager.NavigatorManager;

/**
 * Provides {@link NavigatorClient} (Dagger's generated shape).
 */
@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class NavigatorClient_Factory implements Factory<NavigatorClient> {
  private final Provider<NavigatorManager> navigatorManagerProvider;

  /**
   * Private, so instances come only through create.
   */
  private NavigatorClient_Factory(Provider<NavigatorManager> navigatorManagerProvider) {
    this.navigatorManagerProvider = navigatorManagerProvider;
  }

  @Override
  public NavigatorClient get() {
    // The manager is fetched on each call rather than once, so scoping is left to the provider.
    return newInstance(navigatorManagerProvider.get());
  }

  public static NavigatorClient_Factory create(Provider<NavigatorManager> navigatorManagerProvider) {
    return new NavigatorClient_Factory(navigatorManagerProvider);
  }

  public static NavigatorClient newInstance(NavigatorManager navigatorManager) {
    return new NavigatorClient(navigatorManager);
  }
}
