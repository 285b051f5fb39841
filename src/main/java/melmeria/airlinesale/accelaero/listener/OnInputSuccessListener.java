/*
 * A single-method callback, so a lambda can implement it.
 */
package melmeria.airlinesale.accelaero.listener;

/**
 * Receives the text a user entered in an input dialog once it has passed validation.
 */
public interface OnInputSuccessListener {

    void onInputReceived(String input);
}
