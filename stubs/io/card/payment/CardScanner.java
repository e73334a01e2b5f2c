/*
 * Stand-in for io.card.payment.CardScanner of the card-scanner library (card.io), in the modified
 * build the app uses (public, with a listener instead of CardIOActivity). The real scanner reads
 * camera frames and runs a native recogniser on them; a camera is a device, so this one opens no
 * camera and recognises nothing itself. It keeps the scanner's states (prepared, scanning,
 * paused, ended) and reports a card only when one is handed to reportCardDetected, with the
 * callbacks in the order the real scanner makes them for a frame. Call it on the main thread, as
 * the real scanner's frame callbacks run there.
 */
package io.card.payment;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.SurfaceHolder;

public class CardScanner {
    private static final String TAG = "card.io";

    /** Size of the card image the real scanner hands over (the card's aspect ratio). */
    private static final int CARD_IMAGE_WIDTH = 428;
    private static final int CARD_IMAGE_HEIGHT = 270;

    public interface CardScannerListener {
        void onCardDetected(Bitmap detectedBitmap, DetectionInfo dInfo);

        void onEdgeUpdate(DetectionInfo dInfo);

        void onFirstFrame(int orientation);
    }

    private final int frameOrientation;
    private final CardScannerListener listener;

    private boolean prepared;
    private boolean scanning;
    private boolean ended;
    private boolean firstFrame = true;

    public CardScanner(Context context, int frameOrientation, CardScannerListener listener) {
        this.frameOrientation = frameOrientation;
        this.listener = listener;
    }

    /** The stand-in needs no native recogniser, so every processor will do. */
    public static boolean processorSupported() {
        return true;
    }

    public void prepareScanner() {
        prepared = true;
        firstFrame = true;
    }

    /**
     * Starts taking frames for the given preview surface. False when the scanner wasn't prepared,
     * has ended or has no surface to show on.
     */
    public boolean resumeScanning(SurfaceHolder holder) {
        if (!prepared || ended || holder == null) {
            return false;
        }
        scanning = true;
        return true;
    }

    public void pauseScanning() {
        scanning = false;
    }

    public void endScanning() {
        scanning = false;
        ended = true;
    }

    /** There is no lens to focus: the request is only logged while scanning. */
    public void triggerAutoFocus(boolean isManualFocus) {
        if (scanning) {
            Log.d(TAG, "focus requested (" + (isManualFocus ? "manual" : "auto") + "), no camera to focus");
        }
    }

    /**
     * Delivers a detected card to the listener as the real recogniser does for the frame it read
     * the card from: the first frame is announced first, then the frame's edges, then the card
     * with its image. Ignored (false) while the scanner isn't scanning.
     */
    public boolean reportCardDetected(CreditCard card) {
        if (!scanning) {
            return false;
        }
        if (firstFrame) {
            firstFrame = false;
            listener.onFirstFrame(frameOrientation);
        }
        DetectionInfo info = new DetectionInfo(card);
        listener.onEdgeUpdate(info);
        Bitmap image = Bitmap.createBitmap(CARD_IMAGE_WIDTH, CARD_IMAGE_HEIGHT, Bitmap.Config.ARGB_8888);
        listener.onCardDetected(image, info);
        return true;
    }
}
