/*
 * Supplies a WebRTC video source with a generated avatar image instead of camera frames.
 * prepareAvatar draws the image once per frame sender and hands the bitmap to an
 * AvatarFrameSender. It then makes sure a texture helper exists and wires the sender to the
 * source's capturer observer. startCapture streams at the current camera quality's size. release
 * stops the sender and disposes the helper, so the next prepareAvatar redraws and rebuilds both.
 */
package video

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color

import com.jalvetor.core.SurfaceTextureHelperImpl
import com.jalvetor.tmvaas_media.video.CameraStateManager
import com.jalvetor.tmvaas_media.video.data.CameraState

import org.webrtc.SurfaceTextureHelper
import org.webrtc.VideoSource

import landedex.avatar.AvatarBuilder
import landedex.avatar.AvatarFrameSender
import landedex.avatar.ShapeType
import landedex.source.VideoSourceControl

import kotlin.math.min

class AvatarVideoSource(
    context: Context,
    private val videoSource: VideoSource?,
    surfaceTextureHelperImpl: SurfaceTextureHelperImpl,

    ) : VideoSourceControl {

    private var textureHelper: SurfaceTextureHelper? = surfaceTextureHelperImpl.cameraSurfaceTextureHelper
    private var frameSender: AvatarFrameSender? = null

    /**
     * Skips drawing when a sender already exists, so a changed name is not redrawn until release
     * clears the sender.
     */
    override fun prepareAvatar(name: String?) {
        if (frameSender == null) {
            val username = name ?: "Brightboard"
            frameSender = AvatarFrameSender()

            // draw the avatar: background, coloured circle with the first letters, name below
            val builder = AvatarBuilder()
            builder.name = username
            builder.dark = true
            val canvas = builder.canvas
            canvas.drawColor(Color.parseColor(if (builder.dark) "#2B3344" else "#565D6F"))
            val width = canvas.width
            val height = canvas.height
            val minSide = min(canvas.width, canvas.height)
            val scale = if (builder.dark) 0.7f else 1.1f
            val centerX = width * 0.5f
            val centerY = 0.5f * height
            // With dark set, scale is 0.7, so on a 640x480 canvas the circle is centred at (320,
            // 240) with radius 0.25 × 0.7 × 480 = 84.
            val radius = 0.25f * scale * minSide
            val circleConfig = ShapeType.CIRCLE.paintConfig
            // circle colour derived from the seed's hash
            var hash = builder.colorSeed.hashCode() * 1L
            // The hash was widened to Long first, so negating Int.MIN_VALUE still gives a positive
            // number.
            if (hash < 0L) {
                hash = -hash
            }
            // Hue is 7×hash mod 360 and saturation is (40 + 107×hash mod 128)/256, about 0.16 to
            // 0.65, with value fixed at 0.85; for hash 10, hue is 70 and saturation is (40 +
            // 46)/256 ≈ 0.34.
            circleConfig.color = Color.HSVToColor(
                255,
                floatArrayOf(7 * hash % 360 * 1.0f, (40 + hash * 107 % 128 * 1.0f) / 256.0f, 0.85f)
            )
            val circlePaint = builder.paint
            circlePaint.color = circleConfig.color
            circlePaint.style = circleConfig.style
            circlePaint.textAlign = circleConfig.align
            canvas.drawCircle(centerX, centerY, radius, circlePaint)
            val textConfig = ShapeType.TEXT.paintConfig
            val textPaint = builder.paint
            textPaint.color = textConfig.color
            textPaint.style = textConfig.style
            textPaint.textAlign = textConfig.align
            textPaint.textSize = radius
            // Ascent is negative, so subtracting half of descent plus ascent centres the glyphs
            // vertically on the canvas middle.
            val textY = height / 2 - (textPaint.descent() + textPaint.ascent()) / 2
            // Draws at most the first two characters as initials; the min bound keeps a one-letter
            // or empty name from throwing.
            canvas.drawText(builder.name, 0, min(2, builder.name.length), width / 2.0f, textY, textPaint)
            textPaint.textSize = scale * 0.1f * minSide
            val label = builder.name
            // The label below the circle is capped at ten characters and placed at 95% of the
            // height, sized at 0.07 of the shorter side in dark mode.
            canvas.drawText(label, 0, min(10, label.length), centerX, height * 0.95f, textPaint)
            val bitmap: Bitmap = builder.defaultBitmap

            val sender = frameSender
            if (sender != null) {
                // Assigning the bitmap and calling update under the sender's lock makes them one
                // step for any other code that synchronizes on the same sender.
                synchronized(sender) {
                    sender.bitmap = bitmap
                    sender.update()
                }
            }
        }

        // Recreates the helper after release has cleared it.
        if (textureHelper == null) {
            textureHelper = SurfaceTextureHelperImpl.instantiate().cameraSurfaceTextureHelper
        }
        // When the source or its observer is null, the method returns before assigning and leaves
        // any earlier observer on the sender.
        frameSender?.capturerObserver = videoSource?.capturerObserver ?: return

    }

    override fun startCapture() {
        val cameraQuality = CameraStateManager.cameraQuality
        // Does nothing before prepareAvatar or after release, since the sender is null then.
        frameSender?.startCapture(cameraQuality.width,cameraQuality.height,20)
    }

    override fun release() {
        frameSender?.stopCapture()
        frameSender = null
        // Listening stops before disposal, and the field is cleared afterwards so prepareAvatar
        // creates a fresh helper.
        textureHelper?.stopListening()
        textureHelper?.dispose()
        textureHelper = null
    }

    override fun resume() {
        // Stops avatar frames only while the camera state is ON.
        if (CameraStateManager.cameraState == CameraState.ON) {
            frameSender?.stopCapture()
        }
    }

}
