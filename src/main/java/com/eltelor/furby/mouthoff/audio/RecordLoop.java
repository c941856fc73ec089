/*
 * Runs the monitor's capture loop: it waits for the recorder to initialise, reads short blocks of
 * samples, turns each block into a whole-number loudness and passes changed values to the
 * listener. All state lives in the MicMonitor fields, and once running goes false the loop stops
 * and releases the recorder and clears the thread.
 */
package com.eltelor.furby.mouthoff.audio;

import android.media.AudioRecord;

final class RecordLoop implements Runnable 
{
    private MicMonitor monitor;
    
    RecordLoop(MicMonitor m)
    {
        this.monitor = m;
    }
    
    public void run()
    {
        while (monitor.running) 
        {
            if (monitor.recorder.getState() == AudioRecord.STATE_INITIALIZED) 
            {
                monitor.recorder.startRecording();
            } 
            else 
            {
                // While the recorder is not initialised, it is checked again every half second.
                try 
                {
                    Thread.sleep(500);
                } 
                catch (InterruptedException e){}
            }
            
            if (monitor.recorder.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) 
            {
                monitor.recorder.read(monitor.buffer, 0, monitor.bufferSize);
                // Only the byte at each odd offset enters the sum, using integer division. For
                // example, 32 bytes give 16 samples, and if each such byte is 4, sum is 256,
                // 256/16 is 16 and the level is 4.
                int sum = 0;
                for (int i = 0; i < monitor.buffer.length; i += 2) 
                {
                    sum += monitor.buffer[i+1] * monitor.buffer[i+1];
                }
                int lvl = (int) Math.sqrt(sum / (monitor.buffer.length /2));
                
                if (lvl != monitor.lastLevel)
                {
                    monitor.lastLevel = lvl;
                    if (monitor.listener != null)
                    {
				        // The listener is called on this recording thread, not the UI thread.
				        monitor.listener.onLevel(monitor.lastLevel);
				    }
                }
            }
            Thread.yield();
        }
   
        if (monitor.recorder.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) 
        {
            monitor.recorder.stop();
        }
        monitor.recorder.release();
        // Clearing thread lets a later start() build a fresh recorder.
        monitor.thread = null;
    }
}
