package jp.co.jalrelin.exreserve.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import jp.co.jalrelin.exreserve.databinding.FragmentCopyrightBinding
import jp.co.jalrelin.exreserve.manager.CopyrightManager

/**
 * The licences of the libraries the app uses, as CopyrightManager builds them.
 */
class CopyrightFragment : Fragment() {

    private var _binding: FragmentCopyrightBinding? = null
    private val binding get() = _binding!!

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentCopyrightBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The text is built on every view creation, so coming back from the back stack builds it
        // again.
        binding.copyrightText.text = CopyrightManager.getInstance().buildLicensesText(requireContext())
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Released so the destroyed view is not kept while the fragment itself remains.
        _binding = null
    }

    companion object {
        fun newInstance(): CopyrightFragment {
            return CopyrightFragment()
        }
    }
}
