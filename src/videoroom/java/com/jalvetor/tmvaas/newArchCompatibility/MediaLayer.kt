/*
 * Wraps the media, audio, screen-presentation and peer-connection helpers behind one process-wide
 * instance, which callers get from the companion's instantiate. Once initialize wires the helpers
 * together, two background collectors run: one forwards new remote video tracks to
 * videoTrackAddedFlow, and the other pushes screen tracks from the presentation layer into the
 * peer connection. The sync methods create the local camera and microphone tracks on demand and
 * hand them to the same peer connection. Because the helpers are lateinit, initialize must run
 * before nearly every other member, and clear keeps the managers while destroy releases them.
 */
package com.jalvetor.tmvaas.newArchCompatibility

import androidx.activity.ComponentActivity
import androidx.lifecycle.LifecycleCoroutineScope
import com.jalvetor.android_permissions.AndroidPermissionsBuilder
import com.jalvetor.tmvaas_media.MediaTrackManagerImpl
import com.jalvetor.tmvaas_media.audio.AudioTrackManagerImpl
import com.jalvetor.tmvaas_media.data.VideoTrackMeta
import com.jalvetor.tmvaas_peerconnection.builder.PeerConnectionBuilder
import com.jalvetor.tmvaas_peerconnection.builder.PeerConnectionCallbackEvents
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import org.webrtc.MediaStreamTrack
import org.webrtc.VideoTrack
import timber.log.Timber

class MediaLayer private constructor (){

    /**
     * This name is used only when the local video track is first initialized, so setRoomUserName
     * must run before that to take effect.
     */
    private var _roomUserName = "Presenter"

    private val _mediaTrackManagerImpl = MediaTrackManagerImpl.instantiate()
    private lateinit var _audioTrackManagerImpl:AudioTrackManagerImpl

    private lateinit var _peerConnectionHelper: PeerConnectionBuilder

    private lateinit var _screenPresentationLayer: ScreenPresenterLayer

    private lateinit var _lifecycleCoroutineScope: LifecycleCoroutineScope

    /**
     * Being internal, this flow can be emitted into from elsewhere in the module, while outside
     * callers only see the read-only videoTrackAddedFlow.
     */
    internal val _videoTrackAddedFlow = MutableSharedFlow<VideoTrackMeta>()
    val videoTrackAddedFlow: SharedFlow<VideoTrackMeta> = _videoTrackAddedFlow.asSharedFlow()
    val videoTrackRemovedFlow : SharedFlow<VideoTrackMeta> =_mediaTrackManagerImpl.videoTrackRemoved

    /**
     * The lazy delegate lets the class be built before the peer connection exists, but reading
     * this before initialize throws because the lateinit field is still unset.
     */
    val peerConnectionStatusFlow: SharedFlow<PeerConnectionCallbackEvents> by lazy {
        _peerConnectionHelper.peerConnectionCallbackEvents
    }

    val mediaTrackAddedFlow: SharedFlow<Boolean> by lazy {
        _peerConnectionHelper.mediaTrackAddedFlow
    }

    val bluetoothConnectNotGrantedStatus: SharedFlow<Boolean> by lazy {
        _audioTrackManagerImpl.bluetoothConnectNotGrantedStatus
    }

    /**
     * The scope is replaced on every call, but setup and the collectors run only on the first
     * call, so the collectors stay tied to the first scope given.
     */
    fun initialize(activity: ComponentActivity, lifecycleCoroutineScope: LifecycleCoroutineScope) {

        _lifecycleCoroutineScope = lifecycleCoroutineScope

        if(!::_peerConnectionHelper.isInitialized) {

            val context = activity.applicationContext
            _mediaTrackManagerImpl.initializeVideoStreamManager(
                context = context,
                lifecycleScope = lifecycleCoroutineScope
            )

            // An existing permissions instance is reused; otherwise one is created from this
            // activity.
            _screenPresentationLayer = ScreenPresenterLayer.instantiate().initialize(
                context = context,
                scope = lifecycleCoroutineScope,
                _androidPermissionHelper = if(AndroidPermissionsBuilder.isInstantiated()){
                    AndroidPermissionsBuilder.fetchInstance()
                }else{
                    AndroidPermissionsBuilder.instantiate(activity)
                }
            )

            _peerConnectionHelper = PeerConnectionBuilder.instantiate(context)
            _audioTrackManagerImpl = AudioTrackManagerImpl.instantiate(activity)

            // This call must follow the assignments above, because both collectors read the screen
            // layer and the peer connection.
            setAutomaticSyncForMediaTrack()
        }
    }

    private fun setAutomaticSyncForMediaTrack() {
        automaticallySyncRemoteMediaTrack()
        automaticallySyncLocalScreenMediaTrack()
    }

    private fun automaticallySyncRemoteMediaTrack(){
        _lifecycleCoroutineScope.launch(Dispatchers.IO) {
            Timber.tag("MediaLayerTag").d("automaticallySyncRemoteMediaTrack -> Function Initialized.")


            // The collector suspends for as long as the scope lives, re-emitting every remote
            // video track to subscribers of videoTrackAddedFlow.
            _mediaTrackManagerImpl.videoTrackAdded.collect() {
                _videoTrackAddedFlow.emit(it)
            }

        }
    }

    private fun automaticallySyncLocalScreenMediaTrack() {
        _lifecycleCoroutineScope.launch(Dispatchers.IO) {
            Timber.tag("MediaLayerTag")
                .d("automaticallySyncLocalScreenMediaTrack -> Function initialized.")

            // Only the first element of each emitted pair, the track, is passed on; the rest of
            // the pair is dropped.
            _screenPresentationLayer.addMediaTrack.collect {
                addMediaTrack(it.first)
            }
        }
    }

    /**
     * The local video track is created and added to the peer connection once; after that, true
     * returns the adapted track and false returns null, while the track stays added either way.
     */
    fun syncLocalVideoMediaTrack(isRoomVideoOn: Boolean) : VideoTrack? {

        Timber.tag("MediaLayerTag").d("SyncLocalVideoMediaTrack -> isRoomVideoOn: $isRoomVideoOn")

        /*
        * 1. If local video track uninitialized
        * 2. Initialize local track.
        * */
        if (!_mediaTrackManagerImpl.isLocalVideoTrackInitialized) {
            _mediaTrackManagerImpl.initializeLocalVideoTrack(userName = _roomUserName)
            _mediaTrackManagerImpl.localVideoTrack?.let {
                addMediaTrack(mediaStreamTrack = it)
            }
        }

        var videoTrack:VideoTrack? = null

        /*
        * If room video is on, adapt the local
        * video track and return it.
        * */

        if(isRoomVideoOn){
            _mediaTrackManagerImpl.adaptVideoTrack()
            videoTrack = _mediaTrackManagerImpl.localVideoTrack
        }

        return videoTrack

    }

    fun syncRoomRecordingState(videoStatus: Boolean, recordingStatus: Boolean) {
        _mediaTrackManagerImpl.manageVideoTrack(isVideoState = videoStatus, isRecordingState = recordingStatus)
    }

    internal fun addMediaTrack(mediaStreamTrack: MediaStreamTrack) {
        Timber.tag("MediaLayerTag").d("AddMediaTrack -> mediaStreamTrack: $mediaStreamTrack")
        _peerConnectionHelper.addMediaTrack(mediaStreamTrack = mediaStreamTrack)
    }

    /**
     * This overload works like the other one but also passes stream ids to the peer connection.
     */
    private fun addMediaTrack(mediaStreamTrack: MediaStreamTrack, streamIds:List<String>) {
        Timber.tag("MediaLayerTag").d("AddMediaTrack")
        _peerConnectionHelper.addMediaTrack(mediaStreamTrack = mediaStreamTrack,streamIds)
    }

    suspend fun syncLocalAudioState(isAudioEnabled: Boolean) {
        _audioTrackManagerImpl.setLocalMicroPhoneStatus(isAudioEnabled)
    }

    /**
     * The local audio track is added with a single fixed stream id, and only while the manager
     * reports the track as not initialized.
     */
    fun syncLocalAudioTrack() {
        if(!_audioTrackManagerImpl.isLocalAudioTrackInitialized){
            addMediaTrack(mediaStreamTrack = _audioTrackManagerImpl.localAudioTrack, listOf("ARDMAS"))
        }
    }

    fun destroy(){
        /*
        * Releases the shared media and audio
        * track managers.
        * */
        MediaTrackManagerImpl.destroy()
        AudioTrackManagerImpl.destroy()
    }

    fun clear() {
        /*
        * Clears the state of the media and audio
        * track managers without releasing them.
        * */
        _mediaTrackManagerImpl.clear()
        _audioTrackManagerImpl.clear()
    }

    fun syncCameraSwitch(){
        _mediaTrackManagerImpl.syncCameraSwitch()
    }

    /**
     * A null name leaves the current one in place.
     */
    fun setRoomUserName(name:String?){
        name?.let {
            _roomUserName = name
        }
    }

    fun resume() {
        _audioTrackManagerImpl.resume()
    }

    companion object {

        private var instance : MediaLayer? = null

        /**
         * The instance is created lazily, and the same one is returned until destroy clears it.
         */
        fun instantiate() : MediaLayer{
            if(instance == null){
                instance =  MediaLayer()
            }
            return instance!!
        }

        /**
         * The managers are released through the instance, then the reference is dropped, so the
         * next instantiate builds a fresh layer that must be initialized again.
         */
        fun destroy(){

            instance?.destroy()
            instance = null

            Timber.tag("MediaLayerTag").d("Media Layer destroyed.")
        }
    }

}
