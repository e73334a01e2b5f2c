package jp.co.jalrelin.exreserve.model.navigation;

import java.io.Serializable;

import jp.co.jalrelin.exreserve.model.enums.ErrorButtonType;

/**
 * 画面遷移のエラー。エラー画面の種別、メッセージID、ボタン種別を持つ。
 */
public class NavigatorError implements Serializable {

    private final NavigatorErrorType type;

    /**
     * The server's message id, looked up in MessageDefine. Null when none was given.
     */
    private final String errorCode;

    private final ErrorButtonType buttonType;

    public NavigatorError(NavigatorErrorType type, String errorCode, ErrorButtonType buttonType) {
        this.type = type;
        this.errorCode = errorCode;
        this.buttonType = buttonType;
    }

    /**
     * An error the app cannot place (an unexpected screen, a failed error-screen load, ...).
     * Like an error screen without a message id, it offers only the way back to login.
     */
    public static NavigatorError createSystemError(String errorCode) {
        return new NavigatorError(NavigatorErrorType.FAILED_ERROR, errorCode, ErrorButtonType.BACK_TO_LOGIN);
    }

    public NavigatorErrorType getType() {
        return type;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public ErrorButtonType getButtonType() {
        return buttonType;
    }

    public boolean isCreditCardExpired() {
        return type == NavigatorErrorType.CREDIT_CARD_EXPIRED;
    }

    public boolean isReservationLimit() {
        return type == NavigatorErrorType.MAXIMUM_RESERVED_COUNT;
    }

    /**
     * A warning still lets the member on to the dashboard, with no extra error: an unregistered
     * roman name on the credit card.
     */
    public boolean isWarning() {
        return type == NavigatorErrorType.CREDIT_CARD_ROMAN_NAME_UNREGISTERED;
    }

    /**
     * The error page shows a link: the suspended-sale notice, whose link is the train-number
     * search's remarks.
     */
    public boolean hasLinkUrl() {
        return type == NavigatorErrorType.TRAINS_CURRENTLY_SUSPENDED_FOR_SALE;
    }

    /**
     * The card details were rejected as input (alert level).
     */
    public boolean isCreditCardInputError() {
        return type == NavigatorErrorType.ALERT_CARD_INPUT_INVALID;
    }

    /**
     * The card was refused when it was checked (failed level).
     */
    public boolean isCreditCardAuthError() {
        return type == NavigatorErrorType.FAILED_CARD_INPUT_INVALID;
    }
}
