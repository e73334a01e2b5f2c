/*
 * Shows the notice that no address is registered, with the title, description and contact text
 * from its view model. Its single button is passed to the host activity to start address
 * registration.
 */
package jp.co.jalrelin.exreserve.fragment.mail.unregister

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import jp.co.jalrelin.exreserve.databinding.FragmentUnregisterMailCheckBinding
import jp.co.jalrelin.exreserve.viewmodel.mail.UnReachMailDescriptionViewModel

/**
 * メールアドレス未登録の案内: the member goes on to register addresses.
 */
class UnRegisterMailCheckFragment : Fragment() {

    /**
     * The host activity implements this; it is the screen's only way onward.
     */
    interface UnRegisterMailCheckListener {
        fun onClickUnRegisterMailCheck()
    }

    companion object {
        private const val ARG_VIEW_MODEL = "arg_view_model"

        fun newInstance(viewModel: UnReachMailDescriptionViewModel): UnRegisterMailCheckFragment =
            UnRegisterMailCheckFragment().apply { arguments = bundleOf(ARG_VIEW_MODEL to viewModel) }
    }

    private var listener: UnRegisterMailCheckListener? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Stays null if the host does not implement the interface, and then the button does
        // nothing.
        listener = context as? UnRegisterMailCheckListener
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = FragmentUnregisterMailCheckBinding.inflate(inflater, container, false)
        // This is the same description view model type that the undeliverable-mail screens use,
        // read back from the arguments.
        val viewModel = requireArguments().getSerializable(ARG_VIEW_MODEL) as UnReachMailDescriptionViewModel
        binding.titleText.text = viewModel.title
        binding.descriptionText.text = viewModel.description
        binding.contactText.text = viewModel.contactInfo
        binding.registerButton.setOnClickListener { listener?.onClickUnRegisterMailCheck() }
        return binding.root
    }
}
