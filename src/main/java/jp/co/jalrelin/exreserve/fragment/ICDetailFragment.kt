/*
 * Shows the fixed IC card detail layout and sets the action bar title to the notice text when the
 * view is created.
 */
package jp.co.jalrelin.exreserve.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import jp.co.jalrelin.exreserve.extension.setActionBarTitle
import jp.co.jalrelin.exreserve.or.R

class ICDetailFragment : BaseFragment() {

    companion object {
        fun newInstance(): ICDetailFragment {
            return ICDetailFragment()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_ic_detail, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Sets the title on every view creation, so it returns after the view is rebuilt.
        setActionBarTitle(getString(R.string.notice), true)
    }
}
