/*
 * Stand-in for io.card.payment.CameraUnavailableException of the card-scanner library (card.io),
 * whose modified build the app uses (see CardScanner). Thrown when the camera can't be used.
 */
package io.card.payment;

public class CameraUnavailableException extends RuntimeException {
    public CameraUnavailableException() {
        super();
    }

    public CameraUnavailableException(String message) {
        super(message);
    }
}
