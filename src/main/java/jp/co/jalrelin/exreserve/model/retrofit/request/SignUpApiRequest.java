/*
 * Carries the member registration and password guidance request. Both constructors hand their ids
 * to ApiRequestBase, and nothing else is set at construction. The caller fills only the fields a
 * page needs through the setters. Every field starts null, and this class does no checking or
 * formatting of any value.
 */
package jp.co.jalrelin.exreserve.model.retrofit.request;

import jp.co.jalrelin.exreserve.model.retrofit.ApiRequestBase;

/**
 * 会員登録、パスワード案内のリクエスト
 */
public class SignUpApiRequest extends ApiRequestBase {

    /**
     * Passed through untouched like every other field; no getter or setter here transforms a
     * value.
     */
    private String binaryCode;
    /**
     * The birth date is kept as three separate strings rather than one date, so the day, month and
     * year are each set on their own.
     */
    private String birthDay;
    private String birthMonth;
    private String birthYear;
    private String memberId;
    private String jWestMemberId;
    private String telephoneNumber;
    /**
     * The cookie name and value are a pair that the caller sets with two separate calls.
     */
    private String cookieName;
    private String cookieValue;
    /**
     * The card number and expiry are plain strings, and nothing in this class checks their length
     * or pattern.
     */
    private String cardNumber;
    private String cardExpiration;
    private String onetimePassword;
    private String confirmationNumber;

    /**
     * Takes no control id, so whatever ApiRequestBase's two-argument constructor does with it
     * applies.
     */
    public SignUpApiRequest(String pageId, String actionId) {
        super(pageId, actionId);
    }

    /**
     * The same as the constructor above, but it also passes a control id on to ApiRequestBase.
     */
    public SignUpApiRequest(String controlId, String pageId, String actionId) {
        super(controlId, pageId, actionId);
    }

    public String getBinaryCode() {
        return binaryCode;
    }

    public void setBinaryCode(String binaryCode) {
        this.binaryCode = binaryCode;
    }

    public String getBirthDay() {
        return birthDay;
    }

    public void setBirthDay(String birthDay) {
        this.birthDay = birthDay;
    }

    public String getBirthMonth() {
        return birthMonth;
    }

    public void setBirthMonth(String birthMonth) {
        this.birthMonth = birthMonth;
    }

    public String getBirthYear() {
        return birthYear;
    }

    public void setBirthYear(String birthYear) {
        this.birthYear = birthYear;
    }

    public String getMemberId() {
        return memberId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public String getJWestMemberId() {
        return jWestMemberId;
    }

    public void setJWestMemberId(String jWestMemberId) {
        this.jWestMemberId = jWestMemberId;
    }

    public String getTelephoneNumber() {
        return telephoneNumber;
    }

    public void setTelephoneNumber(String telephoneNumber) {
        this.telephoneNumber = telephoneNumber;
    }

    public String getCookieName() {
        return cookieName;
    }

    public void setCookieName(String cookieName) {
        this.cookieName = cookieName;
    }

    public String getCookieValue() {
        return cookieValue;
    }

    public void setCookieValue(String cookieValue) {
        this.cookieValue = cookieValue;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public String getCardExpiration() {
        return cardExpiration;
    }

    public void setCardExpiration(String cardExpiration) {
        this.cardExpiration = cardExpiration;
    }

    public String getOnetimePassword() {
        return onetimePassword;
    }

    public void setOnetimePassword(String onetimePassword) {
        this.onetimePassword = onetimePassword;
    }

    public String getConfirmationNumber() {
        return confirmationNumber;
    }

    public void setConfirmationNumber(String confirmationNumber) {
        this.confirmationNumber = confirmationNumber;
    }
}
