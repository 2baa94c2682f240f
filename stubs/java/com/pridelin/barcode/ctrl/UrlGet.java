// Stand-in for the native UrlGet of the com.pridelin.barcode library, which derives the look-up key for the
// LianTu product service. The native library is not here: isLibOk stays false, so LianTuProduct skips that
// look-up as it does when the library fails to load.
package com.pridelin.barcode.ctrl;

import android.content.Context;

public class UrlGet
{
    public static boolean isLibOk = false;

    /**
     * No key can be derived without the native library.
     */
    public static String getMa(Context context, String code)
    {
        return null;
    }
}
