/*
 * Holds the fields of a new-reservation request on top of ApiRequestBase. A caller builds it with
 * page and action ids, optionally with a control id first, and then fills fields through setters.
 * Every setter stores its argument as given with no check or conversion, every getter returns it
 * unchanged, and a field never set stays null. The first group of fields describes the booking:
 * seat wishes, date, up to three numbered legs, passenger counts and options. The group after the
 * train-list comment covers time search and the chosen row, and ModifyReserveApiRequest extends
 * this class, so every field also belongs to a modification request.
 */
package jp.co.jalrelin.exreserve.model.retrofit.request;

import jp.co.jalrelin.exreserve.model.retrofit.ApiRequestBase;

/**
 * 新規予約のリクエスト
 */
public class NewReserveApiRequest extends ApiRequestBase {

    /**
     * ModifyReserveApiRequest inherits this token and declares none of its own, while
     * ModifyCustomerApiRequest keeps a separate one.
     */
    private String token;
    private String binaryCode;
    /**
     * The seat, smoking and equipment fields here are distinct from seatType, smokingType and
     * facilityType further down; setting one never changes the other.
     */
    private String seatPosition;
    private String smokingClass;
    private String seatSeparate;
    private String reservedSeatSelected;
    /**
     * One date string, held apart from boardingYear, boardingMonth and boardingDay. Nothing here
     * keeps the two forms in step, so setting one form leaves the other as it was.
     */
    private String boardingDate;
    /**
     * Leg 1 of up to three: station code, train code and train number share the suffix, and an
     * unused leg keeps all three null.
     */
    private String stationCode1;
    private String trainCode1;
    private String trainNumber1;
    private String stationCode2;
    private String trainCode2;
    private String trainNumber2;
    private String stationCode3;
    private String trainCode3;
    private String trainNumber3;
    /**
     * Not numbered, so there is one arrival station however many legs are filled.
     */
    private String arrivalStationCode;
    /**
     * Boxed Integer, so null means not set; unboxing a null count into an int, as in int n =
     * getAdultCount(), throws NullPointerException.
     */
    private Integer adultCount;
    /**
     * Same rule as adultCount: null and 0 are different states.
     */
    private Integer childCount;
    private String roundTripType;
    /**
     * String flags such as this one and roundTripType keep whatever text the caller passes;
     * nothing converts them to booleans or enums.
     */
    private String etokuFlag;
    private String businessTripNo;
    private String equipmentCode;
    private String searchOption;
    private String reserveType;
    private String reserveOption;

    public NewReserveApiRequest(String pageId, String actionId) {
        super(pageId, actionId);
    }

    public NewReserveApiRequest(String controlId, String pageId, String actionId) {
        super(controlId, pageId, actionId);
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getBinaryCode() {
        return binaryCode;
    }

    public void setBinaryCode(String binaryCode) {
        this.binaryCode = binaryCode;
    }

    public String getSeatPosition() {
        return seatPosition;
    }

    public void setSeatPosition(String seatPosition) {
        this.seatPosition = seatPosition;
    }

    public String getSmokingClass() {
        return smokingClass;
    }

    public void setSmokingClass(String smokingClass) {
        this.smokingClass = smokingClass;
    }

    public String getSeatSeparate() {
        return seatSeparate;
    }

    public void setSeatSeparate(String seatSeparate) {
        this.seatSeparate = seatSeparate;
    }

    public String getReservedSeatSelected() {
        return reservedSeatSelected;
    }

    public void setReservedSeatSelected(String reservedSeatSelected) {
        this.reservedSeatSelected = reservedSeatSelected;
    }

    public String getBoardingDate() {
        return boardingDate;
    }

    public void setBoardingDate(String boardingDate) {
        this.boardingDate = boardingDate;
    }

    public String getStationCode1() {
        return stationCode1;
    }

    public void setStationCode1(String stationCode1) {
        this.stationCode1 = stationCode1;
    }

    public String getTrainCode1() {
        return trainCode1;
    }

    public void setTrainCode1(String trainCode1) {
        this.trainCode1 = trainCode1;
    }

    public String getTrainNumber1() {
        return trainNumber1;
    }

    public void setTrainNumber1(String trainNumber1) {
        this.trainNumber1 = trainNumber1;
    }

    public String getStationCode2() {
        return stationCode2;
    }

    public void setStationCode2(String stationCode2) {
        this.stationCode2 = stationCode2;
    }

    public String getTrainCode2() {
        return trainCode2;
    }

    public void setTrainCode2(String trainCode2) {
        this.trainCode2 = trainCode2;
    }

    public String getTrainNumber2() {
        return trainNumber2;
    }

    public void setTrainNumber2(String trainNumber2) {
        this.trainNumber2 = trainNumber2;
    }

    public String getStationCode3() {
        return stationCode3;
    }

    public void setStationCode3(String stationCode3) {
        this.stationCode3 = stationCode3;
    }

    public String getTrainCode3() {
        return trainCode3;
    }

    public void setTrainCode3(String trainCode3) {
        this.trainCode3 = trainCode3;
    }

    public String getTrainNumber3() {
        return trainNumber3;
    }

    public void setTrainNumber3(String trainNumber3) {
        this.trainNumber3 = trainNumber3;
    }

    public String getArrivalStationCode() {
        return arrivalStationCode;
    }

    public void setArrivalStationCode(String arrivalStationCode) {
        this.arrivalStationCode = arrivalStationCode;
    }

    /**
     * May return null even though the value is a count.
     */
    public Integer getAdultCount() {
        return adultCount;
    }

    public void setAdultCount(Integer adultCount) {
        this.adultCount = adultCount;
    }

    public Integer getChildCount() {
        return childCount;
    }

    /**
     * Accepts null, which returns the count to the unset state.
     */
    public void setChildCount(Integer childCount) {
        this.childCount = childCount;
    }

    public String getRoundTripType() {
        return roundTripType;
    }

    public void setRoundTripType(String roundTripType) {
        this.roundTripType = roundTripType;
    }

    public String getEtokuFlag() {
        return etokuFlag;
    }

    public void setEtokuFlag(String etokuFlag) {
        this.etokuFlag = etokuFlag;
    }

    public String getBusinessTripNo() {
        return businessTripNo;
    }

    public void setBusinessTripNo(String businessTripNo) {
        this.businessTripNo = businessTripNo;
    }

    public String getEquipmentCode() {
        return equipmentCode;
    }

    public void setEquipmentCode(String equipmentCode) {
        this.equipmentCode = equipmentCode;
    }

    public String getSearchOption() {
        return searchOption;
    }

    public void setSearchOption(String searchOption) {
        this.searchOption = searchOption;
    }

    public String getReserveType() {
        return reserveType;
    }

    public void setReserveType(String reserveType) {
        this.reserveType = reserveType;
    }

    public String getReserveOption() {
        return reserveOption;
    }

    public void setReserveOption(String reserveOption) {
        this.reserveOption = reserveOption;
    }

    // train list: time search (re-search) and the selected row
    private String boardingYear;
    private String boardingMonth;
    private String boardingDay;
    /**
     * Hour and minute are separate strings with no range check: "9" and "09" are stored as
     * different values, and "25" is kept as given.
     */
    private String departureHour;
    private String departureMinute;
    /**
     * Held as text, so the search kind is whatever code the caller passes.
     */
    private String timeSearchType;
    /**
     * Separate from stationCode1: the time-search fields have their own departure and via station
     * codes.
     */
    private String departureStationCode;
    private String viaStationCode;
    private String seatType;
    private String smokingType;
    private String facilityType;
    /**
     * Unnumbered, unlike trainNumber1 to trainNumber3, and the two kinds do not share storage.
     */
    private String trainNumber;
    private String trainName;
    private String trainType;
    /**
     * Two independent flag strings; setting searchFlag leaves transferSearchFlag unchanged.
     */
    private String searchFlag;
    private String transferSearchFlag;
    private String discountType;
    /**
     * A string rather than an int: a caller holding row 2 passes "2", and nothing here checks it
     * against any list size.
     */
    private String selectedIndex;

    public String getBoardingYear() {
        return boardingYear;
    }

    public void setBoardingYear(String boardingYear) {
        this.boardingYear = boardingYear;
    }

    public String getBoardingMonth() {
        return boardingMonth;
    }

    public void setBoardingMonth(String boardingMonth) {
        this.boardingMonth = boardingMonth;
    }

    public String getBoardingDay() {
        return boardingDay;
    }

    public void setBoardingDay(String boardingDay) {
        this.boardingDay = boardingDay;
    }

    /**
     * Returns the hour text exactly as set, with or without a leading zero.
     */
    public String getDepartureHour() {
        return departureHour;
    }

    public void setDepartureHour(String departureHour) {
        this.departureHour = departureHour;
    }

    public String getDepartureMinute() {
        return departureMinute;
    }

    public void setDepartureMinute(String departureMinute) {
        this.departureMinute = departureMinute;
    }

    public String getTimeSearchType() {
        return timeSearchType;
    }

    public void setTimeSearchType(String timeSearchType) {
        this.timeSearchType = timeSearchType;
    }

    public String getDepartureStationCode() {
        return departureStationCode;
    }

    public void setDepartureStationCode(String departureStationCode) {
        this.departureStationCode = departureStationCode;
    }

    public String getViaStationCode() {
        return viaStationCode;
    }

    public void setViaStationCode(String viaStationCode) {
        this.viaStationCode = viaStationCode;
    }

    public String getSeatType() {
        return seatType;
    }

    public void setSeatType(String seatType) {
        this.seatType = seatType;
    }

    public String getSmokingType() {
        return smokingType;
    }

    public void setSmokingType(String smokingType) {
        this.smokingType = smokingType;
    }

    public String getFacilityType() {
        return facilityType;
    }

    public void setFacilityType(String facilityType) {
        this.facilityType = facilityType;
    }

    public String getTrainNumber() {
        return trainNumber;
    }

    public void setTrainNumber(String trainNumber) {
        this.trainNumber = trainNumber;
    }

    public String getTrainName() {
        return trainName;
    }

    public void setTrainName(String trainName) {
        this.trainName = trainName;
    }

    public String getTrainType() {
        return trainType;
    }

    public void setTrainType(String trainType) {
        this.trainType = trainType;
    }

    public String getSearchFlag() {
        return searchFlag;
    }

    public void setSearchFlag(String searchFlag) {
        this.searchFlag = searchFlag;
    }

    public String getTransferSearchFlag() {
        return transferSearchFlag;
    }

    public void setTransferSearchFlag(String transferSearchFlag) {
        this.transferSearchFlag = transferSearchFlag;
    }

    public String getDiscountType() {
        return discountType;
    }

    public void setDiscountType(String discountType) {
        this.discountType = discountType;
    }

    public String getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * For example, setSelectedIndex("0") stores "0"; nothing is parsed, so "abc" is kept too.
     */
    public void setSelectedIndex(String selectedIndex) {
        this.selectedIndex = selectedIndex;
    }
}
