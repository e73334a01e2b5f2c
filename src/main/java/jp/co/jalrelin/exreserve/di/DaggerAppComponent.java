/*
 * Builds and holds the app's object graph and fills the injected fields of each screen when that
 * screen asks for them. A caller gets a Builder, must supply an AppModule, may supply the other
 * three modules, and calls build(), which returns the AppComponent. The component creates one
 * cached provider per shared service, such as the navigator client, the action bar manager and the
 * config, preference and API clients. Each injectXxx method hands the target to a private helper
 * that writes the needed services through that class's MembersInjector. UserAccountManager and
 * AppConfig are not cached: each injection builds fresh ones on top of the shared services.
 */
package jp.co.jalrelin.exreserve.di;

import android.content.Context;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import jp.co.jalrelin.exreserve.App;
import jp.co.jalrelin.exreserve.activity.AboutAppActivity;
import jp.co.jalrelin.exreserve.activity.AboutAppActivity_MembersInjector;
import jp.co.jalrelin.exreserve.activity.AccountActivity;
import jp.co.jalrelin.exreserve.activity.AccountActivity_MembersInjector;
import jp.co.jalrelin.exreserve.activity.BaseRegisterActivity;
import jp.co.jalrelin.exreserve.activity.BaseRegisterActivity_MembersInjector;
import jp.co.jalrelin.exreserve.activity.BusyCounterActivity;
import jp.co.jalrelin.exreserve.activity.BusyCounterActivity_MembersInjector;
import jp.co.jalrelin.exreserve.activity.CustomSearchActivity;
import jp.co.jalrelin.exreserve.activity.CustomSearchActivity_MembersInjector;
import jp.co.jalrelin.exreserve.activity.DashBoardActivity;
import jp.co.jalrelin.exreserve.activity.DashBoardActivity_MembersInjector;
import jp.co.jalrelin.exreserve.activity.DelayHelpActivity;
import jp.co.jalrelin.exreserve.activity.DelayHelpActivity_MembersInjector;
import jp.co.jalrelin.exreserve.activity.DetailActivity;
import jp.co.jalrelin.exreserve.activity.DetailActivity_MembersInjector;
import jp.co.jalrelin.exreserve.activity.EditUserActivity;
import jp.co.jalrelin.exreserve.activity.EditUserActivity_MembersInjector;
import jp.co.jalrelin.exreserve.activity.ErrorActivity;
import jp.co.jalrelin.exreserve.activity.ErrorActivity_MembersInjector;
import jp.co.jalrelin.exreserve.activity.ExIcCardListActivity;
import jp.co.jalrelin.exreserve.activity.ExIcCardListActivity_MembersInjector;
import jp.co.jalrelin.exreserve.activity.ExternalServiceLinkActivity;
import jp.co.jalrelin.exreserve.activity.ExternalServiceLinkActivity_MembersInjector;
import jp.co.jalrelin.exreserve.activity.ExternalServiceLinkCallbackActivity;
import jp.co.jalrelin.exreserve.activity.HistoryActivity;
import jp.co.jalrelin.exreserve.activity.HistoryActivity_MembersInjector;
import jp.co.jalrelin.exreserve.activity.IDReminderActivity;
import jp.co.jalrelin.exreserve.activity.IDReminderActivity_MembersInjector;
import jp.co.jalrelin.exreserve.activity.LoginActivity;
import jp.co.jalrelin.exreserve.activity.LoginActivity_MembersInjector;
import jp.co.jalrelin.exreserve.activity.PasswordReminderActivity;
import jp.co.jalrelin.exreserve.activity.PasswordReminderActivity_MembersInjector;
import jp.co.jalrelin.exreserve.activity.PushNotificationActivity;
import jp.co.jalrelin.exreserve.activity.PushNotificationActivity_MembersInjector;
import jp.co.jalrelin.exreserve.activity.PushNotificationHistoryListActivity;
import jp.co.jalrelin.exreserve.activity.PushNotificationHistoryListActivity_MembersInjector;
import jp.co.jalrelin.exreserve.activity.RegisterActivateActivity;
import jp.co.jalrelin.exreserve.activity.RegisterActivateActivity_MembersInjector;
import jp.co.jalrelin.exreserve.activity.RegisterUserActivity;
import jp.co.jalrelin.exreserve.activity.RegisterUserActivity_MembersInjector;
import jp.co.jalrelin.exreserve.activity.ReserveActivity;
import jp.co.jalrelin.exreserve.activity.ReserveActivity_MembersInjector;
import jp.co.jalrelin.exreserve.activity.ReserveInfoActivity;
import jp.co.jalrelin.exreserve.activity.ReserveInfoActivity_MembersInjector;
import jp.co.jalrelin.exreserve.activity.RideICActivity;
import jp.co.jalrelin.exreserve.activity.RideICActivity_MembersInjector;
import jp.co.jalrelin.exreserve.activity.RideIcCardListActivity;
import jp.co.jalrelin.exreserve.activity.RideIcCardListActivity_MembersInjector;
import jp.co.jalrelin.exreserve.activity.RideQrActivity;
import jp.co.jalrelin.exreserve.activity.RideQrActivity_MembersInjector;
import jp.co.jalrelin.exreserve.activity.RouteSearchActivity;
import jp.co.jalrelin.exreserve.activity.SearchActivity;
import jp.co.jalrelin.exreserve.activity.SearchActivity_MembersInjector;
import jp.co.jalrelin.exreserve.activity.SettingActivity;
import jp.co.jalrelin.exreserve.activity.SettingActivity_MembersInjector;
import jp.co.jalrelin.exreserve.activity.TicketingQrActivity;
import jp.co.jalrelin.exreserve.activity.TicketingQrActivity_MembersInjector;
import jp.co.jalrelin.exreserve.activity.TravelRecommendationActivity;
import jp.co.jalrelin.exreserve.activity.TravelRecommendationActivity_MembersInjector;
import jp.co.jalrelin.exreserve.activity.UnReachMailActivity;
import jp.co.jalrelin.exreserve.activity.UnReachMailActivity_MembersInjector;
import jp.co.jalrelin.exreserve.activity.UnsubscribeActivity;
import jp.co.jalrelin.exreserve.activity.UnsubscribeActivity_MembersInjector;
import jp.co.jalrelin.exreserve.activity.terms.ForeignTermsActivity;
import jp.co.jalrelin.exreserve.activity.terms.ForeignTermsActivity_MembersInjector;
import jp.co.jalrelin.exreserve.activity.terms.TermsActivity;
import jp.co.jalrelin.exreserve.activity.terms.TermsActivity_MembersInjector;
import jp.co.jalrelin.exreserve.api.NavigatorClient;
import jp.co.jalrelin.exreserve.api.NavigatorClient_Factory;
import jp.co.jalrelin.exreserve.api.config.AppConfigClient;
import jp.co.jalrelin.exreserve.api.exreserve.ExReserveApiClient;
import jp.co.jalrelin.exreserve.fragment.creditcard.CreditCardAuthWebViewFragment;
import jp.co.jalrelin.exreserve.fragment.creditcard.CreditCardAuthWebViewFragment_MembersInjector;
import jp.co.jalrelin.exreserve.manager.ActionBarManager;
import jp.co.jalrelin.exreserve.manager.ActionBarManager_Factory;
import jp.co.jalrelin.exreserve.manager.NavigatorManager;
import jp.co.jalrelin.exreserve.manager.UserAccountManager;
import jp.co.jalrelin.exreserve.model.config.AppConfig;
import jp.co.jalrelin.exreserve.model.preference.UserPreference;
import jp.co.jalrelin.exreserve.repository.LocalizeMessageRepository;

/**
 * Entry point for creating the component; it has no instances of its own, and all state lives in
 * the AppComponentImpl that build() returns.
 */
public final class DaggerAppComponent {
  /**
   * Each call returns an independent Builder, so two builds produce two separate graphs with their
   * own cached services.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Collects the four modules before build(); each setter returns this so calls can be chained in
   * any order.
   */
  public static final class Builder {
    /**
     * Required: build() fails if this is still null, because the application context provider is
     * created from it.
     */
    private AppModule appModule;

    /**
     * Optional; build() creates a default instance when none was set.
     */
    private PreferenceModule preferenceModule;

    private ApiClientModule apiClientModule;

    private RepositoryModule repositoryModule;

    /**
     * Passing null throws at once through Preconditions.checkNotNull instead of failing later
     * inside build(); the other three setters behave the same way.
     */
    public Builder appModule(AppModule appModule) {
      this.appModule = Preconditions.checkNotNull(appModule);
      return this;
    }

    public Builder preferenceModule(PreferenceModule preferenceModule) {
      this.preferenceModule = Preconditions.checkNotNull(preferenceModule);
      return this;
    }

    public Builder apiClientModule(ApiClientModule apiClientModule) {
      this.apiClientModule = Preconditions.checkNotNull(apiClientModule);
      return this;
    }

    public Builder repositoryModule(RepositoryModule repositoryModule) {
      this.repositoryModule = Preconditions.checkNotNull(repositoryModule);
      return this;
    }

    /**
     * Checks the required module, fills in defaults for the rest, then creates the graph. Only the
     * provider objects are built here; no service is created until something first calls get() on
     * its provider.
     */
    public AppComponent build() {
      // Throws IllegalStateException naming AppModule when appModule(...) was never called; this
      // is the only module with no default.
      Preconditions.checkBuilderRequirement(appModule, AppModule.class);
      // A module set explicitly, for example a test double, is kept; only a missing one is
      // replaced with a new default instance.
      if (preferenceModule == null) {
        this.preferenceModule = new PreferenceModule();
      }
      if (apiClientModule == null) {
        this.apiClientModule = new ApiClientModule();
      }
      if (repositoryModule == null) {
        this.repositoryModule = new RepositoryModule();
      }
      // All four modules are non-null at this point, which the factory create calls in initialize
      // rely on.
      return new AppComponentImpl(appModule, preferenceModule, apiClientModule, repositoryModule);
    }

    /**
     * Private so the Builder can only be obtained through builder().
     */
    private Builder() {}
  }

  /**
   * The real component. Its provider fields are assigned once, in initialize, during construction,
   * and every injection afterwards reads them without changing them.
   */
  private static final class AppComponentImpl implements AppComponent {
    /**
     * Like the other provider fields, this wraps its factory in DoubleCheck, so the first get()
     * creates the instance and every later get() on this component returns that same object.
     */
    Provider<NavigatorManager> navigatorManagerProvider;

    /**
     * Shared by the action bar manager, the user preference and every UserAccountManager, so they
     * all see the same context object.
     */
    Provider<Context> applicationContextProvider;

    /**
     * Read by most injection helpers; its first get() also builds the navigator manager, the
     * reservation API client, the localized message repository and the config client it depends
     * on.
     */
    Provider<NavigatorClient> navigatorClientProvider;

    Provider<AppConfigClient> appConfigClientProvider;

    /**
     * Built from the application context; shared by every UserAccountManager and AppConfig this
     * component creates.
     */
    Provider<UserPreference> userPreferenceProvider;

    /**
     * Built from the config client; used both by the navigator manager and by each new AppConfig.
     */
    Provider<LocalizeMessageRepository> localizeMessageRepositoryProvider;

    Provider<ExReserveApiClient> exReserveApiClientProvider;

    /**
     * Built from the application context; one instance is shared by every screen that gets an
     * action bar manager.
     */
    Provider<ActionBarManager> actionBarManagerProvider;

    private final AppComponentImpl appComponentImpl = this;

    /**
     * Only build() calls this, always with four non-null modules.
     */
    AppComponentImpl(
        AppModule appModuleParam,
        PreferenceModule preferenceModuleParam,
        ApiClientModule apiClientModuleParam,
        RepositoryModule repositoryModuleParam) {

      // All provider fields are set before the constructor returns, so no injection method can see
      // a null provider.
      initialize(appModuleParam, preferenceModuleParam, apiClientModuleParam, repositoryModuleParam);
    }

    // Providers are created in dependency order: each one is built from those created before it.
    private void initialize(
        final AppModule appModuleParam,
        final PreferenceModule preferenceModuleParam,
        final ApiClientModule apiClientModuleParam,
        final RepositoryModule repositoryModuleParam) {
      // Created first because both the action bar manager and the user preference factory take
      // this provider as input.
      this.applicationContextProvider =
          DoubleCheck.provider(
              AppModule_ProvideApplicationContext$app_orProductReleaseFactory.create(appModuleParam));
      // Needs applicationContextProvider to be assigned already; moving this line above it would
      // hand the factory a null provider.
      this.actionBarManagerProvider =
          DoubleCheck.provider(ActionBarManager_Factory.create(applicationContextProvider));
      // Depends only on the module, but must come before navigatorManagerProvider, which takes it
      // as input.
      this.exReserveApiClientProvider =
          DoubleCheck.provider(
              ApiClientModule_ProvideExReserveApiClientFactory.create(apiClientModuleParam));
      // Must precede the localized message repository, which is created from it.
      this.appConfigClientProvider =
          DoubleCheck.provider(ApiClientModule_ProvideAppConfigClientFactory.create(apiClientModuleParam));
      // Uses the config client provider assigned just above; the repository is therefore created,
      // on first use, with the single shared config client.
      this.localizeMessageRepositoryProvider =
          DoubleCheck.provider(
              RepositoryModule_ProvideLocalizeMessageRepositoryFactory.create(
                  repositoryModuleParam, appConfigClientProvider));
      // Needs both the reservation API client and the message repository providers; this is why
      // those two are set earlier.
      this.navigatorManagerProvider =
          DoubleCheck.provider(
              ApiClientModule_ProvideNavigatorManagerFactory.create(
                  apiClientModuleParam, exReserveApiClientProvider, localizeMessageRepositoryProvider));
      // The client sits on top of the chain, so it can only be created after
      // navigatorManagerProvider is assigned.
      this.navigatorClientProvider =
          DoubleCheck.provider(NavigatorClient_Factory.create(navigatorManagerProvider));
      // Depends only on the context provider, so it could come anywhere after it; it is also used
      // by createAppConfig and createUserAccountManager.
      this.userPreferenceProvider =
          DoubleCheck.provider(
              PreferenceModule_ProvideUserPreferenceFactory.create(
                  preferenceModuleParam, applicationContextProvider));
    }

    /**
     * Sets nothing on the App; it only satisfies the AppComponent interface.
     */
    @Override
    public void injectApp(App app) {}

    /**
     * Gives the screen the shared navigator client plus its own new UserAccountManager, then
     * returns the same instance.
     */
    private AccountActivity injectAccountActivity2(AccountActivity instance) {
      // If this is the first get() on this component, it triggers creation of the whole navigator
      // chain described at the provider fields.
      AccountActivity_MembersInjector.injectNavigatorClient(instance, navigatorClientProvider.get());
      // Unlike the provider-backed values, this is a new object per injection, so two account
      // screens never share a manager, though both wrap the same context and preference.
      AccountActivity_MembersInjector.injectUserAccountManager(
          instance, createUserAccountManager());
      return instance;
    }

    /**
     * Public entry point; it ignores the helper's return value because the target is changed in
     * place.
     */
    @Override
    public void injectAccountActivity(AccountActivity target) {
      injectAccountActivity2(target);
    }

    /**
     * Builds a new AppConfig on each call from three shared services; no AppConfig is cached by
     * this component.
     */
    AppConfig createAppConfig() {
      // The arguments are evaluated left to right, so on a first call the config client is created
      // before the repository that depends on it.
      return new AppConfig(
              appConfigClientProvider.get(),
              localizeMessageRepositoryProvider.get(),
              userPreferenceProvider.get());
    }

    @Override
    public void injectLoginActivity(LoginActivity target) {
      injectLoginActivity2(target);
    }

    /**
     * Sets four fields. The config client given directly and the one inside the new AppConfig are
     * the same object, since both come from appConfigClientProvider, which caches its instance.
     */
    private LoginActivity injectLoginActivity2(LoginActivity instance) {
      LoginActivity_MembersInjector.injectNavigatorClient(instance, navigatorClientProvider.get());
      // Same instance as any other screen's config client, not a copy.
      LoginActivity_MembersInjector.injectAppConfigClient(
          instance, appConfigClientProvider.get());
      LoginActivity_MembersInjector.injectUserAccountManager(
          instance, createUserAccountManager());
      // A fresh AppConfig per login screen; state stored in one is not seen by another screen's
      // AppConfig.
      LoginActivity_MembersInjector.injectAppConfig(instance, createAppConfig());
      return instance;
    }

    @Override
    public void injectUnReachMailActivity(UnReachMailActivity target) {
      injectUnReachMailActivity2(target);
    }

    /**
     * The first two fields are written through BaseRegisterActivity's injector, then this screen's
     * own injector adds the action bar manager and an AppConfig.
     */
    private UnReachMailActivity injectUnReachMailActivity2(UnReachMailActivity instance) {
      // Same navigator client as every other screen, set through the base class injector rather
      // than UnReachMailActivity's own.
      BaseRegisterActivity_MembersInjector.injectNavigatorClient(
          instance, navigatorClientProvider.get());
      BaseRegisterActivity_MembersInjector.injectUserAccountManager(
          instance, createUserAccountManager());
      UnReachMailActivity_MembersInjector.injectActionBarManager(
          instance, actionBarManagerProvider.get());
      UnReachMailActivity_MembersInjector.injectAppConfig(instance, createAppConfig());
      return instance;
    }

    @Override
    public void injectSearchActivity(SearchActivity target) {
      injectSearchActivity2(target);
    }

    /**
     * Writes navigator client, a new account manager and the shared action bar manager through
     * SearchActivity's own injector; no AppConfig is created here.
     */
    private SearchActivity injectSearchActivity2(SearchActivity instance) {
      SearchActivity_MembersInjector.injectNavigatorClient(
          instance, navigatorClientProvider.get());
      SearchActivity_MembersInjector.injectUserAccountManager(
          instance, createUserAccountManager());
      SearchActivity_MembersInjector.injectActionBarManager(
          instance, actionBarManagerProvider.get());
      return instance;
    }

    @Override
    public void injectTravelRecommendationActivity(TravelRecommendationActivity target) {
      injectTravelRecommendationActivity2(target);
    }

    /**
     * Same pattern as the other BaseRegisterActivity-based screens: the two base fields first,
     * then only the action bar manager from its own injector.
     */
    private TravelRecommendationActivity injectTravelRecommendationActivity2(
        TravelRecommendationActivity instance) {
      BaseRegisterActivity_MembersInjector.injectNavigatorClient(
          instance, navigatorClientProvider.get());
      BaseRegisterActivity_MembersInjector.injectUserAccountManager(
          instance, createUserAccountManager());
      TravelRecommendationActivity_MembersInjector.injectActionBarManager(
          instance, actionBarManagerProvider.get());
      return instance;
    }

    @Override
    public void injectPasswordReminderActivity(PasswordReminderActivity target) {
      injectPasswordReminderActivity2(target);
    }

    /**
     * Base fields as for other register screens, plus the action bar manager and a fresh
     * AppConfig.
     */
    private PasswordReminderActivity injectPasswordReminderActivity2(
        PasswordReminderActivity instance) {
      BaseRegisterActivity_MembersInjector.injectNavigatorClient(
          instance, navigatorClientProvider.get());
      BaseRegisterActivity_MembersInjector.injectUserAccountManager(
          instance, createUserAccountManager());
      PasswordReminderActivity_MembersInjector.injectActionBarManager(
          instance, actionBarManagerProvider.get());
      PasswordReminderActivity_MembersInjector.injectAppConfig(instance, createAppConfig());
      return instance;
    }

    @Override
    public void injectErrorActivity(ErrorActivity target) {
      injectErrorActivity2(target);
    }

    /**
     * Needs no account manager, so injecting this screen creates neither a UserAccountManager nor
     * a UserPreference.
     */
    private ErrorActivity injectErrorActivity2(ErrorActivity instance) {
      ErrorActivity_MembersInjector.injectNavigatorClient(instance, navigatorClientProvider.get());
      ErrorActivity_MembersInjector.injectActionBarManager(instance, actionBarManagerProvider.get());
      return instance;
    }

    @Override
    public void injectUnsubscribeActivity(UnsubscribeActivity target) {
      injectUnsubscribeActivity2(target);
    }

    /**
     * Writes the same three services as the search screen: shared navigator client, new account
     * manager and shared action bar manager.
     */
    private UnsubscribeActivity injectUnsubscribeActivity2(UnsubscribeActivity instance) {
      UnsubscribeActivity_MembersInjector.injectNavigatorClient(
          instance, navigatorClientProvider.get());
      UnsubscribeActivity_MembersInjector.injectUserAccountManager(
          instance, createUserAccountManager());
      UnsubscribeActivity_MembersInjector.injectActionBarManager(
          instance, actionBarManagerProvider.get());
      return instance;
    }

    @Override
    public void injectExternalServiceLinkActivity(ExternalServiceLinkActivity target) {
      injectExternalServiceLinkActivity2(target);
    }

    /**
     * Writes the shared navigator client, a new account manager and the shared action bar manager.
     */
    private ExternalServiceLinkActivity injectExternalServiceLinkActivity2(
        ExternalServiceLinkActivity instance) {
      ExternalServiceLinkActivity_MembersInjector.injectNavigatorClient(
          instance, navigatorClientProvider.get());
      ExternalServiceLinkActivity_MembersInjector.injectUserAccountManager(
          instance, createUserAccountManager());
      ExternalServiceLinkActivity_MembersInjector.injectActionBarManager(
          instance, actionBarManagerProvider.get());
      return instance;
    }

    /**
     * Sets no fields; the callback screen receives nothing from this component.
     */
    @Override
    public void injectExternalServiceLinkCallbackActivity(
        ExternalServiceLinkCallbackActivity target) {}

    @Override
    public void injectRegisterActivateActivity(RegisterActivateActivity target) {
      injectRegisterActivateActivity2(target);
    }

    /**
     * Sets the action bar manager before the navigator client; since each field is written
     * independently, the order only affects which provider is created first, not the result.
     */
    private RegisterActivateActivity injectRegisterActivateActivity2(
        RegisterActivateActivity instance) {
      RegisterActivateActivity_MembersInjector.injectActionBarManager(
          instance, actionBarManagerProvider.get());
      RegisterActivateActivity_MembersInjector.injectNavigatorClient(
          instance, navigatorClientProvider.get());
      RegisterActivateActivity_MembersInjector.injectAppConfig(instance, createAppConfig());
      return instance;
    }

    /**
     * No account manager or action bar manager here; a new AppConfig is built for each injection.
     */
    private IDReminderActivity injectIDReminderActivity2(IDReminderActivity instance) {
      IDReminderActivity_MembersInjector.injectNavigatorClient(
          instance, navigatorClientProvider.get());
      IDReminderActivity_MembersInjector.injectAppConfig(instance, createAppConfig());
      return instance;
    }

    @Override
    public void injectIDReminderActivity(IDReminderActivity target) {
      injectIDReminderActivity2(target);
    }

    /**
     * Writes the shared navigator client, a new account manager and the shared action bar manager.
     */
    private ReserveInfoActivity injectReserveInfoActivity2(ReserveInfoActivity instance) {
      ReserveInfoActivity_MembersInjector.injectNavigatorClient(
          instance, navigatorClientProvider.get());
      ReserveInfoActivity_MembersInjector.injectUserAccountManager(
          instance, createUserAccountManager());
      ReserveInfoActivity_MembersInjector.injectActionBarManager(
          instance, actionBarManagerProvider.get());
      return instance;
    }

    @Override
    public void injectReserveInfoActivity(ReserveInfoActivity target) {
      injectReserveInfoActivity2(target);
    }

    /**
     * Same three services as the reservation info screen; each screen still gets its own
     * UserAccountManager.
     */
    private ReserveActivity injectReserveActivity2(ReserveActivity instance) {
      ReserveActivity_MembersInjector.injectNavigatorClient(
          instance, navigatorClientProvider.get());
      ReserveActivity_MembersInjector.injectUserAccountManager(
          instance, createUserAccountManager());
      ReserveActivity_MembersInjector.injectActionBarManager(
          instance, actionBarManagerProvider.get());
      return instance;
    }

    @Override
    public void injectReserveActivity(ReserveActivity target) {
      injectReserveActivity2(target);
    }

    /**
     * The only fragment handled here; it receives just the shared navigator client.
     */
    private CreditCardAuthWebViewFragment injectCreditCardAuthWebViewFragment2(
        CreditCardAuthWebViewFragment instance) {
      CreditCardAuthWebViewFragment_MembersInjector.injectNavigatorClient(
          instance, navigatorClientProvider.get());
      return instance;
    }

    @Override
    public void injectCreditCardAuthWebViewFragment(CreditCardAuthWebViewFragment target) {
      injectCreditCardAuthWebViewFragment2(target);
    }

    /**
     * Called once per injected screen that needs it. For example, injecting the login screen and
     * then the dashboard creates two managers, while both reuse the one cached context and the one
     * cached UserPreference.
     */
    UserAccountManager createUserAccountManager() {
      // Reading the preference provider here creates the shared UserPreference on the first call
      // if no earlier get() has done so.
      return new UserAccountManager(applicationContextProvider.get(), userPreferenceProvider.get());
    }

    /**
     * Receives only the navigator client, so no account manager or config object is created for
     * it.
     */
    private DelayHelpActivity injectDelayHelpActivity2(DelayHelpActivity instance) {
      DelayHelpActivity_MembersInjector.injectNavigatorClient(
          instance, navigatorClientProvider.get());
      return instance;
    }

    @Override
    public void injectDelayHelpActivity(DelayHelpActivity target) {
      injectDelayHelpActivity2(target);
    }

    /**
     * Two fields: the shared navigator client and a new account manager.
     */
    private HistoryActivity injectHistoryActivity2(HistoryActivity instance) {
      HistoryActivity_MembersInjector.injectNavigatorClient(
          instance, navigatorClientProvider.get());
      HistoryActivity_MembersInjector.injectUserAccountManager(
          instance, createUserAccountManager());
      return instance;
    }

    @Override
    public void injectHistoryActivity(HistoryActivity target) {
      injectHistoryActivity2(target);
    }

    /**
     * Base register fields first, then the action bar manager through this screen's own injector;
     * no AppConfig.
     */
    private BusyCounterActivity injectBusyCounterActivity2(BusyCounterActivity instance) {
      BaseRegisterActivity_MembersInjector.injectNavigatorClient(
          instance, navigatorClientProvider.get());
      BaseRegisterActivity_MembersInjector.injectUserAccountManager(
          instance, createUserAccountManager());
      BusyCounterActivity_MembersInjector.injectActionBarManager(
          instance, actionBarManagerProvider.get());
      return instance;
    }

    @Override
    public void injectBusyCounterActivity(BusyCounterActivity target) {
      injectBusyCounterActivity2(target);
    }

    /**
     * Shared navigator client plus a new account manager.
     */
    private RideQrActivity injectRideQrActivity2(RideQrActivity instance) {
      RideQrActivity_MembersInjector.injectNavigatorClient(
          instance, navigatorClientProvider.get());
      RideQrActivity_MembersInjector.injectUserAccountManager(
          instance, createUserAccountManager());
      return instance;
    }

    @Override
    public void injectRideQrActivity(RideQrActivity target) {
      injectRideQrActivity2(target);
    }

    @Override
    public void injectRegisterUserActivity(RegisterUserActivity target) {
      injectRegisterUserActivity2(target);
    }

    /**
     * Gets all four kinds of service: the shared action bar manager and navigator client plus its
     * own new account manager and AppConfig.
     */
    private RegisterUserActivity injectRegisterUserActivity2(RegisterUserActivity instance) {
      RegisterUserActivity_MembersInjector.injectActionBarManager(
          instance, actionBarManagerProvider.get());
      RegisterUserActivity_MembersInjector.injectNavigatorClient(
          instance, navigatorClientProvider.get());
      RegisterUserActivity_MembersInjector.injectUserAccountManager(
          instance, createUserAccountManager());
      RegisterUserActivity_MembersInjector.injectAppConfig(instance, createAppConfig());
      return instance;
    }

    /**
     * Shared navigator client plus a new account manager.
     */
    private DashBoardActivity injectDashBoardActivity2(DashBoardActivity instance) {
      DashBoardActivity_MembersInjector.injectNavigatorClient(
          instance, navigatorClientProvider.get());
      DashBoardActivity_MembersInjector.injectUserAccountManager(
          instance, createUserAccountManager());
      return instance;
    }

    @Override
    public void injectDashBoardActivity(DashBoardActivity target) {
      injectDashBoardActivity2(target);
    }

    /**
     * Shared navigator client, a new account manager and the shared action bar manager.
     */
    private EditUserActivity injectEditUserActivity2(EditUserActivity instance) {
      EditUserActivity_MembersInjector.injectNavigatorClient(
          instance, navigatorClientProvider.get());
      EditUserActivity_MembersInjector.injectUserAccountManager(
          instance, createUserAccountManager());
      EditUserActivity_MembersInjector.injectActionBarManager(
          instance, actionBarManagerProvider.get());
      return instance;
    }

    @Override
    public void injectEditUserActivity(EditUserActivity target) {
      injectEditUserActivity2(target);
    }

    /**
     * Shared navigator client plus a new account manager.
     */
    private DetailActivity injectDetailActivity2(DetailActivity instance) {
      DetailActivity_MembersInjector.injectNavigatorClient(
          instance, navigatorClientProvider.get());
      DetailActivity_MembersInjector.injectUserAccountManager(
          instance, createUserAccountManager());
      return instance;
    }

    @Override
    public void injectDetailActivity(DetailActivity target) {
      injectDetailActivity2(target);
    }

    /**
     * Only the account manager is set, so injecting this screen alone never calls get() on the
     * navigator client provider and does not build its chain.
     */
    private AboutAppActivity injectAboutAppActivity2(AboutAppActivity instance) {
      AboutAppActivity_MembersInjector.injectUserAccountManager(
          instance, createUserAccountManager());
      return instance;
    }

    @Override
    public void injectAboutAppActivity(AboutAppActivity target) {
      injectAboutAppActivity2(target);
    }

    /**
     * Shared navigator client plus a new account manager.
     */
    private CustomSearchActivity injectCustomSearchActivity2(CustomSearchActivity instance) {
      CustomSearchActivity_MembersInjector.injectNavigatorClient(
          instance, navigatorClientProvider.get());
      CustomSearchActivity_MembersInjector.injectUserAccountManager(
          instance, createUserAccountManager());
      return instance;
    }

    @Override
    public void injectCustomSearchActivity(CustomSearchActivity target) {
      injectCustomSearchActivity2(target);
    }

    /**
     * Fills only the two fields declared through BaseRegisterActivity's injector; the
     * register-style screens above repeat these same two calls before adding their own fields.
     */
    private BaseRegisterActivity injectBaseRegisterActivity2(BaseRegisterActivity instance) {
      BaseRegisterActivity_MembersInjector.injectNavigatorClient(
          instance, navigatorClientProvider.get());
      BaseRegisterActivity_MembersInjector.injectUserAccountManager(
          instance, createUserAccountManager());
      return instance;
    }

    @Override
    public void injectBaseRegisterActivity(BaseRegisterActivity target) {
      injectBaseRegisterActivity2(target);
    }

    /**
     * Shared navigator client, a new account manager and the shared action bar manager.
     */
    private SettingActivity injectSettingActivity2(SettingActivity instance) {
      SettingActivity_MembersInjector.injectNavigatorClient(
          instance, navigatorClientProvider.get());
      SettingActivity_MembersInjector.injectUserAccountManager(
          instance, createUserAccountManager());
      SettingActivity_MembersInjector.injectActionBarManager(
          instance, actionBarManagerProvider.get());
      return instance;
    }

    @Override
    public void injectSettingActivity(SettingActivity target) {
      injectSettingActivity2(target);
    }

    /**
     * Same three services as the settings screen.
     */
    private ExIcCardListActivity injectExIcCardListActivity2(ExIcCardListActivity instance) {
      ExIcCardListActivity_MembersInjector.injectNavigatorClient(
          instance, navigatorClientProvider.get());
      ExIcCardListActivity_MembersInjector.injectUserAccountManager(
          instance, createUserAccountManager());
      ExIcCardListActivity_MembersInjector.injectActionBarManager(
          instance, actionBarManagerProvider.get());
      return instance;
    }

    @Override
    public void injectExIcCardListActivity(ExIcCardListActivity target) {
      injectExIcCardListActivity2(target);
    }

    /**
     * Like the login screen, the direct config client and the one inside the new AppConfig are the
     * same cached object.
     */
    private ForeignTermsActivity injectForeignTermsActivity2(ForeignTermsActivity instance) {
      ForeignTermsActivity_MembersInjector.injectNavigatorClient(
          instance, navigatorClientProvider.get());
      ForeignTermsActivity_MembersInjector.injectAppConfigClient(
          instance, appConfigClientProvider.get());
      ForeignTermsActivity_MembersInjector.injectAppConfig(instance, createAppConfig());
      return instance;
    }

    @Override
    public void injectForeignTermsActivity(ForeignTermsActivity target) {
      injectForeignTermsActivity2(target);
    }

    /**
     * Base fields first, then a fresh AppConfig and the shared action bar manager through this
     * screen's own injector.
     */
    private PushNotificationActivity injectPushNotificationActivity2(
        PushNotificationActivity instance) {
      BaseRegisterActivity_MembersInjector.injectNavigatorClient(
          instance, navigatorClientProvider.get());
      BaseRegisterActivity_MembersInjector.injectUserAccountManager(
          instance, createUserAccountManager());
      PushNotificationActivity_MembersInjector.injectAppConfig(
          instance, createAppConfig());
      PushNotificationActivity_MembersInjector.injectActionBarManager(
          instance, actionBarManagerProvider.get());
      return instance;
    }

    @Override
    public void injectPushNotificationActivity(PushNotificationActivity target) {
      injectPushNotificationActivity2(target);
    }

    /**
     * Shared navigator client plus a new account manager.
     */
    private TicketingQrActivity injectTicketingQrActivity2(TicketingQrActivity instance) {
      TicketingQrActivity_MembersInjector.injectNavigatorClient(
          instance, navigatorClientProvider.get());
      TicketingQrActivity_MembersInjector.injectUserAccountManager(
          instance, createUserAccountManager());
      return instance;
    }

    @Override
    public void injectTicketingQrActivity(TicketingQrActivity target) {
      injectTicketingQrActivity2(target);
    }

    /**
     * Shared navigator client plus a new account manager; no action bar manager.
     */
    private PushNotificationHistoryListActivity injectPushNotificationHistoryListActivity2(
        PushNotificationHistoryListActivity instance) {
      PushNotificationHistoryListActivity_MembersInjector.injectNavigatorClient(
          instance, navigatorClientProvider.get());
      PushNotificationHistoryListActivity_MembersInjector.injectUserAccountManager(
          instance, createUserAccountManager());
      return instance;
    }

    @Override
    public void injectPushNotificationHistoryListActivity(PushNotificationHistoryListActivity target) {
      injectPushNotificationHistoryListActivity2(target);
    }

    /**
     * Base fields plus the shared config client directly; unlike the foreign terms screen, no
     * AppConfig is built here.
     */
    private TermsActivity injectTermsActivity2(TermsActivity instance) {
      BaseRegisterActivity_MembersInjector.injectNavigatorClient(
          instance, navigatorClientProvider.get());
      BaseRegisterActivity_MembersInjector.injectUserAccountManager(
          instance, createUserAccountManager());
      TermsActivity_MembersInjector.injectAppConfigClient(
          instance, appConfigClientProvider.get());
      return instance;
    }

    @Override
    public void injectTermsActivity(TermsActivity target) {
      injectTermsActivity2(target);
    }

    /**
     * Shared navigator client, a new account manager and the shared action bar manager.
     */
    private RideICActivity injectRideICActivity2(RideICActivity instance) {
      RideICActivity_MembersInjector.injectNavigatorClient(
          instance, navigatorClientProvider.get());
      RideICActivity_MembersInjector.injectUserAccountManager(
          instance, createUserAccountManager());
      RideICActivity_MembersInjector.injectActionBarManager(
          instance, actionBarManagerProvider.get());
      return instance;
    }

    @Override
    public void injectRideICActivity(RideICActivity target) {
      injectRideICActivity2(target);
    }

    /**
     * Sets no fields on the route search screen.
     */
    @Override
    public void injectRouteSearchActivity(RouteSearchActivity target) {}

    /**
     * Same three services as the IC ride screen; each injection adds one more UserAccountManager.
     */
    private RideIcCardListActivity injectRideIcCardListActivity2(RideIcCardListActivity instance) {
      RideIcCardListActivity_MembersInjector.injectNavigatorClient(
          instance, navigatorClientProvider.get());
      RideIcCardListActivity_MembersInjector.injectUserAccountManager(
          instance, createUserAccountManager());
      RideIcCardListActivity_MembersInjector.injectActionBarManager(
          instance, actionBarManagerProvider.get());
      return instance;
    }

    /**
     * Last entry point; like the others it changes the target in place and discards the returned
     * instance.
     */
    @Override
    public void injectRideIcCardListActivity(RideIcCardListActivity target) {
      injectRideIcCardListActivity2(target);
    }
  }
}
