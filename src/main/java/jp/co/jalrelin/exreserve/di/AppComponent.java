/*
 * Declares the Dagger component that joins four modules, including the client and navigator
 * module, under one Singleton scope, so each Singleton binding has one instance per component
 * object. Each method takes a target and fills its @Inject members from the bindings of those
 * modules. A target must be passed through its own method before those fields are read, and a
 * class with no method here receives nothing from this component.
 */
package jp.co.jalrelin.exreserve.di;

import dagger.Component;

import javax.inject.Singleton;

import jp.co.jalrelin.exreserve.App;
import jp.co.jalrelin.exreserve.activity.AboutAppActivity;
import jp.co.jalrelin.exreserve.activity.AccountActivity;
import jp.co.jalrelin.exreserve.activity.BaseRegisterActivity;
import jp.co.jalrelin.exreserve.activity.BusyCounterActivity;
import jp.co.jalrelin.exreserve.activity.CustomSearchActivity;
import jp.co.jalrelin.exreserve.activity.DashBoardActivity;
import jp.co.jalrelin.exreserve.activity.DelayHelpActivity;
import jp.co.jalrelin.exreserve.activity.DetailActivity;
import jp.co.jalrelin.exreserve.activity.EditUserActivity;
import jp.co.jalrelin.exreserve.activity.ErrorActivity;
import jp.co.jalrelin.exreserve.activity.ExIcCardListActivity;
import jp.co.jalrelin.exreserve.activity.ExternalServiceLinkActivity;
import jp.co.jalrelin.exreserve.activity.ExternalServiceLinkCallbackActivity;
import jp.co.jalrelin.exreserve.activity.HistoryActivity;
import jp.co.jalrelin.exreserve.activity.IDReminderActivity;
import jp.co.jalrelin.exreserve.activity.LoginActivity;
import jp.co.jalrelin.exreserve.activity.PasswordReminderActivity;
import jp.co.jalrelin.exreserve.activity.PushNotificationActivity;
import jp.co.jalrelin.exreserve.activity.PushNotificationHistoryListActivity;
import jp.co.jalrelin.exreserve.activity.RegisterActivateActivity;
import jp.co.jalrelin.exreserve.activity.RegisterUserActivity;
import jp.co.jalrelin.exreserve.activity.ReserveActivity;
import jp.co.jalrelin.exreserve.activity.ReserveInfoActivity;
import jp.co.jalrelin.exreserve.activity.RideICActivity;
import jp.co.jalrelin.exreserve.activity.RideIcCardListActivity;
import jp.co.jalrelin.exreserve.activity.RideQrActivity;
import jp.co.jalrelin.exreserve.activity.RouteSearchActivity;
import jp.co.jalrelin.exreserve.activity.SearchActivity;
import jp.co.jalrelin.exreserve.activity.SettingActivity;
import jp.co.jalrelin.exreserve.activity.TicketingQrActivity;
import jp.co.jalrelin.exreserve.activity.TravelRecommendationActivity;
import jp.co.jalrelin.exreserve.activity.UnReachMailActivity;
import jp.co.jalrelin.exreserve.activity.UnsubscribeActivity;
import jp.co.jalrelin.exreserve.activity.terms.ForeignTermsActivity;
import jp.co.jalrelin.exreserve.activity.terms.TermsActivity;
import jp.co.jalrelin.exreserve.fragment.creditcard.CreditCardAuthWebViewFragment;

/**
 * The app's one component: it sets the @Inject fields of the application, every activity and the
 * card-authentication fragment. {@link DaggerAppComponent} implements it.
 */
@Singleton
@Component(modules = {AppModule.class, PreferenceModule.class, RepositoryModule.class, ApiClientModule.class})
public interface AppComponent {
    // Members injection sets the @Inject fields and methods of the parameter's declared type and
    // its supertypes. The declared parameter type decides this, not the runtime class of the
    // target.
    void injectAboutAppActivity(AboutAppActivity target);

    void injectAccountActivity(AccountActivity target);

    // The application object is filled like an activity. With one component object, it and the
    // activities receive the same Singleton instances.
    void injectApp(App target);

    // Passing a subclass through this method fills only the members of BaseRegisterActivity and
    // its supertypes; fields declared in the subclass itself stay unset.
    void injectBaseRegisterActivity(BaseRegisterActivity target);

    void injectBusyCounterActivity(BusyCounterActivity target);

    // The only fragment among the targets; any other fragment gets no injection from this
    // component unless a method typed to it is added.
    void injectCreditCardAuthWebViewFragment(CreditCardAuthWebViewFragment target);

    void injectCustomSearchActivity(CustomSearchActivity target);

    void injectDashBoardActivity(DashBoardActivity target);

    void injectDelayHelpActivity(DelayHelpActivity target);

    void injectDetailActivity(DetailActivity target);

    void injectEditUserActivity(EditUserActivity target);

    void injectErrorActivity(ErrorActivity target);

    void injectExIcCardListActivity(ExIcCardListActivity target);

    void injectExternalServiceLinkActivity(ExternalServiceLinkActivity target);

    // Kept separate from ExternalServiceLinkActivity above: even if one class extends the other,
    // each needs the method typed to it for its own fields to be set.
    void injectExternalServiceLinkCallbackActivity(ExternalServiceLinkCallbackActivity target);

    void injectForeignTermsActivity(ForeignTermsActivity target);

    void injectHistoryActivity(HistoryActivity target);

    void injectIDReminderActivity(IDReminderActivity target);

    void injectLoginActivity(LoginActivity target);

    void injectPasswordReminderActivity(PasswordReminderActivity target);

    void injectPushNotificationActivity(PushNotificationActivity target);

    void injectPushNotificationHistoryListActivity(PushNotificationHistoryListActivity target);

    void injectRegisterActivateActivity(RegisterActivateActivity target);

    void injectRegisterUserActivity(RegisterUserActivity target);

    void injectReserveActivity(ReserveActivity target);

    void injectReserveInfoActivity(ReserveInfoActivity target);

    void injectRideICActivity(RideICActivity target);

    void injectRideIcCardListActivity(RideIcCardListActivity target);

    void injectRideQrActivity(RideQrActivity target);

    void injectRouteSearchActivity(RouteSearchActivity target);

    void injectSearchActivity(SearchActivity target);

    void injectSettingActivity(SettingActivity target);

    void injectTermsActivity(TermsActivity target);

    void injectTicketingQrActivity(TicketingQrActivity target);

    void injectTravelRecommendationActivity(TravelRecommendationActivity target);

    void injectUnReachMailActivity(UnReachMailActivity target);

    // A new activity needs a method like these. The void return means the target is filled in
    // place rather than a new object being returned.
    void injectUnsubscribeActivity(UnsubscribeActivity target);
}
