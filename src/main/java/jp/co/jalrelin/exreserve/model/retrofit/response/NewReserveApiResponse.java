/*
 * Holds the answer of the new-reservation pages: search conditions, products, totals, duplicate
 * checks and the seat map. Its fields are private and have only getters, so
 * ModifyReserveApiResponse reads them only through these methods. When Gson fills the object, it
 * also writes superclass fields, so a subclass instance receives these blocks too. A page that
 * sends only some blocks leaves the rest null.
 */
package jp.co.jalrelin.exreserve.model.retrofit.response;

import jp.co.jalrelin.exreserve.model.retrofit.ApiResponseBase;
import jp.co.jalrelin.exreserve.model.retrofit.response.parameter.AdvanceRegistrationConfirmInfo;
import jp.co.jalrelin.exreserve.model.retrofit.response.parameter.DuplexCheckResult;
import jp.co.jalrelin.exreserve.model.retrofit.response.parameter.FreeSeatWarning;
import jp.co.jalrelin.exreserve.model.retrofit.response.parameter.InputCondition;
import jp.co.jalrelin.exreserve.model.retrofit.response.parameter.InquireTransactionResult;
import jp.co.jalrelin.exreserve.model.retrofit.response.parameter.ProductInformation;
import jp.co.jalrelin.exreserve.model.retrofit.response.parameter.RideICSpecifiedInfo;
import jp.co.jalrelin.exreserve.model.retrofit.response.parameter.SeatMapInfo;
import jp.co.jalrelin.exreserve.model.retrofit.response.parameter.SecureAuthenticationParameterInfo;
import jp.co.jalrelin.exreserve.model.retrofit.response.parameter.TotalInformation;

/**
 * 新規予約のレスポンス. The change flow reads its pages through the same fields (ModifyReserveApiResponse
 * extends it).
 */
public class NewReserveApiResponse extends ApiResponseBase {

    /**
     * This is the search-page block, and its lists are declared non-null in InputCondition.
     */
    private InputCondition inputCondition;
    private InquireTransactionResult inquireTransactionResult;
    private ProductInformation productInformation;
    private TotalInformation totalInformation;
    /**
     * The duplicate-reservation check. Its flags are Int? and need not be set even when this
     * object exists.
     */
    private DuplexCheckResult duplexCheckResult;
    /**
     * A FreeSeatWarning object can be present while its flag is null, so its presence alone does
     * not show that the warning is on.
     */
    private FreeSeatWarning freeSeatWarning;
    private AdvanceRegistrationConfirmInfo advanceRegistrationConfirmInfo;
    private RideICSpecifiedInfo rideICSpecifiedInfo;
    private SecureAuthenticationParameterInfo secureAuthenticationParameterInfo;
    /**
     * Each getter below returns its field as stored, with no copy and no default when it is null.
     */
    private SeatMapInfo seatMapInfo;

    public InputCondition getInputCondition() {
        return inputCondition;
    }

    public InquireTransactionResult getInquireTransactionResult() {
        return inquireTransactionResult;
    }

    public ProductInformation getProductInformation() {
        return productInformation;
    }

    public TotalInformation getTotalInformation() {
        return totalInformation;
    }

    public DuplexCheckResult getDuplexCheckResult() {
        return duplexCheckResult;
    }

    public FreeSeatWarning getFreeSeatWarning() {
        return freeSeatWarning;
    }

    public AdvanceRegistrationConfirmInfo getAdvanceRegistrationConfirmInfo() {
        return advanceRegistrationConfirmInfo;
    }

    public RideICSpecifiedInfo getRideICSpecifiedInfo() {
        return rideICSpecifiedInfo;
    }

    public SecureAuthenticationParameterInfo getSecureAuthenticationParameterInfo() {
        return secureAuthenticationParameterInfo;
    }

    public SeatMapInfo getSeatMapInfo() {
        return seatMapInfo;
    }
}
