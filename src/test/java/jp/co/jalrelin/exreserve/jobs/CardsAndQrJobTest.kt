/*
 * Runs the card and QR flows end to end: transport IC card registration behind a one-time code,
 * and the ride and ticketing QR pages. It also covers the EX IC card list reached from the profile
 * form, and the credit card and IC card camera scans. One-time codes are read back from the
 * server's outbox, typed into the code page and submitted, and top() tells which fragment the
 * activity shows. Private helpers open each starting page. Two of them supply what a device would:
 * the camera permission answer to RxPermissions, and installed Play services packages signed with
 * the library's first trusted certificate.
 */
package jp.co.jalrelin.exreserve.jobs

import android.Manifest
import android.app.Activity
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.content.pm.Signature
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.dynamic.IObjectWrapper
import com.google.android.gms.dynamic.ObjectWrapper
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.ImageView
import android.widget.ListView
import android.widget.EditText
import com.google.zxing.BinaryBitmap
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import io.card.payment.CardScanner
import io.card.payment.CreditCard
import jp.co.jalrelin.exreserve.activity.CreditCardScanActivity
import jp.co.jalrelin.exreserve.activity.EditUserActivity
import jp.co.jalrelin.exreserve.activity.ErrorActivity
import jp.co.jalrelin.exreserve.activity.ExIcCardListActivity
import jp.co.jalrelin.exreserve.activity.ICCardScanActivity
import jp.co.jalrelin.exreserve.activity.ReserveActivity
import jp.co.jalrelin.exreserve.activity.ReserveInfoActivity
import jp.co.jalrelin.exreserve.activity.RideIcCardListActivity
import jp.co.jalrelin.exreserve.activity.RideQrActivity
import jp.co.jalrelin.exreserve.activity.TicketingQrActivity
import jp.co.jalrelin.exreserve.fragment.TicketingQrInfoFragment
import jp.co.jalrelin.exreserve.fragment.ride_qr.RideQrInfoFragment
import jp.co.jalrelin.exreserve.fragment.ride_qr.RideQrListFragment
import jp.co.jalrelin.exreserve.fragment.ICCardInputFragment
import jp.co.jalrelin.exreserve.fragment.OnetimePasswordFragment
import jp.co.jalrelin.exreserve.fragment.dialog.CustomDialogFragment
import jp.co.jalrelin.exreserve.fragment.ic_card_list.ExIcCardEditListFragment
import jp.co.jalrelin.exreserve.fragment.ic_card_list.ExIcCardListFragment
import jp.co.jalrelin.exreserve.fragment.ic_card_list.RideIcCardListFragment
import jp.co.jalrelin.exreserve.or.R
import jp.co.jalrelin.exreserve.screen.confirmation_number.ConfirmationNumberNonDeliveryReliefSendingMailScreen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowProgressDialog
import org.robolectric.shadows.ShadowLooper
import standin.ReservationData
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.util.Locale
import java.util.concurrent.TimeUnit

/** Jobs: EX IC cards, transport IC cards, ride and ticketing QR, card scanning (member 1234567890). */
class CardsAndQrJobTest : JobTest() {
    @Test
    fun aNewTransportIcCardIsRegisteredAfterTheOneTimeCode() {
        // Typed in lower case; the card must come back listed and stored in upper case.
        val list = icCardInput("je123456789012345")
        await { top(list) as? OnetimePasswordFragment }
        // A new code asked for on the code page replaces the first one
        val sent = servers.reservation().outbox().size
        list.findViewById<View>(R.id.onetime_password_resend_button).press()
        await { servers.reservation().outbox().takeIf { it.size == sent + 1 } }
        await { list.takeIf { ShadowProgressDialog.getLatestDialog()?.isShowing != true } } // the answer shown
        // lastCodeSentTo reads the newest code for the mail address, so the resent code is
        // entered, not the first one.
        list.findViewById<EditText>(R.id.onetime_password_edit).setText(servers.reservation().lastCodeSentTo("taro@mail.example"))
        list.findViewById<View>(R.id.onetime_password_submit_button).press()
        // The block yields the list fragment only once its texts hold the name and the upper-cased
        // number on two lines.
        await { (top(list) as? RideIcCardListFragment)?.takeIf { "Commute\nJE123456789012345" in texts(list) } }
        assertTrue(servers.reservation().member("1234567890").icCards.any { it.number == "JE123456789012345" && it.name == "Commute" })
    }

    @Test
    fun aTransportIcNumberOfTheWrongLengthIsNotSent() {
        // Sixteen characters, one fewer than the seventeen the first test registers. The input
        // page answers with a validation dialog and stays open.
        val list = icCardInput("JE12345678901234")
        val alert = await { list.supportFragmentManager.fragments.filterIsInstance<CustomDialogFragment>().firstOrNull()?.dialog }
        assertTrue(texts(alert.window!!.decorView).contains(list.getString(R.string.transportation_ic_validation_error)))
        assertTrue(top(list) is ICCardInputFragment)
        // The member's card count stays at the one card already on file, so nothing was
        // registered.
        assertEquals(1, servers.reservation().member("1234567890").icCards.size)
    }

    @Test
    fun rideQrShowsTheServersCodeForTheReservationAfterTheOneTimeCode() {
        // The reservation made here, three days ahead, is the one whose number the ride QR tickets
        // carry.
        val x = servers.reservation().book("1234567890", LocalDate.now().plusDays(3).format(DateTimeFormatter.BASIC_ISO_DATE), 1, "010", "170", 2, 0)
        val home = login()
        servers.reservation().member("1234567890").twoFactor = true // the ride QR then asks a one-time code
        home.findViewById<View>(R.id.dashboard_reserve_list_button).press()
        val info = open(home, ReserveInfoActivity::class.java)
        val list = await { info.findViewById<ListView>(R.id.reserve_list) }
        // performItemClick on position 0 opens the first reservation in the list.
        list.performItemClick(list, 0, 0)
        val detail = open(info, ReserveActivity::class.java)
        await { detail.findViewById<View>(R.id.ride_qr_button) }.press()
        val qr = open(detail, RideQrActivity::class.java)
        qr.findViewById<View>(R.id.ride_qr_guidance_next_button).press()
        await { top(qr) as? OnetimePasswordFragment }
        qr.findViewById<EditText>(R.id.onetime_password_edit).setText(servers.reservation().lastCodeSentTo("taro@mail.example"))
        qr.findViewById<View>(R.id.onetime_password_submit_button).press()
        val tickets = await { (top(qr) as? RideQrListFragment)?.let { texts(it.requireView()) } }
        // Each ticket is labelled with the reservation number and a 1-based index.
        assertTrue(tickets.toString(), tickets.containsAll(listOf("Ticket ${x.number}-1", "Ticket ${x.number}-2")))
        click(qr, "Ticket ${x.number}-2")
        val shown = await { (top(qr) as? RideQrInfoFragment)?.let { texts(it.requireView()) } }
        // Train 1 leaves Tokyo (010) at 06:00 and reaches Shin-Osaka (170) at 08:26
        assertTrue(shown.toString(), shown.containsAll(listOf("0600 - 0826", "Nozomi1", "Tokyo - Shin-Osaka", "${x.number}-2")))
        // The QR bitmap is awaited on the image view, and its pixels are then decoded with zxing,
        // so the test checks the encoded text, not just that an image is there.
        val image = await { (qr.findViewById<ImageView>(R.id.ride_qr_image).drawable as? BitmapDrawable)?.bitmap }
        val pixels = IntArray(image.width * image.height).also { image.getPixels(it, 0, image.width, 0, 0, image.width, image.height) }
        val read = QRCodeReader().decode(BinaryBitmap(HybridBinarizer(RGBLuminanceSource(image.width, image.height, pixels))))
        // The decoded text joins the reservation number, ticket index 2 and the reservation's QR
        // token with colons after the prefix.
        assertEquals("EXQR:${x.number}:2:${x.qrToken}", read.text)
        qr.findViewById<View>(R.id.ride_qr_share_button).press()
        // Sharing starts a chooser. The share intent wrapped in its EXTRA_INTENT is read, and its
        // text is an image link built from the same number, index and token.
        val share = shadowOf(qr).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("https://main.example/qr/${x.number}/2/${x.qrToken}.png", share.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun ticketingQrFromTheAccountMenuShowsTheAcceptCodeAfterTheOneTimeCode() {
        val (x, qr) = ticketingQrCodePage()
        // The code sent when the ticketing QR page opened is read from the server and submitted.
        qr.findViewById<EditText>(R.id.onetime_password_edit).setText(servers.reservation().lastCodeSentTo("taro@mail.example"))
        qr.findViewById<View>(R.id.onetime_password_submit_button).press()
        val info = await { top(qr) as? TicketingQrInfoFragment }
        assertTrue(texts(info.requireView()).contains("Acceptance code: ${x.acceptCode}"))
    }

    @Test
    fun aTicketingQrCodeThatDidNotArriveComesByMailThenByPhoneCall() {
        val (x, qr) = ticketingQrCodePage()
        qr.findViewById<View>(R.id.onetime_password_relief_button).press()
        // The mail button becomes visible after the relief button is pressed, and the block yields
        // it only once it is shown.
        await { qr.findViewById<View>(R.id.onetime_password_relief_mail_button).takeIf { it.isShown } }.press()
        // The call asked on the mail's page, whose own AIDA829 is the code's action
        await { qr.navigatorClient.currentScreen as? ConfirmationNumberNonDeliveryReliefSendingMailScreen }
        qr.findViewById<View>(R.id.onetime_password_relief_ivr_button).press()
        // The voice call shows up as the newest outbox entry on the voice channel. It goes to the
        // member's phone number, and its code is accepted by the code page like a mailed one.
        val call = await { servers.reservation().outbox().lastOrNull()?.takeIf { it.channel == "voice" } }
        assertEquals("090-1111-2222", call.to)
        qr.findViewById<EditText>(R.id.onetime_password_edit).setText(call.code)
        qr.findViewById<View>(R.id.onetime_password_submit_button).press()
        val info = await { top(qr) as? TicketingQrInfoFragment }
        assertTrue(texts(info.requireView()).contains("Acceptance code: ${x.acceptCode}"))
    }

    @Test
    fun theExIcCardIsChangedAndHandedBackToTheProfile() {
        val list = exIcCardList()
        list.findViewById<View>(R.id.ex_ic_card_add_button).press()
        await { top(list) as? ICCardInputFragment }
        // Typed in lower case again; both the result and the server are expected to hold the
        // upper-cased number.
        list.findViewById<EditText>(R.id.ic_card_input_number_text).setText("ex12345678901234")
        list.findViewById<View>(R.id.ic_card_input_button).press()
        // Saving finishes the list activity, whose result intent then carries the new card.
        await { list.takeIf { it.isFinishing } }
        val result = shadowOf(list).resultIntent
        // The number and an update flag go back to the profile form under these keys. The flag's
        // default false makes a missing extra fail the check.
        assertEquals(listOf("EX12345678901234", true), listOf(result.getStringExtra("arg_ex_ic_card_list_idi"), result.getBooleanExtra("arg_ex_ic_card_list_is_update", false)))
        assertEquals("EX12345678901234", servers.reservation().member("1234567890").exIcCard)
    }

    @Test
    fun theExIcCardShownFirstIsSavedFromTheList() {
        // The member starts with a card on file, so the list has an entry to edit.
        servers.reservation().member("1234567890").exIcCard = "EX12345678901234"
        val list = exIcCardList()
        list.findViewById<View>(R.id.toolbar_edit_label).press()
        await { top(list) as? ExIcCardEditListFragment }
        // Ticking the default check and then saving marks the card to be shown first, so the
        // server's exIcCardFirst must be true afterwards.
        list.findViewById<View>(R.id.ex_ic_card_edit_default_check).press()
        list.findViewById<View>(R.id.ex_ic_card_edit_save_button).press()
        val shown = await { (top(list) as? ExIcCardListFragment)?.let { texts(it.requireView()) } }
        assertTrue(shown.toString(), shown.contains("EX12345678901234"))
        // started yields null here when no ErrorActivity was started, so the save did not end on
        // the error screen.
        assertNull(started(list, ErrorActivity::class.java))
        assertTrue(servers.reservation().member("1234567890").exIcCardFirst)
    }

    @Test
    fun theCardScannerHandsTheReadCardToTheCardForm() {
        val edit = profileForm()
        edit.findViewById<View>(R.id.edit_user_info_credit_card_button).press()
        await { edit.findViewById<View>(R.id.scan_button) }.press()
        val started = await { started(edit, CreditCardScanActivity::class.java) }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        // Robolectric records the started intent instead of launching it, so the scan activity is
        // built from that intent here, after the camera permission has been granted.
        val scan = Robolectric.buildActivity(CreditCardScanActivity::class.java, started).setup().get()
        assertTrue(scan.findViewById<View>(R.id.overlay_view).isShown)
        // cardScanner is a private field, read by reflection to reach the CardScanner the activity
        // runs.
        val scanner = CreditCardScanActivity::class.java.getDeclaredField("cardScanner").apply { isAccessible = true }.get(scan) as CardScanner
        // reportCardDetected hands the scanner a detected card as the camera would: the number,
        // expiry month and year, and cardholder name.
        scanner.reportCardDetected(CreditCard("4111111111111111", 12, 2030, "TARO YAMADA"))
        // Idling the main looper one second ahead runs delayed work, after which the scan activity
        // is finishing.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        assertTrue(scan.isFinishing)
        // The scan's result code and intent are handed back to the form as onActivityResult would
        // receive them.
        shadowOf(edit).receiveResult(started, shadowOf(scan).resultCode, shadowOf(scan).resultIntent)
        // Expiry year 2030 is expected in the form as its last two digits, 30, and month 12 as the
        // text "12".
        assertEquals(listOf("4111111111111111", "12", "30", "TARO YAMADA"), listOf(R.id.card_number_text, R.id.expiry_month_text,
            R.id.expiry_year_text, R.id.cardholder_name_text).map { edit.findViewById<EditText>(it).text.toString() })
    }

    @Test
    fun theIcCardCameraScanAsksForTheCameraAndFillsTheNumber() {
        // installPlayServices runs before the input page opens, so the camera button finds Play
        // services present and starts ICCardScanActivity rather than a dialog.
        installPlayServices()
        val list = icCardInput(null)
        allowCameraScan(list)
        val started = await { started(list, ICCardScanActivity::class.java) }
        val scan = Robolectric.buildActivity(ICCardScanActivity::class.java, started).also { created += it }.setup().get()
        assertTrue(scan.findViewById<View>(R.id.ic_card_scan_preview).isShown)
        // The camera and the text recognizer (Play services' model) are a device's: the number they read comes back
        // as the activity returns it
        shadowOf(list).receiveResult(started, Activity.RESULT_OK, Intent().putExtra(ICCardScanActivity.ARG_FROM_IC_CODE, "JE123456789012345"))
        // The number comes back into the input page's number field unchanged.
        assertEquals("JE123456789012345", list.findViewById<EditText>(R.id.ic_card_input_number_text).text.toString())
    }

    @Test
    fun withoutPlayServicesTheIcCardCameraScanShowsTheyAreMissing() {
        val list = icCardInput(null)
        allowCameraScan(list)
        // Play services' own dialog: without them (and their store) the device can't run the scan
        val dialog = await { ShadowDialog.getLatestDialog() }
        // The expected text is Play services' unsupported message, formatted with this app's name.
        val unsupported = list.getString(com.google.android.gms.base.R.string.common_google_play_services_unsupported_text, list.getString(R.string.app_name))
        assertTrue(texts(dialog.window!!.decorView).contains(unsupported))
        assertNull(started(list, ICCardScanActivity::class.java))
    }

    /** Presses the IC card input's camera button and allows the camera when the RxPermissions stand-in asks. */
    private fun allowCameraScan(list: RideIcCardListActivity) {
        list.findViewById<View>(R.id.scan_ic_card_button).findViewById<View>(R.id.icon_button_text).press()
        ShadowLooper.idleMainLooper()
        // RxPermissions asks through a fragment it adds under the tag RxPermissions. The test
        // answers that fragment's onRequestPermissionsResult directly with a grant.
        val ask = list.supportFragmentManager.findFragmentByTag("RxPermissions")!!
        // The app-level grant comes first, so a later permission check agrees with the granted
        // result.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        @Suppress("DEPRECATION")
        ask.onRequestPermissionsResult(42, arrayOf(Manifest.permission.CAMERA), intArrayOf(PackageManager.PERMISSION_GRANTED))
    }

    /**
     * Installs Play services and the Play Store on the test device as a phone has them: enabled, current, and
     * signed with the first certificate the Play services library trusts (read from the library).
     */
    private fun installPlayServices() {
        // Reads a static array from the Play services library by reflection; only its first entry
        // is used.
        val trusted = Class.forName("com.google.android.gms.common.zzm").getDeclaredField("zza").apply { isAccessible = true }.get(null) as Array<*>
        // That entry's accessor yields a wrapped value, which unwraps to the certificate bytes the
        // Signature is built from.
        val wrapped = trusted[0]!!.javaClass.getMethod("zzd").apply { isAccessible = true }.invoke(trusted[0]) as IObjectWrapper
        val certificate = Signature(ObjectWrapper.unwrap(wrapped) as ByteArray)
        // Both the Play services package and the store package are installed. Each gets the
        // library's own version code, that signature and an enabled application info.
        for (name in listOf("com.google.android.gms", "com.android.vending")) {
            shadowOf(RuntimeEnvironment.getApplication().packageManager).installPackage(PackageInfo().apply {
                packageName = name
                @Suppress("DEPRECATION")
                versionCode = GoogleApiAvailability.GOOGLE_PLAY_SERVICES_VERSION_CODE
                @Suppress("DEPRECATION")
                signatures = arrayOf(certificate)
                applicationInfo = ApplicationInfo().apply { packageName = name; enabled = true }
            })
        }
    }

    /**
     * Opens the profile form from the account menu, after the one-time code; in [language] if given (the foreign
     * build's activities set English as they are made, so it is set once the profile's activity is there).
     */
    private fun profileForm(language: Locale? = null): EditUserActivity {
        val account = account(login())
        click(account, account.getString(R.string.account_customer_info))
        val edit = open(account, EditUserActivity::class.java)
        // Locale.setDefault changes the JVM-wide default, so the language lasts for the rest of
        // the test.
        language?.let { Locale.setDefault(it) }
        // The profile's edit button leads to the one-time code page, whose code is read from the
        // server and submitted.
        await { edit.findViewById<View>(R.id.user_info_edit_button) }.press()
        await { top(edit) as? OnetimePasswordFragment }
        edit.findViewById<EditText>(R.id.onetime_password_edit).setText(servers.reservation().lastCodeSentTo("taro@mail.example"))
        edit.findViewById<View>(R.id.onetime_password_submit_button).press()
        // The EX IC card list button appearing marks the form as shown after the code.
        await { edit.findViewById<View>(R.id.edit_user_info_ex_ic_card_list_button) }
        return edit
    }

    /** Books a train for the member, then opens the ticketing QR from the account menu: its one-time code page. */
    private fun ticketingQrCodePage(): Pair<ReservationData.Reservation, TicketingQrActivity> {
        // A booking three days ahead gives the ticketing QR a reservation whose acceptance code
        // the tests expect.
        val x = servers.reservation().book("1234567890", LocalDate.now().plusDays(3).format(DateTimeFormatter.BASIC_ISO_DATE), 1, "010", "170", 1, 0)
        val account = account(login())
        click(account, account.getString(R.string.account_ticketing_qr))
        val qr = open(account, TicketingQrActivity::class.java)
        // The code page must be on top before the pair is returned; each test then enters the code
        // or asks for relief itself.
        await { top(qr) as? OnetimePasswordFragment }
        return x to qr
    }

    /** Opens the EX IC card list from the profile form, which offers it in Japanese (the foreign form has none). */
    private fun exIcCardList(): ExIcCardListActivity {
        val edit = profileForm(Locale.JAPAN)
        edit.findViewById<View>(R.id.edit_user_info_ex_ic_card_list_button).press()
        return open(edit, ExIcCardListActivity::class.java)
    }

    /** Opens the transport IC cards from the account menu and enters a new card named "Commute" (no number: stops at the input). */
    private fun icCardInput(number: String?): RideIcCardListActivity {
        val account = account(login())
        click(account, account.getString(R.string.account_ride_ic_card))
        val list = open(account, RideIcCardListActivity::class.java)
        list.findViewById<View>(R.id.ride_ic_card_add_button).press()
        await { top(list) as? ICCardInputFragment }
        // null leaves the flow on the input page for the camera tests, which fill the number by
        // scan.
        if (number == null) return list
        list.findViewById<EditText>(R.id.ic_card_input_number_text).setText(number)
        list.findViewById<EditText>(R.id.ic_card_input_name_text).setText("Commute")
        list.findViewById<View>(R.id.ic_card_input_button).press()
        return list
    }
}
