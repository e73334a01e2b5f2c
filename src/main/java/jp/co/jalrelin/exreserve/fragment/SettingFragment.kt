/*
 * Shows the train delay entry of the settings screen. The membership status in the arguments
 * decides whether its button is enabled, and the push status text is read from
 * NotificationTrainDelayManager. A press goes to the host as onScreenSubmitted. Through
 * DetectPopBackStackFragment, the host can have it re-read the status when it is back on top.
 */
package jp.co.jalrelin.exreserve.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import jp.co.jalrelin.exreserve.databinding.FragmentSettingBinding
import jp.co.jalrelin.exreserve.manager.NotificationTrainDelayManager
import jp.co.jalrelin.exreserve.model.enums.MembershipStatusType
import jp.co.jalrelin.exreserve.or.R

/**
 * 設定画面. The train delay notification settings are part of the member profile, so they are
 * offered only once registration is finished.
 */
class SettingFragment : Fragment(), DetectPopBackStackFragment {

    interface SettingEventListener {
        fun onScreenSubmitted()
    }

    companion object {
        private const val ARG_MEMBERSHIP_STATUS_TYPE = "arg_membership_status_type"

        fun newInstance(membershipStatusType: MembershipStatusType?): SettingFragment =
            SettingFragment().apply { arguments = bundleOf(ARG_MEMBERSHIP_STATUS_TYPE to membershipStatusType) }

        /** A provisional member cannot edit the profile yet; an unknown status does not block. */
        fun isTrainDelaySettingAvailable(type: MembershipStatusType?): Boolean =
            type != MembershipStatusType.PROVISIONAL
    }

    private var _binding: FragmentSettingBinding? = null
    private val binding get() = _binding!!
    private var listener: SettingEventListener? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        listener = context as? SettingEventListener
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentSettingBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A null status gives true and the button is enabled. PROVISIONAL gives false, which
        // disables the button and shows unavailableText.
        val available = isTrainDelaySettingAvailable(
            requireArguments().getSerializable(ARG_MEMBERSHIP_STATUS_TYPE) as MembershipStatusType?
        )
        binding.trainDelayButton.isEnabled = available
        binding.unavailableText.visibility = if (available) View.GONE else View.VISIBLE
        // Clicks reach the host only while the button is enabled.
        binding.trainDelayButton.setOnClickListener { listener?.onScreenSubmitted() }
        showStatus()
    }

    /**
     * Coming back from the train delay settings, the push switch may have changed.
     */
    override fun onPopBackStack() {
        // The view may be destroyed while the fragment sits in the back stack, so the status is
        // refreshed only when a binding exists.
        if (_binding != null) showStatus()
    }

    /**
     * Reads the stored push state on every call, so both the first display and every pop show the
     * current value.
     */
    private fun showStatus() {
        binding.trainDelayStatusText.setText(
            if (NotificationTrainDelayManager.isEnabled(requireContext())) R.string.setting_push_on
            else R.string.setting_push_off
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }
}
