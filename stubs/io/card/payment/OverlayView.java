/*
 * Stand-in for io.card.payment.OverlayView of the card-scanner library (card.io), in the modified
 * build the app uses (inflated from XML, with a rounded guide frame, a highlight and a callback).
 * It draws what the real overlay draws over the camera preview: the area outside the guide frame
 * dimmed and the frame's outline, in the guide colour, or in the highlight colour once a card has
 * been read. After a highlight it tells the overlay callback that the card has been shown.
 */
package io.card.payment;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class OverlayView extends View {

    /** Told when the highlight of a read card has been shown. */
    public interface OverlayCallback {
        void onHighlightFinished();
    }

    /** How long the frame stays highlighted before the callback is told. */
    static final long HIGHLIGHT_DURATION_MS = 600;

    private static final int DIM_COLOR = Color.argb(160, 0, 0, 0);
    private static final int HIGHLIGHT_COLOR = Color.WHITE;

    private final Paint dimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint guidePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path dimPath = new Path();
    private final RectF guideBounds = new RectF();

    private Rect guideRect;
    private Rect cameraPreviewRect;
    private float cornerRadius;
    private int guideColor = Color.GREEN;
    private CreditCard creditCard;
    private DetectionInfo detectionInfo;
    private boolean highlighting;
    private OverlayCallback overlayCallback;

    private final Runnable highlightFinished = new Runnable() {
        @Override
        public void run() {
            highlighting = false;
            invalidate();
            if (overlayCallback != null) {
                overlayCallback.onHighlightFinished();
            }
        }
    };

    public OverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        dimPaint.setColor(DIM_COLOR);
        dimPaint.setStyle(Paint.Style.FILL);
        guidePaint.setStyle(Paint.Style.STROKE);
        guidePaint.setStrokeWidth(context.getResources().getDisplayMetrics().density * 2);
    }

    public void setCornerRadiusSize(float radius) {
        cornerRadius = radius;
        invalidate();
    }

    public void setStroke(float width) {
        guidePaint.setStrokeWidth(width);
        invalidate();
    }

    public void setGuideColor(int color) {
        guideColor = color;
        invalidate();
    }

    public void setOverlayCallback(OverlayCallback callback) {
        overlayCallback = callback;
    }

    public void setGuideRect(Rect rect) {
        guideRect = rect == null ? null : new Rect(rect);
        invalidate();
    }

    public void setCameraPreviewRect(Rect rect) {
        cameraPreviewRect = rect == null ? null : new Rect(rect);
        invalidate();
    }

    public void setDetectionInfo(DetectionInfo info) {
        detectionInfo = info;
        invalidate();
    }

    public void setCreditCard(CreditCard card) {
        creditCard = card;
    }

    public CreditCard getCreditCard() {
        return creditCard;
    }

    public boolean hasCreditCard() {
        return creditCard != null;
    }

    /** Highlights the frame, then tells the callback once the highlight has been shown. */
    public void startHighlight() {
        removeCallbacks(highlightFinished);
        highlighting = true;
        invalidate();
        postDelayed(highlightFinished, HIGHLIGHT_DURATION_MS);
    }

    /** Stops a running highlight; the callback is then not told. */
    public void stop() {
        removeCallbacks(highlightFinished);
        highlighting = false;
        invalidate();
    }

    /** Forgets the card and the last frame's detection, as before a new scan. */
    public void clear() {
        stop();
        creditCard = null;
        detectionInfo = null;
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(highlightFinished);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (guideRect == null || guideRect.isEmpty()) {
            return;
        }
        guideBounds.set(guideRect);
        Rect area = cameraPreviewRect != null ? cameraPreviewRect : new Rect(0, 0, getWidth(), getHeight());
        dimPath.reset();
        dimPath.setFillType(Path.FillType.EVEN_ODD);
        dimPath.addRect(area.left, area.top, area.right, area.bottom, Path.Direction.CW);
        dimPath.addRoundRect(guideBounds, cornerRadius, cornerRadius, Path.Direction.CW);
        canvas.drawPath(dimPath, dimPaint);

        boolean cardFound = highlighting || (detectionInfo != null && detectionInfo.predicted());
        guidePaint.setColor(cardFound ? HIGHLIGHT_COLOR : guideColor);
        canvas.drawRoundRect(guideBounds, cornerRadius, cornerRadius, guidePaint);
    }
}
