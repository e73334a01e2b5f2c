/*
 * Shows the about screen for one member type: the service name chosen by that type, the current
 * app version, and two buttons that report to the host activity. The member type comes from the
 * arguments that newInstance writes. Button taps reach the host only when it implements
 * OnSettingListener, and taps after detach do nothing.
 */
package jp.co.jalrelin.exreserve.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import jp.co.jalrelin.exreserve.databinding.FragmentAboutAppBinding
import jp.co.jalrelin.exreserve.model.config.Version
import jp.co.jalrelin.exreserve.model.retrofit.code.MemberType
import jp.co.jalrelin.exreserve.or.R

/**
 * About the app: the member's service, the app version and the ways to the copyright notices and
 * the terms of use.
 */
class AboutAppFragment : Fragment() {

    private var _binding: FragmentAboutAppBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that span throws.
     */
    private val binding get() = _binding!!

    private var listener: OnSettingListener? = null

    /**
     * Read once, on first use; a fragment built without newInstance has no arguments, and
     * requireArguments then throws.
     */
    private val memberType: MemberType by lazy {
        requireArguments().getSerializable(ARG_MEMBER_TYPE) as MemberType
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        listener = context as? OnSettingListener
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentAboutAppBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.serviceName.setText(
            when (memberType) {
                MemberType.EXPRESS -> R.string.service_express
                MemberType.SMART_EX -> R.string.service_smart_ex
            }
        )
        binding.versionText.text = getString(R.string.about_version_format, Version.currentVersion().value)
        binding.copyrightButton.setOnClickListener { listener?.onCopyrightSelected() }
        binding.termsButton.setOnClickListener { listener?.onTermsSelected() }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the destroyed view hierarchy is not held while the fragment lives
        // on, for example on the back stack.
        _binding = null
    }

    interface OnSettingListener {
        fun onCopyrightSelected()
        fun onTermsSelected()
    }

    companion object {
        private const val ARG_MEMBER_TYPE = "ARG_MEMBER_TYPE"

        fun newInstance(memberType: MemberType): AboutAppFragment {
            return AboutAppFragment().apply {
                arguments = bundleOf(ARG_MEMBER_TYPE to memberType)
            }
        }
    }
}
