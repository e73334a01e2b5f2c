package jp.co.jalrelin.exreserve.model

import com.google.gson.annotations.SerializedName
import jp.co.jalrelin.exreserve.model.enums.CredentialType

/**
 * One saved login ID with the service it logs in to; kept encrypted as JSON by UserAccountManager.
 */
data class SaveAccount(
    @SerializedName("type")
    val type: CredentialType,
    @SerializedName("id")
    val id: String
)
