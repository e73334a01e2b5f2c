package jp.co.jalrelin.exreserve.manager

import android.content.Context
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import androidx.core.content.ContextCompat
import java.io.IOException
import jp.co.jalrelin.exreserve.or.R
import jp.co.jalrelin.exreserve.util.TextFileUtil
import org.json.JSONException
import org.json.JSONObject

internal class CopyrightManager private constructor() {
    private fun colorText(context: Context, str: String): SpannableString {
        val spannable = SpannableString(str)
        spannable.setSpan(ForegroundColorSpan(ContextCompat.getColor(context, R.color.black)), 0, spannable.length, 0)
        return spannable
    }

    /**
     * Returns whatever was appended before a JSONException or IOException, so a broken or missing
     * file gives partial or empty text rather than an error.
     */
    fun buildLicensesText(context: Context): SpannableStringBuilder {
        // Every template ends with a newline, except the last entry's, which switches to "%s"
        // below.
        var format = "%s\n"
        val builder = SpannableStringBuilder()
        try {
            val libraries = JSONObject(TextFileUtil.readFile(context, "licenses.json")).getJSONArray("libraries");
            var i = 0
            val length = libraries.length()
            while (i < length) {
                val library = libraries.getJSONObject(i)
                val libraryName = library.getString("libraryName")
                val copyright = library.optString("copyrightStatement").replace("&copy;", "(c)")
                var template: String
                // Label matching is exact and case-sensitive, so "MIT" would not select mit.
                when (LicenseCategory.Companion.getLicenseCategory(library.getString("normalizedLicense"))) {
                    LicenseCategory.apache2 -> {
                        template = TextFileUtil.readRawResource(context, R.raw.copyright_template_apache2)
                    }
                    LicenseCategory.bsd3 -> {
                        template = TextFileUtil.readRawResource(context, R.raw.copyright_template_bsd3)
                    }
                    LicenseCategory.epl -> {
                        template = TextFileUtil.readRawResource(context, R.raw.copyright_template_epl)
                    }
                    LicenseCategory.mit -> {
                        template = TextFileUtil.readRawResource(context, R.raw.copyright_template_mit)
                    }
                    LicenseCategory.android_sdk_license -> {
                        template = TextFileUtil.readRawResource(context, R.raw.copyright_template_android_sdk_license)
                    }
                    LicenseCategory.melvalor -> {
                        template = TextFileUtil.readRawResource(context, R.raw.copyright_template_melvalor)
                    }
                    LicenseCategory.apps_flyer -> {
                        template = TextFileUtil.readRawResource(context, R.raw.copyright_template_apps_flyer)
                    }
                    else -> {
                        // The index must be advanced before continue here, or the while loop would
                        // spin forever on an unrecognized license.
                        i++
                        continue
                    }
                }
                // The last entry has no trailing newline
                if (i + 1 == libraries.length()) {
                    // Strips the template's final newline so the built text does not end in an
                    // empty line.
                    template = Regex("\n$").replace(template, "")
                    format = "%s"
                }
                builder.append(colorText(context, String.format("\u25a0 %s\n\n", *arrayOf<Any?>(libraryName))))
                if (copyright.length > 0)
                    builder.append(String.format("%s\n\n", *arrayOf<Any?>(copyright)))
                builder.append(String.format(format, *arrayOf<Any?>(template)))
                i++
            }
        } catch (e: JSONException) {
        } catch (e: IOException) {
        }
        return builder
    }

    private enum class LicenseCategory(val label: String) {
        apache2("apache2"),
        bsd3("bsd_3_clauses"),
        epl("Eclipse Public License"),
        mit("mit"),
        android_sdk_license("android_software_development_kit_license"),
        melvalor("Melvalor Terms of Service"),
        apps_flyer("AppsFlyerLicense"),
        none("");

        companion object {
            /**
             * Linear scan over the enum entries; any unmatched value falls back to none, which
             * buildLicensesText skips.
             */
            fun getLicenseCategory(value: String): LicenseCategory {
                for (translationType in entries) {
                    if (translationType.label == value)
                        return translationType
                }
                return none
            }
        }
    }

    companion object {
        /**
         * Created eagerly when the companion loads; the private constructor keeps this the only
         * instance.
         */
        private val instance = CopyrightManager()

        fun getInstance(): CopyrightManager {
            return instance
        }
    }
}
