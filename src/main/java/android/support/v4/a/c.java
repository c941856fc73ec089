/*
 * Adds no members to ParcelableCompatCreatorCallbacks; b and d hold one.
 */
package android.support.v4.a;

import android.support.v4.os.ParcelableCompatCreatorCallbacks;

public interface c extends ParcelableCompatCreatorCallbacks
{
}
