/*
 * Shows and hides a loader overlay whose image drawable is an Animatable: onStartAnim starts it,
 * sets the message and shows the root view; resumeAnimation only restarts it.
 */
package com.jalvetor.tmvaas.ui

import android.content.Context
import android.graphics.drawable.Animatable
import android.os.Handler
import android.os.Looper
import android.view.View
import com.jalvetor.tmvaas.databinding.ComponentLoaderOverlayBinding
import com.jalvetor.tmvaas.iUtils.SDKLoader
import com.jalvetor.tmvaas.utils.gone
import com.jalvetor.tmvaas.utils.show

class Loader(context: Context, var viewBinding: ComponentLoaderOverlayBinding, private val rootView: View, private val sdkLoader: SDKLoader){

    private val handler = Handler(Looper.getMainLooper())

    fun onStartAnim(message: String){
        handler.removeCallbacksAndMessages(null)
        (viewBinding.loader.drawable as Animatable).start()
        viewBinding.message.text = message
        rootView.show()
    }
    fun onStopAnim(){
        sdkLoader.onStopAction()
        // Notifies sdkLoader at once but keeps the overlay visible one more second before stopping
        // the animation and hiding it on the main thread.
        handler.postDelayed({
            (viewBinding.loader.drawable as Animatable).stop()
            rootView.gone()
        }, 1000)
    }
    fun resumeAnimation(){
        (viewBinding.loader.drawable as Animatable).start()
    }
}
