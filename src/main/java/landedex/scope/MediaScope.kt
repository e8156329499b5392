/*
 * The coroutine scope that the call-audio and Bluetooth helpers launch their work in. It runs on
 * the main thread, where the audio manager is driven and broadcasts arrive, and one task that fails
 * does not cancel the others.
 */
package landedex.scope

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlin.coroutines.CoroutineContext

class MediaScope : CoroutineScope {
    override val coroutineContext: CoroutineContext = SupervisorJob() + Dispatchers.Main
}
