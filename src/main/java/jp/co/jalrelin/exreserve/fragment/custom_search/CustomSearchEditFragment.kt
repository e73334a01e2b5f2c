/*
 * Lists every saved search with a check box. The delete button passes the unchecked ones to
 * DatabaseManager.updateCustomSearches and then asks the host to show the list again. The host
 * should implement OnCustomSearchEditListener; if it does not, listener stays null and both host
 * calls are skipped.
 */
package jp.co.jalrelin.exreserve.fragment.custom_search

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import androidx.fragment.app.Fragment
import jp.co.jalrelin.exreserve.databinding.FragmentCustomSearchEditBinding
import jp.co.jalrelin.exreserve.realm.legacy.DatabaseManager

/**
 * 保存した検索条件の編集：選んだものを削除し、残りを元の順に保存して一覧へ戻る。
 */
class CustomSearchEditFragment : Fragment() {

    interface OnCustomSearchEditListener {
        fun showListFragment()
        fun hideEditButton()
    }

    private var listener: OnCustomSearchEditListener? = null

    private lateinit var binding: FragmentCustomSearchEditBinding

    override fun onAttach(context: Context) {
        super.onAttach(context)
        listener = context as? OnCustomSearchEditListener
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentCustomSearchEditBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The host's edit button is hidden while this page is shown.
        listener?.hideEditButton()
        // Read once when the view is made. List positions index into this snapshot, because the
        // adapter shows the names in the same order.
        val searches = DatabaseManager.getCustomSearches().toList()
        binding.customSearchEditList.adapter =
            ArrayAdapter(requireContext(), android.R.layout.simple_list_item_multiple_choice, searches.map { it.name })
        binding.customSearchDeleteButton.setOnClickListener {
            // A SparseBooleanArray keyed by position. A position never touched reads false, so
            // with nothing checked every search is kept. For example, with three searches and only
            // position 1 checked, searches 0 and 2 are kept.
            val checked = binding.customSearchEditList.checkedItemPositions
            // The unchecked entries are kept; updateCustomSearches deletes the rest and renumbers.
            DatabaseManager.updateCustomSearches(searches.filterIndexed { index, _ -> !checked.get(index) })
            listener?.showListFragment()
        }
    }

    companion object {
        fun newInstance() = CustomSearchEditFragment()
    }
}
