/*
 * Builds a new ActionBarManager on each get(), taking a fresh Context from the provider every
 * time, so nothing is cached here. create wraps the provider, and newInstance constructs directly
 * from a given Context.
 */
package jp.co.jalrelin.exreserve.manager;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import android.content.Context;

/**
 * Provides {@link ActionBarManager} (Dagger's generated shape).
 */
@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class ActionBarManager_Factory implements Factory<ActionBarManager> {
  private final Provider<Context> contextProvider;

  private ActionBarManager_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public ActionBarManager get() {
    // The provider is asked on every call, not once at construction.
    return newInstance(contextProvider.get());
  }

  public static ActionBarManager_Factory create(Provider<Context> contextProvider) {
    return new ActionBarManager_Factory(contextProvider);
  }

  public static ActionBarManager newInstance(Context context) {
    return new ActionBarManager(context);
  }
}
