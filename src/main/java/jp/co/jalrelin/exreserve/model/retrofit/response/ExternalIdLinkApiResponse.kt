package jp.co.jalrelin.exreserve.model.retrofit.response

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.Gson
import jp.co.jalrelin.exreserve.model.retrofit.ApiResponseBase
import jp.co.jalrelin.exreserve.model.retrofit.response.parameter.AgreementInfo
import jp.co.jalrelin.exreserve.model.retrofit.response.parameter.BtnDispCntlInfo
import jp.co.jalrelin.exreserve.model.retrofit.response.parameter.ConfirmationNumberBtnCtrlInfo
import jp.co.jalrelin.exreserve.model.retrofit.response.parameter.ExternalServiceInfo

/**
 * 外部ID連携のレスポンス. It also arrives from the linking web page as JSON in an app link and is
 * passed between activities; it is parcelled as that same JSON.
 */
class ExternalIdLinkApiResponse : ApiResponseBase(), Parcelable {
    var confirmationNumberBtnCtrlInfo: ConfirmationNumberBtnCtrlInfo? = null
    var btnDispCntlInfo: BtnDispCntlInfo? = null
    /** The services a member can link, on the linking page. */
    var externalServiceList: List<ExternalServiceInfo>? = null
    /** Terms of the service about to be linked, on the link confirmation page. */
    var agreementInfo: AgreementInfo? = null
    /** Name of the service about to be unlinked, on the unlink confirmation page. */
    var serviceName: String? = null

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(Gson().toJson(this))
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ExternalIdLinkApiResponse> {
            override fun createFromParcel(source: Parcel): ExternalIdLinkApiResponse =
                Gson().fromJson(source.readString(), ExternalIdLinkApiResponse::class.java)

            override fun newArray(size: Int): Array<ExternalIdLinkApiResponse?> = arrayOfNulls(size)
        }
    }
}
