/*
 * Hands out the media scope. A builder makes its MediaScope on the first build and returns that
 * same scope on every later build, so all the helpers that go through the shared builder kept in
 * instance (SoundManager, BluetoothAudioRouter, BluetoothProfileListener) run in one scope.
 */
package landedex.scope

class MediaScopeBuilder {
    private val scope by lazy { MediaScope() }

    fun build(): MediaScope = scope

    companion object {
        var instance: MediaScopeBuilder? = null
    }
}
