/*
 * Offers a video player interface that does no playback: each method either logs its name and
 * arguments through Log.d or does nothing. Every query returns a fixed value (null, false or zero)
 * and no state is kept, so the order of calls has no effect.
 */
package com.sellerex.titan;

import android.content.Context;
import android.util.Log;
import android.view.Surface;

import app.ui.VideoCompletionListener;
import app.ui.VideoPreparedListener;

public class VideoTexturePlayer {
    private static final String TAG = "VideoTexturePlayer";

    public VideoTexturePlayer(Context context) 
    {
    }

    public String getLastErrorMessage() 
    {
        return null;
    }

    public void prepare() 
    {
        Log.d(TAG, "prepare()");
    }

    public void setSurface(Surface surface) 
    {
        Log.d(TAG, "setSurface(surface)");
    }

    public void pause() 
    {
        Log.d(TAG, "pause()");
    }

    public void play() 
    {
        Log.d(TAG, "play()");
    }

    public void stop() 
    {
        Log.d(TAG, "stop()");
    }

    public void release() 
    {
        Log.d(TAG, "release()");
    }

    public void setVolume(float volume)
    {
        Log.d(TAG, String.format("setVolume(%f)", volume));
    }

    /**
     * Returns false for every url and loop value, which are only logged.
     */
    public boolean setSource(String url, boolean loop) 
    {
        Log.d(TAG, "setSource('" + url + "', " + loop + ")");
        return false;
    }

    /**
     * Duration, position, width and height all return 0 whatever source was set.
     */
    public long getDurationMs()
    {
        Log.d(TAG, "getDurationMs()");
        return 0;
    }

    public  boolean isPlaying() 
    {
        Log.d(TAG, "isPlaying()");
        return false;
    }

    public  boolean isPrepared() 
    {
        Log.d(TAG, "isPrepared()");
        return false;
    }

    public  void setLooping(boolean looping) 
    {
        Log.d(TAG, "setLooping(" + looping + ")");
    }

    public int getVideoWidth() 
    {
        Log.d(TAG, "getVideoWidth()");

        return 0;
    }

    public  int getVideoHeight() 
    {
        Log.d(TAG, "getVideoHeight()");
        return 0;
    }

    public  void seekToMs(long positionMs) 
    {
        Log.d(TAG, String.format("seekToMs(%d)", positionMs));
    }

    public  long getCurrentPositionMs() 
    {
        Log.d(TAG, "getCurrentPositionMs()");
        return 0;
    }

    /**
     * Both listener setters discard the listener, so this class never invokes a prepared or
     * completion callback.
     */
    public void setOnPreparedListener(VideoPreparedListener listener) 
    {
    }

    public void setOnCompletionListener(VideoCompletionListener listener) 
    {
    }
}
