package app.util.heap

import app.coroutines.ContextElement
import kotlin.coroutines.CoroutineContext

/** Context de corutină cu sloturi pentru valori și elementele asociate lor. */
class SlotBuffer(@JvmField val ctx: CoroutineContext, size: Int) {
    @JvmField
    var pending: Int = 0
    @JvmField
    val values: Array<Any?> = arrayOfNulls(size)
    @JvmField
    val conts: Array<ContextElement<Any?>?> = arrayOfNulls(size)
}
