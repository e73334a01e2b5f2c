/*
 * Lets Dagger obtain the reservation server client through the module. Each get() passes the
 * stored module to the static provideExReserveApiClient, so every call yields a new client. The
 * Singleton scope in the annotations is what reduces that to one per component.
 */
package jp.co.jalrelin.exreserve.di;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import jp.co.jalrelin.exreserve.api.exreserve.ExReserveApiClient;

/**
 * Provides {@link ExReserveApiClient} (Dagger's generated shape).
 */
@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
public final class ApiClientModule_ProvideExReserveApiClientFactory implements Factory<ExReserveApiClient> {
  private final ApiClientModule module;

  private ApiClientModule_ProvideExReserveApiClientFactory(ApiClientModule module) {
    this.module = module;
  }

  @Override
  public ExReserveApiClient get() {
    return provideExReserveApiClient(module);
  }

  public static ApiClientModule_ProvideExReserveApiClientFactory create(ApiClientModule module) {
    return new ApiClientModule_ProvideExReserveApiClientFactory(module);
  }

  public static ExReserveApiClient provideExReserveApiClient(ApiClientModule instance) {
    // The static form also serves callers that hold a module but no factory; its null check cannot
    // fail for a constructor result.
    return Preconditions.checkNotNullFromProvides(instance.provideExReserveApiClient());
  }
}
