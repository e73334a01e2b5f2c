package jp.co.jalrelin.exreserve.viewmodel.userinfo;

import android.content.Context;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import jp.co.jalrelin.exreserve.model.retrofit.code.ConfirmNumberNoticeType;
import jp.co.jalrelin.exreserve.model.retrofit.code.StationCode;
import jp.co.jalrelin.exreserve.model.retrofit.response.ModifyCustomerApiResponse;
import jp.co.jalrelin.exreserve.model.retrofit.response.parameter.UserInformation;
import jp.co.jalrelin.exreserve.screen.Screen;

/**
 * 会員情報: the member's registered details as the edit-user page gives them, carried through the
 * settings so that an edit sends the whole profile back with the changed train delay settings.
 * Written in Java so that callers may use both property and getter forms.
 */
public class UserInfoViewModel implements Serializable {

    /** 性別 */
    public enum Gender {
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
            return "1".equals(code) ? REQUESTED : NOT_REQUESTED;
        }
    }

    private String jWestUserId;
    private List<String> mailAddresses = Collections.emptyList();
    private String userName;
    private boolean userNameChanged;
    private String lastNameKana;
    private String firstNameKana;
    private Gender gender = Gender.NOT_SELECTED;
    private String birthday = "";
    private String postalCode = "";
    private String prefecture = "";
    private String address = "";
    private boolean addressChanged;
    private StationCode nearestStation;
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
    private boolean trainDelayEnabled;
    private boolean trainDelayNoticeEnabled;
    private String trainDelayMinTime = "";
    private List<String> trainDelayMinTimeOptions = Collections.emptyList();
    private String trainDelayNoticeTiming = "";
    private List<String> trainDelayNoticeTimingOptions = Collections.emptyList();
    private String trainDelayRoutes = "";
    private String trainDelayNoticeMethod = "";
    private String icCardNumber;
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
        this.jWestUserId = jWestUserId;
        appliesToUserInfo(context, screen);
    }

    /**
     * Takes the registered details of an edit-user page, as after an IC card change. A page
     * without user information keeps the current ones.
     */
    public void appliesToUserInfo(Context context, Screen screen) {
        if (!(screen.getParsedPage().getApiResponse() instanceof ModifyCustomerApiResponse)) return;
        UserInformation info = ((ModifyCustomerApiResponse) screen.getParsedPage().getApiResponse()).getUserInformation();
        if (info == null) return;
        mailAddresses = info.getMailAddressList() == null ? Collections.<String>emptyList() : new ArrayList<>(info.getMailAddressList());
        userName = info.getUserName();
        lastNameKana = info.getLastNameKana();
        firstNameKana = info.getFirstNameKana();
        gender = Gender.fromCode(info.getGenderCode());
        birthday = orEmpty(info.getBirthday());
        postalCode = orEmpty(info.getPostalCode());
        prefecture = orEmpty(info.getPrefecture());
        address = orEmpty(info.getAddress());
        // An empty or unknown station code means no nearest station is registered.
        StationCode station = StationCode.Companion.findByCode(info.getNearestStationCode());
        nearestStation = station == StationCode.UNKNOWN ? null : station;
        cardNumber = emptyToNull(info.getCardNumber());
        cardExpirationDate = emptyToNull(info.getCardExpirationDate());
        cardHolderName = emptyToNull(info.getCardHolderName());
        phoneNumberType = orEmpty(info.getPhoneNumberType());
        homePhoneNumber = orEmpty(info.getHomePhoneNumber());
        mobilePhoneNumber = orEmpty(info.getMobilePhoneNumber());
        workPhoneNumber = orEmpty(info.getWorkPhoneNumber());
        faxNumber = orEmpty(info.getFaxNumber());
        confirmNumberNoticeType = ConfirmNumberNoticeType.Companion.fromCode(orEmpty(info.getConfirmNumberNoticeType()));
        mailMagazineType = MailMagazineType.fromCode(info.getMailMagazineType());
        mailMagazineFormat = orEmpty(info.getMailMagazineFormat());
        mailMagazineAddress = orEmpty(info.getMailMagazineAddress());
        trainDelayEnabled = "1".equals(info.getTrainDelayFlg());
        trainDelayNoticeEnabled = "1".equals(info.getTrainDelayNoticeFlg());
        trainDelayMinTime = orEmpty(info.getTrainDelayMinTime());
        trainDelayMinTimeOptions = splitList(info.getTrainDelayMinTimeList());
        trainDelayNoticeTiming = orEmpty(info.getTrainDelayNoticeTiming());
        trainDelayNoticeTimingOptions = splitList(info.getTrainDelayNoticeTimingList());
        trainDelayRoutes = orEmpty(info.getTrainDelayRoutes());
        trainDelayNoticeMethod = orEmpty(info.getTrainDelayNoticeMethod());
        icCardNumber = emptyToNull(info.getIcCardNumber());
        defaultIcDisplay = "1".equals(info.getIcDefaultDisplayFlg());
    }

    private static String orEmpty(String value) {
        return value == null ? "" : value;
    }

    private static String emptyToNull(String value) {
        return value == null || value.isEmpty() ? null : value;
    }

    /** "0030,0100" gives both entries; an empty list gives none. */
    private static List<String> splitList(String value) {
        if (value == null || value.isEmpty()) return Collections.emptyList();
        return new ArrayList<>(Arrays.asList(value.split(",")));
    }

    public String getJWestUserId() { return jWestUserId; }
    public List<String> getMailAddresses() { return mailAddresses; }
    public String getUserName() { return userName; }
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
    public void setTrainDelayEnabled(boolean trainDelayEnabled) { this.trainDelayEnabled = trainDelayEnabled; }
    public boolean getTrainDelayNoticeEnabled() { return trainDelayNoticeEnabled; }
    public void setTrainDelayNoticeEnabled(boolean trainDelayNoticeEnabled) { this.trainDelayNoticeEnabled = trainDelayNoticeEnabled; }
    public String getTrainDelayMinTime() { return trainDelayMinTime; }
    public void setTrainDelayMinTime(String trainDelayMinTime) { this.trainDelayMinTime = trainDelayMinTime; }
    public List<String> getTrainDelayMinTimeOptions() { return trainDelayMinTimeOptions; }
    public String getTrainDelayNoticeTiming() { return trainDelayNoticeTiming; }
    public void setTrainDelayNoticeTiming(String trainDelayNoticeTiming) { this.trainDelayNoticeTiming = trainDelayNoticeTiming; }
    public List<String> getTrainDelayNoticeTimingOptions() { return trainDelayNoticeTimingOptions; }
    public String getTrainDelayRoutes() { return trainDelayRoutes; }
    public String getTrainDelayNoticeMethod() { return trainDelayNoticeMethod; }
    public String getIcCardNumber() { return icCardNumber; }
    public boolean isDefaultIcDisplay() { return defaultIcDisplay; }
    public void updateDefaultIcDisplay(boolean defaultIcDisplay) { this.defaultIcDisplay = defaultIcDisplay; }
    public boolean isUpdate() { return icCardUpdated; }
    public void setIcCardUpdated(boolean icCardUpdated) { this.icCardUpdated = icCardUpdated; }
    public void setEditing(boolean editing) { this.editing = editing; }
    public boolean getNeedsUserInfoEdit() { return editing; }
}
