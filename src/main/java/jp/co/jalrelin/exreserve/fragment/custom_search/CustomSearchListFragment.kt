/*
 * Shows the names of the saved searches and reports a tapped row's position to the host through
 * OnCustomSearchListListener. That listener is also told whether to show or hide its edit button.
 * The list is read from the database once, in onViewCreated, so it reflects the data as it stood
 * when the view was made.
 */
package jp.co.jalrelin.exreserve.fragment.custom_search

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import androidx.fragment.app.Fragment
import jp.co.jalrelin.exreserve.databinding.FragmentCustomSearchListBinding
import jp.co.jalrelin.exreserve.realm.legacy.DatabaseManager

/**
 * 保存した検索条件（お気に入り）の一覧。選ぶと一覧での位置を渡す。
 */
class CustomSearchListFragment : Fragment() {

    interface OnCustomSearchListListener {
        fun onSearchIndexSelected(index: Int)
        fun setupEditButton()
        fun hideEditButton()
    }

    private var listener: OnCustomSearchListListener? = null

    private lateinit var binding: FragmentCustomSearchListBinding

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A host that does not implement the listener is accepted; taps and edit-button calls are
        // then dropped.
        listener = context as? OnCustomSearchListListener
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentCustomSearchListBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Listed by sortIndex, so a position is the index the search tabs use.
        val names = DatabaseManager.getCustomSearches().map { it.name }
        binding.customSearchList.adapter = ArrayAdapter(requireContext(), android.R.layout.simple_list_item_1, names)
        // The position equals the row's index in names; for example, the third row gives 2.
        binding.customSearchList.setOnItemClickListener { _, _, position, _ ->
            listener?.onSearchIndexSelected(position)
        }
        // Nothing to edit in an empty list.
        binding.customSearchEmptyText.visibility = if (names.isEmpty()) View.VISIBLE else View.GONE
        // This runs on every view creation, so the edit button follows the current count each time
        // the list is shown.
        if (names.isEmpty()) {
            listener?.hideEditButton()
        } else {
            listener?.setupEditButton()
        }
    }

    companion object {
        fun newInstance() = CustomSearchListFragment()
    }
}
