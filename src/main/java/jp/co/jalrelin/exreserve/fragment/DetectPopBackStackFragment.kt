package jp.co.jalrelin.exreserve.fragment

/**
 * A fragment told when it is back on top after the fragments above it were popped.
 */
interface DetectPopBackStackFragment {
    fun onPopBackStack()
}
