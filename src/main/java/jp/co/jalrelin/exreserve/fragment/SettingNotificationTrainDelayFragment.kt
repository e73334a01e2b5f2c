/*
 * Edits the train delay notification settings, passed in as a serialized NotificationTrainDelay
 * together with a screen Type. onViewCreated copies the settings into two switches, the push
 * switch and two spinners whose labels are formatted from the candidate lists. Save builds a new
 * NotificationTrainDelay from the controls with editedSettings and hands it to the host with the
 * unchanged Type. The guidance text asks the host to show the guidance page.
 */
package jp.co.jalrelin.exreserve.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Spinner
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import jp.co.jalrelin.exreserve.databinding.FragmentSettingNotificationTrainDelayBinding
import jp.co.jalrelin.exreserve.manager.NotificationTrainDelayManager
import jp.co.jalrelin.exreserve.model.NotificationTrainDelay

/**
 * 列車遅延通知設定画面. Saving hands the edited settings to the host; the push switch travels as
 * the optional flag, which the host stores on the device once the server accepted the edit.
 */
class SettingNotificationTrainDelayFragment : Fragment() {

    /**
     * The fragment only carries the value from newInstance back to the host in
     * onNotificationTrainDelayUpdated.
     */
    enum class Type {
        SETTING,
        REGISTER,
        REGISTER_FIX
    }

    interface OnNotificationTrainDelayListener {
        fun onNotificationTrainDelayUpdated(screenType: Type, updatedSettings: NotificationTrainDelay)
        fun showNotificationGuidance()
    }

    companion object {
        private const val ARG_TYPE = "arg_type"
        private const val ARG_SETTINGS = "arg_notification_train_delay"

        fun newInstance(type: Type, settings: NotificationTrainDelay): SettingNotificationTrainDelayFragment =
            SettingNotificationTrainDelayFragment().apply {
                arguments = bundleOf(ARG_TYPE to type, ARG_SETTINGS to settings)
            }
    }

    private var _binding: FragmentSettingNotificationTrainDelayBinding? = null
    private val binding get() = _binding!!
    private var listener: OnNotificationTrainDelayListener? = null

    /**
     * Read from the arguments on first use and then kept, so the original settings stay available
     * while the controls are edited.
     */
    private val type by lazy { requireArguments().getSerializable(ARG_TYPE) as Type }
    private val settings by lazy { requireArguments().getSerializable(ARG_SETTINGS) as NotificationTrainDelay }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        listener = context as? OnNotificationTrainDelayListener
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentSettingNotificationTrainDelayBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val context = requireContext()
        binding.enabledSwitch.isChecked = settings.isEnabled
        binding.noticeSwitch.isChecked = settings.isNoticeEnabled
        // A non-null optionalFlag wins. With null, the switch starts from the state stored on the
        // device.
        binding.pushSwitch.isChecked = settings.optionalFlag ?: NotificationTrainDelayManager.isEnabled(context)

        // Labels are mapped in candidate order, so a spinner position indexes the candidate list
        // directly.
        setUpSpinner(
            binding.minTimeSpinner,
            settings.trainDelayMinTimeCandidates.map { NotificationTrainDelay.formatMinTime(context, it) },
            settings.trainDelayMinTimeCandidates.indexOf(settings.trainDelayMinTime)
        )
        setUpSpinner(
            binding.noticeTimingSpinner,
            settings.trainDelayNoticeTimingCandidates.map { NotificationTrainDelay.formatNoticeTiming(context, it) },
            settings.trainDelayNoticeTimingCandidates.indexOf(settings.trainDelayNoticeTiming)
        )

        binding.guidanceText.setOnClickListener { listener?.showNotificationGuidance() }
        // The settings are rebuilt when Save is pressed, from the controls as they are then.
        // isRepeatEnabled and both candidate lists are carried over unchanged, since no control
        // edits them. An empty candidate list leaves the spinner at position -1, so getOrNull
        // returns null and the current value is kept.
        binding.saveButton.setOnClickListener { listener?.onNotificationTrainDelayUpdated(type, editedSettings()) }
    }

    /**
     * Uses the platform's simple spinner layouts for the closed item and for the dropdown.
     */
    private fun setUpSpinner(spinner: Spinner, labels: List<String>, selected: Int) {
        spinner.adapter = ArrayAdapter(requireContext(), android.R.layout.simple_spinner_item, labels).apply {
            setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        }
        // indexOf gives -1 when the current value is not among the candidates, and then no
        // selection is set.
        if (selected >= 0) spinner.setSelection(selected)
    }

    /**
     * The settings as shown: a candidate list with no choice keeps the current value.
     */
    private fun editedSettings(): NotificationTrainDelay = NotificationTrainDelay(
        binding.enabledSwitch.isChecked,
        binding.noticeSwitch.isChecked,
        settings.isRepeatEnabled,
        settings.trainDelayMinTimeCandidates.getOrNull(binding.minTimeSpinner.selectedItemPosition)
            ?: settings.trainDelayMinTime,
        settings.trainDelayMinTimeCandidates,
        settings.trainDelayNoticeTimingCandidates.getOrNull(binding.noticeTimingSpinner.selectedItemPosition)
            ?: settings.trainDelayNoticeTiming,
        settings.trainDelayNoticeTimingCandidates,
        binding.pushSwitch.isChecked
    )

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }
}
