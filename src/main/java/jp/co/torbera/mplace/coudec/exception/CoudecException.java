/*
 * Checked exception that carries only a message and no cause.
 */
package jp.co.torbera.mplace.coudec.exception;

public final class CoudecException extends Exception {

    public CoudecException(String message) {
        super(message);
    }
}
