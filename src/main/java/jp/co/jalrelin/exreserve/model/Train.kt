/*
 * Models one train in a search or reservation result: its stations, times, delay state, seat
 * availability, and type and equipment data. Train builds its display name from the train name and
 * number. TrainTypeAndEquipmentInfo resolves the type name and equipment name into text. Both
 * implement localize, which overwrites their name fields with translated text in place, so
 * displayName and describe show translated text only after localize has run.
 */
package jp.co.jalrelin.exreserve.model

import android.content.Context
import jp.co.jalrelin.exreserve.localize.Localizable
import jp.co.jalrelin.exreserve.localize.LocalizeConverter
import jp.co.jalrelin.exreserve.model.enums.DelayTrainFlag
import jp.co.jalrelin.exreserve.model.enums.FinalizingStatus
import jp.co.jalrelin.exreserve.model.enums.FormationEquipmentTypeForTrainInfo
import jp.co.jalrelin.exreserve.model.reservation.EquipmentAdditionalInfo
import jp.co.jalrelin.exreserve.model.reservation.SuspendedInfo
import jp.co.jalrelin.exreserve.model.retrofit.code.StationCode
import jp.co.jalrelin.exreserve.model.retrofit.code.TicketAvailability
import jp.co.jalrelin.exreserve.model.retrofit.code.TrainEquipmentCode
import jp.co.jalrelin.exreserve.model.retrofit.code.TrainTypeCode
import jp.co.jalrelin.exreserve.model.retrofit.code.TrainTypeCodeToday
import java.io.Serializable
import java.util.Locale

open class Train(private var name: String?, private var number: Int,
                 val trainTypeAndEquipmentInfo: TrainTypeAndEquipmentInfo,
                 val departureStation: StationCode, val arrivalStation: StationCode,
                 val departureTime: Time?, val arrivalTime: Time?,
                 val delayTrainFlg : DelayTrainFlag = DelayTrainFlag.ON_TIME1,
                 val revisedDepartureTime: Time? = null, val revisedArrivalTime: Time? = null, val originalArrivalTime: Time? = null,
                 val trainLength: Int = 0,
                 val trainSeq: Int = 0,
                 val equipmentAdditionalInfoList: List<EquipmentAdditionalInfo> = emptyList(),
                 val formationEquipmentTypeForTrainInfoList: List<FormationEquipmentTypeForTrainInfo> = emptyList(),
                 val availability : TicketAvailability? = null,
                 val availabilityOther : TicketAvailability? = null,
                 val reservable : Boolean? = null,
                 val viaStation : StationCode? = null,
                 val transferStation : StationCode? = null,
                 private val typeFlag: Int? = null,
                 private val isNotice: Boolean = false,
                 val isSpecial : Boolean = false,
                 val ticketCount: Int? = 0,
                 val reservedCount: Int? = 0,
                 val suspendedInfo: SuspendedInfo? = null,
                 val finalizingStatus: FinalizingStatus? = null,
                 val note : String?=null) : Localizable, Serializable {

    private val displayFormat = "%1\$s %2\$d"
    // Read once at construction from delayTrainFlg, which defaults to on time.
    val isDelayed = delayTrainFlg.isDelayed
    // True only when typeFlag is exactly 1; a null flag gives false.
    val isTypeOne = typeFlag==1

    // For the name "Nozomi" and the number 21 this returns "Nozomi 21". Without a name it returns
    // null, even though a number is set.
    fun displayName() = if (name==null) null
    else String.format(Locale.ENGLISH, displayFormat, name!!, number)

    override fun localize(converter: LocalizeConverter) {
        // A null name stays null and is never translated.
        name = name?.let { converter.translate(it) }
        trainTypeAndEquipmentInfo.localize(converter)
    }

    class TrainTypeAndEquipmentInfo(private val typeCode: TrainTypeCode?,
                                    val equipmentCode: TrainEquipmentCode?,
                                    private val typeCodeToday : TrainTypeCodeToday? = null) : Localizable, Serializable{
        /**
         * Starts from the equipment code's display name and is replaced only by localize.
         */
        var equipmentName: String? = equipmentCode?.displayName
            private set

        /**
         * For an N700S train with the equipment name "X" this returns ", X". Any other train gives
         * null.
         */
        fun equipmentSuffix(): String? = if (isN700S) equipmentName?.let { ", $it" } else null

        /**
         * Joins whatever parts exist: type and equipment give "Type, Equip", and one part alone is
         * returned bare.
         */
        fun describe(context: Context): String? {
            val typeName = typeName(context)
            val eqName = equipmentName

            return when {
                typeName == null && eqName == null -> null
                typeName == null -> eqName
                eqName == null -> typeName
                else -> "$typeName, $eqName"
            }
        }

        /**
         * A non-null typeCodeToday decides alone, by matching the 16-car N700S code. Only when it
         * is null does typeCode fall back to TYPE_N700S, and with neither code set the result is
         * false.
         */
        val isN700S get() = typeCodeToday?.let{ it== TrainTypeCodeToday.TYPE_N700S_16_CARS }?:typeCode?.equals(TrainTypeCode.TYPE_N700S) ?:false

        /**
         * Prefers typeCodeToday over typeCode, as isN700S does. The chosen code's stringResId must
         * be non-null.
         */
        fun typeName(context: Context): String? = typeCodeToday?.let{context.getString(it.stringResId!!)}?:typeCode?.let{context.getString(it.stringResId!!)}
        override fun localize(converter: LocalizeConverter) {
            equipmentName = equipmentName?.let { converter.translate(it) }
        }

    }

}
