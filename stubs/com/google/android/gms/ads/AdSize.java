// Stand-in for the mobile ads library, which is not served here and whose service is not rebuilt.
package com.google.android.gms.ads;

public class AdSize {

    /**
     * No width or height here, unlike the library's sizes.
     */
    public static final AdSize BANNER = new AdSize();
    public static final AdSize SMART_BANNER = new AdSize();
}
