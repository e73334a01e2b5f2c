/*
 * Turns the JSON body of a transaction inquiry response into Kotlin objects with Gson, mapping
 * coded "Y02_..." keys to named properties. The top-level class holds the echoed search
 * conditions, a result count, a list of results and many guidance strings and flags. Each
 * SearchList entry carries three parallel groups of fields, prefixed go1st, go2nd and go3rd, one
 * per train leg, each with its own equipment and formation item lists. Small getters on SearchList
 * turn raw leg flags into Booleans or DelayTrainFlag values, so screens can use those instead of
 * comparing codes themselves.
 */
package jp.co.jalrelin.exreserve.model.retrofit.response.parameter

import com.google.gson.annotations.SerializedName
import jp.co.jalrelin.exreserve.model.enums.DelayTrainFlag

/**
 * Gson matches each property by its key, so the order of constructor parameters here does not need
 * to follow the key numbers (for example "Y02_0_9" comes before "Y02_0_8"). None of these classes
 * has a no-argument constructor, so Gson builds them without running the Kotlin constructor, and a
 * key missing from the JSON can leave null even in a property declared non-null, such as
 * zeroSearchGuideWord. searchNum and searchList come from separate keys, and nothing here checks
 * that the count matches the list size. The guidance strings come in three sets of four:
 * unsuffixed, Q-suffixed and P-suffixed.
 */
class InquireTransactionResult(
    @SerializedName("Y02_0_0")
    internal val searchConditionList: SearchConditionList?,
    @SerializedName("Y02_0_1")
    internal val searchNum: Int,
    @SerializedName("Y02_0_2")
    internal val searchList: List<SearchList>?,
    @SerializedName("Y02_0_3")
    internal val zeroSearchGuideWord: String,
    @SerializedName("Y02_0_9")
    internal val delayGuideMessage2: String,
    @SerializedName("Y02_0_11")
    internal val scheduledMessage: String,
    @SerializedName("Y02_0_8")
    internal val delayGuideMessage: String,
    @SerializedName("Y02_0_12")
    internal val departedMessage: String,
    @SerializedName("Y02_0_13")
    internal val delayGuideMessage2Q: String,
    @SerializedName("Y02_0_14")
    internal val scheduledMessageQ: String,
    @SerializedName("Y02_0_15")
    internal val delayGuideMessageQ: String,
    @SerializedName("Y02_0_16")
    internal val departedMessageQ: String,
    @SerializedName("Y02_0_17")
    internal val delayGuideMessage2P: String,
    @SerializedName("Y02_0_18")
    internal val scheduledMessageP: String,
    @SerializedName("Y02_0_19")
    internal val delayGuideMessageP: String,
    @SerializedName("Y02_0_20")
    internal val departedMessageP: String,
    @SerializedName("Y02_0_4")
    internal val afterTimeFlg: Int,
    @SerializedName("Y02_0_5")
    internal val beforeTimeFlg: Int,
    @SerializedName("Y02_0_7")
    internal val businessTripNoDisplayFlg: Int?,
    @SerializedName("Y02_0_6")
    internal val businessTripNo: String,
    @SerializedName("Y02_0_25")
    internal val baggageCheck: String,
    @SerializedName("Y02_0_21")
    internal val suspentionDispFlg: Int,
    @SerializedName("Y02_0_22")
    internal val suspentionUrl: String?,
    @SerializedName("Y02_0_23")
    internal val reservationGuideMessage: String,
    @SerializedName("Y02_0_24")
    internal val cancelBtnDisplayFlg: Int
) {
    // Deserialized from the single object under "Y02_0_0", not from an array, and every key here
    // repeats that prefix with one more index. The reservation fields and the five change flags
    // are nullable. depDate, searchTime, the two station codes and the adult and child counts are
    // declared non-null. Dates and times stay as raw strings, and nothing in this class parses or
    // validates them.
    class SearchConditionList(
        @SerializedName("Y02_0_0_0")
        internal val reservedListNum: Int?,
        @SerializedName("Y02_0_0_1")
        internal val reservedNum: String?,
        @SerializedName("Y02_0_0_2")
        internal val issueFlg: String?,
        @SerializedName("Y02_0_0_3")
        internal val firstReservedDay: String?,
        @SerializedName("Y02_0_0_4")
        internal val ticketName: String?,
        @SerializedName("Y02_0_0_5")
        internal val originalTicketCd: String?,
        @SerializedName("Y02_0_0_6")
        internal val depDate: String,
        @SerializedName("Y02_0_0_7")
        internal val searchTime: String,
        @SerializedName("Y02_0_0_8")
        internal val depArvFlg: Int,
        @SerializedName("Y02_0_0_9")
        internal val depStCode: String,
        @SerializedName("Y02_0_0_10")
        internal val arvStCode: String,
        @SerializedName("Y02_0_0_11")
        internal val adultNum: Int,
        @SerializedName("Y02_0_0_12")
        internal val childNum: Int,
        @SerializedName("Y02_0_0_13")
        internal val depDateChangeFlg: Int?,
        @SerializedName("Y02_0_0_14")
        internal val depStChangeFlg: Int?,
        @SerializedName("Y02_0_0_15")
        internal val arvStChangeFlg: Int?,
        @SerializedName("Y02_0_0_16")
        internal val adultNumChangeFlg: Int?,
        @SerializedName("Y02_0_0_17")
        internal val childNumChangeFlg: Int?
    )

    // One element of the "Y02_0_2" array; each key adds a field index to that prefix. Key numbers
    // within a leg are not contiguous: first-leg station codes are _1 and _2, its first and last
    // station codes are _47 and _48, and its equipment lists are _74 and _76. Types also differ
    // between legs: go1stTrainNum and go1stEquipTypeNum are Int, but their second- and third-leg
    // versions are Int?. arvAttentionDispFlg2 is String?, while arvAttentionDispFlg1 and
    // arvAttentionDispFlg3 are Int?. Code that reads these fields has to handle each leg's type
    // separately.
    class SearchList(
        @SerializedName("Y02_0_2_0")
        internal val goTrainNum: Int,
        @SerializedName("Y02_0_2_1")
        internal val go1stDepStCode: String,
        @SerializedName("Y02_0_2_2")
        internal val go1stArvStCode: String,
        @SerializedName("Y02_0_2_47")
        internal val go1stFirstStCode: String,
        @SerializedName("Y02_0_2_48")
        internal val go1stLastStCode: String,
        @SerializedName("Y02_0_2_3")
        internal val go1stTrainCode: String,
        @SerializedName("Y02_0_2_4")
        internal val go1stTrainNum: Int,
        @SerializedName("Y02_0_2_5")
        internal val go1stRailstarFlg: Int,
        @SerializedName("Y02_0_2_6")
        internal val go1stDepTime: String,
        @SerializedName("Y02_0_2_7")
        internal val go1stArvTime: String,
        @SerializedName("Y02_0_2_63")
        internal val depAttentionDispFlg1: Int?,
        @SerializedName("Y02_0_2_64")
        internal val arvAttentionDispFlg1: Int?,
        @SerializedName("Y02_0_2_32")
        internal val go1stDelayFlg: String?,
        @SerializedName("Y02_0_2_33")
        internal val go1stPredictionDepTime: String?,
        @SerializedName("Y02_0_2_34")
        internal val go1stPredictionArvTime: String?,
        @SerializedName("Y02_0_2_44")
        internal val go1stUndecideDepTime: String?,
        @SerializedName("Y02_0_2_70")
        internal val go1stFormationToday: Int?,
        @SerializedName("Y02_0_2_8")
        internal val go1stFormation: Int?,
        @SerializedName("Y02_0_2_9")
        internal val go1stEquipmentClass: Int?,
        @SerializedName("Y02_0_2_49")
        internal val go1stEasyStateGreen: String?,
        @SerializedName("Y02_0_2_50")
        internal val go1stEasyStateReservedSeat: String?,
        @SerializedName("Y02_0_2_51")
        internal val go1stFreeDispFlg: Int?,
        @SerializedName("Y02_0_2_73")
        internal val go1stEquipTypeNum: Int,
        @SerializedName("Y02_0_2_74")
        internal val go1stEquipTypeList: List<GoEquipTypeList>,
        @SerializedName("Y02_0_2_75")
        internal val go1stFormationEquipmentNum: Int?,
        @SerializedName("Y02_0_2_76")
        internal val go1stFormationEquipmentList: List<GoFormationEquipmentList>,
        @SerializedName("Y02_0_2_85")
        internal val train1IntervalFrameSettingFlg: Int?,
        @SerializedName("Y02_0_2_10")
        internal val go2ndDepStCode: String,
        @SerializedName("Y02_0_2_11")
        internal val go2ndArvStCode: String,
        @SerializedName("Y02_0_2_52")
        internal val go2ndFirstStCode: String,
        @SerializedName("Y02_0_2_53")
        internal val go2ndLastStCode: String,
        @SerializedName("Y02_0_2_12")
        internal val go2ndTrainCode: String,
        @SerializedName("Y02_0_2_13")
        internal val go2ndTrainNum: Int?,
        @SerializedName("Y02_0_2_14")
        internal val go2ndRailstarFlg: Int?,
        @SerializedName("Y02_0_2_15")
        internal val go2ndDepTime: String,
        @SerializedName("Y02_0_2_16")
        internal val go2ndArvTime: String,
        @SerializedName("Y02_0_2_65")
        internal val depAttentionDispFlg2: Int?,
        @SerializedName("Y02_0_2_66")
        internal val arvAttentionDispFlg2: String?,
        @SerializedName("Y02_0_2_35")
        internal val go2ndDelayFlg: String?,
        @SerializedName("Y02_0_2_36")
        internal val go2ndPredictionDepTime: String?,
        @SerializedName("Y02_0_2_37")
        internal val go2ndPredictionArvTime: String?,
        @SerializedName("Y02_0_2_45")
        internal val go2ndUndecideDepTime: String?,
        @SerializedName("Y02_0_2_71")
        internal val go2ndFormationToday: Int?,
        @SerializedName("Y02_0_2_17")
        internal val go2ndFormation: Int?,
        @SerializedName("Y02_0_2_18")
        internal val go2ndEquipmentClass: Int?,
        @SerializedName("Y02_0_2_54")
        internal val go2ndEasyStateGreen: String?,
        @SerializedName("Y02_0_2_55")
        internal val go2ndEasyStateReservedSeat: String?,
        @SerializedName("Y02_0_2_56")
        internal val go2ndFreeDispFlg: Int?,
        @SerializedName("Y02_0_2_77")
        internal val go2ndEquipTypeNum: Int?,
        @SerializedName("Y02_0_2_78")
        internal val go2ndEquipTypeList: List<GoEquipTypeList>,
        @SerializedName("Y02_0_2_79")
        internal val go2ndFormationEquipmentNum: Int?,
        @SerializedName("Y02_0_2_80")
        internal val go2ndFormationEquipmentList: List<GoFormationEquipmentList>,
        @SerializedName("Y02_0_2_86")
        internal val train2IntervalFrameSettingFlg: Int?,
        @SerializedName("Y02_0_2_19")
        internal val go3rdDepStCode: String,
        @SerializedName("Y02_0_2_20")
        internal val go3rdArvStCode: String,
        @SerializedName("Y02_0_2_57")
        internal val go3rdFirstStCode: String,
        @SerializedName("Y02_0_2_58")
        internal val go3rdLastStCode: String,
        @SerializedName("Y02_0_2_21")
        internal val go3rdTrainCode: String,
        @SerializedName("Y02_0_2_22")
        internal val go3rdTrainNum: Int?,
        @SerializedName("Y02_0_2_23")
        internal val go3rdRailstarFlg: Int?,
        @SerializedName("Y02_0_2_24")
        internal val go3rdDepTime: String,
        @SerializedName("Y02_0_2_25")
        internal val go3rdArvTime: String,
        @SerializedName("Y02_0_2_67")
        internal val depAttentionDispFlg3: Int?,
        @SerializedName("Y02_0_2_68")
        internal val arvAttentionDispFlg3: Int?,
        @SerializedName("Y02_0_2_38")
        internal val go3rdDelayFlg: String?,
        @SerializedName("Y02_0_2_39")
        internal val go3rdPredictionDepTime: String?,
        @SerializedName("Y02_0_2_40")
        internal val go3rdPredictionArvTime: String?,
        @SerializedName("Y02_0_2_46")
        internal val go3rdUndecideDepTime: String?,
        @SerializedName("Y02_0_2_72")
        internal val go3rdFormationToday: Int?,
        @SerializedName("Y02_0_2_26")
        internal val go3rdFormation: Int?,
        @SerializedName("Y02_0_2_27")
        internal val go3rdEquipmentClass: Int?,
        @SerializedName("Y02_0_2_59")
        internal val go3rdEasyStateGreen: String?,
        @SerializedName("Y02_0_2_60")
        internal val go3rdEasyStateReservedSeat: String?,
        @SerializedName("Y02_0_2_61")
        internal val go3rdFreeDispFlg: Int?,
        @SerializedName("Y02_0_2_81")
        internal val go3rdEquipTypeNum: Int?,
        @SerializedName("Y02_0_2_82")
        internal val go3rdEquipTypeList: List<GoEquipTypeList>,
        @SerializedName("Y02_0_2_83")
        internal val go3rdFormationEquipmentNum: Int?,
        @SerializedName("Y02_0_2_84")
        internal val go3rdFormationEquipmentList: List<GoFormationEquipmentList>,
        @SerializedName("Y02_0_2_87")
        internal val train3IntervalFrameSettingFlg: Int?,
        @SerializedName("Y02_0_2_28")
        internal val discountFlg: Int,
        @SerializedName("Y02_0_2_31")
        internal val depTimePassedFlg: Int,
        @SerializedName("Y02_0_2_41")
        internal val resumeFlg: Int?,
        @SerializedName("Y02_0_2_43")
        internal val transferGuideMessage: String?,
        @SerializedName("Y02_0_2_62")
        internal val transitChangePossFlg: Int?,
        @SerializedName("Y02_0_2_69")
        internal val searchFoldingDispFlg: Int?
    ) {

        // This one class is the element type for go1stEquipTypeList, go2ndEquipTypeList and
        // go3rdEquipTypeList. Gson fills goEquipType from "goEquipType" or from any of the
        // alternates "Y02_0_2_74_0", "Y02_0_2_78_0" and "Y02_0_2_82_0". Each alternate matches its
        // leg's list key with "_0" added. If an item carries more than one of these names, Gson
        // keeps the last one it reads.
        class GoEquipTypeList(
            @SerializedName(
                "goEquipType",
                alternate = [
                    "Y02_0_2_74_0",
                    "Y02_0_2_78_0",
                    "Y02_0_2_82_0"
                ]
            )
            internal val goEquipType: String
        )

        // Shared the same way by all three formation equipment lists. The alternates
        // "Y02_0_2_76_0", "Y02_0_2_80_0" and "Y02_0_2_84_0" match the second-, third- and
        // first-leg... rather, the first-, second- and third-leg list keys with "_0" added, and
        // "goFormationEquipment" is accepted as well. A leg whose list key is missing can leave
        // its list property null despite the non-null List type.
        class GoFormationEquipmentList(
            @SerializedName(
                "goFormationEquipment",
                alternate = [
                    "Y02_0_2_76_0",
                    "Y02_0_2_80_0",
                    "Y02_0_2_84_0"
                ]
            )
            internal val goFormationEquipment: String
        )

        // A missing or empty flag is read as code 1.
        fun getGo1stDelayFlg(): DelayTrainFlag =
            DelayTrainFlag.fromCode(if (!go1stDelayFlg.isNullOrEmpty()) go1stDelayFlg.toInt() else 1)

        // Reads the second leg the same way as the first: "2" becomes fromCode(2), and null or ""
        // becomes fromCode(1). Only null and empty text get the default. Text such as " 2" or "x"
        // makes toInt throw NumberFormatException instead of falling back to 1.
        fun getGo2ndDelayFlg(): DelayTrainFlag =
            DelayTrainFlag.fromCode(if (!go2ndDelayFlg.isNullOrEmpty()) go2ndDelayFlg.toInt() else 1)

        // Third-leg version of the same conversion: "0" becomes fromCode(0) and null becomes
        // fromCode(1). Any non-numeric, non-empty value throws from toInt, so callers see an
        // exception rather than a default.
        fun getGo3rdDelayFlg(): DelayTrainFlag =
            DelayTrainFlag.fromCode(if (!go3rdDelayFlg.isNullOrEmpty()) go3rdDelayFlg.toInt() else 1)

        // Only the exact value 1 gives true. A null from a missing key, 0 or any other number
        // gives false.
        fun is1stFreeIconDisp() = go1stFreeDispFlg == 1

        // True when the first leg's equipment class is 1 or 5. Any other number, or null, gives
        // false: for example, 3 gives false and 5 gives true.
        fun is1stNoGreen() =
            go1stEquipmentClass == 1 || go1stEquipmentClass == 5

        // Same rule as the first leg, applied to go2ndFreeDispFlg: only 1 gives true, and null
        // gives false.
        fun is2ndFreeIconDisp() = go2ndFreeDispFlg == 1

        // The second leg uses the same class set as the first: 1 or 5 gives true, and null gives
        // false. A change to which classes count must be made in all three getters to keep the
        // legs consistent.
        fun is2ndNoGreen() =
            go2ndEquipmentClass == 1 || go2ndEquipmentClass == 5

        // Third-leg copy of the free-icon check: go3rdFreeDispFlg must equal 1, so a missing value
        // gives false.
        fun is3rdFreeIconDisp() = go3rdFreeDispFlg == 1

        // Checks go3rdEquipmentClass against the same pair, 1 and 5. With class 2, or with no
        // third leg value at all (null), it returns false.
        fun is3rdNoGreen() =
            go3rdEquipmentClass == 1 || go3rdEquipmentClass == 5

        // Unlike the per-leg getters, this reads a single flag for the whole result entry. It is
        // true only for 1, and false when transitChangePossFlg is null or any other value.
        fun isTransitChangePossDisp() = transitChangePossFlg == 1
    }

}
