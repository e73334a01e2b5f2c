/*
 * Builds the state of a product and seat-class selection screen from a parsed page whose API
 * response is a NewReserveApiResponse. The init block reads productInformation and
 * inquireTransactionResult once and derives products, trains, seat options, flags and localized
 * message strings from them in a single pass. createProducts and createProduct turn each ticket
 * entry into a Product, and set localSeatAvailable and onlyNonReservedSeats as side effects.
 * localize runs after construction and converts seat options, trains and smoking titles after the
 * base class. The seat action builders return a ModifyReserveApiRequest when isRswp240Page is true
 * and a NewReserveApiRequest otherwise, and fill in the seat position, smoking class, separation
 * and reserved-seat codes.
 */
package jp.co.jalrelin.exreserve.screen.reserve

import jp.co.jalrelin.exreserve.extension.hasValue
import jp.co.jalrelin.exreserve.extension.toBoolean
import jp.co.jalrelin.exreserve.localize.LocalizeConverter
import jp.co.jalrelin.exreserve.model.LocalizeMessage
import jp.co.jalrelin.exreserve.model.Product
import jp.co.jalrelin.exreserve.model.SmokingTitle
import jp.co.jalrelin.exreserve.model.Time
import jp.co.jalrelin.exreserve.model.Train
import jp.co.jalrelin.exreserve.model.retrofit.code.StationCode
import jp.co.jalrelin.exreserve.model.action.Action
import jp.co.jalrelin.exreserve.model.enums.SeatType
import jp.co.jalrelin.exreserve.model.enums.SelectEquipmentType
import jp.co.jalrelin.exreserve.model.form.SeatOption
import jp.co.jalrelin.exreserve.model.form.SeatOptionList
import jp.co.jalrelin.exreserve.model.form.TicketItem
import jp.co.jalrelin.exreserve.model.form.TicketTrainItem
import jp.co.jalrelin.exreserve.model.navigation.ParsedPage
import jp.co.jalrelin.exreserve.model.retrofit.code.TicketAvailability
import jp.co.jalrelin.exreserve.model.retrofit.request.ModifyReserveApiRequest
import jp.co.jalrelin.exreserve.model.retrofit.request.NewReserveApiRequest
import jp.co.jalrelin.exreserve.model.retrofit.response.NewReserveApiResponse
import jp.co.jalrelin.exreserve.model.retrofit.response.parameter.InquireTransactionResult
import jp.co.jalrelin.exreserve.model.retrofit.response.parameter.ProductInformation
import jp.co.jalrelin.exreserve.repository.LocalizeMessageRepository
import jp.co.jalrelin.exreserve.screen.Screen
import jp.co.jalrelin.exreserve.screen.ScreenParser

/**
 * Open so subclasses can override createPrimarySeatAction; construction throws
 * IllegalArgumentException unless the page carries a NewReserveApiResponse with non-null
 * productInformation.
 */
open class ProductSelectScreen(
    page: ParsedPage,
    localizeMessageRepository: LocalizeMessageRepository
) : BaseReserveSelectScreen(page, localizeMessageRepository) {


    /**
     * Holds one Product per ticketInfoList entry, in server order. It is empty when that list is
     * null or empty.
     */
    val products: List<Product>

    /**
     * Set only inside createProducts, from the first ticket entry alone. This default and the
     * other var defaults are declared above init, so Kotlin runs them before init assigns the real
     * values; moving them below init would reset those values.
     */
    var localSeatAvailable: Boolean = false
        private set

    /**
     * Sticky: any product that is not non-reserved and has a local or green status of
     * ONLY_NON_RESERVED_SEATS turns this on, and nothing turns it back off.
     */
    var onlyNonReservedSeats: Boolean = false
        private set

    /**
     * Built in init and converted to strings in localize; callers read the titles through
     * getSmokingTitleTexts.
     */
    private val smokingTitles: List<SmokingTitle>

    val smokingClassSelected: Boolean

    /**
     * Holds the result of hasDelayedTrain on the first search entry only, which may be null when
     * there are no search entries.
     */
    val sameDayTrip: Boolean

    val seatOptions: SeatOptionList

    /**
     * Server flags read by readSeatSeparation; seatSeparateCode decides which of the two wins when
     * building requests.
     */
    var seatSeparateDisplay: Boolean = false
        private set

    var seatSeparate: Boolean = false
        private set

    /**
     * Stays empty unless the inquiry reports searchNum > 0 and has a first search entry. When
     * empty, isDelay is false and both stations are null.
     */
    var trains: List<Train> = listOf()
        private set

    /**
     * 事前申込の注意："1" 注意あり、"0" 注意なし。ページに事前申込の情報が無ければ null。
     */
    val lastAdvanceCautionFlg: String? =
        (page.apiResponse as? NewReserveApiResponse)?.advanceRegistrationConfirmInfo?.let {
            if (it.advanceRegistrationInfoMessage.isNullOrEmpty()) "0" else "1"
        }

    /** 変更する予約の商品を選び直す（変更の流れ RSWP240 の商品選択） */
    val isReselect: Boolean
        get() = isRswp240Page

    /** 選んだ列車に遅延している列車がある */
    val isDelay: Boolean
        get() = trains.any { it.isDelayed }

    /** 乗車駅（最初の列車の乗車駅） */
    val departureStation: StationCode?
        get() = trains.firstOrNull()?.departureStation

    /** 降車駅（最後の列車の降車駅） */
    val arrivalStation: StationCode?
        get() = trains.lastOrNull()?.arrivalStation

    /**
     * Null when the server value is shorter than four characters; for example, a three-character
     * value never reaches Time.parse.
     */
    val inquireTime: Time?

    var onHold: Boolean = false
        private set

    /**
     * Set together with onHold only when the looked-up onHoldMessage is non-empty; otherwise
     * onHold stays false and this stays null.
     */
    var onHoldMessage: LocalizeMessage? = null
        private set

    /**
     * Kept as a LocalizeMessage, unlike most messages below, which init converts to strings once.
     */
    val baggageMessage: LocalizeMessage?

    val largeLuggageSpace: Boolean

    /**
     * Derived from the same baggageCheck code as largeLuggageSpace, which is true for either the
     * large-luggage space code or the corner code.
     */
    val equipmentType: SelectEquipmentType

    val delayReserveConsentMessage: String

    val kodamaTubameFree: Boolean

    /**
     * The scheduled, delay-guide and departed messages, together with their Q and P variants, all
     * come from inquireTransactionResult. When that is null, findMessage is called with null for
     * each of them.
     */
    val scheduledMessage: String

    val scheduledMessageQ: String

    val scheduledMessageP: String

    val delayGuideMessage: String

    val delayGuideMessageQ: String

    val delayGuideMessageP: String

    val delayGuideMessage2: String

    val delayGuideMessage2Q: String

    val delayGuideMessage2P: String

    val departedMessage: String

    val departedMessageQ: String

    val departedMessageP: String

    /**
     * Taken from the first search entry only.
     */
    val transferGuideMessage: String

    val seatTableButtonVisible: Boolean

    /**
     * adultNum, childNum and depDate are null when inquireTransactionResult or its
     * searchConditionList is null.
     */
    val adultNum: Int?

    val childNum: Int?

    val buttonOperationMessage: String

    val depDate: String?

    val smokeRoomDiscontinued: Boolean


    /**
     * Order matters: createProducts runs before any use of localSeatAvailable or
     * onlyNonReservedSeats, and readSeatSeparation must run before any action builder calls
     * seatSeparateCode.
     */
    init {
        val productInformation: ProductInformation?
        val inquireTransactionResult: InquireTransactionResult?

        val response = page.apiResponse

        // Any other response type, including null, is rejected here, so every value below comes
        // from a NewReserveApiResponse.
        if (response is NewReserveApiResponse) {
            val apiResponse  = response
            inquireTransactionResult = apiResponse.inquireTransactionResult
            productInformation = apiResponse.productInformation

        } else {
            throw IllegalArgumentException("productInformation is null")
        }

        if (productInformation == null ) {
            throw IllegalArgumentException("productInformation is null")
        }

        // Only the first search entry is used throughout. A non-null but empty searchList gives
        // null here.
        val searchAsisList = inquireTransactionResult?.searchList?.firstOrNull()

        // Besides building products, this call sets localSeatAvailable and, through createProduct,
        // onlyNonReservedSeats.
        products = createProducts(productInformation, inquireTransactionResult?.searchList)
        sameDayTrip = hasDelayedTrain(searchAsisList)

        if (inquireTransactionResult != null && inquireTransactionResult.searchNum > 0) {
            // A null first entry leaves trains as an empty list rather than null.
            trains = searchAsisList?.let { buildTrainList(it) }.orEmpty()
        }

        // For example, a smokingClassText of "禁煙" gives the title "禁煙の商品一覧" before localization.
        smokingTitles = productInformation.smokingClassList.map { smokingClass ->
            val prefix = smokingClass.smokingClassText
            val title = prefix + "の商品一覧"
            SmokingTitle(title)
        }

        smokingClassSelected = productInformation.selectedSmokingClass.toBoolean()

        seatOptions = SeatOptionList(createSeatOptions(productInformation))

        // Fills seatSeparateDisplay and seatSeparate, which seatSeparateCode reads later.
        readSeatSeparation(productInformation)

        val inquireTimeVal = productInformation.inquireTime
        // The length check alone already rules out empty values.
        inquireTime = if (inquireTimeVal.isNotEmpty() && inquireTimeVal.length >= 4) {
            Time.parse(inquireTimeVal)
        } else {
            null
        }

        val onHoldMessageVal =
            localizeMessageRepository.findMessage(productInformation.onHoldMessage)
        // An empty lookup result leaves onHold false and onHoldMessage null.
        if (!onHoldMessageVal.isEmpty()) {
            onHold = true
            onHoldMessage = onHoldMessageVal
        }

        baggageMessage = localizeMessageRepository.findMessage(productInformation.baggageMessage)

        largeLuggageSpace = productInformation.baggageCheck ==
            SelectEquipmentType.SELECT_LARGE_LUGGAGE_SPACE.code ||
            productInformation.baggageCheck ==
            SelectEquipmentType.SELECT_LARGE_LUGGAGE_CORNER.code

        equipmentType = SelectEquipmentType.fromCode(productInformation.baggageCheck)

        delayReserveConsentMessage = localizeMessageRepository.findMessage(
            productInformation.delayReserveConsentMessage
        ).toLocalizedString()

        kodamaTubameFree = productInformation.kodamaTubameFreeFlg.toBoolean()

        scheduledMessage = localizeMessageRepository.findMessage(
            inquireTransactionResult?.scheduledMessage
        ).toLocalizedString()

        scheduledMessageQ = localizeMessageRepository.findMessage(
            inquireTransactionResult?.scheduledMessageQ
        ).toLocalizedString()

        scheduledMessageP = localizeMessageRepository.findMessage(
            inquireTransactionResult?.scheduledMessageP
        ).toLocalizedString()

        delayGuideMessage = localizeMessageRepository.findMessage(
            inquireTransactionResult?.delayGuideMessage
        ).toLocalizedString()

        delayGuideMessageQ = localizeMessageRepository.findMessage(
            inquireTransactionResult?.delayGuideMessageQ
        ).toLocalizedString()

        delayGuideMessageP = localizeMessageRepository.findMessage(
            inquireTransactionResult?.delayGuideMessageP
        ).toLocalizedString()

        delayGuideMessage2 = localizeMessageRepository.findMessage(
            inquireTransactionResult?.delayGuideMessage2
        ).toLocalizedString()

        delayGuideMessage2Q = localizeMessageRepository.findMessage(
            inquireTransactionResult?.delayGuideMessage2Q
        ).toLocalizedString()

        delayGuideMessage2P = localizeMessageRepository.findMessage(
            inquireTransactionResult?.delayGuideMessage2P
        ).toLocalizedString()

        departedMessage = localizeMessageRepository.findMessage(
            inquireTransactionResult?.departedMessage
        ).toLocalizedString()

        departedMessageQ = localizeMessageRepository.findMessage(
            inquireTransactionResult?.departedMessageQ
        ).toLocalizedString()

        departedMessageP = localizeMessageRepository.findMessage(
            inquireTransactionResult?.departedMessageP
        ).toLocalizedString()

        transferGuideMessage = localizeMessageRepository.findMessage(
            searchAsisList?.transferGuideMessage
        ).toLocalizedString()

        seatTableButtonVisible = productInformation.seatTableBtnDispFlg.toBoolean()

        adultNum = inquireTransactionResult?.searchConditionList?.adultNum
        childNum = inquireTransactionResult?.searchConditionList?.childNum

        // Looked up once and converted to a string; the LocalizeMessage itself is not kept.
        val buttonOperationMessageVal = localizeMessageRepository.findMessage(
            productInformation.buttonOperationMessage
        )
        buttonOperationMessage = buttonOperationMessageVal.toLocalizedString()

        depDate = inquireTransactionResult?.searchConditionList?.depDate

        smokeRoomDiscontinued = productInformation.smokeRoomDiscontinueFlg.toBoolean()
    }

    // When the separation choice is displayed, the user's selection decides; otherwise the server flag does.
    private fun seatSeparateCode(seatSeparateSelected: Boolean): String {
        // Example: with display off and seatSeparate true, the result is "1" even if the user's
        // seatSeparateSelected is false.
        if (!seatSeparateDisplay) {
            return if (seatSeparate) "1" else "0"
        }
        return if (seatSeparateDisplay && seatSeparateSelected) "1" else "0"
    }

    private fun readSeatSeparation(productInformation: ProductInformation) {
        seatSeparateDisplay = productInformation.seatSeparateDisplayFlg.toBoolean()
        seatSeparate = productInformation.seatSeparateFlg.toBoolean()
    }

    /**
     * The local seat item is always added; the green item is added only when greenStatus counts as
     * available. Both items share the same per-train list.
     */
    private fun createProduct(
        productInformation: ProductInformation.TicketInfoList,
        inquireTransactionSearchListAsis: InquireTransactionResult.SearchList?
    ): Product {
        val ticketItems = mutableListOf<TicketItem>()
        val localStatus = TicketAvailability.fromStatus(productInformation.localStatus)
        val greenStatus = TicketAvailability.fromStatus(productInformation.greenStatus)
        // A localSelectValue beginning with "3" marks the whole product as non-reserved and gives
        // its local item SeatType.NON_RESERVED.
        val nonReservedSeat = productInformation.localSelectValue.startsWith("3")
        // This local list shadows the trains property; it holds at most three display items for
        // this product.
        val trains = mutableListOf<TicketTrainItem>()
        val travelDisp = productInformation.travelFlg.toBoolean()

        // Creates one item per leg for up to three legs, using the first-, second- and third-leg
        // checks. For example, goTrainNum 2 adds two items, and a goTrainNum above 3 still adds
        // only three.
        inquireTransactionSearchListAsis?.let {
            if (it.goTrainNum > 0) {
                // A leg's grade mark shows only when that leg has no green car and the green seat
                // is graded down.
                val ticketGradeDisp: Boolean = it.is1stNoGreen() && productInformation.isGreenGradeDown()
                val freeIconDisp: Boolean = it.is1stFreeIconDisp()
                trains.add(TicketTrainItem(freeIconDisp = freeIconDisp, ticketGradeDisp = ticketGradeDisp))
            }

            if (it.goTrainNum > 1) {
                val ticketGradeDisp: Boolean = it.is2ndNoGreen() && productInformation.isGreenGradeDown()
                val freeIconDisp: Boolean = it.is2ndFreeIconDisp()
                trains.add(TicketTrainItem(freeIconDisp = freeIconDisp, ticketGradeDisp = ticketGradeDisp))
            }

            if (it.goTrainNum > 2) {
                val ticketGradeDisp: Boolean = it.is3rdNoGreen() && productInformation.isGreenGradeDown()
                val freeIconDisp: Boolean = it.is3rdFreeIconDisp()
                trains.add(TicketTrainItem(freeIconDisp = freeIconDisp, ticketGradeDisp = ticketGradeDisp))
            }
        }

        // The product-level flag is true when either the local or the green seat is graded down.
        val ticketGradeDisp = productInformation.isLocalGradeDown() || productInformation.isGreenGradeDown()
        ticketItems.add(
            TicketItem(
                cd = productInformation.localSelectValue,
                fare = productInformation.localFare ?: 0,
                availability = localStatus,
                type = if (nonReservedSeat) SeatType.NON_RESERVED else SeatType.NORMAL,
                gradeDown = productInformation.localGradeDownFlg.toBoolean(),
                selectable = isSelectable(
                    productInformation.localFare,
                    travelDisp,
                    localStatus
                ),
                fareDisp = productInformation.localFare != null,
                trains = trains,
                ticketGradeDisp = ticketGradeDisp
            )
        )

        if (TicketAvailability.isAvailable(productInformation.greenStatus)) {
            ticketItems.add(
                TicketItem(
                    cd = productInformation.greenSelectValue,
                    fare = productInformation.greenFare ?: 0,
                    availability = greenStatus,
                    type = SeatType.GREEN,
                    gradeDown = productInformation.greenGradeDownFlg.toBoolean(),
                    selectable = isSelectable(
                        productInformation.greenFare,
                        travelDisp,
                        greenStatus
                    ),
                    fareDisp = productInformation.greenFare != null,
                    trains = trains,
                    ticketGradeDisp = ticketGradeDisp
                )
            )
        }

        val smokingClass = productInformation.smokingClass.toBoolean()

        // Non-reserved products are skipped here, so their own status never sets the screen-wide
        // flag.
        if (!nonReservedSeat && (
                localStatus == TicketAvailability.ONLY_NON_RESERVED_SEATS ||
                    greenStatus == TicketAvailability.ONLY_NON_RESERVED_SEATS
                )
        ) {
            onlyNonReservedSeats = true
        }

        return Product(
            cd = productInformation.ticketCd,
            items = ticketItems,
            smokingClass = smokingClass,
            nonReservedSeat = nonReservedSeat,
            ticketGradeDisp = ticketGradeDisp
        )
    }

    /**
     * Every product uses the first search entry, whichever ticket entry it comes from.
     */
    private fun createProducts(
        productInformation: ProductInformation,
        inquireTransactionSearchList: List<InquireTransactionResult.SearchList>?
    ): List<Product> {
        if (productInformation.ticketInfoList.isNullOrEmpty()) {
            return listOf()
        }

        // The status is compared with the literal "有"; any other value, or a localFare that
        // hasValue rejects, leaves the flag false.
        localSeatAvailable = productInformation.ticketInfoList[0].localFare.hasValue() &&
            productInformation.ticketInfoList[0].localStatus == "有"

        return productInformation.ticketInfoList.map {
            createProduct(it, inquireTransactionSearchList?.firstOrNull())
        }
    }

    private fun createSeatOptions(productInformation: ProductInformation): List<SeatOption> {
        // A null position list gives no options; an option is preselected only when its flag
        // equals 1.
        val seatPositionList = productInformation.seatPositionList ?: return listOf()

        return seatPositionList.map {
            SeatOption(
                code = it.seatPositionCode,
                label = it.seatPositionText,
                isSelected = it.seatPositionSelectedFlg == 1
            )
        }
    }

    /**
     * A non-null fare decides alone: 0 is not selectable and any other value is. A null fare is
     * selectable only if travelDisp is set or the availability is ONLY_NON_RESERVED_SEATS. For
     * example, a fare of 0 with travelDisp true still gives false.
     */
    private fun isSelectable(
        value: Int?,
        travelDisp: Boolean,
        availability: TicketAvailability
    ): Boolean {
        return value?.let {
            it != 0
        } ?: (travelDisp || availability == TicketAvailability.ONLY_NON_RESERVED_SEATS)
    }

    fun getSmokingTitleTexts(): List<String> {
        return smokingTitles.map(SmokingTitle::title)
    }

    /**
     * Calls the base class first, then converts the derived seat options, the trains property and
     * the smoking titles in place.
     */
    override fun localize(converter: LocalizeConverter) {
        super.localize(converter)
        seatOptions.localize(converter)
        trains.forEach { it.localize(converter) }
        smokingTitles.forEach { it.localize(converter) }
    }

    /**
     * Always true for this screen, whatever the page data.
     */
    override val isReservable: Boolean
        get() = true

    /**
     * Always builds a modify request with fixed identifiers and true as the second Action
     * argument, whether or not isRswp240Page is true.
     */
    fun createDefaultAction(): Action {
        return Action(
            ModifyReserveApiRequest(
                "RSWP240A204",
                "RSWP240AIDA120"
            ),
            true
        )
    }

    /**
     * Uses the same four setters as the secondary builder; only the request identifiers differ.
     * changeSeat picks one of two identifiers in each branch. A null smokingClass is sent as an
     * empty string, and the reserved-seat choice is sent as "1" or "0".
     */
    open fun createPrimarySeatAction(
        smokingClass: String?,
        selectedSeatOptionValue: String,
        seatSeparateSelected: Boolean,
        changeSeat: Boolean,
        reservedSeatSelected: Boolean
    ): Action {
        // When isRswp240Page is true, the page is changing an existing reservation, so a modify
        // request is returned; otherwise the method falls through to a new-reservation request.
        if (isRswp240Page) {
            val modifyReserveApiRequest = if (changeSeat) {
                ModifyReserveApiRequest(
                    "RSWP240A204",
                    "RSWP240AIDA071"
                )
            } else {
                ModifyReserveApiRequest(
                    "RSWP240A204",
                    "RSWP240AIDA019"
                )
            }

            modifyReserveApiRequest.setSeatPosition(selectedSeatOptionValue)
            modifyReserveApiRequest.setSmokingClass(smokingClass.orEmpty())
            modifyReserveApiRequest.setSeatSeparate(seatSeparateCode(seatSeparateSelected))
            modifyReserveApiRequest.setReservedSeatSelected(if (reservedSeatSelected) "1" else "0")

            return Action(modifyReserveApiRequest)
        }

        val newReserveApiRequest = if (changeSeat) {
            NewReserveApiRequest(
                "RSWP200A104",
                "RSWP200AIDA051"
            )
        } else {
            NewReserveApiRequest(
                "RSWP200A104",
                "RSWP200AIDA010"
            )
        }

        newReserveApiRequest.setSeatPosition(selectedSeatOptionValue)
        newReserveApiRequest.setSmokingClass(smokingClass.orEmpty())
        newReserveApiRequest.setSeatSeparate(seatSeparateCode(seatSeparateSelected))
        newReserveApiRequest.setReservedSeatSelected(if (reservedSeatSelected) "1" else "0")

        return Action(newReserveApiRequest)
    }

    /**
     * Mirrors createPrimarySeatAction field for field, with different request identifiers. It is
     * not open, so subclasses cannot override it.
     */
    fun createSecondarySeatAction(
        smokingClass: String?,
        selectedSeatOptionValue: String,
        seatSeparateSelected: Boolean,
        changeSeat: Boolean,
        reservedSeatSelected: Boolean
    ): Action {
        if (isRswp240Page) {
            val modifyReserveApiRequest = if (changeSeat) {
                ModifyReserveApiRequest(
                    "RSWP240A204",
                    "RSWP240AIDA070"
                )
            } else {
                ModifyReserveApiRequest(
                    "RSWP240A204",
                    "RSWP240AIDA018"
                )
            }

            modifyReserveApiRequest.setSeatPosition(selectedSeatOptionValue)
            modifyReserveApiRequest.setSmokingClass(smokingClass.orEmpty())
            modifyReserveApiRequest.setSeatSeparate(seatSeparateCode(seatSeparateSelected))
            modifyReserveApiRequest.setReservedSeatSelected(if (reservedSeatSelected) "1" else "0")

            return Action(modifyReserveApiRequest)
        }

        val newReserveApiRequest = if (changeSeat) {
            NewReserveApiRequest(
                "RSWP200A104",
                "RSWP200AIDA050"
            )
        } else {
            NewReserveApiRequest(
                "RSWP200A104",
                "RSWP200AIDA009"
            )
        }

        newReserveApiRequest.setSeatPosition(selectedSeatOptionValue)
        newReserveApiRequest.setSmokingClass(smokingClass.orEmpty())
        newReserveApiRequest.setSeatSeparate(seatSeparateCode(seatSeparateSelected))
        newReserveApiRequest.setReservedSeatSelected(if (reservedSeatSelected) "1" else "0")

        return Action(newReserveApiRequest)
    }

    /**
     * Each parse builds a new screen, so the constructor's IllegalArgumentException reaches the
     * caller of parse unchanged.
     */
    class Parser : ScreenParser() {

        override fun parse(
            page: ParsedPage,
            localizeMessageRepository: LocalizeMessageRepository
        ): Screen {
            return ProductSelectScreen(page, localizeMessageRepository)
        }
    }
}
