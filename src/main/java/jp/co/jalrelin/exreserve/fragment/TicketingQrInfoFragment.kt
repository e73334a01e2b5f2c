/*
 * Shows a ticketing QR screen built from a serialized view model passed in the fragment arguments.
 * When the view is created, the text rows are filled from that model. The QR bitmap is downloaded
 * from its URL on an I/O thread and set on the main thread. The pending download is disposed when
 * the view is destroyed, before the binding is cleared. Caption taps reach the host activity only
 * when it implements the listener.
 */
package jp.co.jalrelin.exreserve.fragment

import android.content.Context
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.net.URL
import jp.co.jalrelin.exreserve.databinding.FragmentTicketingQrInfoBinding
import jp.co.jalrelin.exreserve.model.Caption
import jp.co.jalrelin.exreserve.or.R
import jp.co.jalrelin.exreserve.viewmodel.TicketingQrInfoViewModel
import timber.log.Timber

/**
 * 発券用QRコード画面: the QR image is the one the server made at ticketingQrCodeUrl, shown with the
 * accept code, its limit and the issue time.
 */
class TicketingQrInfoFragment : Fragment() {

    interface OnTicketingQrInfoListener {
        fun onCaptionClick(caption: Caption)
    }

    private var listener: OnTicketingQrInfoListener? = null
    private var _binding: FragmentTicketingQrInfoBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws
     * because _binding is null.
     */
    private val binding: FragmentTicketingQrInfoBinding
        get() = _binding!!
    private var imageLoading: Disposable? = null

    private val viewModel: TicketingQrInfoViewModel by lazy {
        // Read once, on first use, from the arguments under the key newInstance writes, which is
        // the view model's simple class name; the cast fails if anything else is stored there.
        requireArguments().getSerializable(TicketingQrInfoViewModel::class.java.simpleName) as TicketingQrInfoViewModel
    }

    companion object {
        fun newInstance(viewModel: TicketingQrInfoViewModel): TicketingQrInfoFragment = TicketingQrInfoFragment().apply {
            arguments = bundleOf(TicketingQrInfoViewModel::class.java.simpleName to viewModel)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A host that does not implement the interface leaves listener null, so caption taps do
        // nothing.
        listener = context as? OnTicketingQrInfoListener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentTicketingQrInfoBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * If decodeStream cannot read the stream it returns null, and RxJava 3 turns a null from
     * fromCallable into an error, so that case also ends in the warning branch rather than setting
     * an image.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.apply {
            ticketingQrAcceptCode.text = getString(R.string.ticketing_qr_accept_code, viewModel.acceptCode)
            ticketingQrAcceptCodeLimit.text = getString(R.string.ticketing_qr_accept_code_limit, viewModel.acceptCodeLimitText)
            ticketingQrIssuedDate.text = getString(R.string.ticketing_qr_issued_date, viewModel.issuedDateTimeText)
            // The row is hidden when userId is null, yet its text is still set, with an empty
            // string substituted, so the format never receives null.
            ticketingQrUserId.isVisible = viewModel.userId != null
            ticketingQrUserId.text = getString(R.string.ticketing_qr_user_id, viewModel.userId.orEmpty())
            // The caption row shows only for a valid caption; a tap hands that same caption object
            // to the host.
            ticketingQrCaption.isVisible = viewModel.caption.isValid
            ticketingQrCaption.setOnClickListener { listener?.onCaptionClick(viewModel.caption) }
        }
        // A failed download leaves the image empty; the accept code is still shown.
        imageLoading = Observable.fromCallable { URL(viewModel.ticketingQrCodeUrl).openStream().use { BitmapFactory.decodeStream(it) } }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ binding.ticketingQrImage.setImageBitmap(it) }, { Timber.w(it, "ticketing QR image not loaded") })
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Disposing before _binding is cleared stops a late bitmap from reaching the binding
        // getter, which would throw once _binding is null.
        imageLoading?.dispose()
        _binding = null
    }
}
