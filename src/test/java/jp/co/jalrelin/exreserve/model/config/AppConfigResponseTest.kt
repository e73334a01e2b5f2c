/*
 * Checks AppConfigResponse lookups on configs built in code. A version entry is found only under
 * its own binary and only when its version equals the one given; a new version exists only when a
 * listed version is newer than the one given. isValid accepts a forced update with no service
 * list, but rejects it without that update or with a null first argument. Service lookup passes
 * over entries whose availability is null.
 */
package jp.co.jalrelin.exreserve.model.config

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class AppConfigResponseTest {
    private fun service(service: Service, availability: Availability?) =
        AppServiceConfig(service, availability, Environment(EnvironmentType.PRODUCTION, "p1"))

    private fun response(vararg versions: AppVersionConfig) =
        AppConfigResponse("1", "1", "1", "1", "1", listOf(AppBinaryConfig(Binary.FOREIGN_ANDROID, versions.toList())))

    @Test
    fun versionLookupTakesTheEqualVersionOfThisBinary() {
        val config = response(AppVersionConfig("9.1.2", Update.NONE, listOf()), AppVersionConfig("9.1.3", Update.NONE, listOf()))
        assertEquals("9.1.3", config.getAppVersionConfig(Binary.FOREIGN_ANDROID, Version("9.1.3"))?.versionValue)
        assertNull(config.getAppVersionConfig(Binary.DOMESTIC_ANDROID, Version("9.1.3")))
        assertFalse(config.isExistNewVersion(Binary.FOREIGN_ANDROID, Version("9.1.3")))
        assertTrue(config.isExistNewVersion(Binary.FOREIGN_ANDROID, Version("9.1.1")))
    }

    @Test
    fun forcedUpdateNeedsOnlyTheVersionId() {
        assertTrue(response(AppVersionConfig("9.1.3", Update.FORCE, null)).isValid())
        assertFalse(response(AppVersionConfig("9.1.3", Update.NONE, null)).isValid())
        assertFalse(AppConfigResponse(null, "1", "1", "1", "1", listOf()).isValid())
    }

    @Test
    fun serviceLookupSkipsEntriesWithoutAvailability() {
        val version = AppVersionConfig(
            "9.1.3", Update.NONE,
            listOf(service(Service.SMART_EX, null), service(Service.SMART_EX, Availability.UNAVAILABLE))
        )
        // The first SMART_EX entry has null availability, so the second is returned; EXPRESS has
        // no entry, so the lookup gives null.
        assertEquals(Availability.UNAVAILABLE, version.getApplicableServiceConfig(Service.SMART_EX)?.availability)
        assertFalse(version.getApplicableServiceConfig(Service.SMART_EX)!!.isAvailable())
        assertNull(version.getApplicableServiceConfig(Service.EXPRESS))
    }
}
