/*
 * Single-method callback that receives response data as a string.
 */
package net.jalnedor.appdriver.sdk;

public interface ResponseListener {

    public void onResponse(String data);
}
