/*
 * Extends the new-reservation request, so every field of NewReserveApiRequest is also here, and
 * adds a password, a confirmation number, the discount change kind and two groups of numbered
 * slots. Six ride IC slots pair a registration flag with a card number, and five IC card slots add
 * a card name to each. Fields with the same suffix make up one slot, and nothing else ties them
 * together. IC card slots can be written whole through setIcCardSlot with a zero-based index,
 * while ride IC slots have only per-field setters.
 */
package jp.co.jalrelin.exreserve.model.retrofit.request;

/**
 * 予約の変更、払戻し、IC・QR乗車のリクエスト
 */
public class ModifyReserveApiRequest extends NewReserveApiRequest {

    /**
     * NewReserveApiRequest declares no password or confirmation number; these two exist on this
     * subclass.
     */
    private String password;
    private String confirmationNumber;
    /**
     * Stored as a plain string with no check; SpecialDiscountChangeType keeps its codes in the
     * same string form, for example TakeOver.code is "4".
     */
    private String specialDiscountChangeType;
    /**
     * Ride IC slot 1: flag and card number share the suffix 1. These slots run to 6, have no name
     * field, and are never written by setIcCardSlot.
     */
    private String rideIcRegistFlag1;
    private String rideIcCardNo1;
    private String rideIcRegistFlag2;
    private String rideIcCardNo2;
    private String rideIcRegistFlag3;
    private String rideIcCardNo3;
    private String rideIcRegistFlag4;
    private String rideIcCardNo4;
    private String rideIcRegistFlag5;
    private String rideIcCardNo5;
    /**
     * Slot 6 has no IC card counterpart, since the IC card slots stop at 5.
     */
    private String rideIcRegistFlag6;
    private String rideIcCardNo6;
    /**
     * IC card slot 1: flag, number and name. setIcCardSlot(0, ...) writes all three together and
     * replaces whatever was set field by field.
     */
    private String icCardRegistFlag1;
    private String icCardNo1;
    private String icCardName1;
    private String icCardRegistFlag2;
    private String icCardNo2;
    private String icCardName2;
    private String icCardRegistFlag3;
    private String icCardNo3;
    private String icCardName3;
    private String icCardRegistFlag4;
    private String icCardNo4;
    private String icCardName4;
    private String icCardRegistFlag5;
    private String icCardNo5;
    /**
     * Last IC card slot; index 4 of setIcCardSlot maps here.
     */
    private String icCardName5;

    /**
     * Both constructors pass their ids unchanged to NewReserveApiRequest, which hands them on to
     * ApiRequestBase.
     */
    public ModifyReserveApiRequest(String pageId, String actionId) {
        super(pageId, actionId);
    }

    public ModifyReserveApiRequest(String controlId, String pageId, String actionId) {
        super(controlId, pageId, actionId);
    }

    /**
     * Returns null until setPassword runs.
     */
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

    public String getSpecialDiscountChangeType() {
        return specialDiscountChangeType;
    }

    /**
     * Keeps the string as given, so a value outside SpecialDiscountChangeType's codes is accepted
     * here too.
     */
    public void setSpecialDiscountChangeType(String specialDiscountChangeType) {
        this.specialDiscountChangeType = specialDiscountChangeType;
    }

    public String getRideIcRegistFlag1() {
        return rideIcRegistFlag1;
    }

    /**
     * Each ride IC setter changes only its own field; setting a card number leaves the slot's flag
     * as it was.
     */
    public void setRideIcRegistFlag1(String rideIcRegistFlag1) {
        this.rideIcRegistFlag1 = rideIcRegistFlag1;
    }

    public String getRideIcCardNo1() {
        return rideIcCardNo1;
    }

    public void setRideIcCardNo1(String rideIcCardNo1) {
        this.rideIcCardNo1 = rideIcCardNo1;
    }

    public String getRideIcRegistFlag2() {
        return rideIcRegistFlag2;
    }

    public void setRideIcRegistFlag2(String rideIcRegistFlag2) {
        this.rideIcRegistFlag2 = rideIcRegistFlag2;
    }

    public String getRideIcCardNo2() {
        return rideIcCardNo2;
    }

    public void setRideIcCardNo2(String rideIcCardNo2) {
        this.rideIcCardNo2 = rideIcCardNo2;
    }

    public String getRideIcRegistFlag3() {
        return rideIcRegistFlag3;
    }

    public void setRideIcRegistFlag3(String rideIcRegistFlag3) {
        this.rideIcRegistFlag3 = rideIcRegistFlag3;
    }

    public String getRideIcCardNo3() {
        return rideIcCardNo3;
    }

    public void setRideIcCardNo3(String rideIcCardNo3) {
        this.rideIcCardNo3 = rideIcCardNo3;
    }

    public String getRideIcRegistFlag4() {
        return rideIcRegistFlag4;
    }

    public void setRideIcRegistFlag4(String rideIcRegistFlag4) {
        this.rideIcRegistFlag4 = rideIcRegistFlag4;
    }

    public String getRideIcCardNo4() {
        return rideIcCardNo4;
    }

    public void setRideIcCardNo4(String rideIcCardNo4) {
        this.rideIcCardNo4 = rideIcCardNo4;
    }

    public String getRideIcRegistFlag5() {
        return rideIcRegistFlag5;
    }

    public void setRideIcRegistFlag5(String rideIcRegistFlag5) {
        this.rideIcRegistFlag5 = rideIcRegistFlag5;
    }

    public String getRideIcCardNo5() {
        return rideIcCardNo5;
    }

    public void setRideIcCardNo5(String rideIcCardNo5) {
        this.rideIcCardNo5 = rideIcCardNo5;
    }

    public String getRideIcRegistFlag6() {
        return rideIcRegistFlag6;
    }

    public void setRideIcRegistFlag6(String rideIcRegistFlag6) {
        this.rideIcRegistFlag6 = rideIcRegistFlag6;
    }

    public String getRideIcCardNo6() {
        return rideIcCardNo6;
    }

    public void setRideIcCardNo6(String rideIcCardNo6) {
        this.rideIcCardNo6 = rideIcCardNo6;
    }

    public String getIcCardRegistFlag1() {
        return icCardRegistFlag1;
    }

    /**
     * These per-field setters and setIcCardSlot write the same fields, and whichever runs last
     * wins.
     */
    public void setIcCardRegistFlag1(String icCardRegistFlag1) {
        this.icCardRegistFlag1 = icCardRegistFlag1;
    }

    public String getIcCardNo1() {
        return icCardNo1;
    }

    public void setIcCardNo1(String icCardNo1) {
        this.icCardNo1 = icCardNo1;
    }

    public String getIcCardName1() {
        return icCardName1;
    }

    public void setIcCardName1(String icCardName1) {
        this.icCardName1 = icCardName1;
    }

    public String getIcCardRegistFlag2() {
        return icCardRegistFlag2;
    }

    public void setIcCardRegistFlag2(String icCardRegistFlag2) {
        this.icCardRegistFlag2 = icCardRegistFlag2;
    }

    public String getIcCardNo2() {
        return icCardNo2;
    }

    public void setIcCardNo2(String icCardNo2) {
        this.icCardNo2 = icCardNo2;
    }

    public String getIcCardName2() {
        return icCardName2;
    }

    public void setIcCardName2(String icCardName2) {
        this.icCardName2 = icCardName2;
    }

    public String getIcCardRegistFlag3() {
        return icCardRegistFlag3;
    }

    public void setIcCardRegistFlag3(String icCardRegistFlag3) {
        this.icCardRegistFlag3 = icCardRegistFlag3;
    }

    public String getIcCardNo3() {
        return icCardNo3;
    }

    public void setIcCardNo3(String icCardNo3) {
        this.icCardNo3 = icCardNo3;
    }

    public String getIcCardName3() {
        return icCardName3;
    }

    public void setIcCardName3(String icCardName3) {
        this.icCardName3 = icCardName3;
    }

    public String getIcCardRegistFlag4() {
        return icCardRegistFlag4;
    }

    public void setIcCardRegistFlag4(String icCardRegistFlag4) {
        this.icCardRegistFlag4 = icCardRegistFlag4;
    }

    public String getIcCardNo4() {
        return icCardNo4;
    }

    public void setIcCardNo4(String icCardNo4) {
        this.icCardNo4 = icCardNo4;
    }

    public String getIcCardName4() {
        return icCardName4;
    }

    public void setIcCardName4(String icCardName4) {
        this.icCardName4 = icCardName4;
    }

    public String getIcCardRegistFlag5() {
        return icCardRegistFlag5;
    }

    public void setIcCardRegistFlag5(String icCardRegistFlag5) {
        this.icCardRegistFlag5 = icCardRegistFlag5;
    }

    public String getIcCardNo5() {
        return icCardNo5;
    }

    public void setIcCardNo5(String icCardNo5) {
        this.icCardNo5 = icCardNo5;
    }

    public String getIcCardName5() {
        return icCardName5;
    }

    public void setIcCardName5(String icCardName5) {
        this.icCardName5 = icCardName5;
    }

    /**
     * One of the five IC card slots (index 0 to 4): its registration flag, card number and name.
     * Another index sets nothing.
     */
    public void setIcCardSlot(int index, String registFlag, String cardNo, String cardName) {
        // The index is zero-based while suffixes start at 1, so index 0 fills slot 1 and index 3
        // fills slot 4. Each case writes all three fields, nulls included, so passing null clears
        // that part of the slot; other slots are left alone.
        switch (index) {
            case 0: icCardRegistFlag1 = registFlag; icCardNo1 = cardNo; icCardName1 = cardName; break;
            case 1: icCardRegistFlag2 = registFlag; icCardNo2 = cardNo; icCardName2 = cardName; break;
            case 2: icCardRegistFlag3 = registFlag; icCardNo3 = cardNo; icCardName3 = cardName; break;
            case 3: icCardRegistFlag4 = registFlag; icCardNo4 = cardNo; icCardName4 = cardName; break;
            case 4: icCardRegistFlag5 = registFlag; icCardNo5 = cardNo; icCardName5 = cardName; break;
            // Index 5 ends here: it does not reach ride IC slot 6 or any other field.
            default: break;
        }
    }

    // train list: time search (re-search) and the selected row

}
