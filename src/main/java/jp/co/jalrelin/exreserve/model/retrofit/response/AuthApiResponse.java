/*
 * Holds the authentication answer for login, one-time authentication and the menu. It has no
 * setters, so its values arrive only when the private fields are written directly, as Gson does
 * when ExternalIdAuthApiResponse reads its parcel. A block the JSON leaves out stays null, so a
 * caller must null-check each getter's result. The class is not final, and
 * ExternalIdAuthApiResponse builds on it with one more field.
 */
package jp.co.jalrelin.exreserve.model.retrofit.response;

import jp.co.jalrelin.exreserve.model.retrofit.ApiResponseBase;
import jp.co.jalrelin.exreserve.model.retrofit.response.parameter.AdControlInfo;
import jp.co.jalrelin.exreserve.model.retrofit.response.parameter.AgreementInfo;
import jp.co.jalrelin.exreserve.model.retrofit.response.parameter.BtnDispCntlInfo;
import jp.co.jalrelin.exreserve.model.retrofit.response.parameter.ConfirmationNumberBtnCtrlInfo;
import jp.co.jalrelin.exreserve.model.retrofit.response.parameter.CookieInfo;
import jp.co.jalrelin.exreserve.model.retrofit.response.parameter.Counter;
import jp.co.jalrelin.exreserve.model.retrofit.response.parameter.Customer;
import jp.co.jalrelin.exreserve.model.retrofit.response.parameter.MailUnknown;
import jp.co.jalrelin.exreserve.model.retrofit.response.parameter.MenuInfo;
import jp.co.jalrelin.exreserve.model.retrofit.response.parameter.PushNotificationHistoryInfo;
import jp.co.jalrelin.exreserve.model.retrofit.response.parameter.ReservedListInfo;

/**
 * 認証（ログイン、ワンタイム認証、メニュー）のレスポンス
 */
public class AuthApiResponse extends ApiResponseBase implements ICookieInfoResponse {

    private AgreementInfo agreementInfo;
    private ConfirmationNumberBtnCtrlInfo confirmationNumberBtnCtrlInfo;
    private Counter counter;
    private PushNotificationHistoryInfo pushNotificationHistoryInfo;
    private Customer customer;
    private MailUnknown mailUnknown;
    private BtnDispCntlInfo btnDispCntlInfo;
    /**
     * This is the only field that other code can reach through ICookieInfoResponse as well as
     * through this class.
     */
    private CookieInfo cookieInfo;
    private MenuInfo menuInfo;
    private AdControlInfo adControlInfo;
    private ReservedListInfo reservedListInfo;

    public AgreementInfo getAgreementInfo() {
        return agreementInfo;
    }

    public ConfirmationNumberBtnCtrlInfo getConfirmationNumberBtnCtrlInfo() {
        return confirmationNumberBtnCtrlInfo;
    }

    public Counter getCounter() {
        return counter;
    }

    public PushNotificationHistoryInfo getPushNotificationHistoryInfo() {
        return pushNotificationHistoryInfo;
    }

    public Customer getCustomer() {
        return customer;
    }

    public MailUnknown getMailUnknown() {
        return mailUnknown;
    }

    public BtnDispCntlInfo getBtnDispCntlInfo() {
        return btnDispCntlInfo;
    }

    /**
     * This satisfies the Kotlin property cookieInfo of ICookieInfoResponse, because a Kotlin val
     * is seen from Java as a getter of this name.
     */
    @Override
    public CookieInfo getCookieInfo() {
        return cookieInfo;
    }

    public MenuInfo getMenuInfo() {
        return menuInfo;
    }

    public AdControlInfo getAdControlInfo() {
        return adControlInfo;
    }

    public ReservedListInfo getReservedListInfo() {
        return reservedListInfo;
    }
}
