/*
 * Parses a dotted version string into three integers and compares versions part by part.
 * currentVersion supplies the app's own version to compare against.
 */
package jp.co.jalrelin.exreserve.model.config

import timber.log.Timber

class Version(val value: String?) {

    val major: Int
    val minor: Int
    val revision: Int

    /**
     * Null or fewer than three parts gives 0.0.0, and parts past the third are ignored. A
     * non-numeric part such as "1.2.x" makes toInt throw NumberFormatException.
     */
    init {
        val splitVersion = value?.split(VERSION_SEPARATOR)
        if (splitVersion == null || splitVersion.size < MIN_VERSION_LENGTH) {
            Timber.d("invalid version = $value")
            major = 0
            minor = 0
            revision = 0
        } else {
            this.major = splitVersion[0].toInt()
            this.minor = splitVersion[1].toInt()
            this.revision = splitVersion[2].toInt()
        }
    }

    /**
     * Strictly newer: 9.1.3 against 9.0.10 is true because minor 1 > 0, and equal versions give
     * false.
     */
    fun isNew(version: Version) =
        when {
            this.major > version.major -> true
            this.major == version.major && this.minor > version.minor -> true
            this.major == version.major && this.minor == version.minor && this.revision > version.revision -> true
            else -> false
        }

    /**
     * Compares the parsed numbers rather than the text, so "9.01.3" equals "9.1.3".
     */
    fun isEqual(version: Version) = this.major == version.major && this.minor == version.minor
        && this.revision == version.revision

    companion object {
        private const val VERSION_SEPARATOR = "."
        private const val MIN_VERSION_LENGTH = 3

        fun currentVersion(): Version {
            return Version("9.1.3")
        }
    }
}
