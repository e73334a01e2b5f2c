/*
 * Holds the totals of a reservation in one tree: reservedInfoList gives the trains of each way,
 * ReservedCompleteInfoList gives what the complete page shows, and PriceNewList and PriceOldList
 * give the new and old prices side by side. Every nested class implements Serializable. This is
 * needed because Java serialization writes the whole graph, and any member type added without it
 * would throw NotSerializableException when the tree is serialized.
 */
package jp.co.jalrelin.exreserve.model.retrofit.response.parameter

import java.io.Serializable

/**
 * 予約内容の合計: the reserved trains of each way, the new and old prices, points and the messages of the
 * confirm and complete pages. Flags are Int, 1 = on.
 */
class TotalInformation(
    val reservedInfoList: List<ReservedInfoList>?,
    val reservedCompleteInfoList: ReservedCompleteInfoList?,
    val priceNewList: PriceNewList?,
    val priceOldList: PriceOldList?,
    val travelFlg: Int?,
    val receiptAmount: Int,
    val subsPoint: Int?,
    val cancelFee: Int?,
    val rtnReservedDisplayFlg: Int?,
    val attentionAgreementMessage: String?,
    val delayGuideMessage: String?,
    val rideICBtnDispFlg: Int?,
    val completeMessage: String?,
    val telegramErrMessage: String?,
    val nextBtnDispFlg: Int?,
    val roundTripCautionMessage: String?
) : Serializable {
    /**
     * One way of the reservation. Its trains are flattened into the go1st, go2nd and go3rd groups
     * of fields rather than held in a list, so supporting another train means adding a full group
     * of fields. The attention, suspended and departed fields likewise come in three sets, ending
     * in 1, 2 and 3. Within each group, only the departure and arrival times are non-null Strings.
     */
    class ReservedInfoList(
        val reservedInfoFlg: Int,
        val trainNum: Int,
        val businessTripNoDisplayFlg: Int?,
        val businessTripNo: String?,
        val ticketCd: String?,
        val reservationGuideMessage: String?,
        val seatDecisionDate: String?,
        val changeBtnDisplayFlg: Int?,
        val go1stTrainCode: String?,
        val go1stRailstarFlg: Int?,
        val go1stDepStCode: String?,
        val go1stArvStCode: String?,
        val go1stDepTime: String,
        val go1stArvTime: String,
        val go1stTrainNum: String?,
        val go1stSeatNumCount: Int?,
        val go1stSeatNumList: List<GoSeatNumList>?,
        val go1stSmokingClass: String?,
        val go1stEquipmentClassCode: String?,
        val go1stFormation: Int?,
        val go1stEquipmentClass: Int?,
        val go1stFormationToday: Int?,
        val go1stGradeDownFlg: Int?,
        val go1stEquipType: String?,
        val go1stDelayFlg_2: Int?,
        val go1stPredictionDepTime: String?,
        val go1stPredictionArvTime: String?,
        val go1stUndecideDepTime: String?,
        val go2ndTrainCode: String?,
        val go2ndRailstarFlg: Int?,
        val go2ndDepStCode: String?,
        val go2ndArvStCode: String?,
        val go2ndDepTime: String,
        val go2ndArvTime: String,
        val go2ndTrainNum: String?,
        val go2ndSeatNumCount: Int?,
        val go2ndSeatNumList: List<GoSeatNumList>?,
        val go2ndSmokingClass: String?,
        val go2ndEquipmentClassCode: String?,
        val go2ndFormation: Int?,
        val go2ndEquipmentClass: Int?,
        val go2ndFormationToday: Int?,
        val go2ndGradeDownFlg: Int?,
        val go2ndEquipType: String?,
        val go2ndDelayFlg_2: Int?,
        val go2ndPredictionDepTime: String?,
        val go2ndPredictionArvTime: String?,
        val go2ndUndecideDepTime: String?,
        val go3rdTrainCode: String?,
        val go3rdRailstarFlg: Int?,
        val go3rdDepStCode: String?,
        val go3rdArvStCode: String?,
        val go3rdDepTime: String,
        val go3rdArvTime: String,
        val go3rdTrainNum: String?,
        val go3rdSeatNumCount: Int?,
        val go3rdSeatNumList: List<GoSeatNumList>?,
        val go3rdSmokingClass: String?,
        val go3rdEquipmentClassCode: String?,
        val go3rdFormation: Int?,
        val go3rdEquipmentClass: Int?,
        val go3rdFormationToday: Int?,
        val go3rdGradeDownFlg: Int?,
        val go3rdEquipType: String?,
        val go3rdDelayFlg_2: Int?,
        val go3rdPredictionDepTime: String?,
        val go3rdPredictionArvTime: String?,
        val go3rdUndecideDepTime: String?,
        val depAttentionDispFlg1: Int?,
        val arvAttentionDispFlg1: Int?,
        val suspendedFlg1: Int?,
        val departedFlg1: Int?,
        val suspendList1: List<String>?,
        val depAttentionDispFlg2: Int?,
        val arvAttentionDispFlg2: Int?,
        val suspendedFlg2: Int?,
        val departedFlg2: Int?,
        val suspendList2: List<String>?,
        val depAttentionDispFlg3: Int?,
        val arvAttentionDispFlg3: Int?,
        val suspendedFlg3: Int?,
        val departedFlg3: Int?,
        val suspendList3: List<String>?
    ) : Serializable {
        // One seat of a train; the go1st, go2nd and go3rd seat lists all share this type.
        // goSeatNum is required, and narrowSeatDispFlg may be missing.
        class GoSeatNumList(
            val goSeatNum: String,
            val narrowSeatDispFlg: Int?
        ) : Serializable
    }

    /**
     * Complete-page values for two reservations, the 1st and the 2nd. Each has a non-null
     * reservation number, an IC flag and an IC ride message. The leading underscore is needed
     * because a Kotlin identifier cannot start with a digit.
     */
    class ReservedCompleteInfoList(
        val _1stIcFlg: Int?,
        val _1stReservedNum: String,
        val _2ndIcFlg: Int?,
        val _2ndReservedNum: String,
        val _1stIcRideMessage: String?,
        val _2ndIcRideMessage: String?,
        val portalLinkDispFlg: Int?,
        val portalLink: String?,
        val maasLinkDispFlg: Int?
    ) : Serializable

    /**
     * The new price as a list per way plus totals; every total is nullable.
     */
    class PriceNewList(
        val priceList: List<PriceList>?,
        val totalFare: Int?,
        val totalAdultFare: Int?,
        val totalChildFare: Int?
    ) : Serializable {
        /**
         * One way's new price: wayType, date, and the counts of adults and children are required.
         * creditExpiryDate is the only field with a default (null), so it alone can be left out
         * when the object is built in code.
         */
        class PriceList(
            val wayType: Int,
            val depDate: String,
            val adultNum: Int,
            val childNum: Int,
            val wayPoint: Int?,
            val creditCompanyDisplayFlg: Int?,
            val creditCompany: String?,
            val creditNo: String?,
            val adultFare: Int?,
            val childFare: Int?,
            val wayFare: Int?,
            val creditExpiryDate: String? = null
        ) : Serializable
    }

    /**
     * The price before the change; unlike PriceNewList, it also carries totalPoint.
     */
    class PriceOldList(
        val priceList: List<PriceList>?,
        val totalPoint: Int?,
        val totalFare: Int?,
        val totalAdultFare: Int?,
        val totalChildFare: Int?
    ) : Serializable {
        /**
         * Same fields as the new PriceList, except that it has a required cancelFee for the way
         * and no creditExpiryDate. The two are separate types, so neither can be passed where the
         * other is expected.
         */
        class PriceList(
            val wayType: Int,
            val depDate: String,
            val adultNum: Int,
            val childNum: Int,
            val wayPoint: Int?,
            val creditCompanyDisplayFlg: Int?,
            val creditCompany: String?,
            val creditNo: String?,
            val adultFare: Int?,
            val childFare: Int?,
            val wayFare: Int?,
            val cancelFee: Int
        ) : Serializable
    }
}
