/*
 * One-method callback through which the version check reports whether an update prompt should
 * appear.
 */
package melmeria.airlinesale.accelaero.callback;

/**
 * Receives the result of GetAppVersion: showDialog is true when the store has a newer version.
 */
public interface OnCheckVersionInterface {
    void onVersionTaskCompleted(boolean showDialog);
}
