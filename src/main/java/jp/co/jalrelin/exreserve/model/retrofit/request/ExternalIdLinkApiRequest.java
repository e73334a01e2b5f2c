/*
 * Adds one value, the confirmation number, to ApiRequestBase. Both constructors hand their ids to
 * the base unchanged, and the number stays null until setConfirmationNumber is called.
 */
package jp.co.jalrelin.exreserve.model.retrofit.request;

import jp.co.jalrelin.exreserve.model.retrofit.ApiRequestBase;

/**
 * 外部ID連携のリクエスト
 */
public class ExternalIdLinkApiRequest extends ApiRequestBase {

    private String confirmationNumber;

    public ExternalIdLinkApiRequest(String pageId, String actionId) {
        super(pageId, actionId);
    }

    public ExternalIdLinkApiRequest(String controlId, String pageId, String actionId) {
        super(controlId, pageId, actionId);
    }

    public String getConfirmationNumber() {
        return confirmationNumber;
    }

    public void setConfirmationNumber(String confirmationNumber) {
        this.confirmationNumber = confirmationNumber;
    }
}
