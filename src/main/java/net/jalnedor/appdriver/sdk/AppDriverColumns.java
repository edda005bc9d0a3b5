/*
 * Non-instantiable holder exposing the BaseColumns _ID and _COUNT column names.
 */
package net.jalnedor.appdriver.sdk;

import android.provider.BaseColumns;

public final class AppDriverColumns implements BaseColumns {

  private AppDriverColumns() {}
}
