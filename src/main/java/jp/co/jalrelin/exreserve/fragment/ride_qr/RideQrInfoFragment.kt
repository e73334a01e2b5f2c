/*
 * Fills the QR ticket view from the serialized RideQrInfoViewModel in the arguments, then
 * downloads the QR bitmap in the background. The text fields are bound at once in onViewCreated.
 * The image arrives later on the main thread and is dropped if the view is gone, because
 * onDestroyView disposes the download before clearing the binding. An image that decodes to null
 * also ends in the warning branch, since RxJava 3 does not let fromCallable emit null. Share,
 * print and caption taps go to a host that implements OnRideQrInfoListener.
 */
package jp.co.jalrelin.exreserve.fragment.ride_qr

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
import jp.co.jalrelin.exreserve.api.ServerSetting
import jp.co.jalrelin.exreserve.databinding.FragmentRideQrInfoBinding
import jp.co.jalrelin.exreserve.model.Caption
import jp.co.jalrelin.exreserve.viewmodel.ride_qr.RideQrInfoViewModel
import timber.log.Timber

/**
 * QR乗車のQRコード1枚: the server's QR image (qrImageUrl) with the train, the stations and the
 * ticket. The same image URL is what is shared and printed.
 */
class RideQrInfoFragment : Fragment() {

    interface OnRideQrInfoListener {
        fun onShareUrl(shareUrl: String)
        fun onOpenPrintUrl(printUrl: String)
        fun onCaptionSelected(caption: Caption)
    }

    private var listener: OnRideQrInfoListener? = null
    private var _binding: FragmentRideQrInfoBinding? = null
    private val binding: FragmentRideQrInfoBinding
        get() = _binding!!
    /**
     * Handle of the running image download, kept so onDestroyView can cancel it before the binding
     * is cleared.
     */
    private var imageLoading: Disposable? = null

    /**
     * Read lazily from the arguments under the class's simple name, the same key newInstance
     * writes, so the fragment must be created through newInstance or the first access fails.
     */
    private val viewModel: RideQrInfoViewModel by lazy {
        requireArguments().getSerializable(RideQrInfoViewModel::class.java.simpleName) as RideQrInfoViewModel
    }

    companion object {
        fun newInstance(viewModel: RideQrInfoViewModel): RideQrInfoFragment = RideQrInfoFragment().apply {
            arguments = bundleOf(RideQrInfoViewModel::class.java.simpleName to viewModel)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        listener = context as? OnRideQrInfoListener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentRideQrInfoBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val context = requireContext()
        binding.apply {
            // Shows the ride date and the arrival time joined by " - ".
            rideQrRideDate.text = "${viewModel.rideDateText} - ${viewModel.arrivalTimeText}"
            rideQrTrain.text = viewModel.getTrainDisplayName(context)
            rideQrStations.text = "${viewModel.getDepartureStationName(context)} - ${viewModel.getArrivalStationName(context)}"
            rideQrRideCount.text = viewModel.getRideCountLabel(context)
            rideQrTicketNumber.text = viewModel.ticketNumber
            rideQrCaption.isVisible = viewModel.caption.isValid
            rideQrCaption.setOnClickListener { listener?.onCaptionSelected(viewModel.caption) }
            // Share and print both pass the raw qrImageUrl, not the address resolved through
            // ServerSetting for the download.
            rideQrShareButton.setOnClickListener { listener?.onShareUrl(viewModel.qrImageUrl) }
            rideQrPrintButton.setOnClickListener { listener?.onOpenPrintUrl(viewModel.qrImageUrl) }
        }
        // A failed download leaves the image empty; the ticket data is still shown.
        imageLoading = Observable.fromCallable { URL(ServerSetting.resolve(viewModel.qrImageUrl)).openStream().use { BitmapFactory.decodeStream(it) } }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ binding.rideQrImage.setImageBitmap(it) }, { Timber.w(it, "ride QR image not loaded") })
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cancelling here stops the download's success callback from touching binding after it is
        // set to null.
        imageLoading?.dispose()
        _binding = null
    }
}
