package jp.co.jalrelin.exreserve.model

import android.content.Context
import java.util.Locale
import org.robolectric.RuntimeEnvironment
import jp.co.jalrelin.exreserve.model.mail.MailType
import jp.co.jalrelin.exreserve.model.reservation.Price
import jp.co.jalrelin.exreserve.model.reservation.formatPrice
import jp.co.jalrelin.exreserve.model.retrofit.code.ConfirmNumberNoticeType
import jp.co.jalrelin.exreserve.model.retrofit.code.StationCode
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ModelTextTest {
    private val context: Context = RuntimeEnvironment.getApplication()

    @Test
    fun priceAndPointKeepEnglishDigitsInAnyLocale() {
        val saved = Locale.getDefault()
        Locale.setDefault(Locale.GERMANY)
        try {
            assertEquals("¥12,340", Price(12340).formatPrice(context))
            assertEquals("1,500", Point(1500).formatPoint(context))
        } finally {
            Locale.setDefault(saved)
        }
    }

    @Test
    fun passengerSummaryJoinsOnlyWhenBothCounted() {
        assertEquals("Adult 2 | Child 1", Passenger(2, 1).formatPassengerSummary(context))
        assertEquals("Adult 3", Passenger(3, 0).formatPassengerSummary(context))
        assertEquals("Child 0", Passenger(0, 0).formatPassengerSummary(context))
    }

    @Test
    fun delayMinTimeCountsAllMinutes() {
        assertEquals("90 min", NotificationTrainDelay.formatMinTime(context, "0130"))
        assertEquals("", NotificationTrainDelay.formatMinTime(context, "130"))
        assertEquals("", NotificationTrainDelay.formatMinTime(context, "01x0"))
    }

    @Test
    fun noticeTimingPicksHoursMinutesOrBoth() {
        assertEquals("30 min before", NotificationTrainDelay.formatNoticeTiming(context, "0030"))
        assertEquals("2 h before", NotificationTrainDelay.formatNoticeTiming(context, "0200"))
        assertEquals("3 h 30 min before", NotificationTrainDelay.formatNoticeTiming(context, "0330"))
    }

    @Test
    fun stationNamesResolveBothWays() {
        assertEquals("Nagoya", StationCode.getStationName(context, "130"))
        assertEquals("", StationCode.getStationName(context, "999"))
        assertEquals("130", StationCode.findByStationName(context, "Nagoya"))
        assertEquals("0", StationCode.findByStationName(context, "Paris"))
    }

    @Test
    fun resourceLessEntriesGiveNoText() {
        assertEquals("", ConfirmNumberNoticeType.NONE.getDisplayName(context))
        assertEquals(listOf("Standard", "Simple"), MailType.getLocalizedNames(context))
    }
}
