/*
 * Builds one button per service in the view model, plus a caption text and a button that opens the
 * in-use services. Each service button's label and action depend on its isLinked flag. Every press
 * is forwarded to the host activity through ExternalServiceLinkingListener, so no control acts
 * unless the activity implements it. The view model comes from the Serializable argument that
 * newInstance stores.
 */
package jp.co.jalrelin.exreserve.fragment.external_service_link

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import jp.co.jalrelin.exreserve.databinding.FragmentExternalServiceLinkBinding
import jp.co.jalrelin.exreserve.model.Caption
import jp.co.jalrelin.exreserve.model.external_service_link.ExternalServiceLinkItem
import jp.co.jalrelin.exreserve.or.R
import jp.co.jalrelin.exreserve.viewmodel.external_id_link.ExternalServiceLinkViewModel

/**
 * 外部サービス連携: one button per service, linking an unlinked one or unlinking a linked one.
 */
class ExternalServiceLinkFragment : Fragment() {

    /**
     * Implemented by the host activity. This fragment calls only the first four members, and the
     * in-use services fragment reuses the interface for its unlink buttons.
     */
    interface ExternalServiceLinkingListener {
        fun onLinkRequested(service: ExternalServiceLinkItem)
        fun onUnlinkRequested(service: ExternalServiceLinkItem)
        fun onUsingServiceSelected(viewModel: ExternalServiceLinkViewModel)
        fun onCaptionClicked(caption: Caption)
        /** The terms were agreed: the service's sign-in opens. */
        fun onLinkingRequested()
        /** The sign-in page is to be opened for the service being linked. */
        fun onLinkingStarted()
        /** The sign-in did not come back: it is opened again. */
        fun onLinkingRetry()
    }

    companion object {
        private const val ARG_VIEW_MODEL = "arg_view_model"

        fun newInstance(viewModel: ExternalServiceLinkViewModel): ExternalServiceLinkFragment =
            ExternalServiceLinkFragment().apply { arguments = bundleOf(ARG_VIEW_MODEL to viewModel) }
    }

    private var listener: ExternalServiceLinkingListener? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        listener = context as? ExternalServiceLinkingListener
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = FragmentExternalServiceLinkBinding.inflate(inflater, container, false)
        val viewModel = requireArguments().getSerializable(ARG_VIEW_MODEL) as ExternalServiceLinkViewModel
        viewModel.services.forEach { service ->
            binding.serviceList.addView(Button(requireContext()).apply {
                // The flag chooses both label and action. For example, a service with isLinked
                // true shows the unlink text and its press calls onUnlinkRequested, while false
                // shows the link text and calls onLinkRequested.
                text = getString(
                    if (service.isLinked) R.string.external_service_unlink_format else R.string.external_service_link_format,
                    service.serviceName
                )
                setOnClickListener {
                    if (service.isLinked) listener?.onUnlinkRequested(service) else listener?.onLinkRequested(service)
                }
            })
        }
        // When the caption's value is null the text is left empty, but the view still gets the
        // click listener below.
        binding.captionText.text = viewModel.caption.value?.toLocalizedString()
        binding.captionText.setOnClickListener { listener?.onCaptionClicked(viewModel.caption) }
        // The whole view model goes to the host, so the in-use screen can be opened with the same
        // data.
        binding.usingServicesButton.setOnClickListener { listener?.onUsingServiceSelected(viewModel) }
        return binding.root
    }
}
