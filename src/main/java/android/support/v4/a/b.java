package android.support.v4.a;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A Creator that builds through the callbacks it is given.
 */
class b implements Parcelable.Creator
{
    final c a;

    b(final c c) {
        a = c;
    }

    public Object createFromParcel(final Parcel p) {
        return a.createFromParcel(p, null);
    }

    public Object[] newArray(final int n) {
        return a.newArray(n);
    }
}
