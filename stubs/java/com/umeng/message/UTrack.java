package com.umeng.message;

import android.content.Context;
import android.util.Log;

import com.umeng.message.entity.UMessage;

/**
 * Stand-in for UMeng's push SDK: the push service that counts message clicks is not here, so a
 * click is logged under the tag "UTrack".
 */
public class UTrack {
    private static final UTrack s_track = new UTrack();

    public static UTrack getInstance(Context context) {
        return s_track;
    }

    public void trackMsgClick(UMessage msg) {
        Log.i("UTrack", "click " + msg.title);
    }
}
