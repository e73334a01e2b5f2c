/*
 * Checks Environment's host number, which is the number after a leading 'p' even inside a longer
 * string and null when there is no such prefix. isValidHostNumber needs the whole string to have
 * that form, and isValid fails when the type is null. Only EXPRESS gets the main domain from
 * getBaseURL; SMART_EX gets its own, and NONE gets none.
 */
package jp.co.jalrelin.exreserve.model.config

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class EnvironmentTest {
    @Test
    fun hostNumberDropsThePrefixFromTheFirstMatch() {
        assertEquals("999", Environment(EnvironmentType.PRODUCTION, "p999").hostNumber)
        assertEquals("12", Environment(EnvironmentType.PRODUCTION, "xp12-").hostNumber)
        assertNull(Environment(EnvironmentType.PRODUCTION, "999").hostNumber)
    }

    @Test
    fun validHostNumberMustMatchWhole() {
        assertTrue(Environment(EnvironmentType.PRODUCTION, "p101").isValidHostNumber())
        assertFalse(Environment(EnvironmentType.PRODUCTION, "xp12-").isValidHostNumber())
        assertFalse(Environment(null, "p101").isValid())
    }

    @Test
    fun onlyExpressUsesTheMainDomain() {
        assertEquals("https://dev1.example", EnvironmentType.DEVELOPMENT1.getBaseURL(Service.EXPRESS))
        assertEquals("https://smart-dev1.example", EnvironmentType.DEVELOPMENT1.getBaseURL(Service.SMART_EX))
        assertNull(EnvironmentType.NONE.getBaseURL(Service.SMART_EX))
    }
}
