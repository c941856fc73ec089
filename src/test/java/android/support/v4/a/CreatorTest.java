/*
 * Checks that the Parcelable.Creator returned for a c reads through its callbacks: the
 * one-argument createFromParcel reaches them with a null loader, and newArray keeps the requested
 * length.
 */
package android.support.v4.a;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;
import android.os.Parcelable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CreatorTest {

    @Test
    public void creatorBuildsThroughTheCallbacks() {
        Parcelable.Creator creator = a.a(new c() {
            public Object createFromParcel(final Parcel p, final ClassLoader l) {
                // Appending the loader turns a null loader into the text null, so the expected
                // mouthnull shows which loader arrived.
                return p.readString() + l;
            }

            public Object[] newArray(final int n) {
                return new String[n];
            }
        });
        Parcel parcel = Parcel.obtain();
        parcel.writeString("mouth");
        // Writing left the position past the string, so without this rewind the read would find
        // nothing.
        parcel.setDataPosition(0);
        assertEquals("mouthnull", creator.createFromParcel(parcel));
        assertEquals(3, creator.newArray(3).length);
    }

}
