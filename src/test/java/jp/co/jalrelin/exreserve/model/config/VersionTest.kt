/*
 * Checks Version. isNew compares major, then minor, then revision, so 9.2.0 is newer than 9.1.3
 * and 9.0.9 is not. isEqual needs all three parts to match, and these tests expect the build's
 * current version to be 9.1.3. A string with fewer than three parts, or null, reads as 0.0.0, and
 * a non-numeric part throws NumberFormatException. The build is expected to be the foreign Android
 * binary.
 */
package jp.co.jalrelin.exreserve.model.config

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class VersionTest {
    @Test
    fun newerMajorMinorOrRevisionIsNew() {
        val current = Version("9.1.3")
        assertTrue(Version("10.0.0").isNew(current))
        assertTrue(Version("9.2.0").isNew(current))
        assertTrue(Version("9.1.4").isNew(current))
        assertFalse(Version("9.1.3").isNew(current))
        assertFalse(Version("9.0.9").isNew(current))
        assertFalse(Version("8.9.9").isNew(current))
    }

    @Test
    fun equalityComparesAllThreeParts() {
        assertTrue(Version("9.1.3").isEqual(Version.currentVersion()))
        assertFalse(Version("9.1.2").isEqual(Version.currentVersion()))
    }

    @Test
    fun shortOrMissingVersionReadsAsZero() {
        val short = Version("9.1")
        assertEquals(listOf(0, 0, 0), listOf(short.major, short.minor, short.revision))
        assertTrue(Version.currentVersion().isNew(Version(null)))
    }

    @Test(expected = NumberFormatException::class)
    fun nonNumericPartThrows() {
        Version("9.x.3")
    }

    @Test
    fun theBuildIsTheForeignAndroidBinary() {
        assertEquals(Binary.FOREIGN_ANDROID, Binary.currentBinary())
        assertTrue(Binary.isForeign())
    }
}
