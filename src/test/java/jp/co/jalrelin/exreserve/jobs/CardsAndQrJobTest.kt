package jp.co.jalrelin.exreserve.jobs

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import android.content.Intent
import android.view.View
import android.widget.ListView
import android.widget.EditText
import androidx.fragment.app.FragmentActivity
import io.card.payment.CardScanner
import io.card.payment.CreditCard
import jp.co.jalrelin.exreserve.activity.CreditCardScanActivity
import jp.co.jalrelin.exreserve.activity.EditUserActivity
import jp.co.jalrelin.exreserve.activity.ExIcCardListActivity
import jp.co.jalrelin.exreserve.activity.ICCardScanActivity
import jp.co.jalrelin.exreserve.activity.ReserveActivity
import jp.co.jalrelin.exreserve.activity.ReserveInfoActivity
import jp.co.jalrelin.exreserve.activity.RideIcCardListActivity
import jp.co.jalrelin.exreserve.activity.RideQrActivity
import jp.co.jalrelin.exreserve.activity.TicketingQrActivity
import jp.co.jalrelin.exreserve.fragment.TicketingQrInfoFragment
import jp.co.jalrelin.exreserve.fragment.ride_qr.RideQrInfoFragment
import jp.co.jalrelin.exreserve.fragment.ICCardInputFragment
import jp.co.jalrelin.exreserve.fragment.OnetimePasswordFragment
import jp.co.jalrelin.exreserve.fragment.dialog.CustomDialogFragment
import jp.co.jalrelin.exreserve.fragment.ic_card_list.RideIcCardListFragment
import jp.co.jalrelin.exreserve.or.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowProgressDialog
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowLooper
import standin.ReservationData
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.util.concurrent.TimeUnit

/** Jobs: EX IC cards, transport IC cards, ride and ticketing QR, card scanning (member 1234567890). */
class CardsAndQrJobTest : JobTest() {
    @Test
    fun aNewTransportIcCardIsRegisteredAfterTheOneTimeCode() {
        val list = icCardInput("je123456789012345")
        await { top(list) as? OnetimePasswordFragment }
        // A new code asked for on the code page replaces the first one
        val sent = servers.reservation().outbox().size
        list.findViewById<View>(R.id.onetime_password_resend_button).press()
        await { servers.reservation().outbox().takeIf { it.size == sent + 1 } }
        await { list.takeIf { ShadowProgressDialog.getLatestDialog()?.isShowing != true } } // the answer shown
        list.findViewById<EditText>(R.id.onetime_password_edit).setText(servers.reservation().lastCodeSentTo("taro@mail.example"))
        list.findViewById<View>(R.id.onetime_password_submit_button).press()
        await { (top(list) as? RideIcCardListFragment)?.takeIf { "Commute\nJE123456789012345" in texts(list) } }
        assertTrue(servers.reservation().member("1234567890").icCards.any { it.number == "JE123456789012345" && it.name == "Commute" })
    }

    @Test
    fun aTransportIcNumberOfTheWrongLengthIsNotSent() {
        val list = icCardInput("JE12345678901234")
        val alert = await { list.supportFragmentManager.fragments.filterIsInstance<CustomDialogFragment>().firstOrNull()?.dialog }
        assertTrue(texts(alert.window!!.decorView).contains(list.getString(R.string.transportation_ic_validation_error)))
        assertTrue(top(list) is ICCardInputFragment)
        assertEquals(1, servers.reservation().member("1234567890").icCards.size)
    }

    @Test
    fun rideQrShowsTheServersCodeForTheReservationAfterTheOneTimeCode() {
        val x = servers.reservation().book("1234567890", LocalDate.now().plusDays(3).format(DateTimeFormatter.BASIC_ISO_DATE), 1, "010", "170", 1, 0)
        val home = login()
        servers.reservation().member("1234567890").twoFactor = true // the ride QR then asks a one-time code
        home.findViewById<View>(R.id.dashboard_reserve_list_button).press()
        val info = open(home, ReserveInfoActivity::class.java)
        val list = await { info.findViewById<ListView>(R.id.reserve_list) }
        list.performItemClick(list, 0, 0)
        val detail = open(info, ReserveActivity::class.java)
        await { detail.findViewById<View>(R.id.ride_qr_button) }.press()
        val qr = open(detail, RideQrActivity::class.java)
        qr.findViewById<View>(R.id.ride_qr_guidance_next_button).press()
        await { top(qr) as? OnetimePasswordFragment }
        qr.findViewById<EditText>(R.id.onetime_password_edit).setText(servers.reservation().lastCodeSentTo("taro@mail.example"))
        qr.findViewById<View>(R.id.onetime_password_submit_button).press()
        val shown = await { (top(qr) as? RideQrInfoFragment)?.let { texts(it.requireView()) } }
        // Train 1 leaves Tokyo (010) at 06:00 and reaches Shin-Osaka (170) at 08:26
        assertTrue(shown.toString(), shown.containsAll(listOf("0600 - 0826", "Nozomi1", "Tokyo - Shin-Osaka")))
        qr.findViewById<View>(R.id.ride_qr_share_button).press()
        val share = shadowOf(qr).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("https://main.example/qr/${x.number}/1/${x.qrToken}.png", share.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun ticketingQrFromTheAccountMenuShowsTheAcceptCodeAfterTheOneTimeCode() {
        val (x, qr) = ticketingQrCodePage()
        qr.findViewById<EditText>(R.id.onetime_password_edit).setText(servers.reservation().lastCodeSentTo("taro@mail.example"))
        qr.findViewById<View>(R.id.onetime_password_submit_button).press()
        val info = await { top(qr) as? TicketingQrInfoFragment }
        assertTrue(texts(info.requireView()).contains("Acceptance code: ${x.acceptCode}"))
    }

    @Test
    fun aTicketingQrCodeThatDidNotArriveComesByPhoneCall() {
        val (x, qr) = ticketingQrCodePage()
        qr.findViewById<View>(R.id.onetime_password_relief_button).press()
        await { qr.findViewById<View>(R.id.onetime_password_relief_ivr_button).takeIf { it.isShown } }.press()
        val call = await { servers.reservation().outbox().lastOrNull()?.takeIf { it.channel == "voice" } }
        assertEquals("090-1111-2222", call.to)
        qr.findViewById<EditText>(R.id.onetime_password_edit).setText(call.code)
        qr.findViewById<View>(R.id.onetime_password_submit_button).press()
        val info = await { top(qr) as? TicketingQrInfoFragment }
        assertTrue(texts(info.requireView()).contains("Acceptance code: ${x.acceptCode}"))
    }

    @Test
    fun theExIcCardIsChangedAndHandedBackToTheProfile() {
        val edit = profileForm()
        edit.findViewById<View>(R.id.edit_user_info_ex_ic_card_list_button).press()
        val list = open(edit, ExIcCardListActivity::class.java)
        list.findViewById<View>(R.id.ex_ic_card_add_button).press()
        await { top(list) as? ICCardInputFragment }
        list.findViewById<EditText>(R.id.ic_card_input_number_text).setText("ex12345678901234")
        list.findViewById<View>(R.id.ic_card_input_button).press()
        await { list.takeIf { it.isFinishing } }
        val result = shadowOf(list).resultIntent
        assertEquals(listOf("EX12345678901234", true), listOf(result.getStringExtra("arg_ex_ic_card_list_idi"), result.getBooleanExtra("arg_ex_ic_card_list_is_update", false)))
        assertEquals("EX12345678901234", servers.reservation().member("1234567890").exIcCard)
    }

    @Test
    fun theCardScannerHandsTheReadCardToTheCardForm() {
        val edit = profileForm()
        edit.findViewById<View>(R.id.edit_user_info_credit_card_button).press()
        await { edit.findViewById<View>(R.id.scan_button) }.press()
        val started = await { started(edit, CreditCardScanActivity::class.java) }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        val scan = Robolectric.buildActivity(CreditCardScanActivity::class.java, started).setup().get()
        assertTrue(scan.findViewById<View>(R.id.overlay_view).isShown)
        val scanner = CreditCardScanActivity::class.java.getDeclaredField("cardScanner").apply { isAccessible = true }.get(scan) as CardScanner
        scanner.reportCardDetected(CreditCard("4111111111111111", 12, 2030, "TARO YAMADA"))
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        assertTrue(scan.isFinishing)
        shadowOf(edit).receiveResult(started, shadowOf(scan).resultCode, shadowOf(scan).resultIntent)
        assertEquals(listOf("4111111111111111", "12", "30", "TARO YAMADA"), listOf(R.id.card_number_text, R.id.expiry_month_text,
            R.id.expiry_year_text, R.id.cardholder_name_text).map { edit.findViewById<EditText>(it).text.toString() })
    }

    @Test
    @Config(shadows = [PlayServicesPresent::class], instrumentedPackages = ["com.google.android.gms.common"])
    fun theIcCardCameraScanAsksForTheCameraAndFillsTheNumber() {
        val list = icCardInput(null)
        list.findViewById<View>(R.id.scan_ic_card_button).findViewById<View>(R.id.icon_button_text).press()
        ShadowLooper.idleMainLooper()
        // The RxPermissions stand-in asked for the camera; the member allows it
        val ask = list.supportFragmentManager.findFragmentByTag("RxPermissions")!!
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        @Suppress("DEPRECATION")
        ask.onRequestPermissionsResult(42, arrayOf(Manifest.permission.CAMERA), intArrayOf(PackageManager.PERMISSION_GRANTED))
        val scan = await { started(list, ICCardScanActivity::class.java) }
        shadowOf(list).receiveResult(scan, Activity.RESULT_OK, Intent().putExtra(ICCardScanActivity.ARG_FROM_IC_CODE, "JE123456789012345"))
        assertEquals("JE123456789012345", list.findViewById<EditText>(R.id.ic_card_input_number_text).text.toString())
    }

    /** Play services present, as on a phone (the JVM has none, so the IC scan would never start). */
    @Implements(GoogleApiAvailability::class)
    class PlayServicesPresent {
        @Implementation
        fun isGooglePlayServicesAvailable(context: Context): Int = ConnectionResult.SUCCESS
    }

    /** Opens the profile form from the account menu, after the one-time code. */
    private fun profileForm(): EditUserActivity {
        val account = account(login())
        click(account, account.getString(R.string.account_customer_info))
        val edit = open(account, EditUserActivity::class.java)
        await { edit.findViewById<View>(R.id.user_info_edit_button) }.press()
        await { top(edit) as? OnetimePasswordFragment }
        edit.findViewById<EditText>(R.id.onetime_password_edit).setText(servers.reservation().lastCodeSentTo("taro@mail.example"))
        edit.findViewById<View>(R.id.onetime_password_submit_button).press()
        await { edit.findViewById<View>(R.id.edit_user_info_ex_ic_card_list_button) }
        return edit
    }

    /** Books a train for the member, then opens the ticketing QR from the account menu: its one-time code page. */
    private fun ticketingQrCodePage(): Pair<ReservationData.Reservation, TicketingQrActivity> {
        val x = servers.reservation().book("1234567890", LocalDate.now().plusDays(3).format(DateTimeFormatter.BASIC_ISO_DATE), 1, "010", "170", 1, 0)
        val account = account(login())
        click(account, account.getString(R.string.account_ticketing_qr))
        val qr = open(account, TicketingQrActivity::class.java)
        await { top(qr) as? OnetimePasswordFragment }
        return x to qr
    }

    /** Opens the transport IC cards from the account menu and enters a new card named "Commute" (no number: stops at the input). */
    private fun icCardInput(number: String?): RideIcCardListActivity {
        val account = account(login())
        click(account, account.getString(R.string.account_ride_ic_card))
        val list = open(account, RideIcCardListActivity::class.java)
        list.findViewById<View>(R.id.ride_ic_card_add_button).press()
        await { top(list) as? ICCardInputFragment }
        if (number == null) return list
        list.findViewById<EditText>(R.id.ic_card_input_number_text).setText(number)
        list.findViewById<EditText>(R.id.ic_card_input_name_text).setText("Commute")
        list.findViewById<View>(R.id.ic_card_input_button).press()
        return list
    }

    private fun top(activity: FragmentActivity) = activity.supportFragmentManager.findFragmentById(R.id.container)

}
