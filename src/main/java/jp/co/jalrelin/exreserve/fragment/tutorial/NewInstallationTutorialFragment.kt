/*
 * Shows the new-installation tutorial, whose start button tells the host that the tutorial is
 * finished. The host is found by casting the attached context to NewInstallationTutorialListener
 * and is cleared on detach, so a click under a host without that interface does nothing.
 */
package jp.co.jalrelin.exreserve.fragment.tutorial

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import jp.co.jalrelin.exreserve.databinding.FragmentNewInstallationTutorialBinding

/**
 * The tutorial shown once after a new installation; its start button hands over to the host.
 */
class NewInstallationTutorialFragment : Fragment() {

    private var _binding: FragmentNewInstallationTutorialBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that span throws.
     */
    private val binding get() = _binding!!

    private var listener: NewInstallationTutorialListener? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        listener = context as? NewInstallationTutorialListener
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentNewInstallationTutorialBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.startButton.setOnClickListener { listener?.onTutorialFinished() }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the binding once the view is destroyed, while the fragment itself may live on.
        _binding = null
    }

    interface NewInstallationTutorialListener {
        fun onTutorialFinished()
    }

    companion object {
        fun newInstance(): NewInstallationTutorialFragment {
            return NewInstallationTutorialFragment()
        }
    }
}
