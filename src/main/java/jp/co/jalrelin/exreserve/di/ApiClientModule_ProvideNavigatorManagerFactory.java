/*
 * Builds the navigator for Dagger from the module plus providers of its two dependencies. Each
 * get() asks the reservation-client provider first and the message-repository provider second,
 * then calls the module through the static method. Callers already holding both instances can use
 * that static method directly. Limiting the navigator to one instance is recorded in the
 * annotations, not done here.
 */
package jp.co.jalrelin.exreserve.di;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import jp.co.jalrelin.exreserve.api.exreserve.ExReserveApiClient;
import jp.co.jalrelin.exreserve.manager.NavigatorManager;
import jp.co.jalrelin.exreserve.repository.LocalizeMessageRepository;

/**
 * Provides {@link NavigatorManager} (Dagger's generated shape).
 */
@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
public final class ApiClientModule_ProvideNavigatorManagerFactory implements Factory<NavigatorManager> {
  private final ApiClientModule module;

  private final Provider<ExReserveApiClient> exReserveApiClientProvider;

  private final Provider<LocalizeMessageRepository> localizeMessageRepositoryProvider;

  private ApiClientModule_ProvideNavigatorManagerFactory(ApiClientModule module, Provider<ExReserveApiClient> exReserveApiClientProvider, Provider<LocalizeMessageRepository> localizeMessageRepositoryProvider) {
    this.module = module;
    this.exReserveApiClientProvider = exReserveApiClientProvider;
    this.localizeMessageRepositoryProvider = localizeMessageRepositoryProvider;
  }

  @Override
  public NavigatorManager get() {
    // Both providers are resolved on each call; whether they return the same instances each time
    // depends on how each is scoped.
    return provideNavigatorManager(module, exReserveApiClientProvider.get(), localizeMessageRepositoryProvider.get());
  }

  public static ApiClientModule_ProvideNavigatorManagerFactory create(ApiClientModule module, Provider<ExReserveApiClient> exReserveApiClientProvider, Provider<LocalizeMessageRepository> localizeMessageRepositoryProvider) {
    return new ApiClientModule_ProvideNavigatorManagerFactory(module, exReserveApiClientProvider, localizeMessageRepositoryProvider);
  }

  public static NavigatorManager provideNavigatorManager(ApiClientModule instance, ExReserveApiClient exReserveApiClient, LocalizeMessageRepository localizeMessageRepository) {
    // Delegates to the Kotlin method, so each call creates and fills a new page-id registry.
    return Preconditions.checkNotNullFromProvides(instance.provideNavigatorManager(exReserveApiClient, localizeMessageRepository));
  }
}
