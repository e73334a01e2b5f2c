package jp.co.jalrelin.exreserve.fragment

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.evernote.android.state.StateSaver

/**
 * Base of the app's screen fragments: their @State fields are restored in onCreate and saved with
 * the instance state, as BaseActivity does for activities.
 */
open class BaseFragment : Fragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StateSaver.restoreInstanceState(this, savedInstanceState)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        StateSaver.saveInstanceState(this, outState)
    }
}
