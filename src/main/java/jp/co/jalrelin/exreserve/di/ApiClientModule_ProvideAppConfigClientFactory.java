/*
 * Lets Dagger obtain the config server client through the module. create wraps a module instance,
 * and each get() passes it to the static provideAppConfigClient, which builds a fresh client every
 * time. Keeping a single client is left to the Singleton scope recorded in the annotations.
 */
package jp.co.jalrelin.exreserve.di;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import jp.co.jalrelin.exreserve.api.config.AppConfigClient;

/**
 * Provides {@link AppConfigClient} (Dagger's generated shape).
 */
@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
public final class ApiClientModule_ProvideAppConfigClientFactory implements Factory<AppConfigClient> {
  private final ApiClientModule module;

  private ApiClientModule_ProvideAppConfigClientFactory(ApiClientModule module) {
    this.module = module;
  }

  @Override
  public AppConfigClient get() {
    return provideAppConfigClient(module);
  }

  public static ApiClientModule_ProvideAppConfigClientFactory create(ApiClientModule module) {
    return new ApiClientModule_ProvideAppConfigClientFactory(module);
  }

  public static AppConfigClient provideAppConfigClient(ApiClientModule instance) {
    // checkNotNullFromProvides throws if the module returns null; a Kotlin constructor call cannot
    // return null, so the check passes here.
    return Preconditions.checkNotNullFromProvides(instance.provideAppConfigClient());
  }
}
