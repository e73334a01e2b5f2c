package jp.co.jalrelin.exreserve.api.exreserve

import com.google.gson.Gson
import com.google.gson.JsonObject
import io.reactivex.rxjava3.core.Observable
import jp.co.jalrelin.exreserve.api.ServerSetting
import jp.co.jalrelin.exreserve.model.retrofit.ApiRequestBase
import jp.co.jalrelin.exreserve.model.retrofit.ApiResponseBase
import jp.co.jalrelin.exreserve.model.retrofit.response.AuthApiResponse
import jp.co.jalrelin.exreserve.model.retrofit.response.ExternalIdLinkApiResponse
import jp.co.jalrelin.exreserve.model.retrofit.response.ModifyCustomerApiResponse
import jp.co.jalrelin.exreserve.model.retrofit.response.ModifyReserveApiResponse
import jp.co.jalrelin.exreserve.model.retrofit.response.NewReserveApiResponse
import jp.co.jalrelin.exreserve.model.retrofit.response.SignUpApiResponse
import okhttp3.Cookie
import okhttp3.CookieJar
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import retrofit2.http.Url

/**
 * 予約サーバーとのHTTP通信
 *
 * Wire format: `POST <baseUrl>/[<hostNumber>/]<_ControlID>` with an
 * application/x-www-form-urlencoded body holding every non-null field of the request under its
 * Gson name (`_PageID`, `_ActionID`, `_SeqNo`, ..., then the request class's own fields; a
 * [FormRequest]'s named fields likewise). The base
 * URL passes through [ServerSetting.resolve]. The answer is one JSON object read into the
 * response class of the control family it names (its `controlId`, else its `pageId`, else the
 * request's control id). Session cookies live in this client until [reload] drops them.
 */
class ExReserveApiClient {

    private val gson = Gson()

    private val cookieJar = SessionCookieJar()

    private var baseUrl: String? = null

    private var hostNumber: String? = null

    /**
     * Built on the first request after [reload] from the base URL set then.
     */
    private var service: ExReserveService? = null

    @Synchronized
    fun setBaseUrl(url: String?) {
        baseUrl = url
        service = null
    }

    fun setHostNumber(number: String?) {
        hostNumber = number
    }

    /**
     * Drops the built connection and the session cookies; the next request builds a new
     * connection for the base URL and host number set by then.
     */
    @Synchronized
    fun reload() {
        service = null
        cookieJar.clear()
    }

    /**
     * Sends [request] and reads the answer into the response class of its control family.
     */
    fun send(request: ApiRequestBase): Observable<ApiResponseBase> {
        return Observable.defer {
            connection().post(requestPath(request), formFields(request))
        }.map { json -> readResponse(json, request) }
    }

    /**
     * The address that opens [request]'s page in a browser (the external-ID sign-in and linking
     * pages): the same place a POST goes to, with the fields as the query.
     */
    fun pageUrl(request: ApiRequestBase): String {
        val url = baseUrl ?: throw IllegalStateException("base URL is not set")
        val builder = (ServerSetting.resolve(url).trimEnd('/') + "/" + requestPath(request)).toHttpUrl().newBuilder()
        formFields(request).forEach { (name, value) -> builder.addQueryParameter(name, value) }
        return builder.build().toString()
    }

    private fun requestPath(request: ApiRequestBase): String =
        listOfNotNull(hostNumber?.takeIf { it.isNotEmpty() }, request.controlId ?: "").joinToString("/")

    @Synchronized
    private fun connection(): ExReserveService {
        service?.let { return it }
        val url = baseUrl ?: throw IllegalStateException("base URL is not set")
        val client = OkHttpClient.Builder().cookieJar(cookieJar).build()
        val built = Retrofit.Builder()
            .baseUrl(ServerSetting.resolve(url).trimEnd('/') + "/")
            .client(client)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
            .build()
            .create(ExReserveService::class.java)
        service = built
        return built
    }

    private fun formFields(request: ApiRequestBase): Map<String, String> {
        val fields = linkedMapOf<String, String>()
        for ((name, value) in gson.toJsonTree(request).asJsonObject.entrySet()) {
            when {
                value.isJsonNull -> Unit
                // A FormRequest's own fields are sent beside the common ones.
                value.isJsonObject -> value.asJsonObject.entrySet().forEach { (key, item) -> fields[key] = item.asString }
                value.isJsonPrimitive -> fields[name] = value.asString
                else -> fields[name] = value.toString()
            }
        }
        return fields
    }

    private fun readResponse(json: JsonObject, request: ApiRequestBase): ApiResponseBase {
        val id = json.textOf("controlId") ?: json.textOf("pageId") ?: request.controlId
        return gson.fromJson(json, responseClass(id))
    }

    private fun JsonObject.textOf(name: String): String? =
        get(name)?.takeIf { it.isJsonPrimitive }?.asString?.takeIf { it.isNotEmpty() }

    internal interface ExReserveService {
        @FormUrlEncoded
        @POST
        fun post(@Url path: String, @FieldMap fields: Map<String, String>): Observable<JsonObject>
    }

    /**
     * Keeps the server's session cookies in memory, one per name, domain and path.
     */
    private class SessionCookieJar : CookieJar {
        private val cookies = mutableListOf<Cookie>()

        @Synchronized
        override fun saveFromResponse(url: HttpUrl, cookies: List<Cookie>) {
            for (cookie in cookies) {
                this.cookies.removeAll {
                    it.name == cookie.name && it.domain == cookie.domain && it.path == cookie.path
                }
                this.cookies.add(cookie)
            }
        }

        @Synchronized
        override fun loadForRequest(url: HttpUrl): List<Cookie> {
            val now = System.currentTimeMillis()
            cookies.removeAll { it.expiresAt < now }
            return cookies.filter { it.matches(url) }
        }

        @Synchronized
        fun clear() {
            cookies.clear()
        }
    }

    companion object {
        private val FAMILY = Regex("^RSWP(\\d{3})")

        /**
         * The response class for the control family of [id] ("RSWPnnn..."): 100/120 auth and
         * menu, 110 sign-up, 200/205/210 new reservation, 230/235/240/250/270 change, refund and
         * ride, 340/350 customer, 380 external-ID link; anything else the base class.
         */
        fun responseClass(id: String?): Class<out ApiResponseBase> =
            when (id?.let { FAMILY.find(it)?.groupValues?.get(1) }) {
                "100", "120" -> AuthApiResponse::class.java
                "110" -> SignUpApiResponse::class.java
                "200", "205", "210" -> NewReserveApiResponse::class.java
                "230", "235", "240", "250", "270" -> ModifyReserveApiResponse::class.java
                "340", "350" -> ModifyCustomerApiResponse::class.java
                "380" -> ExternalIdLinkApiResponse::class.java
                else -> ApiResponseBase::class.java
            }
    }
}
