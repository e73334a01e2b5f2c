package jp.co.jalrelin.exreserve.api.config

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import com.google.gson.annotations.SerializedName
import io.reactivex.rxjava3.core.Observable
import jp.co.jalrelin.exreserve.model.config.AppConfigResponse
import jp.co.jalrelin.exreserve.model.config.AppVersionConfig
import jp.co.jalrelin.exreserve.model.config.BaseEnvironment
import jp.co.jalrelin.exreserve.model.config.Binary
import jp.co.jalrelin.exreserve.model.config.EnvironmentType
import jp.co.jalrelin.exreserve.model.config.ProductConfig
import jp.co.jalrelin.exreserve.model.config.Service
import jp.co.jalrelin.exreserve.model.config.Version
import jp.co.jalrelin.exreserve.model.config.exception.AppConfigErrorType
import jp.co.jalrelin.exreserve.model.config.exception.AppConfigException
import jp.co.jalrelin.exreserve.model.preference.UserPreference
import jp.co.jalrelin.exreserve.api.ServerSetting
import jp.co.jalrelin.exreserve.realm.model.LocalizeMessageDefine
import jp.co.jalrelin.exreserve.realm.model.LocalizeTicketMessageDefine
import okhttp3.OkHttpClient
import okhttp3.Request
import org.xmlpull.v1.XmlPullParser

/**
 * Reads the app config and the product config (XML) from the config server. The XML is turned
 * into BadgerFish-style JSON (attributes as "@name", the text of an element with attributes as
 * "$") and read with Gson into AppConfigResponse / ProductConfig. Each call blocks on HTTP when
 * subscribed, so callers subscribe on an IO scheduler.
 */
class AppConfigClient(private val configServerUrl: String = ServerSetting.resolve(CONFIG_SERVER_URL)) {

    private val httpClient = OkHttpClient()

    private val gson = Gson()

    /**
     * The app config, once this app version passed the version check.
     */
    fun requestAppConfig(): Observable<AppConfigResponse> {
        return Observable.fromCallable {
            val response = requestAppConfigResponse()
            findAppVersionConfig(response)
            response
        }
    }

    /**
     * The environment the config names for the service. No service entry gives SORRY_ERROR and an
     * entry without an environment INVALID_VERSION, as LoginActivity.applyEnvironment does.
     */
    fun fetchBaseEnvironment(service: Service): Observable<BaseEnvironment> {
        return Observable.fromCallable {
            val response = requestAppConfigResponse()
            val versionConfig = findAppVersionConfig(response)
            val serviceConfig = versionConfig.getApplicableServiceConfig(service)
                ?: throw AppConfigException(AppConfigErrorType.SORRY_ERROR)
            val environment = serviceConfig.environment
            val environmentType = environment?.environmentType
                ?: throw AppConfigException(AppConfigErrorType.INVALID_VERSION)
            BaseEnvironment(
                service = service,
                environmentType = environmentType,
                hostNumber = environment.hostNumber,
                versionConfig = versionConfig,
                localizeMessageVersion = Version(response.localizeVersion),
                localizeTicketMessageVersion = Version(response.ticketLocalizeVersion),
                productVersion = response.productVersion
            )
        }
    }

    /**
     * A service this app version may not use gives INVALID_VERSION.
     */
    fun checkAppConfig(
        baseEnvironment: BaseEnvironment,
        userPreference: UserPreference
    ): Observable<BaseEnvironment> {
        return Observable.fromCallable {
            val serviceConfig = baseEnvironment.versionConfig.getApplicableServiceConfig(baseEnvironment.service)
            if (serviceConfig == null || !serviceConfig.isAvailable()) {
                throw AppConfigException(AppConfigErrorType.INVALID_VERSION)
            }
            baseEnvironment
        }
    }

    /**
     * Reads the product config when its version differs from the one saved last, and saves the
     * new version once the config is valid.
     */
    fun updateProductConfig(
        baseEnvironment: BaseEnvironment,
        userPreference: UserPreference
    ): Observable<BaseEnvironment> {
        return Observable.fromCallable {
            if (baseEnvironment.productVersion != userPreference.productVersion()) {
                val productConfig = requestConfig(PRODUCT_CONFIG_FILE, ProductConfig::class.java)
                if (!productConfig.isValid()) {
                    throw AppConfigException(AppConfigErrorType.SORRY_ERROR)
                }
                userPreference.saveProductVersion(baseEnvironment.productVersion)
            }
            baseEnvironment
        }
    }

    /**
     * The server messages (Japanese and English by message id) of the environment, from
     * "message_<environment code>.xml".
     */
    fun requestLocalizeMessages(environmentType: EnvironmentType): Observable<List<LocalizeMessageDefine>> {
        return Observable.fromCallable {
            requestMessages(MESSAGE_FILE_PREFIX, environmentType).map {
                LocalizeMessageDefine().apply { messageId = it.id!!; jpMessage = it.ja.orEmpty(); enMessage = it.en.orEmpty() }
            }
        }
    }

    /**
     * The ticket messages of the environment, from "ticketmessage_<environment code>.xml", in the
     * same form as the server messages.
     */
    fun requestLocalizeTicketMessages(environmentType: EnvironmentType): Observable<List<LocalizeTicketMessageDefine>> {
        return Observable.fromCallable {
            requestMessages(TICKET_MESSAGE_FILE_PREFIX, environmentType).map {
                LocalizeTicketMessageDefine().apply { messageId = it.id!!; jpMessage = it.ja.orEmpty(); enMessage = it.en.orEmpty() }
            }
        }
    }

    /**
     * A message file, named with the environment's code (e.g. message_spnd01.xml):
     * <messages version="1"><message id="..."><ja>...</ja><en>...</en></message>...</messages>.
     * Entries without an id are skipped; a missing text is empty.
     */
    private fun requestMessages(prefix: String, environmentType: EnvironmentType): List<MessageFileEntry> {
        val code = EnvironmentType::class.java.getField(environmentType.name).getAnnotation(SerializedName::class.java)!!.value
        return requestConfig("$prefix$code.xml", MessageFile::class.java).messages.orEmpty()
            .filter { !it.id.isNullOrEmpty() }
    }

    private class MessageFile(@SerializedName("message") val messages: List<MessageFileEntry>?)

    private class MessageFileEntry(
        @SerializedName("@id") val id: String?,
        @SerializedName("ja") val ja: String?,
        @SerializedName("en") val en: String?
    )

    private fun requestAppConfigResponse(): AppConfigResponse {
        val response = requestConfig(APP_CONFIG_FILE, AppConfigResponse::class.java)
        if (!response.isValid()) {
            throw AppConfigException(AppConfigErrorType.SORRY_ERROR)
        }
        return response
    }

    /**
     * The entry for this binary and version. An unlisted version gives UPDATABLE_VERSION when a
     * newer one is listed, else INVALID_VERSION; a forced update gives UPDATABLE_VERSION.
     */
    private fun findAppVersionConfig(response: AppConfigResponse): AppVersionConfig {
        val binary = Binary.currentBinary()
        val version = Version.currentVersion()
        val versionConfig = response.getAppVersionConfig(binary, version)
            ?: throw AppConfigException(
                if (response.isExistNewVersion(binary, version)) AppConfigErrorType.UPDATABLE_VERSION
                else AppConfigErrorType.INVALID_VERSION
            )
        if (versionConfig.shouldUpdate()) {
            throw AppConfigException(AppConfigErrorType.UPDATABLE_VERSION)
        }
        return versionConfig
    }

    private fun <T> requestConfig(fileName: String, type: Class<T>): T {
        val request = Request.Builder().url(configServerUrl + fileName).build()
        httpClient.newCall(request).execute().use { response ->
            if (!response.isSuccessful) {
                throw AppConfigException(AppConfigErrorType.SORRY_ERROR)
            }
            val parser = XmlParserCreator()
            parser.setInput(response.body!!.charStream())
            parser.nextTag()
            return gson.fromJson(readElement(parser), type)
        }
    }

    /**
     * Reads the element at the parser's start tag. An element with neither attributes nor child
     * elements becomes its trimmed text; the elements in LIST_ELEMENTS always become arrays.
     */
    private fun readElement(parser: XmlPullParser): JsonElement {
        val json = JsonObject()
        for (i in 0 until parser.attributeCount) {
            json.addProperty("@" + parser.getAttributeName(i), parser.getAttributeValue(i))
        }
        val text = StringBuilder()
        while (parser.next() != XmlPullParser.END_TAG) {
            when (parser.eventType) {
                XmlPullParser.START_TAG -> {
                    val name = parser.name
                    val child = readElement(parser)
                    if (name in LIST_ELEMENTS) {
                        (json.getAsJsonArray(name) ?: JsonArray().also { json.add(name, it) }).add(child)
                    } else {
                        json.add(name, child)
                    }
                }
                XmlPullParser.TEXT -> text.append(parser.text)
            }
        }
        val value = text.toString().trim()
        if (json.size() == 0) {
            return JsonPrimitive(value)
        }
        if (value.isNotEmpty()) {
            json.addProperty("$", value)
        }
        return json
    }

    companion object {
        const val CONFIG_SERVER_URL = "https://config.railway.example/app/"
        private const val APP_CONFIG_FILE = "app_config.xml"
        private const val PRODUCT_CONFIG_FILE = "product_config.xml"
        private const val MESSAGE_FILE_PREFIX = "message_"
        private const val TICKET_MESSAGE_FILE_PREFIX = "ticketmessage_"
        private val LIST_ELEMENTS = setOf("binary_type", "version", "service_type", "ticket", "language", "message")
    }
}
