/*
 * Reads a CustomSearchSaveViewModel from the arguments and offers its defaultName as the hint of a
 * name field. The button builds a search from the typed text and hands it to
 * DatabaseManager.saveCustomSearch. Only a true result pops this page and tells the host through
 * OnCustomSearchSaveListener.
 */
package jp.co.jalrelin.exreserve.fragment.custom_search

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import jp.co.jalrelin.exreserve.databinding.FragmentCustomSearchSaveBinding
import jp.co.jalrelin.exreserve.realm.legacy.DatabaseManager
import jp.co.jalrelin.exreserve.viewmodel.custom_search.CustomSearchSaveViewModel

/**
 * マイ検索の保存: a name for the search shown; saving stores it first among the saved searches and
 * closes this page.
 */
class CustomSearchSaveFragment : Fragment() {

    interface OnCustomSearchSaveListener {
        fun onCustomSearchSaveComplete()
    }

    companion object {
        private const val ARG_VIEW_MODEL = "arg_view_model"

        /**
         * The view model goes into the bundle as a Serializable. onViewCreated casts it back and
         * throws if the argument is missing.
         */
        fun newInstance(viewModel: CustomSearchSaveViewModel) =
            CustomSearchSaveFragment().apply { arguments = bundleOf(ARG_VIEW_MODEL to viewModel) }
    }

    private var listener: OnCustomSearchSaveListener? = null
    private var _binding: FragmentCustomSearchSaveBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that span throws.
     */
    private val binding get() = _binding!!

    override fun onAttach(context: Context) {
        super.onAttach(context)
        listener = context as? OnCustomSearchSaveListener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentCustomSearchSaveBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val viewModel = requireArguments().getSerializable(ARG_VIEW_MODEL) as CustomSearchSaveViewModel
        // Only the hint is set, so the field starts empty. The text passed on is exactly what the
        // member typed, which may be empty.
        binding.customSearchSaveName.hint = viewModel.defaultName
        binding.customSearchSaveButton.setOnClickListener {
            // A failed write leaves the page open, so the member can try again.
            if (DatabaseManager.saveCustomSearch(viewModel.toCustomSearch(binding.customSearchSaveName.text.toString()))) {
                // popBackStack only enqueues the pop, so the host hears of completion before this
                // page has actually been removed.
                parentFragmentManager.popBackStack()
                listener?.onCustomSearchSaveComplete()
            }
        }
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }
}
