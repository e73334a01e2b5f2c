/*
 * Loads a card company's authentication page in a WebView by posting the screen type's form values
 * to its URL. The WebView client watches for a navigation to the type's back URL; when it sees
 * one, it stops that load and asks the navigator to move on from its current screen. The
 * navigator's answer, a screen or a NavigatorError, is passed to the host listener on the main
 * thread. The navigator client is injected in onAttach, before the view exists.
 */
package jp.co.jalrelin.exreserve.fragment.creditcard

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import javax.inject.Inject
import jp.co.jalrelin.exreserve.App
import jp.co.jalrelin.exreserve.api.NavigatorClient
import jp.co.jalrelin.exreserve.databinding.FragmentCreditCardAuthWebViewBinding
import jp.co.jalrelin.exreserve.exception.NavigatorErrorException
import jp.co.jalrelin.exreserve.model.creditcard_auth.CreditCardAuthScreenType
import jp.co.jalrelin.exreserve.model.creditcard_auth.TankingInfo
import jp.co.jalrelin.exreserve.model.creditcard_auth.toQueryString
import jp.co.jalrelin.exreserve.model.navigation.NavigatorError
import jp.co.jalrelin.exreserve.screen.NormalScreen
import jp.co.jalrelin.exreserve.screen.Screen

/**
 * カード会社の認証ページ（預託・本人認証）. The page is posted the type's values; when it returns
 * to the back URL, the navigator fetches the next screen from there and the host is told.
 */
class CreditCardAuthWebViewFragment : Fragment() {

    enum class FromType {
        Reservation,
        UserRegistration,
        UserModify
    }

    /**
     * Registration reports a failure under onCreditCardAuthFailure, the member-info edit under
     * onCreditCardAuthError.
     */
    interface CreditCardAuthResultListener {
        fun onCreditCardAuthSuccess(screen: Screen)

        /**
         * The two defaults forward to each other, so a host that overrides either one receives
         * calls made under both names.
         */
        fun onCreditCardAuthFailure(error: NavigatorError): Unit = onCreditCardAuthError(error)

        fun onCreditCardAuthError(error: NavigatorError): Unit = onCreditCardAuthFailure(error)
    }

    companion object {
        private const val ARG_TYPE = "arg_type"
        private const val ARG_FROM = "arg_from"

        fun newInstance(type: CreditCardAuthScreenType, from: FromType): CreditCardAuthWebViewFragment =
            CreditCardAuthWebViewFragment().apply { arguments = bundleOf(ARG_TYPE to type, ARG_FROM to from) }
    }

    @Inject
    lateinit var navigatorClient: NavigatorClient

    private var listener: CreditCardAuthResultListener? = null
    private var disposable: Disposable? = null

    /**
     * Injection runs here so navigatorClient is set before onCreateView can trigger onReturned.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        (requireActivity().application as App).appComponent.injectCreditCardAuthWebViewFragment(this)
        listener = context as? CreditCardAuthResultListener
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = FragmentCreditCardAuthWebViewBinding.inflate(inflater, container, false)
        val type = requireArguments().getSerializable(ARG_TYPE) as CreditCardAuthScreenType
        // Computed once per view; every later navigation is compared against this value.
        val backUrl = backUrlOf(type)
        // JavaScript is switched on because the card company's page is loaded into this WebView as
        // is.
        binding.webView.settings.javaScriptEnabled = true
        binding.webView.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
                val url = request.url.toString()
                // Returning false lets the WebView load the page itself. An empty back URL is
                // never intercepted. Matching is by prefix, so the back URL followed by extra
                // query parameters still counts as the return.
                if (backUrl.isEmpty() || !url.startsWith(backUrl)) return false
                // Returning true keeps the WebView from loading the back page itself; the
                // navigator request takes its place.
                onReturned()
                return true
            }
        }
        // The form values go as the POST body, encoded by toByteArray, which defaults to UTF-8.
        binding.webView.postUrl(type.url, type.toQueryString().toByteArray())
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Disposing stops the navigator result from arriving after the view is gone.
        disposable?.dispose()
    }

    /**
     * The card company sends the member back to the server's back URL with its result; the
     * server keeps that result with the session, so the flow moves on from the page the navigator
     * stands on, and the page the server answers is the outcome.
     */
    private fun onReturned() {
        // If the current screen is not a NormalScreen, both the screen and its action are passed
        // as null.
        val current = navigatorClient.getCurrentScreen() as? NormalScreen
        disposable = navigatorClient.getNavigatorManager().navigate(current, current?.createAction())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ listener?.onCreditCardAuthSuccess(it) }, {
                // A NavigatorErrorException keeps its own error; any other failure is reported as
                // a system error with no detail.
                listener?.onCreditCardAuthFailure(
                    (it as? NavigatorErrorException)?.navigatorError ?: NavigatorError.createSystemError(null)
                )
            })
    }

    /**
     * Validation and identification back URLs come HTML-escaped, so "&amp;" is turned back into
     * "&" for the prefix test; for example, "a?x=1&amp;y=2" becomes "a?x=1&y=2". The tanking back
     * URL is used unchanged.
     */
    private fun backUrlOf(type: CreditCardAuthScreenType): String = when (type) {
        is CreditCardAuthScreenType.Tanking -> type.tankingInfo.let(TankingInfo::backUrl)
        is CreditCardAuthScreenType.Validation -> type.validationInfo.backUrl.replace("&amp;", "&")
        is CreditCardAuthScreenType.IdEntification -> type.identificationInfo.backUrl.replace("&amp;", "&")
    }
}
