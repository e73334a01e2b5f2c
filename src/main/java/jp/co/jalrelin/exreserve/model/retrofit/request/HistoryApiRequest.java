/*
 * Declares no fields of its own: it carries only what ApiRequestBase holds, built from page and
 * action ids, optionally with a control id.
 */
package jp.co.jalrelin.exreserve.model.retrofit.request;

import jp.co.jalrelin.exreserve.model.retrofit.ApiRequestBase;

/**
 * 利用履歴のリクエスト
 */
public class HistoryApiRequest extends ApiRequestBase {

    public HistoryApiRequest(String pageId, String actionId) {
        super(pageId, actionId);
    }

    public HistoryApiRequest(String controlId, String pageId, String actionId) {
        super(controlId, pageId, actionId);
    }
}
