/*
 * Runs a camera card-scanning screen on card.io's CardScanner, Preview and OverlayView, and
 * returns any scanned card to the caller. onCreate checks camera permission, counts live
 * instances, wires the views, then checks processor and hardware support before creating the
 * scanner. onResume resumes scanning into the preview's surface, onPause pauses it and onDestroy
 * ends it. The scanner calls back: onFirstFrame sizes the overlay and guide, onEdgeUpdate forwards
 * edge data, and onCardDetected hands a predicted card to the overlay, whose callback finishes
 * with RESULT_OK. Every failure only sets the shared cameraFailed flag, so the next onResume
 * finishes with a result that has no card.
 */
package jp.co.jalrelin.exreserve.activity

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Rect
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.widget.Toast
import io.card.payment.CameraUnavailableException
import io.card.payment.CardScanner
import io.card.payment.CreditCard
import io.card.payment.DetectionInfo
import io.card.payment.OverlayView
import io.card.payment.Preview
import io.card.payment.Util
import jp.co.jalrelin.exreserve.camera.GraphicOverlay
import jp.co.jalrelin.exreserve.databinding.ActivityCardioBinding
import jp.co.jalrelin.exreserve.or.R
import timber.log.Timber

class CreditCardScanActivity : BaseActivity(), CardScanner.CardScannerListener {

    companion object {
        /**
         * Bundle key used to carry waitingForPermission across recreation.
         */
        private const val WAITING_FOR_PERMISSION_KEY = "io.card.payment.waitingForPermission"
        /**
         * Used with Gravity.CENTER; a negative y offset lifts the toast above the centre.
         */
        private const val TOAST_Y_OFFSET = -75
        private const val SCAN_RESULT_EXTRA = "io.card.payment.scanResult"
        private val TAG = CreditCardScanActivity::class.java.simpleName

        private const val DEFAULT_FRAME_DELAY = 15

        private const val ORIENTATION_PORTRAIT = Configuration.ORIENTATION_PORTRAIT
        private const val ORIENTATION_LANDSCAPE = Configuration.ORIENTATION_LANDSCAPE

        /**
         * Callers read the scanned CreditCard from the result intent under this key.
         */
        fun getScanResultKey(): String {
            return SCAN_RESULT_EXTRA
        }

        /**
         * Shared by all instances in the process. It is incremented in onCreate only after the
         * permission check, and decremented in onDestroy only when instanceCounted is set.
         */
        private var activeInstanceCount = 0

        fun createIntent(context: Context): Intent {
            return Intent(context, CreditCardScanActivity::class.java)
        }
    }

    private lateinit var binding: ActivityCardioBinding

    private var overlayView: OverlayView? = null

    private var preview: Preview? = null

    private var creditCard: CreditCard? = null

    /**
     * Guide frame in the preview's parent coordinates. It is set by updateGuideRect and passed to
     * the overlay.
     */
    private var guideRect: Rect? = null

    private var orientation = 0

    private var waitingForPermission = false

    private var cardScanner: CardScanner? = null

    /**
     * Once true, onResume returns a card-less result instead of trying to scan.
     */
    private var cameraFailed = false

    private var instanceCounted = false

    private fun startScannerIfReady() {
        if (!cameraFailed) {
            startScanner()
        }
    }

    /**
     * Either an unsupported result or CameraUnavailableException marks the camera as failed, but
     * only the exception shows a toast.
     */
    private fun checkHardwareSupport() {
        try {
            if (!Util.hardwareSupported()) {
                Timber.e(": " + "error")
                cameraFailed = true
            }
        } catch (e: CameraUnavailableException) {
            Timber.e(e, ": " + "Error")
            val toast = Toast.makeText(this, "Error", Toast.LENGTH_LONG)
            toast.setGravity(Gravity.CENTER, 0, TOAST_Y_OFFSET)
            toast.show()
            cameraFailed = true
        }
    }

    private fun hasCameraPermission(): Boolean {
        return checkSelfPermission(
            Manifest.permission.CAMERA
        ) ==
                PackageManager.PERMISSION_GRANTED
    }

    private fun showScanError(e: Exception) {
        Timber.e(e, "Unknown exception, please post the stack trace as a GitHub issue")
        val toast =
            Toast.makeText(this, "Error", Toast.LENGTH_LONG)
        toast.setGravity(Gravity.CENTER, 0, TOAST_Y_OFFSET)
        toast.show()
        cameraFailed = true
    }

    /**
     * The result code is RESULT_OK even after a failure. Callers can tell success only by whether
     * SCAN_RESULT_EXTRA is present, and it is added only when the overlay holds a card.
     */
    private fun finishWithResult() {
        val intent = Intent()
        overlayView?.let {
            if (it.hasCreditCard()) {
                intent.putExtra(SCAN_RESULT_EXTRA, it.creditCard)
            }
        }
        this.setResultAndFinish(RESULT_OK, intent)
    }

    /**
     * Reached only when cameraFailed is false, which here means preview was found and startScanner
     * created cardScanner. A false return means the camera could not be connected.
     */
    private fun resumeScanning(): Boolean {
        //clear the credit card from the previous scan
        creditCard = null
        return cardScanner!!.resumeScanning(preview!!.surfaceHolder)
    }

    /**
     * The overlay callback ends the activity with the card, and touches on the overlay request
     * autofocus.
     */
    private fun configureOverlay() {
        overlayView?.apply {
            setCornerRadiusSize(resources.getDimension(R.dimen.corner_radius_12dp))
            setStroke(resources.getDimension(R.dimen.corner_radius_2dp))
            setGuideColor(Color.GREEN)
            setOverlayCallback { finishFromOverlay(this) }
            setOnTouchListener { _, e -> onOverlayTouch(e) }
        }
    }

    private fun setResultAndFinish(resultCode: Int, intent: Intent) {
        setResult(resultCode, intent)
        finish()
    }

    private fun finishFromOverlay(overlay: OverlayView) {
        // Ignores callbacks that arrive while the overlay has no overlay content.
        if (overlay.overlay == null) return
        overlay.stop()
        finishWithResult()
    }

    private fun onOverlayTouch(e: MotionEvent): Boolean {
        try {
            // ACTION_MASK strips the pointer-index bits, so only the first finger's down event
            // triggers focus. Returning false lets the event keep propagating.
            if (e.action and MotionEvent.ACTION_MASK == MotionEvent.ACTION_DOWN) {
                triggerFocus()
            }
        } catch (e: NullPointerException) {
            Timber.d("NullPointerException caught in onTouchEvent method")
        }
        return false
    }

    /**
     * calculateFrameRect works from the surface view's own size, so the rect is then offset by the
     * view's left/top. For example, a rect top of 300 in a view at top 120 becomes 420.
     */
    private fun updateGuideRect() {
        val previewView = preview?.surfaceView
        if (previewView == null) {
            //surface view is null.. recovering... rotation might be weird
            Timber.wtf("surface view is null.. recovering... rotation might be weird.")
            return
        }

        guideRect = GraphicOverlay.calculateFrameRect(
            previewView.width,
            previewView.height
        )
        //shift the guide into the surface view's position
        guideRect?.apply {
            top += previewView.top
            bottom += previewView.top
            left += previewView.left
            right += previewView.left
        }
        overlayView?.apply {
            setGuideRect(guideRect)
        }
    }

    private fun setupScanHintView() {
        overlayView?.let { view ->
            view.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    val rect = GraphicOverlay.calculateFrameRect(
                        view.width,
                        view.height
                    )
                    val frameBottom = rect.height() / 2

                    val halfTextAreaHeight = binding.scanHintText.measuredHeight / 2

                    val mediumPadding =
                        resources.getDimensionPixelSize(R.dimen.medium_padding)
                    val yPosition = frameBottom + halfTextAreaHeight + mediumPadding

                    val lp = binding.scanHintText.layoutParams as ViewGroup.MarginLayoutParams
                    lp.setMargins(0, yPosition, 0, 0)
                    binding.scanHintText.layoutParams = lp

                    view.viewTreeObserver
                        .removeOnGlobalLayoutListener(this)
                }
            })

            val textView = binding.scanHintText

            // setFallbackLineSpacing exists only from API 28.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                textView.setFallbackLineSpacing(false)
            }
        }
    }

    /**
     * guideRect starts empty until onFirstFrame computes the real one. Any failure in creating or
     * preparing the scanner is routed to showScanError, which sets cameraFailed.
     */
    private fun startScanner() {
        try {
            guideRect = Rect()
            orientation = ORIENTATION_PORTRAIT
            cardScanner = CardScanner(this, orientation, this).also {
                it.prepareScanner()
            }
            configureOverlay()
        } catch (e: Exception) {
            showScanError(e)
        }
    }

    private fun showErrorToast(error: String) {
        Timber.d("error display: $error")
        val toast = Toast.makeText(
            this,
            error,
            Toast.LENGTH_LONG
        )
        toast.show()
    }

    private fun triggerFocus() {
        cardScanner?.triggerAutoFocus(true)
    }

    /**
     * Scanning pauses on every detection. Only a predicted number stores the card and starts the
     * overlay highlight, which leads to the overlay callback and finish.
     */
    override fun onCardDetected(detectedBitmap: Bitmap, dInfo: DetectionInfo) {
        cardScanner?.pauseScanning()
        //only set credit card info on a predicted number
        if (dInfo.predicted()) {
            creditCard = dInfo.creditCard()
            overlayView?.apply {
                setCreditCard(this@CreditCardScanActivity.creditCard)
                startHighlight()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityCardioBinding.inflate(layoutInflater)
        setContentView(binding.root)

        applyNavigationBarStyle(binding.root, binding.toolbar)

        // Finishing here, before the counter is incremented, keeps onDestroy from decrementing a
        // count this instance never added.
        if (!hasCameraPermission()) {
            finish()
            return
        }

        ++activeInstanceCount
        instanceCounted = true
        if (activeInstanceCount != 1) {
            Timber.w("INTERNAL WARNING: There are $activeInstanceCount (not 1) CreditCardScanActivity allocations!")
        }

        setupToolbar(binding.toolbar)

        supportActionBar?.let { actionBar ->
            actionBar.setDisplayHomeAsUpEnabled(true)
            actionBar.setTitle(getString(R.string.scan_camera))
        }

        savedInstanceState?.let {
            waitingForPermission = it.getBoolean(WAITING_FOR_PERMISSION_KEY)
        }

        // These casts throw if the layout's views are not card.io Preview and OverlayView.
        preview = findViewById<View>(R.id.preview) as Preview
        overlayView = findViewById<View>(R.id.overlay_view) as OverlayView

        setupScanHintView()

        // Returning with cameraFailed set means the first onResume finishes with a card-less
        // result.
        if (!CardScanner.processorSupported()) {
            Timber.w("Processor not Supported. Skipping camera.")
            cameraFailed = true
            return
        }

        try {
            checkHardwareSupport()
            startScannerIfReady()
        } catch (e: Exception) {
            showScanError(e)
        }
    }

    override fun onDestroy() {
        overlayView = null
        // The guard makes sure each counted instance decrements the shared count exactly once.
        if (instanceCounted) {
            --activeInstanceCount
            instanceCounted = false
        }

        cardScanner?.let {
            it.endScanning()
            cardScanner = null
        }
        super.onDestroy()
    }

    override fun onEdgeUpdate(dInfo: DetectionInfo) {
        overlayView?.apply {
            setDetectionInfo(dInfo)
        }
    }

    /**
     * The scanner's reported orientation is compared with the forced portrait value and only
     * logged on a mismatch. The empty DetectionInfo at the end resets the overlay's edge display.
     */
    override fun onFirstFrame(orientation: Int) {
        preview?.apply {
            surfaceView?.let { surfaceView ->
                overlayView?.setCameraPreviewRect(
                    Rect(
                        surfaceView.left,
                        surfaceView.top,
                        surfaceView.right,
                        surfaceView.bottom
                    )
                )
            }
        }

        this.orientation = ORIENTATION_PORTRAIT

        updateGuideRect()
        if (orientation != this.orientation) {
            Timber.wtf("the orientation of the scanner doesn't match the orientation of the activity")
        }
        onEdgeUpdate(DetectionInfo())
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onPause() {
        super.onPause()

        cardScanner?.pauseScanning()
        overlayView?.stop()
    }

    @Suppress("deprecation")
    override fun onResume() {
        super.onResume()

        if (!hasCameraPermission()) {
            finish()
            return
        }

        // waitingForPermission is restored from saved state. While it is set, both the failure
        // exit and the scan resume are skipped.
        if (!waitingForPermission) {
            if (cameraFailed) {
                finishWithResult()
                return
            }

            Util.logNativeMemoryStats()

            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            // FLAG_SECURE keeps the camera and card view out of screenshots and non-secure
            // displays. KEEP_SCREEN_ON keeps the display awake while scanning.
            window.addFlags(WindowManager.LayoutParams.FLAG_SECURE)

            if (!resumeScanning()) {
                Timber.d("Could not connect to camera.")
                showErrorToast("Error")
                finishWithResult()
            }
        }
        // Runs on every resume, including after a failed resume, so the overlay starts clear.
        overlayView?.clear()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        // Persisted so onCreate can restore it after recreation.
        outState.putBoolean(WAITING_FOR_PERMISSION_KEY, waitingForPermission)
    }
}
