/*
 * Single-method callback that receives an error as a message string.
 */
package net.jalnedor.appdriver.sdk;

public interface ErrorListener {

    public void onError(String message);
}
