package jp.co.jalrelin.exreserve.jobs

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.google.firebase.messaging.CommonNotificationBuilder
import com.google.firebase.messaging.NotificationParams
import com.google.gson.Gson
import com.melvalor.android.Campaign
import com.melvalor.android.ClientConfiguration
import com.melvalor.android.Melvalor
import com.melvalor.android.internal.SdkTestSupport
import jp.co.jalrelin.exreserve.activity.DashBoardActivity
import jp.co.jalrelin.exreserve.activity.ErrorActivity
import jp.co.jalrelin.exreserve.activity.LoginActivity
import jp.co.jalrelin.exreserve.api.ServerSetting
import jp.co.jalrelin.exreserve.fragment.OnetimePasswordFragment
import jp.co.jalrelin.exreserve.fragment.SettingNotificationTrainDelayFragment
import jp.co.jalrelin.exreserve.manager.DeviceTokenManager
import jp.co.jalrelin.exreserve.manager.MelvalorAdInfo
import jp.co.jalrelin.exreserve.model.Terms
import jp.co.jalrelin.exreserve.or.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/**
 * Job: push and the messaging SDK. The app keeps the device token (DeviceTokenManager) and sends it
 * with its backend registrations; it has no messaging service of its own, so FCM shows the
 * notifications. In this foreign "or" build MelvalorManager and LoginActivity.registerDeviceToken
 * return early: the tests take their place where noted.
 */
class MessagingJobTest : JobTest() {
    @Test
    fun aNewDeviceTokenReachesTheBackendWhenTheSettingsAreSaved() {
        val home = login()
        // what LoginActivity.registerDeviceToken stores from Firebase
        DeviceTokenManager.setDeviceToken(home, "fcm-token-1")
        val setting = trainDelayCodePage(home).also { enterCode(it, servers.reservation().lastCodeSentTo("taro@mail.example")) }
        await { setting.supportFragmentManager.findFragmentById(R.id.container) as? SettingNotificationTrainDelayFragment }
        setting.findViewById<View>(R.id.train_delay_save_button).press()
        await { started(setting, DashBoardActivity::class.java) }
        assertEquals(listOf("fcm-token-1"), servers.reservation().deviceTokens("1234567890"))
    }

    @Test
    fun anEmptyOneTimeCodeIsNotSent() {
        val setting = trainDelayCodePage(login()).also { enterCode(it, "") }
        repeat(100) { ShadowLooper.idleMainLooper(); Thread.sleep(20) }
        assertTrue(setting.supportFragmentManager.findFragmentById(R.id.container) is OnetimePasswordFragment)
        // a code is sent and checked only when one is typed (a wrong one opens the error page)
        assertNull(started(setting, ErrorActivity::class.java))
    }

    @Test
    fun aNotificationTapOpensTheLoginScreenAndADelayNoticeItsPage() {
        val app = RuntimeEnvironment.getApplication()
        Terms.saveForeignTermsAgreement(app)
        Terms.save(app)
        val login = Robolectric.buildActivity(LoginActivity::class.java, tap(Bundle())).setup().get()
        await { login.findViewById<View>(R.id.login_button)?.takeIf { it.isShown } }
        // A train-delay push names the notice page; its data carries the title and message
        val delay = tap(Bundle().apply {
            putString("gcm.n.click_action", "jp.co.jalrelin.exreserve.TRAIN_DELAY_NOTICE")
            putString("BUNDLE_NOTIFICATION_TITLE", "Train delay")
            putString("BUNDLE_NOTIFICATION_MESSAGE", "Nozomi 1 is running 10 minutes late.")
        })
        val resolved = app.packageManager.resolveActivity(delay, 0)!!.activityInfo.name
        val notice = Robolectric.buildActivity(Class.forName(resolved) as Class<Activity>, delay).setup().get()
        assertTrue(texts(notice).containsAll(listOf("Train delay", "Nozomi 1 is running 10 minutes late.")))
    }

    /** The intent the tray notification FCM builds for [data] starts when tapped. */
    private fun tap(data: Bundle): Intent {
        val app = RuntimeEnvironment.getApplication()
        val message = Bundle(data).apply {
            putString("gcm.n.e", "1")
            putString("gcm.n.title", "Train delay")
            putString("gcm.n.body", "Nozomi 1 is running 10 minutes late.")
        }
        val channel = CommonNotificationBuilder.getOrCreateChannel(app, null, Bundle())
        val shown = CommonNotificationBuilder.createNotificationInfo(app, app, NotificationParams(message), channel, Bundle())
        return shadowOf(shown.notificationBuilder.build().contentIntent).savedIntent
    }

    @Test
    fun theMessagingStandInAnswersTheDashboardsArticleAction() {
        // MelvalorManager.init, as the domestic build runs it
        SdkTestSupport.reset()
        Melvalor.getInstance().start(ClientConfiguration.Builder().account("your_melvalor_account").dataset("prod_ex")
            .server(ServerSetting.resolve("https://messaging.railway.example")).usePushNotifications(false).build())
        val home = login()
        // MelvalorManager.startCampaign: the dashboard's screen asks for the home articles
        val received = mutableListOf<Campaign>()
        val screen = Melvalor.getInstance().getScreen(home)!!
        screen.setCampaignHandler({ received += it }, "exapp_home_articles")
        screen.trackEvent("ex_app")
        SdkTestSupport.await { received.isNotEmpty() }
        val ads = Gson().fromJson(received[0].data.getJSONArray("articleContent").toString(), Array<MelvalorAdInfo>::class.java)
        assertEquals(listOf(1 to "Seasonal timetable", 2 to "Early booking discount"), ads.map { it.slot to it.title })
        assertEquals("https://service1.railway.example/info/timetable", ads[0].linkUrl)
    }
}
