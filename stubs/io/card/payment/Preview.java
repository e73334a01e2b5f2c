/*
 * Stand-in for io.card.payment.Preview of the card-scanner library (card.io), modified build that
 * is inflated from XML: the layout holding the SurfaceView the camera preview is drawn on. No
 * camera draws on it here; the scanner only takes its holder.
 */
package io.card.payment;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

public class Preview extends FrameLayout {
    private final SurfaceView surfaceView;

    public Preview(Context context, AttributeSet attrs) {
        super(context, attrs);
        surfaceView = new SurfaceView(context);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public SurfaceView getSurfaceView() {
        return surfaceView;
    }

    public SurfaceHolder getSurfaceHolder() {
        return surfaceView.getHolder();
    }
}
