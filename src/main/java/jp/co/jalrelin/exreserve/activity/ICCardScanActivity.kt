/*
 * Reads a card number from the camera. onCreate builds a TextRecognizer, attaches a processor that
 * runs findIcNumber on each text block, and hands the recognizer to a CameraSource that draws into
 * the preview surface. The camera starts when that surface is created and stops when it is
 * destroyed, and onDestroy releases the source. A match is posted to the UI thread, where
 * returnNumber sets RESULT_OK and finishes. A recognizer that is not ready, or a camera that fails
 * to start, ends the screen with RESULT_CANCELED.
 */
package jp.co.jalrelin.exreserve.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.SurfaceHolder
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import com.google.android.gms.vision.CameraSource
import com.google.android.gms.vision.Detector
import com.google.android.gms.vision.text.TextBlock
import com.google.android.gms.vision.text.TextRecognizer
import java.io.IOException
import java.util.Locale
import jp.co.jalrelin.exreserve.databinding.ActivityIcCardScanBinding
import jp.co.jalrelin.exreserve.or.R
import timber.log.Timber

/**
 * Reads an IC card number with the camera and Play services' text recognizer. The first number
 * found goes back to the caller under [ARG_FROM_IC_CODE]; the caller has checked the camera
 * permission and Play services before starting it.
 */
class ICCardScanActivity : AppCompatActivity() {

    private lateinit var binding: ActivityIcCardScanBinding
    private var cameraSource: CameraSource? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityIcCardScanBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = getString(R.string.ic_card_input_title)
        // The display stays on while this window shows, so a slow scan is not cut short by the
        // screen timeout.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        val recognizer = TextRecognizer.Builder(this).build()
        // The recognizer's model may still be downloading; without it nothing can be read.
        if (!recognizer.isOperational) {
            Timber.w("text recognizer not operational")
            // Released before leaving, because no camera source is built on this early path.
            recognizer.release()
            setResult(Activity.RESULT_CANCELED)
            finish()
            return
        }
        recognizer.setProcessor(object : Detector.Processor<TextBlock> {
            override fun release() {
                Timber.d("IC card recognizer released")
            }

            // Within one set of detections, only the first block that yields a number is used, and
            // the return skips the rest. runOnUiThread moves the result to the main thread before
            // activity state is touched.
            override fun receiveDetections(detections: Detector.Detections<TextBlock>) {
                val blocks = detections.detectedItems
                for (i in 0 until blocks.size()) {
                    val number = findIcNumber(blocks.valueAt(i).value) ?: continue
                    runOnUiThread { returnNumber(number) }
                    return
                }
            }
        })
        // Uses the back camera with autofocus and asks for 15 frames a second. Frames go to the
        // recognizer, and its text blocks go to the processor above.
        cameraSource = CameraSource.Builder(this, recognizer)
            .setFacing(CameraSource.CAMERA_FACING_BACK)
            .setAutoFocusEnabled(true)
            .setRequestedFps(15f)
            .build()
        binding.icCardScanPreview.holder.addCallback(object : SurfaceHolder.Callback {
            // A failed start ends the scan as cancelled rather than leaving an empty preview.
            @SuppressLint("MissingPermission")
            override fun surfaceCreated(holder: SurfaceHolder) {
                try {
                    cameraSource?.start(holder)
                } catch (e: IOException) {
                    Timber.w(e, "camera could not start")
                    setResult(Activity.RESULT_CANCELED)
                    finish()
                }
            }

            override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
                Timber.d("preview surface %dx%d", width, height)
            }

            override fun surfaceDestroyed(holder: SurfaceHolder) {
                cameraSource?.stop()
            }
        })
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressedDispatcher.onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onDestroy() {
        super.onDestroy()
        // cameraSource is still null when onCreate returned early, so the ?. call then skips
        // release.
        cameraSource?.release()
    }

    private fun returnNumber(number: String) {
        // Later frames may find the number again while the activity is closing.
        if (isFinishing) {
            return
        }
        setResult(Activity.RESULT_OK, Intent().putExtra(ARG_FROM_IC_CODE, number))
        finish()
    }

    companion object {
        const val ARG_FROM_IC_CODE = "ARG_FROM_IC_CODE"

        /**
         * find takes the first run of 16 or 17 letters and digits anywhere in the cleaned text,
         * and a longer run yields its first 17 characters. For example, "ab12 3456-7890 1234 5" is
         * uppercased and stripped to "AB123456789012345", 17 characters, which matches whole.
         * Because separators are dropped across the whole block, neighbouring words can join into
         * one run.
         */
        private val IC_NUMBER = Regex("[A-Z0-9]{16,17}")

        fun newIntent(context: Context): Intent = Intent(context, ICCardScanActivity::class.java)

        /**
         * An IC card number is 16 or 17 letters and digits once spaces and hyphens are dropped;
         * transport IC cards have 17.
         */
        fun findIcNumber(text: String): String? =
            IC_NUMBER.find(text.uppercase(Locale.ROOT).replace(Regex("[\\s-]"), ""))?.value
    }
}
