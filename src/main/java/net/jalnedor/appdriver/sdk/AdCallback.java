/*
 * Declares one callback, onComplete, which takes no arguments and returns nothing.
 */
package net.jalnedor.appdriver.sdk;

public interface AdCallback {
    public void onComplete();
}
