/*
 * Provides LocalizeMessageRepository. create keeps the module and an AppConfigClient provider, and
 * get resolves a client from that provider before handing it to the module's
 * provideLocalizeMessageRepository. The static helper takes a client that is already resolved. A
 * null repository from the module throws instead of being injected.
 */
package jp.co.jalrelin.exreserve.di;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import jp.co.jalrelin.exreserve.api.config.AppConfigClient;
import jp.co.jalrelin.exreserve.repository.LocalizeMessageRepository;

/**
 * Provides {@link LocalizeMessageRepository} (Dagger's generated shape).
 */
@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
public final class RepositoryModule_ProvideLocalizeMessageRepositoryFactory implements Factory<LocalizeMessageRepository> {
  private final RepositoryModule module;

  private final Provider<AppConfigClient> appConfigClientProvider;

  private RepositoryModule_ProvideLocalizeMessageRepositoryFactory(RepositoryModule module, Provider<AppConfigClient> appConfigClientProvider) {
    this.module = module;
    this.appConfigClientProvider = appConfigClientProvider;
  }

  @Override
  public LocalizeMessageRepository get() {
    // The provider is asked on every call, so each get first requests an AppConfigClient and only
    // then builds the repository.
    return provideLocalizeMessageRepository(module, appConfigClientProvider.get());
  }

  public static RepositoryModule_ProvideLocalizeMessageRepositoryFactory create(RepositoryModule module, Provider<AppConfigClient> appConfigClientProvider) {
    return new RepositoryModule_ProvideLocalizeMessageRepositoryFactory(module, appConfigClientProvider);
  }

  public static LocalizeMessageRepository provideLocalizeMessageRepository(RepositoryModule instance, AppConfigClient appConfigClient) {
    return Preconditions.checkNotNullFromProvides(instance.provideLocalizeMessageRepository(appConfigClient));
  }
}
