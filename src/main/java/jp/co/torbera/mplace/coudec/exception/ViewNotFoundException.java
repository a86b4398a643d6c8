/*
 * Checked exception thrown here when a view lookup by id returns null.
 */
package jp.co.torbera.mplace.coudec.exception;

/**
 * View not found Exception.
 */
public final class ViewNotFoundException extends Exception {

    public ViewNotFoundException(String message) {
        super(message);
    }
}
