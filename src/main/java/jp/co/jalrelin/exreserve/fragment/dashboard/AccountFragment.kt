/*
 * Builds the account page from a MenuViewModel and a CredentialType read from the arguments. The
 * page has the service name, a points button for program members, QR and logout buttons, and one
 * button per MenuItem. No tap is handled here: each button only calls the host listener, which is
 * null when the activity does not implement it, and taps are then ignored. The view binding lives
 * only as long as the view and is released in onDestroyView.
 */
package jp.co.jalrelin.exreserve.fragment.dashboard

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.annotation.StringRes
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import jp.co.jalrelin.exreserve.databinding.FragmentAccountBinding
import jp.co.jalrelin.exreserve.model.GreenProgram
import jp.co.jalrelin.exreserve.model.enums.CredentialType
import jp.co.jalrelin.exreserve.model.formatPoint
import jp.co.jalrelin.exreserve.or.R
import jp.co.jalrelin.exreserve.viewmodel.menu.MenuViewModel

/**
 * アカウント画面: the member's menu. Each entry is handed to the host through
 * [OnAccountFragmentInteractionListener].
 */
class AccountFragment : Fragment() {

    /**
     * Declaration order is the order of the menu buttons, because onViewCreated walks values().
     * Adding an entry adds a button whose text comes from its labelId.
     */
    enum class MenuItem(@StringRes val labelId: Int) {
        CUSTOMER_INFO(R.string.account_customer_info),
        PASSWORD_CHANGE(R.string.account_password_change),
        RIDE_IC_CARD(R.string.account_ride_ic_card),
        HISTORY(R.string.account_history),
        EXTERNAL_SERVICE_LINK(R.string.account_external_service_link),
        SETTING(R.string.account_setting),
        APP_INFO(R.string.account_app_info),
        UNSUBSCRIBE(R.string.account_unsubscribe)
    }

    /**
     * Implemented by the host activity; onAttach picks it up with a safe cast.
     */
    interface OnAccountFragmentInteractionListener {
        fun onGreenProgramSelected()
        fun onTicketingQrSelected()
        fun onLogoutRequested()
        fun onMenuItemSelected(menuItem: MenuItem)
    }

    companion object {
        private const val ARG_MENU = "arg_menu_view_model"
        private const val ARG_CREDENTIAL_TYPE = "arg_credential_type"

        fun newInstance(menuViewModel: MenuViewModel, credentialType: CredentialType): AccountFragment =
            AccountFragment().apply {
                // Both values are stored as Serializable and cast back in onViewCreated, which
                // throws if either is missing.
                arguments = bundleOf(ARG_MENU to menuViewModel, ARG_CREDENTIAL_TYPE to credentialType)
            }
    }

    private var _binding: FragmentAccountBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView.
     */
    private val binding get() = _binding!!
    private var listener: OnAccountFragmentInteractionListener? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        listener = context as? OnAccountFragmentInteractionListener
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentAccountBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val menuViewModel = requireArguments().getSerializable(ARG_MENU) as MenuViewModel
        val credentialType = requireArguments().getSerializable(ARG_CREDENTIAL_TYPE) as CredentialType

        // The service name follows the login credential type through its resourceId string.
        binding.serviceNameText.text = getString(credentialType.resourceId)

        // The green program entry shows the points held and is offered only to program members.
        val greenProgram = menuViewModel.greenProgram
        // A smart cast: only the HasPoint case carries point, which formatPoint turns into text
        // for the label.
        if (greenProgram is GreenProgram.HasPoint) {
            binding.greenProgramButton.visibility = View.VISIBLE
            binding.greenProgramButton.text =
                getString(R.string.account_green_program, greenProgram.point.formatPoint(requireContext()))
        } else {
            binding.greenProgramButton.visibility = View.GONE
        }
        // The click listener is set even when the button is hidden; a gone view receives no taps.
        binding.greenProgramButton.setOnClickListener { listener?.onGreenProgramSelected() }
        binding.ticketingQrButton.setOnClickListener { listener?.onTicketingQrSelected() }
        binding.logoutButton.setOnClickListener { listener?.onLogoutRequested() }

        // The layout is cleared first, so the buttons added below are its only children whatever
        // the layout held.
        binding.menuLayout.removeAllViews()
        MenuItem.values().forEach { item ->
            binding.menuLayout.addView(Button(requireContext()).apply {
                setText(item.labelId)
                setOnClickListener { listener?.onMenuItemSelected(item) }
            })
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }
}
