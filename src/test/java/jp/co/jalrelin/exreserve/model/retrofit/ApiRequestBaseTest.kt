/*
 * Checks how ApiRequestBase.applyResponse copies routing fields from a response into a request:
 * which sequence number it takes, and how non-null arguments override the response's values.
 */
package jp.co.jalrelin.exreserve.model.retrofit

import jp.co.jalrelin.exreserve.model.retrofit.request.AuthApiRequest
import org.junit.Assert.assertEquals
import org.junit.Test

class ApiRequestBaseTest {

    /**
     * The page, control and window ids are fixed, and only the two sequence numbers vary between
     * tests.
     */
    private fun response(prevSeqNo: String?, seqNo: String?) = ApiResponseBase().apply {
        pageId = "RSWP120A101"
        controlId = "RSWP120Control"
        wid = "W1"
        this.prevSeqNo = prevSeqNo
        this.seqNo = seqNo
    }

    @Test
    fun prevSeqNoIsPreferredOverSeqNo() {
        val request = AuthApiRequest("RSWP120A101", "RSWP120AIDA025")
        // Both sequence numbers are set, and prevSeqNo 3 wins over seqNo 5.
        request.applyResponse(response("3", "5"), null, null, null, null)
        assertEquals("3", request.seqNo)
    }

    @Test
    fun emptyPrevSeqNoFallsBackToSeqNoThenZero() {
        val request = AuthApiRequest("RSWP120A101", "RSWP120AIDA025")
        // An empty prevSeqNo counts as absent, so seqNo 5 is taken; when both are null, the
        // request gets the string "0".
        request.applyResponse(response("", "5"), null, null, null, null)
        assertEquals("5", request.seqNo)
        request.applyResponse(response(null, null), null, null, null, null)
        assertEquals("0", request.seqNo)
    }

    @Test
    fun nullArgumentsKeepResponseValuesAndGivenOnesWin() {
        val request = AuthApiRequest("RSWP100A806", "RSWP100AIDA803")
        // With null arguments, the control and page ids come from the response, while the actionId
        // stays the one given to the constructor.
        request.applyResponse(response("1", null), null, null, null, null)
        assertEquals("RSWP120Control", request.controlId)
        assertEquals("RSWP120A101", request.pageId)
        assertEquals("RSWP100AIDA803", request.actionId)
        assertEquals("W1", request.wid)

        // Non-null arguments replace the control, page and action ids that the response would
        // give.
        request.applyResponse(response("1", null), "RSWP100Control", "RSWP100A806", "RSWP100AIDA801", null)
        assertEquals("RSWP100Control", request.controlId)
        assertEquals("RSWP100A806", request.pageId)
        assertEquals("RSWP100AIDA801", request.actionId)
    }
}
