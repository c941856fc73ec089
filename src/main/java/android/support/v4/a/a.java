/*
 * Returns a Parcelable.Creator of type b built around the given c.
 */
package android.support.v4.a;

import android.os.Build;
import android.os.Parcelable;

public class a
{
    public static Parcelable.Creator a(final c c) {
        if (Build.VERSION.SDK_INT >= 13) {
            new d(c);
        }
        return new b(c);
    }
}
