/*
 * Checks that each account-flow screen parser turns a Gson-deserialized API response into the
 * fields, flags and outgoing requests the screen exposes. Every test builds a ParsedPage through
 * the page helper, which deserializes JSON into a response class and stamps a page id on it. The
 * page then goes to a screen's Parser together with the shared LocalizeMessageRepository. setUp
 * must run before each test: it initializes the Realm database, wipes LocalizeMessageDefine rows
 * and sets an English default locale, so error ids resolve to the English text a test inserts and
 * no rows carry over. Several tests go on to call the screen's action builders and inspect the
 * request object they return.
 */
package jp.co.jalrelin.exreserve.screen

import com.google.gson.Gson
import io.realm.Realm
import java.util.Locale
import jp.co.jalrelin.exreserve.model.creditcard_auth.CreditCardAuthScreenType
import jp.co.jalrelin.exreserve.model.creditcard_auth.toQueryString
import jp.co.jalrelin.exreserve.model.enums.CredentialType
import jp.co.jalrelin.exreserve.model.enums.PageType
import jp.co.jalrelin.exreserve.model.mail.MailAddressInfo
import jp.co.jalrelin.exreserve.model.mail.MailType
import jp.co.jalrelin.exreserve.model.navigation.ParsedPage
import jp.co.jalrelin.exreserve.model.retrofit.ApiResponseBase
import jp.co.jalrelin.exreserve.model.retrofit.request.AuthApiRequest
import jp.co.jalrelin.exreserve.model.retrofit.request.ModifyCustomerApiRequest
import jp.co.jalrelin.exreserve.model.retrofit.response.AuthApiResponse
import jp.co.jalrelin.exreserve.model.retrofit.response.ExternalIdLinkApiResponse
import jp.co.jalrelin.exreserve.model.retrofit.response.ModifyCustomerApiResponse
import jp.co.jalrelin.exreserve.model.retrofit.response.NewReserveApiResponse
import jp.co.jalrelin.exreserve.model.retrofit.response.SignUpApiResponse
import jp.co.jalrelin.exreserve.realm.Database
import jp.co.jalrelin.exreserve.realm.model.LocalizeMessageDefine
import jp.co.jalrelin.exreserve.repository.LocalizeMessageRepository
import jp.co.jalrelin.exreserve.screen.creditcard.CreditCardInputScreen
import jp.co.jalrelin.exreserve.screen.creditcard.IdentificationRequestScreen
import jp.co.jalrelin.exreserve.screen.external_id_link.ExternalIdLinkingScreen
import jp.co.jalrelin.exreserve.screen.external_id_link.UnlinkConfirmationScreen
import jp.co.jalrelin.exreserve.screen.unreach.UnReachMailCompleteScreen
import jp.co.jalrelin.exreserve.screen.unreach.UnReachMailRegisterScreen
import jp.co.jalrelin.exreserve.screen.unreach.UnReachMailScreen
import jp.co.jalrelin.exreserve.screen.registration.TermsAgreementScreen
import jp.co.jalrelin.exreserve.screen.userinfo.EditUserInputOnetimeScreen
import jp.co.jalrelin.exreserve.model.enums.MembershipStatusType
import jp.co.jalrelin.exreserve.model.enums.TwoFactorAuthenticationMethod
import jp.co.jalrelin.exreserve.screen.userinfo.EditUserCompleteScreen
import jp.co.jalrelin.exreserve.screen.userinfo.EditUserInformationScreen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * Screens of the member account flows, each parsed from a response as the client's Gson reads it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class AccountFlowScreensTest {
    /**
     * One repository serves every test. Message ids only resolve to the rows that a test inserts
     * after setUp has cleared the table.
     */
    private val repository = LocalizeMessageRepository()

    @Before
    fun setUp() {
        // Database.init has to come before Realm.getDefaultInstance on the next line, which needs
        // the initialized default configuration.
        Database.init(RuntimeEnvironment.getApplication())
        // Deletes every LocalizeMessageDefine row, so a message inserted by one test cannot
        // satisfy the lookups of another.
        Realm.getDefaultInstance().executeTransaction { it.delete(LocalizeMessageDefine::class.java) }
        // With an English default locale the screen picks enMessage, so id E1 resolves to "Invalid
        // name" rather than its jpMessage text.
        Locale.setDefault(Locale.ENGLISH)
    }

    /**
     * Sets pageId after deserializing, so the JSON bodies need not carry it. Pages default to
     * RSWP350A101 unless a test passes another id, and all of them are PageType.NORMAL.
     */
    private fun <T : ApiResponseBase> page(json: String, type: Class<T>, pageId: String = "RSWP350A101") =
        ParsedPage(PageType.NORMAL, Gson().fromJson(json, type).apply { this.pageId = pageId })

    @Test
    fun creditCardInputAsksForTheCardUntilTankingValuesArrive() {
        // An empty response carries no tanking values, so the card-entry screen stays in input
        // mode.
        val input = CreditCardInputScreen.Parser().parse(page("{}", SignUpApiResponse::class.java), repository)
        assertTrue(input.isInput())
        // Once tankingUrl and tankingInfo are both present, the screen leaves input mode and
        // getSession returns the tanking URL.
        val tanking = CreditCardInputScreen.Parser().parse(page(
            """{"tankingUrl":"https://card/t","tankingInfo":{"tourokuKbn":"1","merchantId":"M","sendDate":"d",
              "sendTime":"t","cardKbn":"2","backUrl":"b","optionalAreaName1":"n","shopId":"s","msgDigest":"g"}}""",
            ModifyCustomerApiResponse::class.java), repository)
        assertFalse(tanking.isInput())
        assertEquals("https://card/t", tanking.getSession())
        // The !! only holds because this JSON carries tankingInfo; a parser that dropped it would
        // throw here instead of failing the assertion.
        assertEquals("M", tanking.tankingInfo!!.merchantId)
    }

    @Test
    fun editUserInformationNeedsAPhoneNumberAndLocalizesServerErrors() {
        // Inserts the message for id E1 with both language texts, so the inputErrorList below can
        // be mapped to readable text.
        Realm.getDefaultInstance().executeTransaction {
            it.insert(LocalizeMessageDefine().apply { messageId = "E1"; jpMessage = "不正"; enMessage = "Invalid name" })
        }
        // The error ids in inputErrorList come back as localized strings, and a present mobile
        // number means no edit is required.
        val withPhone = EditUserInformationScreen.Parser().parse(page(
            """{"inputErrorList":["E1"],"userInformation":{"mobilePhoneNumber":"09012345678"}}""",
            ModifyCustomerApiResponse::class.java), repository)
        assertEquals("09012345678", withPhone.phoneNumber)
        assertFalse(withPhone.isEditRequired)
        assertEquals(listOf("Invalid name"), withPhone.errorMessages)

        // The same parser also accepts an AuthApiResponse. Without userInformation, both
        // isPhoneNumberUnregistered and isEditRequired are true.
        val withoutPhone = EditUserInformationScreen.Parser().parse(page("{}", AuthApiResponse::class.java), repository)
        assertTrue(withoutPhone.isPhoneNumberUnregistered)
        assertTrue(withoutPhone.isEditRequired)
    }

    @Test
    fun unReachMailCompleteListsFilledSlotsWithTheirTypes() {
        // comMail2 is an empty string, so slot 2 is left out. The list holds slots 1 and 3 under
        // their one-based slot numbers, with type code "1" read as SIMPLE and "0" as NONE.
        val screen = UnReachMailCompleteScreen.Parser().parse(page(
            """{"mailUnknown":{"comMail1":"a@x.jp","comMailType1":"1","comMail2":"","comMail3":"c@x.jp","comMailType3":"0"}}""",
            AuthApiResponse::class.java), repository)
        assertEquals(listOf(1, 3), screen.mailAddressInfoList.map { it.index })
        assertEquals(listOf(MailType.SIMPLE, MailType.NONE), screen.mailAddressInfoList.map { it.mailType })
    }

    @Test
    fun unReachMailRegisterSendsChangedAddressesOverRegisteredOnes() {
        // The cast is needed because Parser.parse is declared to return a more general screen
        // type, and createRegisterAction lives on UnReachMailRegisterScreen.
        val screen = UnReachMailRegisterScreen.Parser().parse(page(
            """{"mailUnknown":{"comMail1":"a@x.jp","comMailType1":"0","comMail2":"b@x.jp","comMailType2":"0"}}""",
            AuthApiResponse::class.java), repository) as UnReachMailRegisterScreen
        val request = screen.createRegisterAction(
            CredentialType.EXPRESS_RESERVE,
            listOf(
                MailAddressInfo.RegisteredMail(2, "new@x.jp", MailType.SIMPLE),
                MailAddressInfo.RegisteredMail(3, "untyped@x.jp", null)
            )
        ).apiRequest as AuthApiRequest
        // The request's page id is RSWP100A601 even though the page was parsed as RSWP350A101, so
        // the register action does not reuse the current page id.
        assertEquals("RSWP100A601", request.pageId)
        // Slot 2 takes the changed address. Slot 3 is sent as an empty string even though an
        // address with a null type was supplied for it.
        assertEquals(listOf("a@x.jp", "new@x.jp", ""), listOf(request.comMail1, request.comMail2, request.comMail3))
        // Slot 1 keeps its registered type "0", slot 2 sends SIMPLE as "1", and slot 3 falls back
        // to "0".
        assertEquals(listOf("0", "1", "0"), listOf(request.comMailType1, request.comMailType2, request.comMailType3))
    }

    @Test
    fun externalIdLinkingMarksLinkedServicesAndUnlinkNeedsAName() {
        // linkStatusFlg "1" maps to isLinked true and "0" to false, and the list keeps the server
        // order.
        val linking = ExternalIdLinkingScreen.Parser().parse(page(
            """{"externalServiceList":[{"serviceCode":"A","serviceName":"Air","linkStatusFlg":"1"},
              {"serviceCode":"H","serviceName":"Hotel","linkStatusFlg":"0"}]}""",
            ExternalIdLinkApiResponse::class.java, "RSWP380A101"), repository)
        assertEquals(listOf(true, false), linking.services.map { it.isLinked })

        // runCatching turns the throw into a value. Parsing the unlink confirmation from an empty
        // response must fail with IllegalArgumentException rather than build a screen.
        val thrown = runCatching {
            UnlinkConfirmationScreen.Parser().parse(page("{}", ExternalIdLinkApiResponse::class.java), repository)
        }.exceptionOrNull()
        assertTrue(thrown is IllegalArgumentException)
    }

    @Test
    fun editUserCompleteLeavesItsPageWithTheDeviceToken() {
        // The completion screen is parsed under page id RSWP350A103, and its next action must send
        // that same id along with the token it is given.
        val screen = EditUserCompleteScreen.Parser().parse(page("{}", ModifyCustomerApiResponse::class.java, "RSWP350A103"), repository)
        val request = screen.createNextAction("token-1").apiRequest as ModifyCustomerApiRequest
        assertEquals("RSWP350A103", request.pageId)
        assertEquals("token-1", request.token)
    }

    @Test
    fun identificationRequestFeedsTheCardAuthPage() {
        // The identification fields come from
        // secureAuthenticationParameterInfo.identificationRequestInfo, and authParameterId is read
        // from the same object.
        val screen = IdentificationRequestScreen.Parser().parse(page(
            """{"secureAuthenticationParameterInfo":{"authParameterId":"https://card/id",
              "identificationRequestInfo":{"name1":"TARO","phoneNumber":"0312345678"}}}""",
            NewReserveApiResponse::class.java, "RSWP200A110"), repository)
        assertEquals("TARO", screen.identificationInfo.name1)
        // The query built from the parsed values begins with tourokuKbn and merchantId, both
        // empty, because the identification case supplies no values for those keys.
        val query = CreditCardAuthScreenType.IdEntification(screen.authParameterId, screen.identificationInfo).toQueryString()
        assertTrue(query.startsWith("tourokuKbn=&merchantId=&"))
    }

    @Test
    fun unReachMailScreenTellsEachSlotsState() {
        // Three slots are checked although only two addresses are sent. Slot 1 has no unreach
        // flag, slot 2 has comMailUnreachFlg2 "1" and type "1", and slot 3 is absent.
        val screen = UnReachMailScreen.Parser().parse(page(
            """{"mailUnknown":{"comMail1":"a@x.jp","comMailType1":"0","comMail2":"b@x.jp","comMailType2":"1",
              "comMailUnreachFlg2":"1","memberId":"M1","membershipStatus":"0"}}""",
            AuthApiResponse::class.java, "RSWP100A601"), repository)
        val list = screen.mailAddressInfoList
        // Unlike the complete screen, this parser keeps a missing slot as an UnRegisteredMail
        // entry instead of dropping it, so index 2 exists.
        assertTrue(list[0] is MailAddressInfo.RegisteredMail)
        assertTrue(list[1] is MailAddressInfo.ActiveMail.UnReachableMail)
        assertEquals(MailType.SIMPLE, list[1].mailType)
        assertTrue(list[2] is MailAddressInfo.ActiveMail.UnRegisteredMail)
        assertEquals("M1", screen.memberId)
        // The expected status is looked up through fromCode with the same "0" code the JSON sends,
        // rather than through a named constant.
        assertEquals(MembershipStatusType.fromCode("0"), screen.membershipStatusType)
    }

    @Test
    fun termsAgreementNeedsTheAgreementLinks() {
        // The links in agreementInfo.agreementLinkList are exposed through getTermsLinkList,
        // mapped here to their agreementLink values.
        val screen = TermsAgreementScreen.Parser().parse(page(
            """{"agreementInfo":{"agreementLinkList":[{"agreementLinkName":"Rules","agreementLink":"https://t/1"}]}}""",
            SignUpApiResponse::class.java, "RSWP110A101"), repository)
        assertEquals(listOf("https://t/1"), screen.getTermsLinkList().termsLinks.map { it.url })
        // Without agreementInfo the terms screen refuses to parse and throws
        // IllegalArgumentException.
        val thrown = runCatching {
            TermsAgreementScreen.Parser().parse(page("{}", SignUpApiResponse::class.java), repository)
        }.exceptionOrNull()
        assertTrue(thrown is IllegalArgumentException)
    }

    @Test
    fun editUserOnetimeTakesTheNoticeTypeCode() {
        // Notice type code "1" under confirmationNumberBtnCtrlInfo selects SMS as the two-factor
        // method.
        val screen = EditUserInputOnetimeScreen.Parser().parse(page(
            """{"confirmationNumberBtnCtrlInfo":{"confirmNumberNoticeType":"1"}}""", ModifyCustomerApiResponse::class.java), repository)
        assertEquals(TwoFactorAuthenticationMethod.SMS, screen.getAuthMethod())
    }
}
