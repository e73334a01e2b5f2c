package jp.co.jalrelin.exreserve.model.retrofit.response;

import java.util.List;

import jp.co.jalrelin.exreserve.model.creditcard_auth.TankingInfo;
import jp.co.jalrelin.exreserve.model.retrofit.ApiResponseBase;
import jp.co.jalrelin.exreserve.model.retrofit.response.parameter.AgreementInfo;
import jp.co.jalrelin.exreserve.model.retrofit.response.parameter.BtnDispCntlInfo;
import jp.co.jalrelin.exreserve.model.retrofit.response.parameter.ConfirmationNumberBtnCtrlInfo;
import jp.co.jalrelin.exreserve.model.retrofit.response.parameter.CookieInfo;
import jp.co.jalrelin.exreserve.model.retrofit.response.parameter.Counter;
import jp.co.jalrelin.exreserve.model.retrofit.response.parameter.Customer;

/**
 * 会員登録、パスワード案内のレスポンス
 */
public class SignUpApiResponse extends ApiResponseBase implements ICookieInfoResponse {

    private AgreementInfo agreementInfo;
    private ConfirmationNumberBtnCtrlInfo confirmationNumberBtnCtrlInfo;
    private Counter counter;
    private Customer customer;
    private BtnDispCntlInfo btnDispCntlInfo;
    private String authKey;
    private String authToken;
    private String authSecret;
    private CookieInfo cookieInfo;
    private List<String> inputErrorList;
    private String hashedSmsAddress;
    private String activatedUserId;
    private TankingInfo tankingInfo;
    private String tankingUrl;

    public AgreementInfo getAgreementInfo() {
        return agreementInfo;
    }

    public ConfirmationNumberBtnCtrlInfo getConfirmationNumberBtnCtrlInfo() {
        return confirmationNumberBtnCtrlInfo;
    }

    public Counter getCounter() {
        return counter;
    }

    public Customer getCustomer() {
        return customer;
    }

    public BtnDispCntlInfo getBtnDispCntlInfo() {
        return btnDispCntlInfo;
    }

    public String getAuthKey() {
        return authKey;
    }

    public String getAuthToken() {
        return authToken;
    }

    public String getAuthSecret() {
        return authSecret;
    }

    @Override
    public CookieInfo getCookieInfo() {
        return cookieInfo;
    }

    /** Message ids of the server's input check errors; null when the input passed. */
    public List<String> getInputErrorList() {
        return inputErrorList;
    }

    /** Hashed SMS address of the member just registered (complete page). */
    public String getHashedSmsAddress() {
        return hashedSmsAddress;
    }

    /** Id of the member whose registration the mail link activated. */
    public String getActivatedUserId() {
        return activatedUserId;
    }

    /** Values for the card company's tanking page; null while the card is still to be entered. */
    public TankingInfo getTankingInfo() {
        return tankingInfo;
    }

    /** Address of the card company's tanking page. */
    public String getTankingUrl() {
        return tankingUrl;
    }
}
