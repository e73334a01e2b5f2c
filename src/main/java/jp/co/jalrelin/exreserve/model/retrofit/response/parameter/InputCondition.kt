/*
 * Describes the search page. The date bounds and default date come as strings, and each list holds
 * the choices for one control. Each nested class with a name ending in List is one element of such
 * a list, not a list itself. The selected flag of an element marks it as the preset choice.
 * Kotlin's default for expressChargeOnlyFlg lets Kotlin callers leave it out.
 */
package jp.co.jalrelin.exreserve.model.retrofit.response.parameter

import java.io.Serializable

/**
 * 検索条件の入力: the bookable dates, stations, trains, passengers and options of the search page. Flags
 * are Int, 1 = on; "000" marks a separator or unspecified entry.
 */
class InputCondition(
    val firstDepDate: String,
    val lastDepDate: String,
    val longReservationStartDate: String,
    val defaultDepDate: String,
    val holidayList: List<HolidayList>,
    val blackoutDateList: List<BlackoutDateList>,
    val depStList: List<DepStList>,
    val arvStList: List<ArvStList>,
    val jointSt1List: List<JointStList>?,
    val jointSt2List: List<JointStList>?,
    val trainConditionList: TrainConditionList?,
    val roundTripCheckDisplayFlg: Int?,
    val roundTripCheck: Int?,
    val adultCntList: List<AdultCntList>,
    val adultCntNum: Int,
    val childCntList: List<ChildCntList>,
    val childCntNum: Int,
    val smokingClassDisplayFlg: Int?,
    val smokingClassDisplayList: List<SmokingClassDisplayList>,
    val travelFlg: Int?,
    val businessTripNoDisplayFlg: Int?,
    val businessTripNo: String?,
    val etokuCheckDisplayFlg: Int?,
    val etokuCheck: Int?,
    val equipmentDisplayList: List<EquipmentDisplayList>,
    val equipmentDisplayFlg: Int,
    val suspentionUrl: String,
    val expressChargeOnlyFlg: Int? = null
) : Serializable {
    /**
     * One holiday date code. Together with BlackoutDateList, it marks dates on the calendar.
     */
    class HolidayList(
        val holidayCode: String
    ) : Serializable

    class BlackoutDateList(
        val blackoutDate: String
    ) : Serializable

    /**
     * One departure station. depStSelected is null or another value when this station is not
     * preset.
     */
    class DepStList(
        val depStCodelist: String,
        val depStSelected: Int?
    ) : Serializable

    class ArvStList(
        val arvStCodelist: String,
        val arvStSelected: Int?
    ) : Serializable

    /**
     * jointSt1List and jointSt2List share this element type and are both nullable, unlike the
     * departure and arrival lists.
     */
    class JointStList(
        val jointStCode: String,
        val jointStSelected: Int?
    ) : Serializable

    /**
     * goTrainNo1 and trainCode1List are non-null, while the second and third slots are nullable
     * and need a null-check before use.
     */
    class TrainConditionList(
        val goTrainNo1: String,
        val goTrainNo2: String?,
        val goTrainNo3: String?,
        val trainCode1List: List<TrainCode1List>,
        val trainCode2List: List<TrainCode2List>?,
        val trainCode3List: List<TrainCode3List>?
    ) : Serializable {
        class TrainCode1List(
            val trainCode1: String,
            val trainCode1SelectedFlg: Int?
        ) : Serializable

        class TrainCode2List(
            val trainCode2: String,
            val trainCode2SelectedFlg: Int?
        ) : Serializable

        class TrainCode3List(
            val trainCode3: String,
            val trainCode3SelectedFlg: Int?
        ) : Serializable
    }

    /**
     * adultCnt is the count shown, while the outer adultCntNum is a separate Int.
     */
    class AdultCntList(
        val adultCnt: Int,
        val adultCntSelected: Int?
    ) : Serializable

    class ChildCntList(
        val childCnt: Int,
        val childCntSelected: Int?
    ) : Serializable

    /**
     * Unlike the other element types, both values here are non-null Int, so the selected flag is
     * always present.
     */
    class SmokingClassDisplayList(
        val smokingClassSelected: Int,
        val smokingClassCodelist: Int
    ) : Serializable

    /**
     * One piece of equipment, with equipmentSelected null-able in the same way as the station
     * flags.
     */
    class EquipmentDisplayList(
        val equipmentCodelist: String,
        val equipmentSelected: Int?
    ) : Serializable
}
