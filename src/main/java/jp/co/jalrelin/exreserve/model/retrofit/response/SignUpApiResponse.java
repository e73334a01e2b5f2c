package jp.co.jalrelin.exreserve.model.retrofit.response;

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
}
