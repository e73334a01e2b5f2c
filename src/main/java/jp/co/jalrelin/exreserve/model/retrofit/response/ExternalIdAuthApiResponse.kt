package jp.co.jalrelin.exreserve.model.retrofit.response

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.Gson
import jp.co.jalrelin.exreserve.model.retrofit.response.parameter.AuthResultInfo

/**
 * 外部IDでのログインのレスポンス. It arrives from the sign-in web page as JSON in an app link and is
 * passed to the login screen; it is parcelled as that same JSON. A signed-in member's answer is the
 * login's answer (the menu page) with the result of the authentication.
 */
class ExternalIdAuthApiResponse : AuthApiResponse(), Parcelable {
    var authResultInfo: AuthResultInfo? = null

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(Gson().toJson(this))
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ExternalIdAuthApiResponse> {
            override fun createFromParcel(source: Parcel): ExternalIdAuthApiResponse =
                Gson().fromJson(source.readString(), ExternalIdAuthApiResponse::class.java)

            override fun newArray(size: Int): Array<ExternalIdAuthApiResponse?> = arrayOfNulls(size)
        }
    }
}
