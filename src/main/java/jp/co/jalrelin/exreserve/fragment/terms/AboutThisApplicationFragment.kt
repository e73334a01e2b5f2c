/*
 * Offers two ways on from the about-this-application screen. Registering hands the host the
 * SMART_EX sign-up address; logging in asks the host to finish with a positive result. The host
 * receives both through AboutThisApplicationListener, found by casting the attached context and
 * dropped again on detach.
 */
package jp.co.jalrelin.exreserve.fragment.terms

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import jp.co.jalrelin.exreserve.databinding.FragmentAboutThisApplicationBinding
import jp.co.jalrelin.exreserve.model.enums.CredentialType

/**
 * About this application, shown to foreign users after the terms: register as a SMART_EX member,
 * or go on to login.
 */
class AboutThisApplicationFragment : Fragment() {

    private var _binding: FragmentAboutThisApplicationBinding? = null
    /**
     * Non-null only from onCreateView to onDestroyView.
     */
    private val binding get() = _binding!!

    private var listener: AboutThisApplicationListener? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        listener = context as? AboutThisApplicationListener
    }

    /**
     * Clearing the reference stops a detached fragment from holding or calling the context it was
     * attached to.
     */
    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentAboutThisApplicationBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Registration starts from the SMART_EX sign-up page.
        binding.registerButton.setOnClickListener {
            listener?.onRegisterUserRequested(CredentialType.SMART_EX.signupUrl)
        }
        binding.loginButton.setOnClickListener { listener?.finishWithResultOk() }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    interface AboutThisApplicationListener {
        /**
         * Receives the address the registration flow should open; this fragment passes
         * CredentialType.SMART_EX.signupUrl.
         */
        fun onRegisterUserRequested(retryScreenTransitionUrl: String)
        fun finishWithResultOk()
    }

    companion object {
        fun newInstance(): AboutThisApplicationFragment {
            return AboutThisApplicationFragment()
        }
    }
}
