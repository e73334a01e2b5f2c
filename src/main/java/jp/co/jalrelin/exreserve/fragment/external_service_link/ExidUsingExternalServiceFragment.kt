/*
 * Lists the services that the view model marks as in use, with one unlink button each, and passes
 * each press to the host activity through the link list's listener interface. newInstance stores
 * the view model as a Serializable argument, and it is read back each time the view is created.
 * The link button links nothing itself: it pops the back stack.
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
import jp.co.jalrelin.exreserve.databinding.FragmentExidUsingExternalServiceBinding
import jp.co.jalrelin.exreserve.or.R
import jp.co.jalrelin.exreserve.viewmodel.external_id_link.ExternalServiceLinkViewModel

/**
 * 利用中の外部サービス: the linked services, each of which can be unlinked. The host is the same
 * one the link list reports to.
 */
class ExidUsingExternalServiceFragment : Fragment() {

    companion object {
        private const val ARG_VIEW_MODEL = "arg_view_model"

        fun newInstance(viewModel: ExternalServiceLinkViewModel): ExidUsingExternalServiceFragment =
            ExidUsingExternalServiceFragment().apply { arguments = bundleOf(ARG_VIEW_MODEL to viewModel) }
    }

    private var listener: ExternalServiceLinkFragment.ExternalServiceLinkingListener? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // If the activity does not implement the interface, this stays null and every button in
        // this view does nothing when pressed.
        listener = context as? ExternalServiceLinkFragment.ExternalServiceLinkingListener
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = FragmentExidUsingExternalServiceBinding.inflate(inflater, container, false)
        val viewModel = requireArguments().getSerializable(ARG_VIEW_MODEL) as ExternalServiceLinkViewModel
        // Buttons follow the order of usingServices, and an empty list adds none.
        viewModel.usingServices.forEach { service ->
            binding.serviceList.addView(Button(requireContext()).apply {
                text = getString(R.string.external_service_unlink_format, service.serviceName)
                // The service object itself goes to the host, so the host learns from it which
                // service to unlink.
                setOnClickListener { listener?.onUnlinkRequested(service) }
            })
        }
        // Back to the whole list, where an unlinked service can be chosen.
        binding.linkButton.setOnClickListener { parentFragmentManager.popBackStack() }
        return binding.root
    }
}
