package jp.co.jalrelin.exreserve.api.exreserve

import jp.co.jalrelin.exreserve.model.retrofit.ApiRequestBase

/**
 * A request whose own fields are named when it is built (the member forms: registration, profile,
 * mail addresses, ...). [ExReserveApiClient] sends each of them as a form field beside the common
 * ones.
 */
class FormRequest(controlId: String?, pageId: String?, actionId: String?) :
    ApiRequestBase(controlId, pageId, actionId) {

    private val fields = LinkedHashMap<String, String>()

    /**
     * Adds a field; a null value is left out, a Boolean is sent as "1"/"0".
     */
    fun with(name: String, value: Any?): FormRequest {
        when (value) {
            null -> Unit
            is Boolean -> fields[name] = if (value) "1" else "0"
            else -> fields[name] = value.toString()
        }
        return this
    }
}
