/*
 * Gives an ErrorActivity its NavigatorClient and ActionBarManager from two providers held since
 * create; no UserAccountManager is injected here. injectMembers gets one value from each provider
 * and assigns it through the matching static setter, navigatorClient first, then actionBarManager.
 */
package jp.co.jalrelin.exreserve.activity;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;

import jp.co.jalrelin.exreserve.api.NavigatorClient;
import jp.co.jalrelin.exreserve.manager.ActionBarManager;

/**
 * Sets the @Inject fields of {@link ErrorActivity} (Dagger's generated shape).
 */
@QualifierMetadata
@DaggerGenerated
public final class ErrorActivity_MembersInjector implements MembersInjector<ErrorActivity> {
  private final Provider<NavigatorClient> navigatorClientProvider;

  /**
   * Resolved with get() once per injectMembers call.
   */
  private final Provider<ActionBarManager> actionBarManagerProvider;

  private ErrorActivity_MembersInjector(
      Provider<NavigatorClient> navigatorClientProvider,
      Provider<ActionBarManager> actionBarManagerProvider) {
    this.navigatorClientProvider = navigatorClientProvider;
    this.actionBarManagerProvider = actionBarManagerProvider;
  }

  /**
   * Static factory over the private constructor. It only stores the providers and resolves
   * nothing.
   */
  public static MembersInjector<ErrorActivity> create(
      Provider<NavigatorClient> navigatorClientProvider,
      Provider<ActionBarManager> actionBarManagerProvider) {
    return new ErrorActivity_MembersInjector(navigatorClientProvider, actionBarManagerProvider);
  }

  @Override
  public void injectMembers(ErrorActivity instance) {
    injectNavigatorClient(instance, navigatorClientProvider.get());
    // If the first get() throws, actionBarManager stays unset, because the assignments run one
    // after the other.
    injectActionBarManager(instance, actionBarManagerProvider.get());
  }

  @InjectedFieldSignature("jp.co.jalrelin.exreserve.activity.ErrorActivity.navigatorClient")
  public static void injectNavigatorClient(ErrorActivity instance, NavigatorClient navigatorClient) {
    instance.navigatorClient = navigatorClient;
  }

  @InjectedFieldSignature("jp.co.jalrelin.exreserve.activity.ErrorActivity.actionBarManager")
  public static void injectActionBarManager(ErrorActivity instance, ActionBarManager actionBarManager) {
    // A plain field write from outside ErrorActivity, so the field must not be private.
    instance.actionBarManager = actionBarManager;
  }
}
