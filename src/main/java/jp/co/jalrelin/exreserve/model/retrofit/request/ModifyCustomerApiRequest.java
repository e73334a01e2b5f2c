/*
 * Adds a password, a confirmation number and a token to ApiRequestBase, each null until set. Of
 * the three constructors, only the four-argument one takes a dataStoreId; the other two leave it
 * to ApiRequestBase.
 */
package jp.co.jalrelin.exreserve.model.retrofit.request;

import jp.co.jalrelin.exreserve.model.retrofit.ApiRequestBase;

/**
 * 会員情報変更のリクエスト
 */
public class ModifyCustomerApiRequest extends ApiRequestBase {

    /**
     * These fields belong to this class alone and are separate from the same-named ones in
     * AuthApiRequest and ModifyReserveApiRequest.
     */
    private String password;
    private String confirmationNumber;
    private String token;

    public ModifyCustomerApiRequest(String pageId, String actionId) {
        super(pageId, actionId);
    }

    public ModifyCustomerApiRequest(String controlId, String pageId, String actionId) {
        super(controlId, pageId, actionId);
    }

    public ModifyCustomerApiRequest(String controlId, String pageId, String actionId, String dataStoreId) {
        super(controlId, pageId, actionId, dataStoreId);
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getConfirmationNumber() {
        return confirmationNumber;
    }

    public void setConfirmationNumber(String confirmationNumber) {
        this.confirmationNumber = confirmationNumber;
    }

    public String getToken() {
        return token;
    }

    /** Push device token sent when leaving the edit-complete page. */
    public void setToken(String token) {
        this.token = token;
    }
}
