package jp.co.jalrelin.exreserve.screen.creditcard;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import jp.co.jalrelin.exreserve.model.creditcard_auth.TankingInfo;
import jp.co.jalrelin.exreserve.model.navigation.ParsedPage;
import jp.co.jalrelin.exreserve.model.retrofit.ApiResponseBase;
import jp.co.jalrelin.exreserve.model.retrofit.response.ModifyCustomerApiResponse;
import jp.co.jalrelin.exreserve.model.retrofit.response.SignUpApiResponse;
import jp.co.jalrelin.exreserve.repository.LocalizeMessageRepository;
import jp.co.jalrelin.exreserve.screen.NormalScreen;
import jp.co.jalrelin.exreserve.screen.ScreenParser;

/**
 * クレジットカード入力画面。カード番号を送ると、カード会社の預託（タンキング）画面へ渡す値を持って戻ってくる。
 * Registration reads it through getters, the member-info edit through properties; Java serves both.
 */
public class CreditCardInputScreen extends NormalScreen {

    @Nullable
    private final TankingInfo tankingInfo;
    @Nullable
    private final String session;

    public CreditCardInputScreen(@NonNull ParsedPage page, @NonNull LocalizeMessageRepository localizeMessageRepository) {
        super(page, localizeMessageRepository);
        ApiResponseBase response = page.getApiResponse();
        // Sign-up pages (registration) and modify-customer pages (member-info edit) carry the same
        // two values; any other response leaves both null.
        if (response instanceof SignUpApiResponse) {
            tankingInfo = ((SignUpApiResponse) response).getTankingInfo();
            session = ((SignUpApiResponse) response).getTankingUrl();
        } else if (response instanceof ModifyCustomerApiResponse) {
            tankingInfo = ((ModifyCustomerApiResponse) response).getTankingInfo();
            session = ((ModifyCustomerApiResponse) response).getTankingUrl();
        } else {
            tankingInfo = null;
            session = null;
        }
    }

    /**
     * The page still waits for the card number: it holds no tanking values yet.
     */
    public boolean isInput() {
        return tankingInfo == null;
    }

    @Nullable
    public TankingInfo getTankingInfo() {
        return tankingInfo;
    }

    /**
     * Address of the card company's tanking page the card goes to; "" when the page has none.
     */
    @NonNull
    public String getSession() {
        return session == null ? "" : session;
    }

    public static class Parser extends ScreenParser {
        @NonNull
        @Override
        public CreditCardInputScreen parse(@NonNull ParsedPage page, @NonNull LocalizeMessageRepository localizeMessageRepository) {
            return new CreditCardInputScreen(page, localizeMessageRepository);
        }
    }
}
