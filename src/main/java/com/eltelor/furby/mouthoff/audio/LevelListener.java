/*
 * Receives a loudness level each time the recording loop measures a value that differs from the
 * last one.
 */
package com.eltelor.furby.mouthoff.audio;

public interface LevelListener 
{
    void onLevel(long level);
}
