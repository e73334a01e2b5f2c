/*
 * Carries the answer for changing, refunding and IC or QR rides. It inherits every field and
 * getter of NewReserveApiResponse, so one object serves both the shared reservation pages and the
 * extra blocks below. Like its parent, it has getters only and relies on its fields being written
 * directly.
 */
package jp.co.jalrelin.exreserve.model.retrofit.response;

import jp.co.jalrelin.exreserve.model.retrofit.response.parameter.BtnDispCntlInfo;
import jp.co.jalrelin.exreserve.model.retrofit.response.parameter.ConfirmationNumberBtnCtrlInfo;
import jp.co.jalrelin.exreserve.model.retrofit.response.parameter.ReservedDetailInformation;
import jp.co.jalrelin.exreserve.model.retrofit.response.parameter.RideIcHistoryInfo;
import jp.co.jalrelin.exreserve.model.retrofit.response.parameter.RideQrSpecifiedInfo;
import jp.co.jalrelin.exreserve.model.retrofit.response.parameter.SpecialDiscountInfo;
import jp.co.jalrelin.exreserve.model.retrofit.response.parameter.TicketingQrCodeInfo;

/**
 * 予約の変更、払戻し、IC・QR乗車のレスポンス
 */
public class ModifyReserveApiResponse extends NewReserveApiResponse {

    /**
     * The two button-control blocks appear here but not in NewReserveApiResponse, so a plain
     * new-reservation response has no such data.
     */
    private SpecialDiscountInfo specialDiscountInfo;
    private RideIcHistoryInfo rideIcHistoryInfo;
    private TicketingQrCodeInfo ticketingQrCodeInfo;
    private ConfirmationNumberBtnCtrlInfo confirmationNumberBtnCtrlInfo;
    private RideQrSpecifiedInfo rideQrSpecifiedInfo;
    private BtnDispCntlInfo btnDispCntlInfo;
    /**
     * This holds the per-way detail, including the gate data of each ticket.
     */
    private ReservedDetailInformation reservedDetailInformation;

    public SpecialDiscountInfo getSpecialDiscountInfo() {
        return specialDiscountInfo;
    }

    public RideIcHistoryInfo getRideIcHistoryInfo() {
        return rideIcHistoryInfo;
    }

    public TicketingQrCodeInfo getTicketingQrCodeInfo() {
        return ticketingQrCodeInfo;
    }

    public ConfirmationNumberBtnCtrlInfo getConfirmationNumberBtnCtrlInfo() {
        return confirmationNumberBtnCtrlInfo;
    }

    public RideQrSpecifiedInfo getRideQrSpecifiedInfo() {
        return rideQrSpecifiedInfo;
    }

    public BtnDispCntlInfo getBtnDispCntlInfo() {
        return btnDispCntlInfo;
    }

    public ReservedDetailInformation getReservedDetailInformation() {
        return reservedDetailInformation;
    }
}
