/*
 * Captures 8 kHz mono 16-bit microphone audio on a background thread and reports changes in
 * loudness to one listener. start() sets up the recorder and buffer and launches RecordLoop, which
 * works on the fields here. stop() only clears the running flag, and the loop itself stops and
 * releases the recorder.
 */
package com.eltelor.furby.mouthoff.audio;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

public final class MicMonitor
{
    /**
     * The loop only computes levels of zero or more, so starting at -1 means the first reading is
     * always reported.
     */
    long lastLevel = -1;
    LevelListener listener;
    boolean running;
    Thread thread;
    AudioRecord recorder;
    int bufferSize;
    byte[] buffer;
    // The working part of the thread
    private Runnable loop = new RecordLoop(this);
		
    public void start()
    {
        // The loop clears thread only after it has released the recorder, so calling start() again
        // before then does nothing.
        if (thread == null)
        {
            int minSize = AudioRecord.getMinBufferSize(8000, AudioFormat.CHANNEL_IN_MONO,	AudioFormat.ENCODING_PCM_16BIT);
            bufferSize = Math.min(32, minSize);
            buffer = new byte[bufferSize];
            recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, 8000, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, minSize);
            lastLevel = -1;
            running = true;
            thread = new Thread(loop);
            thread.start();
        }
    }

    public void setListener(LevelListener l)
    {
        this.listener = l;
    }

    public void stop()
    {
        running = false;
    }
}
