/*
 * Provides the Context binding. create wraps an AppModule instance, and each get calls that
 * module's provideApplicationContext through the static helper, which refuses a null result.
 */
package jp.co.jalrelin.exreserve.di;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import android.content.Context;

/**
 * Provides {@link Context} (Dagger's generated shape).
 */
@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
public final class AppModule_ProvideApplicationContext$app_orProductReleaseFactory implements Factory<Context> {
  private final AppModule module;

  private AppModule_ProvideApplicationContext$app_orProductReleaseFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public Context get() {
    return provideApplicationContext(module);
  }

  public static AppModule_ProvideApplicationContext$app_orProductReleaseFactory create(AppModule module) {
    return new AppModule_ProvideApplicationContext$app_orProductReleaseFactory(module);
  }

  /**
   * Because it is static, code that holds the module can get the context without a factory
   * instance; a null from the module throws instead of being injected.
   */
  public static Context provideApplicationContext(AppModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideApplicationContext());
  }
}
