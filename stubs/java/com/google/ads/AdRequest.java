// Stand-in for the legacy AdMob ad request (com.google.ads), which no registry serves.
package com.google.ads;

public class AdRequest {
}
