/*
 * Shows a fixed guidance layout with no logic of its own. It inflates the view binding and returns
 * its root, keeping no reference to the binding and no host listener.
 */
package jp.co.jalrelin.exreserve.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import jp.co.jalrelin.exreserve.databinding.FragmentNotificationTrainDelayGuidanceBinding

/**
 * 列車遅延通知の説明. Back returns to the settings.
 */
class NotificationTrainDelayGuidanceFragment : Fragment() {

    companion object {
        fun newInstance() = NotificationTrainDelayGuidanceFragment()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FragmentNotificationTrainDelayGuidanceBinding.inflate(inflater, container, false).root
}
