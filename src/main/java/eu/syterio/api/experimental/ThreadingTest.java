/*
 * Hands one string from a producer thread to a consumer thread through this object's monitor.
 * setData stores it and wakes a waiter. getData waits up to mTimeoutDelay milliseconds for it,
 * takes it and clears the flag. It returns "NONE" on timeout or interrupt.
 */
package eu.syterio.api.experimental;

import android.util.Log;

public class ThreadingTest {
    
    /** TAG name for Android LOG. */
    private static final String TAG = "ThreadingTest";

    private String mData = null;
    private long mTimeoutDelay = 1000;
    private Boolean mNewData = false;
    
    
    public void setData(String data) {
        
        Thread currentThread = Thread.currentThread();
        Log.d(TAG, "setData - Thread: "+currentThread.getName());
        
        synchronized(this) {
            mData = data;
            mNewData = true;
            notify();
        }
    }
    
    public String getData() {
    
        String retString;
        Thread currentThread = Thread.currentThread();
        Log.d(TAG, "getData - Thread: "+currentThread.getName());
        
        synchronized(this) {
            
            // The deadline is fixed once, so wakeups without data do not extend the total wait.
            // For example, woken after 300 of 1000 ms, the next wait lasts 700 ms.
            long endTimeMillis = System.currentTimeMillis() + mTimeoutDelay;
            
            while (mNewData == false) {
                
                Log.d(TAG, "beforeWait - Thread: "+currentThread.getName());
                
                try { wait(endTimeMillis - System.currentTimeMillis()); } 
                catch (InterruptedException e) { Thread.currentThread().interrupt(); return "NONE"; }
                
                if (System.currentTimeMillis() >= endTimeMillis) {
                    Log.d(TAG, "timeout");
                    return "NONE";
                } else {
                    Log.d(TAG, "afterWait - Thread: "+currentThread.getName());
                }
            }
            retString = mData;
            mData = "";
            // Clearing the flag makes the next call wait for a fresh setData.
            mNewData = false;
            
        }
        Log.d(TAG, "return: "+retString);
        return retString;
    }
    
    public byte[] getDataByte() {
        return getData().getBytes();
    }
}
