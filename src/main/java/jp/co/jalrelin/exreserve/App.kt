/*
 * Keeps app-wide startup and session state for the process. onCreate sets up Firebase, the
 * notification channel, the dependency graph, the Realm database, Timber and the tracking
 * managers, then registers ActivityMonitor last. ActivityMonitor counts started activities to tell
 * when the app comes back from the background. On that first start it can send the user back to
 * LoginActivity after a long idle period or a change of locale. It also remembers the resumed
 * activity, which App exposes through currentActivity.
 */
package jp.co.jalrelin.exreserve

import android.app.Activity
import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Intent
import android.os.Build
import android.os.Bundle
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.os.LocaleListCompat
import com.google.firebase.FirebaseApp
import java.lang.ref.WeakReference
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit
import jp.co.jalrelin.exreserve.activity.BaseActivity
import jp.co.jalrelin.exreserve.activity.LoginActivity
import jp.co.jalrelin.exreserve.di.ApiClientModule
import jp.co.jalrelin.exreserve.di.AppComponent
import jp.co.jalrelin.exreserve.di.AppModule
import jp.co.jalrelin.exreserve.di.DaggerAppComponent
import jp.co.jalrelin.exreserve.di.PreferenceModule
import jp.co.jalrelin.exreserve.di.RepositoryModule
import jp.co.jalrelin.exreserve.manager.AppsFlyerManager
import jp.co.jalrelin.exreserve.manager.MelvalorManager
import jp.co.jalrelin.exreserve.model.config.Binary
import jp.co.jalrelin.exreserve.or.R
import jp.co.jalrelin.exreserve.realm.Database
import jp.co.jalrelin.exreserve.util.StringUtil
import timber.log.Timber

class App : Application() {

    // Dependency injection
    lateinit var appComponent: AppComponent

    /**
     * Only a weak reference is held, so a finished activity can still be collected; an activity
     * that is destroyed but not yet collected gives null here.
     */
    val currentActivity: Activity?
        get() = activityRef?.get()?.takeIf { activity -> !activity.isDestroyed }

    private var activityRef: WeakReference<Activity>? = null

    override fun onCreate() {
        super.onCreate()

        // Firebase is set up before anything that might report through it, and the channel must
        // exist before any notification is posted on it.
        FirebaseApp.initializeApp(this)
        createNotificationChannel2()

        // Set up dependency injection
        appComponent = DaggerAppComponent.builder()
                .appModule(AppModule(this))
                .preferenceModule(PreferenceModule())
                .repositoryModule(RepositoryModule())
                .apiClientModule(ApiClientModule())
                .build()

        // Injection can only run after build(), because the component it uses is the one just
        // assigned.
        appComponent.injectApp(this)

        // init RealmDB
        Database.init(this)

        // Timber Logging
        Timber.plant(CrashReportingTree())

        MelvalorManager.init(this)

        AppsFlyerManager.init(this)

        // Registered last, so activity callbacks see a fully set-up App.
        registerActivityLifecycleCallbacks(ActivityMonitor())
    }

    /**
     * For Android API 26 or higher.
     */
    private fun createNotificationChannel2() {
        // The NotificationChannel API exists only from API 26, so older devices skip channel
        // creation.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return
        }

        val channelId = getString(R.string.notification_channel_id)
        val id = channelId

        val name = getString(StringUtil.getNotificationChannelNameResId())
        val importance = NotificationManager.IMPORTANCE_DEFAULT

        val channel = NotificationChannel(id, name, importance)

        val notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.createNotificationChannel(channel)
    }

    private class ActivityMonitor : Application.ActivityLifecycleCallbacks {

        /**
         * Incremented in onActivityStarted and decremented in onActivityStopped; a value of 1
         * after the increment means this start brings the app back to the foreground.
         */
        private var startedActivityCount = 0

        /**
         * Set only when the count drops to 0 and cleared on the next foreground start, so each
         * background period is checked once.
         */
        private var lastStoppedTime: Date? = null
        private var selectedLocale: Locale? = null
        /**
         * When false, the locale list is always null, applyLocale never runs and resolveLocale
         * falls back to Locale.getDefault().
         */
        private val localeSyncEnabled: Boolean = !Binary.isForeign() && Build.VERSION.SDK_INT >= 33

        private fun resolveLocale(compat: LocaleListCompat?): Locale {
            return if (compat == null) {
                Locale.getDefault()
            } else {
                val locales = compat
                if (locales.isEmpty) {
                    Locale.getDefault()
                } else {
                    // A null or empty list falls back to the default locale; otherwise the first,
                    // preferred, locale wins.
                    locales.get(0) ?: Locale.getDefault()
                }
            }
        }

        // ログイン画面へ戻す
        private fun startLoginActivity(activity: Activity) {
            val intent = Intent(activity, LoginActivity::class.java)
            // CLEAR_TOP removes activities above an existing LoginActivity, and NEW_TASK allows
            // the start from a non-task context.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
            activity.startActivity(intent)
        }

        override fun onActivityCreated(activity: Activity, bundle: Bundle?) {
            // Restores the remembered locale after process recreation, but never overwrites a
            // value already held in memory.
            if (selectedLocale == null && bundle != null && bundle.containsKey(SELECTED_LOCALE_KEY)) {
                selectedLocale = if (Build.VERSION.SDK_INT >= 33) {
                    bundle.getSerializable(SELECTED_LOCALE_KEY, Locale::class.java)
                } else {
                    @Suppress("DEPRECATION")
                    bundle.getSerializable(SELECTED_LOCALE_KEY) as Locale
                }
            }
        }

        override fun onActivityResumed(activity: Activity) {
            val app = activity.application

            if (app is App) {
                // Updated on every resume, so currentActivity follows the foreground activity.
                app.activityRef = WeakReference(activity)
            }
        }

        override fun onActivitySaveInstanceState(activity: Activity, bundle: Bundle) {
            bundle.putSerializable(SELECTED_LOCALE_KEY, selectedLocale)
        }

        override fun onActivityStarted(activity: Activity) {
            startedActivityCount++

            val localeList = if (localeSyncEnabled) {
                AppCompatDelegate.getApplicationLocales()
            } else {
                null
            }
            // App locales are reapplied only on a foreground start or whenever LoginActivity
            // starts.
            if (localeList != null && (startedActivityCount <= 1 || activity is LoginActivity)) {
                applyLocale(localeList)
            }
            val localeFromApp = resolveLocale(localeList)
            if (selectedLocale == null) {
                selectedLocale = localeFromApp
            }

            if (startedActivityCount <= 1) {
                if (activity is LoginActivity) {
                    // On LoginActivity, a changed locale is just recorded, because the user is
                    // already at login.
                    if (!Binary.isForeign() && localeFromApp != selectedLocale) {
                        selectedLocale = localeFromApp
                        return
                    }
                } else {
                    val lastStopTime = lastStoppedTime
                    lastStoppedTime = null

                    if (lastStopTime != null) {
                        val now = Date()
                        if (lastStopTime.before(now) && activity is BaseActivity) {
                            val viewController = activity
                            val supportsBackPress = viewController.supportsBackPress()
                            if (supportsBackPress) {
                                val idleTime = now.time - lastStopTime.time
                                // For example, stopped at 0 ms and restarted at 420,000 ms gives
                                // an idle time equal to the limit, so login is shown; 419,999 ms
                                // would not.
                                if (idleTime >= IDLE_TIME_OUT) {
                                    startLoginActivity(activity)
                                }
                            }
                        }
                    }

                    if (localeFromApp != selectedLocale) {
                        // Foreign builds force English instead of restarting login.
                        if (Binary.isForeign()) {
                            Locale.setDefault(Locale.ENGLISH)
                            selectedLocale = Locale.getDefault()
                            return
                        }
                        selectedLocale = localeFromApp
                        startLoginActivity(activity)
                    }
                }
            }
        }

        override fun onActivityStopped(activity: Activity) {
            startedActivityCount--
            if (startedActivityCount == 0) {
                lastStoppedTime = Date()
            }
        }

        override fun onActivityDestroyed(activity: Activity) {}

        override fun onActivityPaused(activity: Activity) {}

        private fun applyLocale(localeList: LocaleListCompat) {
            if (localeList.isEmpty) {
                // An empty list is passed through as the empty locale list, which makes AppCompat
                // follow the system locales.
                AppCompatDelegate.setApplicationLocales(LocaleListCompat.getEmptyLocaleList())
            } else {
                AppCompatDelegate.setApplicationLocales(localeList)
            }
        }

        companion object {

            // 420,000 milliseconds
            private val IDLE_TIME_OUT = TimeUnit.MINUTES.toMillis(7) + TimeUnit.SECONDS.toMillis(
                    0)

            private const val SELECTED_LOCALE_KEY = "selectedLocale"
        }
    }

    private class CrashReportingTree : Timber.Tree() {

        override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
        }
    }
}
