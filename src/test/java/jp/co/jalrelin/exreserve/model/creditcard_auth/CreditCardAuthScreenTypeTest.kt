/*
 * Checks the query strings that the credit card auth screen types build from their info objects:
 * which fields are sent, in what order, and how each value is percent- or form-encoded.
 */
package jp.co.jalrelin.exreserve.model.creditcard_auth

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class CreditCardAuthScreenTypeTest {
    /**
     * The sixth field holds a URL with reserved characters, so the tests can check how the backUrl
     * parameter is encoded.
     */
    private val tanking = TankingInfo("1", "M01", "20240102", "1530", "2", "https://a/b?x=1", "name", "S01", "dg")

    @Test
    fun tankingSendsOnlyFourDigitExpiry() {
        val good = CreditCardAuthScreenType.Tanking("u", tanking, "4111", "1225", "TARO YAMADA").toQueryString()
        assertTrue(good.contains("&expiryDate=1225&"))
        // backUrl is percent-encoded in full, including ':', '/', '?' and '=', and resultUrl
        // follows it with an empty value.
        assertTrue(good.contains("&backUrl=https%3A%2F%2Fa%2Fb%3Fx%3D1&resultUrl=&"))
        assertTrue(good.contains("&optionalAreaValue1=TARO+YAMADA&"))
        // An expiry written with a slash is not four digits, so the expiryDate parameter is sent
        // empty instead of being passed through.
        val bad = CreditCardAuthScreenType.Tanking("u", tanking, "4111", "12/25", "T").toQueryString()
        assertTrue(bad.contains("&expiryDate=&"))
    }

    @Test
    fun validationUnescapesAmpersandBeforeEncoding() {
        // backUrl holds the HTML entity &amp;, which has to become a literal '&' and then %26; the
        // expected string also fixes the full parameter order.
        val info = ValidationInfo("1", "M01", "1000", "a?x=1&amp;y=2", "O1", "pw", "n", "v w", "dg")
        assertEquals(
            "tourokuKbn=1&merchantId=M01&amount=1000&backUrl=a%3Fx%3D1%26y%3D2&orderNum=O1" +
                "&cardPassword=pw&optionalAreaName1=n&optionalAreaValue1=v+w&msgDigest=dg",
            CreditCardAuthScreenType.Validation("u", info).toQueryString()
        )
    }

    @Test
    fun identificationSendsTheMailAddressEncoded() {
        // '+' and '@' are encoded as %2B and %40, so a plus in the address is not read back as a
        // space.
        val info = IdentificationInfo(email = "taro+ex@mail.example", msgDigest = "dg")
        val query = CreditCardAuthScreenType.IdEntification("u", info).toQueryString()
        assertTrue(query, query.contains("&email=taro%2Bex%40mail.example&"))
    }
}
