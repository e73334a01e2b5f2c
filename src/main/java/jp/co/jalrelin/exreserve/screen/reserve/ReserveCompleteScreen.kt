/*
 * Turns the reservation-completion API response into display state for the completion screen, and
 * builds the requests that can be sent from it. Construction casts the page's response, fills a
 * two-slot itinerary list (one slot per RoundTrip direction), then works out totals, points,
 * refund, cancel fee, links and messages. The getters only read the fields that construction
 * filled. The build*Action methods choose a request class and its ids from isRswp240Page and the
 * current page id. Parser creates the screen with the default DatabaseManagerImpl.
 */
package jp.co.jalrelin.exreserve.screen.reserve

import jp.co.jalrelin.exreserve.extension.toBoolean
import jp.co.jalrelin.exreserve.extension.formatCardNo
import jp.co.jalrelin.exreserve.localize.LocalizeConverter
import jp.co.jalrelin.exreserve.manager.LocalizeLanguageManager
import jp.co.jalrelin.exreserve.model.BusinessNumber
import jp.co.jalrelin.exreserve.model.CreditCard
import jp.co.jalrelin.exreserve.model.LocalizeMessage
import jp.co.jalrelin.exreserve.model.Passenger
import jp.co.jalrelin.exreserve.model.Price
import jp.co.jalrelin.exreserve.model.Subtotal
import jp.co.jalrelin.exreserve.model.Ticket
import jp.co.jalrelin.exreserve.model.Time
import jp.co.jalrelin.exreserve.model.action.Action
import jp.co.jalrelin.exreserve.model.config.Binary
import jp.co.jalrelin.exreserve.model.enums.RoundTrip
import jp.co.jalrelin.exreserve.model.navigation.ParsedPage
import jp.co.jalrelin.exreserve.model.reservation.ReserveContentsInfo
import jp.co.jalrelin.exreserve.model.reservation.ReserveDetail
import jp.co.jalrelin.exreserve.model.reservation.ReservePoint
import jp.co.jalrelin.exreserve.model.reservation.ReserveTransitDetail
import jp.co.jalrelin.exreserve.model.reservation.ToursLink
import jp.co.jalrelin.exreserve.model.retrofit.code.StationCode
import jp.co.jalrelin.exreserve.model.retrofit.code.TicketType
import jp.co.jalrelin.exreserve.model.retrofit.request.ModifyReserveApiRequest
import jp.co.jalrelin.exreserve.model.retrofit.request.NewReserveApiRequest
import jp.co.jalrelin.exreserve.model.retrofit.response.NewReserveApiResponse
import jp.co.jalrelin.exreserve.realm.DatabaseManager
import jp.co.jalrelin.exreserve.realm.DatabaseManagerImpl
import jp.co.jalrelin.exreserve.repository.LocalizeMessageRepository
import jp.co.jalrelin.exreserve.screen.Screen
import jp.co.jalrelin.exreserve.screen.ScreenParser
import jp.co.jalrelin.exreserve.util.DateUtil
import jp.co.jalrelin.exreserve.util.StringUtil
import kotlin.math.abs

/**
 * Screen model that reads everything once in init from a NewReserveApiResponse. databaseManager is
 * used only inside init to look up product names, so it is not kept as a field.
 */
class ReserveCompleteScreen(
    page: ParsedPage,
    localizeMessageRepository: LocalizeMessageRepository,
    databaseManager: DatabaseManager = DatabaseManagerImpl(),
) : BaseReserveInformationScreen(page, localizeMessageRepository) {
    /**
     * 行程配列
     */
    private val contentsInfoList =
        mutableListOf<ReserveContentsInfo?>(
            null,
            null,
        )

    /**
     * 復路予約表示の可否
     */
    private var rtnReservedDisplay = false

    /**
     * 変更区分(true:変更された予約 false:新規予約)
     */
    private var modified = false

    /**
     * 領収額
     */
    private var receiptAmount = 0

    /**
     * true:返金あり false:返金なし
     */
    private var refund = false

    /**
     * ポイント情報
     */
    private val reservePoint: ReservePoint

    /**
     * 更新後合計情報
     */
    private val newPrice: Price?

    /**
     * 更新前合計情報
     */
    private val oldPrice: Price?

    /**
     * キャンセル料表示フラグ
     */
    private val hasCancelFee: Boolean

    /**
     * キャンセル料
     */
    private val cancelFee: Int

    /**
     * 利用規約への同意（註意事項）表示文言
     */
    private val attentionMessage: LocalizeMessage

    /**
     * 遅延案内表示文言
     */
    private val delayGuideMessage: LocalizeMessage

    /**
     * ツアーリンク
     */
    private val toursLink: ToursLink

    /**
     * MaaSリンクの表示/非表示
     */
    private var maasLinkDisplayed: Boolean

    /**
     * IC乗車ボタンの表示/非表示
     */
    private val rideIcButtonVisible: Boolean

    /**
     * 完了メッセージ
     */
    private val completeMessage: LocalizeMessage?

    /**
     * テレグラムエラーメッセージ
     */
    private val telegramErrMessage: LocalizeMessage?

    init {
        // The cast is unchecked, so construction fails if the page carries any other response type
        // or none at all.
        val parsedResponse = page.apiResponse as NewReserveApiResponse

        // requireNotNull throws IllegalArgumentException with this message, so a response without
        // totalInformation never produces a screen.
        val totalInformation =
            requireNotNull(parsedResponse.totalInformation) {
                "totalInformation is null"
            }

        // 変数を初期化
        this.rtnReservedDisplay = false

        // May be null. Every later use goes through a null check or a safe call, and a null leaves
        // ticket type, reservation number, IC message and tours link empty.
        val reservedCompleteInfo = totalInformation.reservedCompleteInfoList

        // 往路／復路の情報
        for (roundTrip in RoundTrip.values()) {
            // 予約情報リスト
            val reservedInfoLists =
                totalInformation.reservedInfoList ?: continue

            // 往路はフラグ1か2、復路はフラグ3の予約情報を探す
            var reservedInfoList = reservedInfoLists.find { it.reservedInfoFlg == 1 || it.reservedInfoFlg == 2 }
            // The return search replaces the outward one. For flags [2, 3], outward takes the
            // flag-2 entry and return takes the flag-3 entry. With only a flag-1 entry, return
            // finds nothing, hits continue, and its slot stays null.
            if (roundTrip == RoundTrip.RETURN) {
                // At most one entry per direction is used: find returns the first match, so later
                // entries with the same flag are ignored.
                reservedInfoList = reservedInfoLists.find { it.reservedInfoFlg == 3 }
            }

            // 以下は予約情報がある場合のみ実行
            val list = reservedInfoList ?: continue

            // 新しい予約 = 変更だった場合
            if (list.reservedInfoFlg == 2 || list.reservedInfoFlg == 3) this.modified = true

            // 更新後金額情報
            val newPriceList =
                totalInformation.priceNewList?.priceList?.firstOrNull {
                    // wayType 1 is matched for outward and 2 for return. The !! throws
                    // NullPointerException when priceNewList or priceList is null or no entry has
                    // that wayType, so a direction with reservation info must also have a price
                    // entry.
                    it.wayType == if (roundTrip == RoundTrip.OUTWARD) 1 else 2
                }!!

            // 出発日
            val depDate = newPriceList.depDate

            // 往路/復路の乗車券種別
            var ticketType: TicketType? = null

            // 往路/復路の予約番号
            var reservedNum = 0

            // Without completion info, ticketType stays null and reservedNum stays 0 for both
            // directions.
            if (reservedCompleteInfo != null) {
                when (roundTrip) {
                    RoundTrip.OUTWARD -> {
                        ticketType = TicketType.fromCode(reservedCompleteInfo._1stIcFlg)
                        // Outward reads the _1st fields and return reads the _2nd fields of the
                        // same completion record.
                        reservedNum = reservedCompleteInfo._1stReservedNum.toInt()
                    }
                    RoundTrip.RETURN -> {
                        ticketType = TicketType.fromCode(reservedCompleteInfo._2ndIcFlg)
                        reservedNum = reservedCompleteInfo._2ndReservedNum.toInt()
                    }
                }
            }

            // 旅行フラグ
            val isTravel = totalInformation.travelFlg.toBoolean()

            // 出張行程番号表示フラグ
            val isBtDisplayed = list.businessTripNoDisplayFlg.toBoolean()
            // A null trip number is replaced by an empty string before being passed to
            // BusinessNumber.create together with the display flag.
            val boDisplayed = list.businessTripNo ?: ""

            // 出張行程番号
            val businessTripNo = BusinessNumber.create(isBtDisplayed, boDisplayed)

            // 区間の予約情報処理
            val trainCode = list.ticketCd
            // The product lookup runs only when ticketCd is present, using the current language
            // code. Otherwise product and ticketName are null.
            val product = trainCode?.let { databaseManager.findProduct(LocalizeLanguageManager.getCurrentLanguage().languageCode, it) }

            // 商品名
            val ticketName = product?.productName

            // 往路／復路の商品コードが商品変更依頼可能コードかどうか判定
            val changeable = StringUtil.isTicketCodeValid(trainCode)

            // 乗継詳細の処理をする
            val reservedTrainDetail: List<ReserveTransitDetail> =
                run {
                    // At least one transit entry is required, because index 0 is read
                    // unconditionally just below.
                    parseReservedTrainDetail(localizeMessageRepository, list, true)
                }

            // 先頭区間に発着時刻が無い場合は予約情報の駅コードを使う
            val noStopFlag =
                reservedTrainDetail[0].arrivalTime == null && reservedTrainDetail[0].departureTime == null

            // Two sources: if the first leg has neither time, stations come from the reservation's
            // station codes and both times are null; otherwise stations and times come from the
            // transit detail.
            val departureStationCode: StationCode?
            val arrivalStationCode: StationCode?
            val departureTime: Time?
            val arrivalTime: Time?
            if (noStopFlag) {
                departureStationCode = StationCode.findByCode(list.go1stDepStCode)
                // trainNum picks which leg's arrival code is used. For example, 2 selects
                // go2ndArvStCode, and any value other than 1 or 2 falls to go3rdArvStCode.
                arrivalStationCode =
                    when (list.trainNum) {
                        1 -> StationCode.findByCode(list.go1stArvStCode)
                        2 -> StationCode.findByCode(list.go2ndArvStCode)
                        else -> StationCode.findByCode(list.go3rdArvStCode)
                    }
                departureTime = null
                arrivalTime = null
            } else {
                // Departure comes from the first leg and arrival from the last one. With three
                // legs, indexes 0 and 2 are read, and with one leg both come from index 0.
                departureStationCode = reservedTrainDetail[0].departureStation
                departureTime = reservedTrainDetail[0].departureTime
                arrivalStationCode = reservedTrainDetail[reservedTrainDetail.size - 1].arrivalStation
                arrivalTime = reservedTrainDetail[reservedTrainDetail.size - 1].arrivalTime
            }

            // IC乗車メッセージ
            val setMessage =
                when (roundTrip) {
                    RoundTrip.OUTWARD -> reservedCompleteInfo?._1stIcRideMessage
                    RoundTrip.RETURN -> reservedCompleteInfo?._2ndIcRideMessage
                }

            // The message code may be null when completion info is missing, and findMessage
            // receives it as is.
            val boardingMessage = localizeMessageRepository.findMessage(setMessage)

            // 予約案内メッセージ
            val reservationGuidanceMessage = localizeMessageRepository.findMessage(list.reservationGuideMessage)

            // 往路／復路詳細情報
            val journeyDetail =
                run {
                    // isModifyable is true only when isRswp240Page, isTravel and the trip-number
                    // display flag all hold. The date is parsed from the same depDate that is
                    // stored raw in ReserveContentsInfo.
                    ReserveDetail(
                        reservedNum = reservedNum,
                        date = DateUtil.parseDate(newPriceList.depDate),
                        ticketInfo = Ticket(ticketType = ticketType),
                        departureStationCode = departureStationCode,
                        arrivalStationCode = arrivalStationCode,
                        ticketName = ticketName,
                        isChangeable = changeable,
                        departureTime = departureTime,
                        arrivalTime = arrivalTime,
                        passenger = Passenger(adult = newPriceList.adultNum, child = newPriceList.childNum),
                        businessTrip = businessTripNo,
                        noStopFlag = noStopFlag,
                        isTravel = isTravel,
                        descriptionMessage = boardingMessage.toLocalizedString(),
                        reservationGuidanceMessage = reservationGuidanceMessage.toLocalizedString(),
                        seatDecisionDate = list.seatDecisionDate,
                        isModifyable = isRswp240Page && isTravel && isBtDisplayed,
                    )
                }

            // ポイント有無フラグ
            val wayPointFlag = newPriceList.wayPoint.toBoolean()
            // 利用ポイント数
            val wayPoint = if (wayPointFlag) newPriceList.wayPoint ?: 0 else 0

            // カード情報
            var creditCardInfo: CreditCard? = null
            // Card details are filled only when the display flag converts to true. Otherwise
            // creditCard stays null in the contents info.
            val creditCompanyDispFlag = newPriceList.creditCompanyDisplayFlg
            if (creditCompanyDispFlag.toBoolean()) {
                // The card number is passed through formatCardNo before it is stored, so the model
                // holds the display form.
                creditCardInfo =
                    CreditCard(
                        creditCompany = newPriceList.creditCompany,
                        creditNo = newPriceList.creditNo.formatCardNo(),
                    )
            }

            // 更新前金額情報
            var oldWayPoint = 0
            // Stays false unless an old point value is found. It becomes isModifyMode of the
            // per-direction ReservePoint, so new reservations never show old points.
            var oldWayPointFlag = false

            // 新規予約の場合は更新前合計なし
            if (isRswp240Page) {
                // Same wayType matching as the new price. The !! throws when the old price list
                // lacks this direction, so on the isRswp240Page path both lists must carry every
                // direction that has reservation info.
                val oldPriceList =
                    totalInformation.priceOldList?.priceList?.firstOrNull { it.wayType == if (roundTrip == RoundTrip.OUTWARD) 1 else 2 }!!
                // The flag and the value come from the same wayPoint field. The !! relies on
                // toBoolean returning true only for a non-null value.
                if (oldPriceList.wayPoint.toBoolean()) {
                    oldWayPoint = oldPriceList.wayPoint!!
                    oldWayPointFlag = true
                }
            }

            // 更新前金額情報
            val price = totalInformation.priceOldList?.priceList?.firstOrNull { it.wayType == if (roundTrip == RoundTrip.OUTWARD) 1 else 2 }

            // 合計情報
            val contentsInfo = ReserveContentsInfo(
                date = depDate,
                position = reservedTrainDetail,
                details = journeyDetail,
                price = Subtotal.create(isRswp240Page, newPriceList, price),
                point =
                ReservePoint(
                    newPoint = wayPoint,
                    oldPoint = oldWayPoint,
                    wayPointFlg = wayPointFlag,
                    isModifyMode = oldWayPointFlag,
                ),
                creditCard = creditCardInfo,
            )

            // The entry is stored by enum index into the list that was created with two null
            // entries. A direction skipped by continue stays null, and getContentsInfoList still
            // returns two elements.
            this.contentsInfoList[roundTrip.index] = contentsInfo
        }

        // 領収額
        this.receiptAmount = abs(totalInformation.receiptAmount)
        // The sign is moved into refund and only the magnitude is kept. For example, -1500 gives
        // receiptAmount 1500 and refund true, 1500 gives 1500 and false, and 0 gives 0 and false.
        this.refund = totalInformation.receiptAmount < 0

        // 合計ポイント有無フラグ
        val totalPointFlag = totalInformation.subsPoint.toBoolean()
        // 合計ポイント
        val totalPoint = if (totalPointFlag) totalInformation.subsPoint ?: 0 else 0

        // 更新前ポイント
        val oldPoint = totalInformation.priceOldList?.totalPoint.toBoolean()
        // ポイント
        val point = if (oldPoint) totalInformation.priceOldList?.totalPoint ?: 0 else 0

        // 最終的なポイント計算
        this.reservePoint =
            ReservePoint(
                newPoint = totalPoint,
                oldPoint = point,
                wayPointFlg = totalPointFlag,
                isModifyMode = oldPoint,
            )

        // レスポンスの 合計情報リスト
        val priceNewTotal = totalInformation.priceNewList
        // Unlike the per-direction lookups, these totals are read without !!, and a missing list
        // simply yields no Price.
        val priceOldTotal = totalInformation.priceOldList

        // newPrice is set only when some direction had flag 2 or 3 and all three new totals are
        // present. The when branches narrow each field to non-null for the Price constructor.
        this.newPrice =
            when {
                !this.modified -> null
                priceNewTotal == null -> null
                priceNewTotal.totalFare == null -> null
                priceNewTotal.totalAdultFare == null -> null
                priceNewTotal.totalChildFare == null -> null
                else -> {
                    // 合計情報生成
                    Price(
                        totalFareAmount = priceNewTotal.totalFare,
                        totalAdultFareAmount = priceNewTotal.totalAdultFare,
                        totalChildFareAmount = priceNewTotal.totalChildFare,
                    )
                }
            }

        // Same rule as newPrice, plus it requires isRswp240Page, so a modified reservation outside
        // that page still has no old total.
        this.oldPrice =
            when {
                !this.modified -> null
                !this.isRswp240Page -> null
                priceOldTotal == null -> null
                priceOldTotal.totalFare == null -> null
                priceOldTotal.totalAdultFare == null -> null
                priceOldTotal.totalChildFare == null -> null
                else -> {
                    // 合計情報生成
                    Price(
                        totalFareAmount = priceOldTotal.totalFare,
                        totalAdultFareAmount = priceOldTotal.totalAdultFare,
                        totalChildFareAmount = priceOldTotal.totalChildFare,
                    )
                }
            }

        // キャンセル料表示フラグ
        val cancelFeeFlag = totalInformation.cancelFee
        // The fee value doubles as its own flag: cancelFee is the response value only when
        // hasCancelFee is true, else 0.
        this.hasCancelFee = totalInformation.cancelFee.toBoolean()
        this.cancelFee = if (this.hasCancelFee) cancelFeeFlag ?: 0 else 0

        // This replaces the false assigned at the start of init, so the display flag comes only
        // from the response.
        this.rtnReservedDisplay = totalInformation.rtnReservedDisplayFlg.toBoolean()

        // 利用規約への同意文言
        this.attentionMessage =
            localizeMessageRepository.findMessage(totalInformation.attentionAgreementMessage)

        // 遅延案内文言
        this.delayGuideMessage =
            localizeMessageRepository.findMessage(totalInformation.delayGuideMessage)

        // ツアーリンク
        this.toursLink =
            ToursLink(
                isLinkDisplayed = reservedCompleteInfo?.portalLinkDispFlg.toBoolean(),
                linkUrl = reservedCompleteInfo?.portalLink,
            )

        // MaaSリンク
        maasLinkDisplayed = totalInformation.reservedCompleteInfoList?.maasLinkDispFlg.toBoolean()

        // IC乗車ボタンの表示/非表示
        this.rideIcButtonVisible = totalInformation.rideICBtnDispFlg.toBoolean()

        // 完了メッセージとテレグラムエラーメッセージは空でない場合のみ設定
        val completeMessageFlag = totalInformation.completeMessage
        // A null or zero-length value leaves the field null instead of looking the message up.
        // Callers of getCompleteMessage must handle null.
        this.completeMessage =
            if (completeMessageFlag?.count() != null && completeMessageFlag.count() > 0) {
                localizeMessageRepository.findMessage(totalInformation.completeMessage)
            } else {
                null
            }

        val telegramErrMessageFlag = totalInformation.telegramErrMessage
        // Same rule as the complete message: only a non-empty value is resolved through the
        // repository.
        this.telegramErrMessage =
            if (telegramErrMessageFlag?.count() != null && telegramErrMessageFlag.count() > 0) {
                localizeMessageRepository.findMessage(totalInformation.telegramErrMessage)
            } else {
                null
            }
    }

    /**
     * True only when the current page id equals one of the two ids. A null page makes both
     * comparisons false, so the default ids are used.
     */
    private fun isAltPage(): Boolean = (page?.pageId == "RSWP200A112" || page?.pageId == "RSWP240A213")

    fun getToursLink() = this.toursLink

    fun getOldPrice() = this.oldPrice

    fun getNewPrice() = this.newPrice

    fun getReceiptAmount() = this.receiptAmount

    /**
     * The mutable list is returned through the read-only List type. Callers see later changes,
     * such as those made in localize, through the same object.
     */
    fun getContentsInfoList(): List<ReserveContentsInfo?> = this.contentsInfoList

    fun getTelegramErrMessage() = this.telegramErrMessage

    fun getAttentionMessage() = this.attentionMessage

    fun isCancelFeeShown() = this.hasCancelFee

    fun isRtnReservedDisplayed() = this.rtnReservedDisplay

    fun isRefund() = this.refund

    fun isModified() = this.modified

    fun isRideIcButtonVisible() = this.rideIcButtonVisible

    /**
     * The base content is localized first, then each direction's contents info. Null slots for
     * directions without reservation info are skipped.
     */
    override fun localize(converter: LocalizeConverter) {
        super.localize(converter)
        this.contentsInfoList.forEach { it?.localize(converter) }
    }

    /**
     * In both new-reserve and modify mode the page name picks the request pair.
     */
    fun buildPrimaryAction(): Action =
        if (!this.isRswp240Page) {
            // 新規予約
            if (isAltPage()) {
                // Each branch builds a fresh Action. isRswp240Page chooses between
                // NewReserveApiRequest and ModifyReserveApiRequest, and isAltPage chooses between
                // the two id sets within each class.
                Action(
                    apiRequest = NewReserveApiRequest("RSWP200Control", "RSWP200A112", "RSWP200AIDA932"),
                )
            } else {
                Action(
                    apiRequest = NewReserveApiRequest("RSWP200Control", "RSWP200A109", "RSWP200AIDA931"),
                )
            }
        } else {
            // 変更予約
            when {
                // Modify path, alt page: same three-argument form as the new path, with the
                // RSWP240 control and ids.
                isAltPage() -> Action(
                    apiRequest = ModifyReserveApiRequest("RSWP240Control", "RSWP240A213", "RSWP240AIDA933"),
                )
                else -> Action(
                    apiRequest = ModifyReserveApiRequest("RSWP240Control", "RSWP240A210", "RSWP240AIDA931"),
                )
            }
        }

    /**
     * The first check that matches wins. A non-foreign build gives "2", a foreign build that fails
     * isRide gives "4", and only a build passing both checks gives "6".
     */
    private fun getBinaryCode(): String =
        when {
            !Binary.isForeign() -> "2"
            !Binary.isRide() -> "4"
            else -> "6"
        }

    /**
     * Uses the two-argument request constructors, then sets token and binaryCode on the request
     * before wrapping it, so both are present on every request this method returns.
     */
    fun buildTokenAction(token: String): Action {
        if (!this.isRswp240Page) {
            // 新規予約
            val request =
                when {
                    isAltPage() -> NewReserveApiRequest("RSWP200A112", "RSWP200AIDA020")
                    else -> NewReserveApiRequest("RSWP200A109", "RSWP200AIDA018")
                }
            // The token is copied as given. No check is made here for an empty value.
            request.token = token
            request.binaryCode = getBinaryCode()
            return Action(apiRequest = request)
        } else {
            // 変更予約
            val request =
                when {
                    // Modify path ids, chosen by isAltPage in the same way as the new path above.
                    isAltPage() -> ModifyReserveApiRequest("RSWP240A213", "RSWP240AIDA034")
                    else -> ModifyReserveApiRequest("RSWP240A210", "RSWP240AIDA032")
                }
            request.token = token
            request.binaryCode = getBinaryCode()
            return Action(apiRequest = request)
        }
    }

    /**
     * Unlike the other builders, this ignores isRswp240Page and always returns a
     * NewReserveApiRequest. Only the page id chooses between the two id sets.
     */
    fun buildSecondaryAction(): Action =
        when {
            isAltPage() -> Action(
                apiRequest = NewReserveApiRequest("RSWP200Control", "RSWP200A112", "RSWP200AIDA028"),
            )
            else -> Action(
                apiRequest = NewReserveApiRequest("RSWP200Control", "RSWP200A109", "RSWP200AIDA027"),
            )
        }

    /**
     * キャンセル料
     */
    fun getCancelFee(): Int = this.cancelFee

    /**
     * 遅延案内表示文言
     */
    fun getDelayGuideMessage(): LocalizeMessage = this.delayGuideMessage

    /**
     * 完了メッセージ
     */
    fun getCompleteMessage(): LocalizeMessage? = this.completeMessage

    /**
     * MaaSリンクの表示/非表示の取得
     */
    fun isMaasLinkDisplayed() = this.maasLinkDisplayed

    /**
     * ポイント情報
     */
    fun getReservePoint() = this.reservePoint

    /**
     * The parser never passes a DatabaseManager, so screens it creates always use the default
     * DatabaseManagerImpl for product lookup.
     */
    class Parser : ScreenParser() {
        override fun parse(
            page: ParsedPage,
            localizeMessageRepository: LocalizeMessageRepository,
        ): Screen = ReserveCompleteScreen(page, localizeMessageRepository)
    }
}
