package jp.co.jalrelin.exreserve.model.navigation;

import java.io.Serializable;

import jp.co.jalrelin.exreserve.model.enums.PageType;
import jp.co.jalrelin.exreserve.model.retrofit.ApiResponseBase;

/**
 * ApiInitialParser が判定した画面の種別と、その元になったレスポンス
 */
public class ParsedPage implements Serializable {

    private final PageType pageType;

    /**
     * May be null: ApiInitialParser classifies a missing response as UNRECOVERABLE_ERROR.
     */
    private final ApiResponseBase apiResponse;

    public ParsedPage(PageType pageType, ApiResponseBase apiResponse) {
        this.pageType = pageType;
        this.apiResponse = apiResponse;
    }

    public PageType getPageType() {
        return pageType;
    }

    public ApiResponseBase getApiResponse() {
        return apiResponse;
    }

    /**
     * The response's page id (after any redirect ApiInitialParser applied), or null without a
     * response.
     */
    public String getPageId() {
        return apiResponse == null ? null : apiResponse.getPageId();
    }
}
