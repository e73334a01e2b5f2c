/*
 * Stand-in for io.card.payment.Util of the card-scanner library (card.io): the hardware check
 * and the memory log the scan screen calls. The stand-in scanner starts no camera and loads no
 * native recogniser, so the hardware it needs is whatever CardScanner.processorSupported says.
 */
package io.card.payment;

import android.os.Debug;
import android.util.Log;

public class Util {
    private static final String TAG = "card.io";

    private Util() {
    }

    public static boolean hardwareSupported() {
        return CardScanner.processorSupported();
    }

    public static void logNativeMemoryStats() {
        Log.d(TAG, "Native memory stats: (size/alloc/free) " + Debug.getNativeHeapSize() + "/"
                + Debug.getNativeHeapAllocatedSize() + "/" + Debug.getNativeHeapFreeSize());
    }
}
