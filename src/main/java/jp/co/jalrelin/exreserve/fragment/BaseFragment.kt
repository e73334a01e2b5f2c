package jp.co.jalrelin.exreserve.fragment

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.evernote.android.state.StateSaver

/**
 * A fragment whose @State fields are saved and restored for it, as BaseActivity does for
 * activities.
 */
abstract class BaseFragment : Fragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // State is restored after super.onCreate, so the fields it fills are ready before subclass
        // code in onCreate runs.
        StateSaver.restoreInstanceState(this, savedInstanceState)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        StateSaver.saveInstanceState(this, outState)
    }
}
