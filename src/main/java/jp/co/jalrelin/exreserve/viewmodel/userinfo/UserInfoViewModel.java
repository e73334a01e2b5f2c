/*
 * Holds one member profile for two flows: the settings edit, filled from the edit page's user
 * information, and the registration form, filled through setters and answered by the server's
 * terms and check messages. appliesToUserInfo reads the user information through userInformation
 * and normalizes each field: missing strings become empty, empty card fields become null, "1"
 * flags become true and comma lists become entries. update builds a fresh instance from a later
 * page and copies a set of its profile fields across. Several registration getter and setter pairs
 * read and write the same fields as the edit part, so both flows see one value. errorMessage holds
 * the latest server check messages, one a line.
 */
package jp.co.jalrelin.exreserve.viewmodel.userinfo;

import android.content.Context;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import jp.co.jalrelin.exreserve.model.TermsLinkList;
import jp.co.jalrelin.exreserve.model.retrofit.code.ConfirmNumberNoticeType;
import jp.co.jalrelin.exreserve.model.retrofit.code.StationCode;
import jp.co.jalrelin.exreserve.model.retrofit.response.ModifyCustomerApiResponse;
import jp.co.jalrelin.exreserve.model.retrofit.response.parameter.UserInformation;
import jp.co.jalrelin.exreserve.screen.Screen;
import jp.co.jalrelin.exreserve.screen.registration.RegisterUserInformationScreen;
import jp.co.jalrelin.exreserve.screen.userinfo.EditUserInformationScreen;

/**
 * 会員情報: the member's registered details as the edit-user page gives them, carried through the
 * settings so that an edit sends the whole profile back with the changed train delay settings.
 * Written in Java so that callers may use both property and getter forms.
 */
public class UserInfoViewModel implements Serializable {

    /** 性別 */
    public enum Gender {
        /**
         * getCode gives these strings back unchanged, so NOT_SELECTED yields the empty string.
         */
        NOT_SELECTED(""), MALE("1"), FEMALE("2");

        private final String code;

        Gender(String code) {
            this.code = code;
        }

        public String getCode() {
            return code;
        }

        /** An unknown or missing code counts as not selected. */
        public static Gender fromCode(String code) {
            // gender.code is never null, so calling equals on it takes a null code without
            // failing: null matches nothing and falls through to NOT_SELECTED, while "" matches
            // NOT_SELECTED itself.
            for (Gender gender : values()) {
                if (gender.code.equals(code)) return gender;
            }
            return NOT_SELECTED;
        }
    }

    /** メールマガジンの購読 */
    public enum MailMagazineType {
        NOT_REQUESTED("0"), REQUESTED("1");

        private final String code;

        MailMagazineType(String code) {
            this.code = code;
        }

        public String getCode() {
            return code;
        }

        /** Only "1" subscribes. */
        public static MailMagazineType fromCode(String code) {
            // Comparing from the literal lets a null code pass and give NOT_REQUESTED; "0", "" and
            // "2" give NOT_REQUESTED as well.
            return "1".equals(code) ? REQUESTED : NOT_REQUESTED;
        }
    }

    /**
     * Set only by the constructor that takes a page; update hands it to the fresh instance, so it
     * survives every refresh.
     */
    private String jWestUserId;
    /**
     * Starts as the empty list rather than null, so getMailAddresses can be iterated before any
     * page has been applied.
     */
    private List<String> mailAddresses = Collections.emptyList();
    private String userName;
    /**
     * userNameChanged and addressChanged change only through their setters; applying or updating a
     * page leaves them as they were.
     */
    private boolean userNameChanged;
    private String lastNameKana;
    private String firstNameKana;
    /**
     * These defaults are what the no-argument and registration constructors keep, and what the
     * page constructor keeps when the page has no user information.
     */
    private Gender gender = Gender.NOT_SELECTED;
    private String birthday = "";
    private String postalCode = "";
    private String prefecture = "";
    private String address = "";
    private boolean addressChanged;
    /**
     * Null means no station; both the edit part and setNearestStation write this field.
     */
    private StationCode nearestStation;
    /**
     * The card fields hold null, not the empty string, when the page gives nothing, so callers
     * test them against null.
     */
    private String cardNumber;
    private String cardExpirationDate;
    private String cardHolderName;
    private String phoneNumberType = "";
    private String homePhoneNumber = "";
    private String mobilePhoneNumber = "";
    private String workPhoneNumber = "";
    private String faxNumber = "";
    private ConfirmNumberNoticeType confirmNumberNoticeType = ConfirmNumberNoticeType.NOT_SELECTED;
    private MailMagazineType mailMagazineType = MailMagazineType.NOT_REQUESTED;
    private String mailMagazineFormat = "";
    private String mailMagazineAddress = "";
    /**
     * The delay settings have setters so the settings screens can change them before the whole
     * profile is sent; update never overwrites them.
     */
    private boolean trainDelayEnabled;
    private boolean trainDelayNoticeEnabled;
    private String trainDelayMinTime = "";
    /**
     * The offered choices for the minimum delay and the notice timing; they have no setters and
     * change only when a page is applied.
     */
    private List<String> trainDelayMinTimeOptions = Collections.emptyList();
    private String trainDelayNoticeTiming = "";
    private List<String> trainDelayNoticeTimingOptions = Collections.emptyList();
    private String trainDelayRoutes = "";
    private String trainDelayNoticeMethod = "";
    /**
     * Null, not empty, when no IC card number is registered.
     */
    private String icCardNumber;
    /**
     * Besides applying a page, only updateDefaultIcDisplay changes this flag.
     */
    private boolean defaultIcDisplay;
    /** The IC card number was registered anew on the IC card list. */
    private boolean icCardUpdated;
    /** The IC card list holds changes that the server has not taken yet. */
    private boolean editing;

    /** Nothing registered yet. */
    public UserInfoViewModel() {
    }

    /**
     * From the edit-user page. A page without user information leaves the empty profile.
     */
    public UserInfoViewModel(Context context, Screen screen, String jWestUserId) {
        // The id does not come from the page, so it is taken from the caller and kept unchanged by
        // later updates.
        this.jWestUserId = jWestUserId;
        appliesToUserInfo(context, screen);
    }

    /**
     * Takes the registered details of an edit-user page, as after an IC card change. A page
     * without user information keeps the current ones.
     */
    public void appliesToUserInfo(Context context, Screen screen) {
        // userInformation returns null for any page whose response is not the edit-user answer,
        // and then every field keeps its current value.
        UserInformation info = userInformation(screen);
        if (info == null) return;
        // A new ArrayList is taken, so later changes to the response's list do not reach this
        // profile; a missing list becomes the empty list.
        mailAddresses = info.getMailAddressList() == null ? Collections.<String>emptyList() : new ArrayList<>(info.getMailAddressList());
        userName = info.getUserName();
        lastNameKana = info.getLastNameKana();
        firstNameKana = info.getFirstNameKana();
        // "1" gives MALE, "2" gives FEMALE, and null or any other code gives NOT_SELECTED.
        gender = Gender.fromCode(info.getGenderCode());
        // orEmpty keeps these strings non-null, so the birth date getters can call
        // birthday.length() without a null check.
        birthday = orEmpty(info.getBirthday());
        postalCode = orEmpty(info.getPostalCode());
        prefecture = orEmpty(info.getPrefecture());
        address = orEmpty(info.getAddress());
        // An empty or unknown station code means no nearest station is registered.
        StationCode station = StationCode.Companion.findByCode(info.getNearestStationCode());
        nearestStation = station == StationCode.UNKNOWN ? null : station;
        // Unlike the other strings, empty card values become null: "" and null both give a null
        // cardNumber.
        cardNumber = emptyToNull(info.getCardNumber());
        cardExpirationDate = emptyToNull(info.getCardExpirationDate());
        cardHolderName = emptyToNull(info.getCardHolderName());
        phoneNumberType = orEmpty(info.getPhoneNumberType());
        homePhoneNumber = orEmpty(info.getHomePhoneNumber());
        mobilePhoneNumber = orEmpty(info.getMobilePhoneNumber());
        workPhoneNumber = orEmpty(info.getWorkPhoneNumber());
        faxNumber = orEmpty(info.getFaxNumber());
        // The notice type code is passed as "" rather than null when the page has none.
        confirmNumberNoticeType = ConfirmNumberNoticeType.Companion.fromCode(orEmpty(info.getConfirmNumberNoticeType()));
        mailMagazineType = MailMagazineType.fromCode(info.getMailMagazineType());
        mailMagazineFormat = orEmpty(info.getMailMagazineFormat());
        mailMagazineAddress = orEmpty(info.getMailMagazineAddress());
        // Comparing from the "1" literal makes a missing flag false; "0" or any other value is
        // false too.
        trainDelayEnabled = "1".equals(info.getTrainDelayFlg());
        trainDelayNoticeEnabled = "1".equals(info.getTrainDelayNoticeFlg());
        trainDelayMinTime = orEmpty(info.getTrainDelayMinTime());
        // A list such as "0030,0100,0200" gives three options; a missing or empty list gives none.
        trainDelayMinTimeOptions = splitList(info.getTrainDelayMinTimeList());
        trainDelayNoticeTiming = orEmpty(info.getTrainDelayNoticeTiming());
        trainDelayNoticeTimingOptions = splitList(info.getTrainDelayNoticeTimingList());
        trainDelayRoutes = orEmpty(info.getTrainDelayRoutes());
        trainDelayNoticeMethod = orEmpty(info.getTrainDelayNoticeMethod());
        icCardNumber = emptyToNull(info.getIcCardNumber());
        defaultIcDisplay = "1".equals(info.getIcDefaultDisplayFlg());
    }

    /** The user information an edit-user page carries, or null. */
    private static UserInformation userInformation(Screen screen) {
        // Accepts any Screen: only a ModifyCustomerApiResponse carries user information, and any
        // other response, null included, fails instanceof and gives null.
        Object response = screen.getParsedPage().getApiResponse();
        return response instanceof ModifyCustomerApiResponse ? ((ModifyCustomerApiResponse) response).getUserInformation() : null;
    }

    /**
     * Turns null into the empty string and passes every other value unchanged.
     */
    private static String orEmpty(String value) {
        return value == null ? "" : value;
    }

    /**
     * null and "" both give null; " " is kept, as only emptiness is checked.
     */
    private static String emptyToNull(String value) {
        return value == null || value.isEmpty() ? null : value;
    }

    /** "0030,0100" gives both entries; an empty list gives none. */
    private static List<String> splitList(String value) {
        if (value == null || value.isEmpty()) return Collections.emptyList();
        // String.split drops trailing empty entries, so "0030," gives one option while
        // "0030,,0100" keeps the empty middle entry; the ArrayList copy makes the result
        // resizable.
        return new ArrayList<>(Arrays.asList(value.split(",")));
    }

    public String getJWestUserId() { return jWestUserId; }
    public List<String> getMailAddresses() { return mailAddresses; }
    public String getUserName() { return userName; }
    /**
     * Only its setter changes this flag; appliesToUserInfo and update never reset it.
     */
    public boolean isUserNameChanged() { return userNameChanged; }
    public void setUserNameChanged(boolean userNameChanged) { this.userNameChanged = userNameChanged; }
    public String getLastNameKana() { return lastNameKana; }
    public String getFirstNameKana() { return firstNameKana; }
    public Gender getGender() { return gender; }
    public String getBirthday() { return birthday; }
    public String getPostalCode() { return postalCode; }
    public String getPrefecture() { return prefecture; }
    public String getAddress() { return address; }
    public boolean isAddressChanged() { return addressChanged; }
    public void setAddressChanged(boolean addressChanged) { this.addressChanged = addressChanged; }
    public StationCode getNearestStation() { return nearestStation; }
    public String getCardNumber() { return cardNumber; }
    public String getCardExpirationDate() { return cardExpirationDate; }
    public String getCardHolderName() { return cardHolderName; }
    public String getPhoneNumberType() { return phoneNumberType; }
    public String getHomePhoneNumber() { return homePhoneNumber; }
    public String getMobilePhoneNumber() { return mobilePhoneNumber; }
    public String getWorkPhoneNumber() { return workPhoneNumber; }
    public String getFaxNumber() { return faxNumber; }
    public ConfirmNumberNoticeType getConfirmNumberNoticeType() { return confirmNumberNoticeType; }
    public MailMagazineType getMailMagazineType() { return mailMagazineType; }
    public String getMailMagazineFormat() { return mailMagazineFormat; }
    public String getMailMagazineAddress() { return mailMagazineAddress; }
    public boolean getTrainDelayEnabled() { return trainDelayEnabled; }
    /**
     * The delay setters store what they are given without checking it against the option lists.
     */
    public void setTrainDelayEnabled(boolean trainDelayEnabled) { this.trainDelayEnabled = trainDelayEnabled; }
    public boolean getTrainDelayNoticeEnabled() { return trainDelayNoticeEnabled; }
    public void setTrainDelayNoticeEnabled(boolean trainDelayNoticeEnabled) { this.trainDelayNoticeEnabled = trainDelayNoticeEnabled; }
    public String getTrainDelayMinTime() { return trainDelayMinTime; }
    public void setTrainDelayMinTime(String trainDelayMinTime) { this.trainDelayMinTime = trainDelayMinTime; }
    /**
     * Read-only: the option lists are replaced only by applying a page.
     */
    public List<String> getTrainDelayMinTimeOptions() { return trainDelayMinTimeOptions; }
    public String getTrainDelayNoticeTiming() { return trainDelayNoticeTiming; }
    public void setTrainDelayNoticeTiming(String trainDelayNoticeTiming) { this.trainDelayNoticeTiming = trainDelayNoticeTiming; }
    public List<String> getTrainDelayNoticeTimingOptions() { return trainDelayNoticeTimingOptions; }
    public String getTrainDelayRoutes() { return trainDelayRoutes; }
    public String getTrainDelayNoticeMethod() { return trainDelayNoticeMethod; }
    public String getIcCardNumber() { return icCardNumber; }
    public boolean isDefaultIcDisplay() { return defaultIcDisplay; }
    /**
     * Sets the flag directly; a later appliesToUserInfo replaces it with the page's value.
     */
    public void updateDefaultIcDisplay(boolean defaultIcDisplay) { this.defaultIcDisplay = defaultIcDisplay; }
    /**
     * isUpdate reads icCardUpdated and getNeedsUserInfoEdit reads editing, so the accessor names
     * differ from the fields they report.
     */
    public boolean isUpdate() { return icCardUpdated; }
    public void setIcCardUpdated(boolean icCardUpdated) { this.icCardUpdated = icCardUpdated; }
    public void setEditing(boolean editing) { this.editing = editing; }
    public boolean getNeedsUserInfoEdit() { return editing; }

    // ============================================================
    // Registration (RegisterUserActivity) and profile edit (EditUserActivity)
    // ============================================================

    /** A coded choice the forms enter (occupation, seat, card type); empty when none. */
    public static class CodeValue implements Serializable {
        private final String code;

        public CodeValue(String code) {
            // A null code is stored as "", so getCode never returns null and can be compared
            // directly.
            this.code = code == null ? "" : code;
        }

        public String getCode() {
            return code;
        }
    }

    /**
     * Starts as a TermsLinkList with no links, so an instance from the edit flow has terms to
     * read; the registration constructor and setRegisterUserInformation replace it.
     */
    private TermsLinkList termsLinkList = new TermsLinkList(Collections.emptyList(), null);
    /**
     * Empty when there are no messages, and cleared again by setICCardInput.
     */
    private String errorMessage = "";
    private String userId;
    private boolean foreignNationality;
    /**
     * nameKana is what the member typed; while it is null, getNameKana falls back to the
     * registered family and given kana.
     */
    private String nameAlphabet;
    private String nameKana;
    /**
     * The second address line of the registration form; getAddress1 reads the shared address
     * field.
     */
    private String address2 = "";
    private boolean overseasAddress;
    /**
     * Written together by setPhoneNumberParts, which also rewrites mobilePhoneNumber.
     */
    private String phoneNumberFirst;
    private String phoneNumberMiddle;
    private String phoneNumberLast;
    /**
     * Only stored here; no method of this class compares it with passwordConfirmation.
     */
    private String password;
    private String passwordConfirmation;
    private boolean reservationMailRequested;
    private boolean boardingMailRequested;
    private boolean campaignMailRequested;
    private boolean pushNotificationEnabled;
    private String mailLanguage = "";
    private boolean agreedToTerms;
    private boolean notificationTrainDelay;
    private boolean notificationTrainDelayEmail;
    private String notificationTrainDelayDate = "";
    private String notificationTrainDelayEndStationName = "";
    private String notificationTrainDelayEndStationCode = "";
    /**
     * A Boolean, not a boolean: it stays null until its setter is given a value, and the getter
     * passes null through.
     */
    private Boolean notificationTrainDelayEndStationAtRegister;
    private String notificationTrainDelayBeforeBoarding = "";
    /**
     * Each coded choice starts as an empty CodeValue and is replaced as a whole by its setter.
     */
    private CodeValue occupation = new CodeValue("");
    private CodeValue seatType = new CodeValue("");
    private CodeValue cardType = new CodeValue("");
    private String officePhoneNumber = "";
    private String officeName = "";
    private String emergencyContactName = "";
    private String emergencyContactPhoneNumber = "";
    private String companyName = "";
    private String departmentName = "";
    private boolean noticeAccepted;
    /**
     * The empty string means no IC card; isIcCardRegistered tests exactly that.
     */
    private String icCardIdi = "";

    /** The registration form, opened on the page that asks for it (with the terms it shows first). */
    public UserInfoViewModel(RegisterUserInformationScreen screen) {
        // Only the terms come from the page; every other field keeps its default, and jWestUserId
        // stays null.
        termsLinkList = screen.getTermsLinkList();
    }

    /** The server answered the registration: its terms and input check messages. */
    public void setRegisterUserInformation(Context context, Screen screen) {
        // Any other kind of page leaves both the terms and the messages unchanged.
        if (!(screen instanceof RegisterUserInformationScreen)) return;
        RegisterUserInformationScreen page = (RegisterUserInformationScreen) screen;
        termsLinkList = page.getTermsLinkList();
        // Two messages "A" and "B" become "A\nB"; an empty list gives "" and so clears earlier
        // messages.
        errorMessage = joinLines(page.getErrorMessages());
    }

    /** The card was accepted and the IC card page follows: earlier input check messages are done with. */
    public void setICCardInput(Context context, Screen screen) {
        // Only the messages change; the typed profile is kept for the next step.
        errorMessage = "";
    }

    /** The edit page came back (after a phone, card or IC card step): the profile as the server holds it now. */
    public void update(Context context, Screen screen) {
        // The messages are replaced before the user information check, so a page other than the
        // edit page still clears them to "".
        errorMessage = screen instanceof EditUserInformationScreen
                ? joinLines(((EditUserInformationScreen) screen).getErrorMessages()) : "";
        // Without user information the profile fields stay as they are.
        if (userInformation(screen) == null) return;
        // Builds a second instance from the same page so its normalized fields can be copied;
        // jWestUserId is passed so the copy keeps it.
        UserInfoViewModel fresh = new UserInfoViewModel(context, screen, jWestUserId);
        // Only the fields below are copied: phoneNumberType, faxNumber, the confirmation notice
        // type, the mail magazine format and address, the delay settings, the IC card fields and
        // every registration field keep their current values.
        mailAddresses = fresh.mailAddresses;
        userName = fresh.userName;
        lastNameKana = fresh.lastNameKana;
        firstNameKana = fresh.firstNameKana;
        gender = fresh.gender;
        birthday = fresh.birthday;
        postalCode = fresh.postalCode;
        prefecture = fresh.prefecture;
        address = fresh.address;
        nearestStation = fresh.nearestStation;
        cardNumber = fresh.cardNumber;
        cardExpirationDate = fresh.cardExpirationDate;
        cardHolderName = fresh.cardHolderName;
        homePhoneNumber = fresh.homePhoneNumber;
        mobilePhoneNumber = fresh.mobilePhoneNumber;
        workPhoneNumber = fresh.workPhoneNumber;
        mailMagazineType = fresh.mailMagazineType;
    }

    private static String joinLines(List<String> lines) {
        StringBuilder builder = new StringBuilder();
        for (String line : lines) {
            // A newline goes between lines, never after the last: one line gives itself, and no
            // lines give the empty string.
            if (builder.length() > 0) builder.append('\n');
            builder.append(line);
        }
        return builder.toString();
    }

    public TermsLinkList getTermsLinkList() { return termsLinkList; }
    /**
     * Copies the given list, so later changes to the caller's list do not reach this profile.
     */
    public void setMailAddresses(List<String> mailAddresses) { this.mailAddresses = new ArrayList<>(mailAddresses); }
    public String getErrorMessage() { return errorMessage; }
    public String getUserId() { return userId; }
    public void setUserId(String userId) { this.userId = userId; }
    /**
     * getName and setName read and write userName, the same field as getUserName, so a name typed
     * on the form replaces the registered one.
     */
    public String getName() { return userName; }
    public void setName(String name) { this.userName = name; }
    /**
     * True only for MALE; FEMALE and NOT_SELECTED both give false.
     */
    public boolean isMale() { return gender == Gender.MALE; }
    public void setGender(Gender gender) { this.gender = gender; }
    public boolean isForeignNationality() { return foreignNationality; }
    public void setForeignNationality(boolean foreignNationality) { this.foreignNationality = foreignNationality; }

    /** The kana the member typed, else the registered family and given names. */
    public String getNameKana() {
        if (nameKana != null) return nameKana;
        if (lastNameKana == null && firstNameKana == null) return null;
        // Joined without a separator: family "AB" and given "C" give "ABC"; a missing part counts
        // as empty, and only when both are missing is the result null.
        return (lastNameKana == null ? "" : lastNameKana) + (firstNameKana == null ? "" : firstNameKana);
    }
    public void setNameKana(String nameKana) { this.nameKana = nameKana; }
    public String getNameAlphabet() { return nameAlphabet; }
    public void setNameAlphabet(String nameAlphabet) { this.nameAlphabet = nameAlphabet; }
    /**
     * A null birthday is stored as "", which the birth date getters read as none.
     */
    public void setBirthday(String birthday) { this.birthday = birthday == null ? "" : birthday; }

    /** Birth date parts of a yyyyMMdd birthday; null when none is registered. */
    public String getBirthYear() { return birthday.length() == 8 ? birthday.substring(0, 4) : null; }
    /**
     * A birthday that is not exactly eight characters, such as "" or "1990-1-2", gives null for
     * all three parts; "19900102" gives "1990", "01" and "02".
     */
    public String getBirthMonth() { return birthday.length() == 8 ? birthday.substring(4, 6) : null; }
    public String getBirthDay() { return birthday.length() == 8 ? birthday.substring(6, 8) : null; }
    /**
     * getPostCode and setPostCode share postalCode with getPostalCode, as getAddress1 and
     * setAddress share address with getAddress.
     */
    public String getPostCode() { return postalCode; }
    public void setPostCode(String postCode) { this.postalCode = postCode == null ? "" : postCode; }
    public void setPrefecture(String prefecture) { this.prefecture = prefecture == null ? "" : prefecture; }
    public void setAddress(String address) { this.address = address == null ? "" : address; }
    public String getAddress1() { return address; }
    public String getAddress2() { return address2; }
    public void setAddress2(String address2) { this.address2 = address2 == null ? "" : address2; }
    public boolean isOverseasAddress() { return overseasAddress; }
    public void setOverseasAddress(boolean overseasAddress) { this.overseasAddress = overseasAddress; }
    /**
     * Takes null, which means no nearest station, as appliesToUserInfo stores it.
     */
    public void setNearestStation(StationCode nearestStation) { this.nearestStation = nearestStation; }
    public String getPhoneNumberFirst() { return phoneNumberFirst; }
    public String getPhoneNumberMiddle() { return phoneNumberMiddle; }
    public String getPhoneNumberLast() { return phoneNumberLast; }

    /** The mobile number in three parts, as the registration form takes it. */
    public void setPhoneNumberParts(String first, String middle, String last) {
        phoneNumberFirst = first;
        phoneNumberMiddle = middle;
        phoneNumberLast = last;
        // "090", "1234" and "5678" give "09012345678"; a null part counts as empty, and the result
        // replaces any mobile number applied from a page.
        mobilePhoneNumber = (first == null ? "" : first) + (middle == null ? "" : middle) + (last == null ? "" : last);
    }
    /**
     * Reads mobilePhoneNumber, the field setPhoneNumberParts, setMobilePhoneNumber and the edit
     * part all write.
     */
    public String getPhoneNumber() { return mobilePhoneNumber; }
    public void setHomePhoneNumber(String number) { this.homePhoneNumber = number == null ? "" : number; }
    public void setMobilePhoneNumber(String number) { this.mobilePhoneNumber = number == null ? "" : number; }
    public void setWorkPhoneNumber(String number) { this.workPhoneNumber = number == null ? "" : number; }
    public String getPassword() { return password; }
    public void setPassword(String password) { this.password = password; }
    public String getPasswordConfirmation() { return passwordConfirmation; }
    public void setPasswordConfirmation(String passwordConfirmation) { this.passwordConfirmation = passwordConfirmation; }
    /**
     * A boolean view of mailMagazineType: true only for REQUESTED, and the setter maps false to
     * NOT_REQUESTED.
     */
    public boolean isMailMagazineRequested() { return mailMagazineType == MailMagazineType.REQUESTED; }
    public void setMailMagazineRequested(boolean requested) { mailMagazineType = requested ? MailMagazineType.REQUESTED : MailMagazineType.NOT_REQUESTED; }
    public boolean isReservationMailRequested() { return reservationMailRequested; }
    public void setReservationMailRequested(boolean requested) { this.reservationMailRequested = requested; }
    public boolean isBoardingMailRequested() { return boardingMailRequested; }
    public void setBoardingMailRequested(boolean requested) { this.boardingMailRequested = requested; }
    public boolean isCampaignMailRequested() { return campaignMailRequested; }
    public void setCampaignMailRequested(boolean requested) { this.campaignMailRequested = requested; }
    public boolean isPushNotificationEnabled() { return pushNotificationEnabled; }
    public void setPushNotificationEnabled(boolean enabled) { this.pushNotificationEnabled = enabled; }
    public String getMailLanguage() { return mailLanguage; }
    public void setMailLanguage(String mailLanguage) { this.mailLanguage = mailLanguage == null ? "" : mailLanguage; }
    /**
     * The confirmation accessors read and write confirmNumberNoticeType, the field
     * getConfirmNumberNoticeType reports.
     */
    public ConfirmNumberNoticeType getConfirmationSent() { return confirmNumberNoticeType; }
    public void setConfirmationSent(ConfirmNumberNoticeType type) { this.confirmNumberNoticeType = type; }
    public boolean isAgreedToTerms() { return agreedToTerms; }
    public void setAgreedToTerms(boolean agreedToTerms) { this.agreedToTerms = agreedToTerms; }
    public boolean getNotificationTrainDelay() { return notificationTrainDelay; }
    public void setNotificationTrainDelay(boolean enabled) { this.notificationTrainDelay = enabled; }
    public boolean getNotificationTrainDelayEmail() { return notificationTrainDelayEmail; }
    public void setNotificationTrainDelayEmail(boolean enabled) { this.notificationTrainDelayEmail = enabled; }
    public String getNotificationTrainDelayDate() { return notificationTrainDelayDate; }
    /**
     * Like the other string setters of the form, null is stored as "" so the getters never return
     * null.
     */
    public void setNotificationTrainDelayDate(String date) { this.notificationTrainDelayDate = date == null ? "" : date; }
    public String getNotificationTrainDelayEndStationName() { return notificationTrainDelayEndStationName; }
    public String getNotificationTrainDelayEndStationCode() { return notificationTrainDelayEndStationCode; }

    /** The station the delay notices run to, as the registration form picks it. */
    public void setNotificationTrainDelayEndStation(String name, String code) {
        // Name and code are set together, each null stored as "", so the pair is never left half
        // changed.
        notificationTrainDelayEndStationName = name == null ? "" : name;
        notificationTrainDelayEndStationCode = code == null ? "" : code;
    }
    public Boolean getNotificationTrainDelayEndStationAtRegister() { return notificationTrainDelayEndStationAtRegister; }
    public void setNotificationTrainDelayEndStationAtRegister(Boolean atRegister) { this.notificationTrainDelayEndStationAtRegister = atRegister; }
    public String getNotificationTrainDelayBeforeBoarding() { return notificationTrainDelayBeforeBoarding; }
    public void setNotificationTrainDelayBeforeBoarding(String timing) { this.notificationTrainDelayBeforeBoarding = timing == null ? "" : timing; }
    public CodeValue getOccupation() { return occupation; }
    /**
     * Each setter wraps the code in a new CodeValue, so a null code reads back as "".
     */
    public void setOccupation(String code) { this.occupation = new CodeValue(code); }
    public CodeValue getSeatType() { return seatType; }
    public void setSeatType(String code) { this.seatType = new CodeValue(code); }
    public CodeValue getCardType() { return cardType; }
    public void setCardType(String code) { this.cardType = new CodeValue(code); }
    public String getOfficePhoneNumber() { return officePhoneNumber; }
    public void setOfficePhoneNumber(String number) { this.officePhoneNumber = number == null ? "" : number; }
    public String getOfficeName() { return officeName; }
    public void setOfficeName(String name) { this.officeName = name == null ? "" : name; }
    public String getEmergencyContactName() { return emergencyContactName; }
    public void setEmergencyContactName(String name) { this.emergencyContactName = name == null ? "" : name; }
    public String getEmergencyContactPhoneNumber() { return emergencyContactPhoneNumber; }
    public void setEmergencyContactPhoneNumber(String number) { this.emergencyContactPhoneNumber = number == null ? "" : number; }
    public String getCompanyName() { return companyName; }
    public void setCompanyName(String name) { this.companyName = name == null ? "" : name; }
    public String getDepartmentName() { return departmentName; }
    public void setDepartmentName(String name) { this.departmentName = name == null ? "" : name; }
    public boolean isNoticeAccepted() { return noticeAccepted; }
    public void setNoticeAccepted(boolean accepted) { this.noticeAccepted = accepted; }
    /**
     * updateIcCardIdi(null) and updateIcCardIdi("") both make this false.
     */
    public boolean isIcCardRegistered() { return !icCardIdi.isEmpty(); }
    public String getIcCardIdi() { return icCardIdi; }

    /** The IC card the EX IC card list picked; none leaves no card registered. */
    public void updateIcCardIdi(String idi) { this.icCardIdi = idi == null ? "" : idi; }
}
