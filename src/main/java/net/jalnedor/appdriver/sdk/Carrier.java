/*
 * Fixed set of four carrier constants, visible only inside this package.
 */
package net.jalnedor.appdriver.sdk;

enum Carrier {
  DOCOMO, SOFTBANK, AU, GOOGLE;
}
