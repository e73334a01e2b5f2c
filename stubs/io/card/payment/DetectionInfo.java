/*
 * Stand-in for io.card.payment.DetectionInfo of the card-scanner library (card.io), modified
 * build: what the recogniser found in one frame. Here a frame is a card handed to
 * CardScanner.reportCardDetected, so the info either holds that card (predicted) or nothing.
 */
package io.card.payment;

public class DetectionInfo {
    private final CreditCard detectedCard;

    /** Nothing found: no card edges, no number. */
    public DetectionInfo() {
        this(null);
    }

    DetectionInfo(CreditCard detectedCard) {
        this.detectedCard = detectedCard;
    }

    /** Whether a card number was read in this frame. */
    public boolean predicted() {
        return detectedCard != null;
    }

    /** The card read in this frame, or null when none was. */
    public CreditCard creditCard() {
        return detectedCard;
    }
}
