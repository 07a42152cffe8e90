package com.quanozo.messageevent;

/**
 * The SMS code countdown, one instance shared by the screens: the counting thread sets the
 * seconds left and posts it, the screens read it back.
 */
public class TimeData extends MessageEvent {
    private static final TimeData INSTANCE = new TimeData();
    private volatile boolean run;
    private volatile int time;

    private TimeData() {
        setMessageName("201705262030");
    }

    public static TimeData getInstance() {
        return INSTANCE;
    }

    public boolean isRun() {
        return run;
    }

    public void setRun(boolean run) {
        this.run = run;
    }

    public TimeData setTime(int time) {
        this.time = time;
        return this;
    }

    public int getTime() {
        return time;
    }
}
