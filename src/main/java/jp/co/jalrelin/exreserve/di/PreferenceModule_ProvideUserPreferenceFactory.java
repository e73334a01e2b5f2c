/*
 * Provides UserPreference. create stores the module and a Context provider, and each get pulls a
 * Context from that provider and passes it to the module's provideUserPreference. A null result
 * from the module throws instead of being injected.
 */
package jp.co.jalrelin.exreserve.di;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import android.content.Context;
import jp.co.jalrelin.exreserve.model.preference.UserPreference;

/**
 * Provides {@link UserPreference} (Dagger's generated shape).
 */
@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
public final class PreferenceModule_ProvideUserPreferenceFactory implements Factory<UserPreference> {
  private final PreferenceModule module;

  /**
   * This is resolved on each get and not at construction, so a Context is looked up only when a
   * UserPreference is requested.
   */
  private final Provider<Context> contextProvider;

  private PreferenceModule_ProvideUserPreferenceFactory(PreferenceModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public UserPreference get() {
    return provideUserPreference(module, contextProvider.get());
  }

  public static PreferenceModule_ProvideUserPreferenceFactory create(PreferenceModule module, Provider<Context> contextProvider) {
    return new PreferenceModule_ProvideUserPreferenceFactory(module, contextProvider);
  }

  public static UserPreference provideUserPreference(PreferenceModule instance, Context context) {
    return Preconditions.checkNotNullFromProvides(instance.provideUserPreference(context));
  }
}
