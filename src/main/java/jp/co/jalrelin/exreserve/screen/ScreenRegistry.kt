/*
 * Maps page IDs to ScreenParser instances and turns a ParsedPage into a Screen. Error, alert,
 * dummy, agreement and retry page types get a fixed screen class directly from their page type.
 * Only NORMAL and LOGIN pages look up the parser registered for their page ID. Those parsers must
 * be registered before createScreen is called for such a page, or it returns null.
 */
package jp.co.jalrelin.exreserve.screen

import jp.co.jalrelin.exreserve.model.enums.PageType
import jp.co.jalrelin.exreserve.model.navigation.ParsedPage
import jp.co.jalrelin.exreserve.repository.LocalizeMessageRepository

class ScreenRegistry {
    /**
     * Keyed by page ID; one parser may serve many IDs, and registering an ID again replaces its
     * earlier parser.
     */
    private val parsers: MutableMap<String, ScreenParser> = hashMapOf()

    /**
     * The overloads taking two to six IDs register the same parser under each ID in turn, so the
     * last registration wins if an ID repeats.
     */
    fun register(
        id1: String,
        id2: String,
        id3: String,
        id4: String,
        id5: String,
        id6: String,
        parser: ScreenParser
    ) {
        register(id1, parser)
        register(id2, parser)
        register(id3, parser)
        register(id4, parser)
        register(id5, parser)
        register(id6, parser)
    }

    fun register(
        id1: String,
        id2: String,
        id3: String,
        id4: String,
        id5: String,
        parser: ScreenParser
    ) {
        register(id1, parser)
        register(id2, parser)
        register(id3, parser)
        register(id4, parser)
        register(id5, parser)
    }

    fun register(
        id1: String,
        id2: String,
        id3: String,
        id4: String,
        parser: ScreenParser
    ) {
        register(id1, parser)
        register(id2, parser)
        register(id3, parser)
        register(id4, parser)
    }

    fun register(
        id1: String,
        id2: String,
        id3: String,
        parser: ScreenParser
    ) {
        register(id1, parser)
        register(id2, parser)
        register(id3, parser)
    }

    fun register(
        id1: String,
        id2: String,
        parser: ScreenParser
    ) {
        register(id1, parser)
        register(id2, parser)
    }

    fun register(
        id: String,
        parser: ScreenParser
    ) {
        parsers[id] = parser
    }

    /**
     * Create a screen object based on the specified [ParsedPage]
     *
     * @param page [ParsedPage] to be narrowed down to screen object. Generate screen object based on
     * [ParsedPage.pageId] and [ParsedPage.pageType]
     *
     * @return Screen object. Returns null if nothing matched
     */
    fun createScreen(
        page: ParsedPage,
        localizeMessageRepository: LocalizeMessageRepository
    ): Screen? {
        // This when is used as a value with no else branch, so it must cover every PageType and a
        // new type needs a branch here.
        return when (page.pageType) {
            PageType.DUMMY -> {
                DummyScreen(page, localizeMessageRepository)
            }
            PageType.ALERT_ERROR, PageType.ALERT_CARD_INPUT_INVALID -> {
                AlertScreen(page)
            }
            PageType.FAILED_ERROR,
            PageType.CREDIT_CARD_EXPIRED,
            PageType.MAXIMUM_RESERVED_COUNT,
            PageType.CREDIT_CARD_ROMAN_NAME_UNREGISTERED,
            PageType.FAILED_CARD_INPUT_INVALID,
            PageType.TRAINS_CURRENTLY_SUSPENDED_FOR_SALE -> {
                FailedScreen(page)
            }
            PageType.UNRECOVERABLE_ERROR -> {
                UnrecoverableScreen(page)
            }
            PageType.SORRY_ERROR -> {
                SorryScreen(page)
            }
            PageType.NORMAL, PageType.LOGIN -> {
                // A NORMAL or LOGIN page whose ID has no registered parser gives null.
                parsers[page.pageId]?.parse(page, localizeMessageRepository)
            }
            // Both agreement page types share UnAgreeMemberScreen, which uses the repository for
            // its caption and its terms guide message.
            PageType.UN_AGREE_FOREIGN_MEMBER -> {
                UnAgreeMemberScreen(page, localizeMessageRepository)
            }
            PageType.UN_AGREE_MEMBERSHIP -> {
                UnAgreeMemberScreen(page, localizeMessageRepository)
            }
            PageType.UN_AGREE_EXIC_ERROR -> {
                UnAgreeExICErrorScreen(page)
            }
            PageType.RETRY_SMART_EX_LOGIN -> {
                RetrySmartEXLoginScreen(page, localizeMessageRepository)
            }
        }
    }
}
