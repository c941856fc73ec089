package android.support.v4.a;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The same as b, and also hands the class loader on to the callbacks.
 */
class d extends b implements Parcelable.ClassLoaderCreator
{
    d(final c c) {
        super(c);
    }

    public Object createFromParcel(final Parcel p, final ClassLoader l) {
        return a.createFromParcel(p, l);
    }
}
