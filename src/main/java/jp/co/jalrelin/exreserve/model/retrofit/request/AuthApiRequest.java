/*
 * Holds the input of the authentication screens on top of ApiRequestBase. A caller builds it with
 * page and action ids, optionally with a control id first, and then sets just the fields its
 * screen uses. Setters keep each value as given, with no trimming or checks, and getters return it
 * unchanged. Unset reference fields stay null, while loginMode, an int, starts at 0. loginId,
 * password, memberType, orMode and searchKey have setters only, so this class gives no way to read
 * them back.
 */
package jp.co.jalrelin.exreserve.model.retrofit.request;

import jp.co.jalrelin.exreserve.model.retrofit.ApiRequestBase;

/**
 * 認証（ログイン、ワンタイム認証、ID案内、連絡先）のリクエスト
 */
public class AuthApiRequest extends ApiRequestBase {

    /**
     * Primitive int, so an unset mode reads as 0 and cannot be told apart from a mode explicitly
     * set to 0.
     */
    private int loginMode;
    private String confirmationNumber;
    private String cardNumber;
    private String cardExpiration;
    /**
     * The birth date is three separate strings; nothing links them or checks that they form a real
     * date, so day "31" with month "2" is stored as given.
     */
    private String birthDay;
    private String birthMonth;
    private String birthYear;
    private String mailAddress;
    private String phoneNumber;
    /**
     * Three independent address and type pairs share a suffix: comMail1 goes with comMailType1,
     * and so on up to 3. There is no slot setter, so each half of a pair is set on its own.
     */
    private String comMail1;
    private String comMailType1;
    private String comMail2;
    private String comMailType2;
    private String comMail3;
    private String comMailType3;
    /**
     * A string, not a Boolean, so the flag's text is whatever the caller passes.
     */
    private String recommendCheck;
    private String nearestStation;
    private String loginId;
    private String password;
    private String memberType;
    private String orMode;
    private String searchKey;

    /**
     * The two-argument form leaves the control id to ApiRequestBase's two-argument constructor.
     */
    public AuthApiRequest(String pageId, String actionId) {
        super(pageId, actionId);
    }

    public AuthApiRequest(String controlId, String pageId, String actionId) {
        super(controlId, pageId, actionId);
    }

    /**
     * Gives 0 if setLoginMode was never called.
     */
    public int getLoginMode() {
        return loginMode;
    }

    public void setLoginMode(int loginMode) {
        this.loginMode = loginMode;
    }

    public String getConfirmationNumber() {
        return confirmationNumber;
    }

    public void setConfirmationNumber(String confirmationNumber) {
        this.confirmationNumber = confirmationNumber;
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

    public String getMailAddress() {
        return mailAddress;
    }

    public void setMailAddress(String mailAddress) {
        this.mailAddress = mailAddress;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getComMail1() {
        return comMail1;
    }

    public void setComMail1(String comMail1) {
        this.comMail1 = comMail1;
    }

    public String getComMailType1() {
        return comMailType1;
    }

    public void setComMailType1(String comMailType1) {
        this.comMailType1 = comMailType1;
    }

    public String getComMail2() {
        return comMail2;
    }

    public void setComMail2(String comMail2) {
        this.comMail2 = comMail2;
    }

    public String getComMailType2() {
        return comMailType2;
    }

    public void setComMailType2(String comMailType2) {
        this.comMailType2 = comMailType2;
    }

    public String getComMail3() {
        return comMail3;
    }

    public void setComMail3(String comMail3) {
        this.comMail3 = comMail3;
    }

    public String getComMailType3() {
        return comMailType3;
    }

    public void setComMailType3(String comMailType3) {
        this.comMailType3 = comMailType3;
    }

    public String getRecommendCheck() {
        return recommendCheck;
    }

    public void setRecommendCheck(String recommendCheck) {
        this.recommendCheck = recommendCheck;
    }

    public String getNearestStation() {
        return nearestStation;
    }

    public void setNearestStation(String nearestStation) {
        this.nearestStation = nearestStation;
    }

    public void setLoginId(String loginId) {
        this.loginId = loginId;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * The service the member logs in to: the CredentialType name.
     */
    public void setMemberType(String memberType) {
        this.memberType = memberType;
    }

    /**
     * "1" when the app runs in or-mode, else "0".
     */
    public void setOrMode(String orMode) {
        this.orMode = orMode;
    }

    /**
     * The route-search key the app was launched with, "" for none.
     */
    public void setSearchKey(String searchKey) {
        this.searchKey = searchKey;
    }
}
