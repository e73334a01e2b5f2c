package jp.co.jalrelin.exreserve.fragment.reserve

import jp.co.jalrelin.exreserve.fragment.BaseFragment

/**
 * A page of the train search: the search fragment resets it when the search is rebuilt and
 * refreshes it when the page comes into view.
 */
abstract class TrainSearchPageBaseFragment : BaseFragment() {

    /** Puts the inputs back to the conditions of its view model. */
    abstract fun resetState()

    /** Shows the current inputs. */
    abstract fun updateViews()
}
