package jp.co.jalrelin.exreserve.activity

import io.reactivex.rxjava3.functions.Consumer
import jp.co.jalrelin.exreserve.model.LocalizeMessage
import jp.co.jalrelin.exreserve.screen.preorder.PreOrderAdvanceInformationScreen
import kotlin.jvm.internal.Ref

/**
 * Records the pre-order advance message in the shared holder before ProceedFromPreOrder confirms
 * the pre-order.
 */
internal class ProcessNormalScreen(
    private val message: Ref.ObjectRef<LocalizeMessage?>
) : Consumer<PreOrderAdvanceInformationScreen> {
    override fun accept(it: PreOrderAdvanceInformationScreen) {
        message.element = it.advanceMessage
    }
}
