package jp.co.jalrelin.exreserve.extension

import android.net.Uri
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ClickableSpan
import android.util.Patterns
import android.view.View

/**
 * Card number in groups of four, e.g. "************1234" gives "****-****-****-1234". Null gives "".
 */
fun String?.formatCardNo(): String = orEmpty().chunked(4).joinToString("-")

/**
 * The text with every web address in it made a link that hands its address to onClick.
 */
fun String.buildLinkText(onClick: (Uri) -> Unit): CharSequence {
    val text = SpannableString(this)
    val matcher = Patterns.WEB_URL.matcher(this)
    while (matcher.find()) {
        // An address written without a scheme, e.g. "www.example.com", opens as http.
        val address = matcher.group()
        val uri = Uri.parse(address).let { if (it.scheme == null) Uri.parse("http://$address") else it }
        text.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                onClick(uri)
            }
        }, matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
    return text
}
