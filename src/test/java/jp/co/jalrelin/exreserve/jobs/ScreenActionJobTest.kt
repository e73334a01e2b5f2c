package jp.co.jalrelin.exreserve.jobs

import android.widget.Button
import jp.co.jalrelin.exreserve.activity.ReserveActivity
import jp.co.jalrelin.exreserve.fragment.reserve.NonReservedSeatConfirmFragment
import jp.co.jalrelin.exreserve.fragment.reserve.ProductSelectFragment
import jp.co.jalrelin.exreserve.fragment.reserve.ReserveConfirmFragment
import org.junit.Assert.assertEquals
import org.junit.Test

/**
 * Jobs: the steps the screens build their own requests for (the non-reserved confirm page's two buttons).
 * Member 1234567890.
 */
class ScreenActionJobTest : JobTest() {
    private lateinit var activity: ReserveActivity

    @Test
    fun theNonReservedConfirmationHoldsNoSeat() {
        click(nonReservedProduct(), "Continue with a non-reserved seat")
        assertEquals(listOf("3", 0), held())
    }

    @Test
    fun theNonReservedConfirmationReservesASeatInstead() {
        click(nonReservedProduct(), "Reserve a seat instead")
        assertEquals(listOf("2", 1), held())
    }

    /** The equipment and seat count held once the confirmation page shows. */
    private fun held(): List<Any> {
        await { activity.supportFragmentManager.fragments.lastOrNull { it.isResumed } as? ReserveConfirmFragment }
        val hold = servers.reservation().sessions().mapNotNull { it.hold }.single()
        return listOf(hold.equipmentCode, hold.seats.size)
    }

    /** The first train's non-reserved product, which asks on its own page first. */
    private fun nonReservedProduct(): ReserveActivity {
        activity = timeSearch(login())
        click(activity, "6:00 Tokyo → 8:26 Shin-Osaka Nozomi 1")
        await { activity.supportFragmentManager.fragments.lastOrNull { it.isResumed } as? ProductSelectFragment }
        views(activity.window.decorView).first { it.isShown && (it as? Button)?.text?.startsWith("Non-reserved seat") == true }.press()
        await { activity.supportFragmentManager.fragments.lastOrNull { it.isResumed } as? NonReservedSeatConfirmFragment }
        return activity
    }
}
