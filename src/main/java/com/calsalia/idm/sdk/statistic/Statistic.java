/*
 * Lazily created singleton whose list holds the action codes 10 to 13, added by the constructor in
 * blink, mouth, pitch, yaw order. getInstance uses double-checked locking on the volatile
 * INSTANCE, so concurrent first calls create one instance. getActionCode returns the live list, so
 * any change a caller makes is seen by all later callers.
 */
package com.calsalia.idm.sdk.statistic;

import java.util.ArrayList;

public class Statistic {
    private static final int ACTION_BLINK = 10;
    private static final int ACTION_MOUTH = 11;
    private static final int ACTION_PITCH = 12;
    private static final int ACTION_YAW = 13;
    private static volatile Statistic INSTANCE;
    private ArrayList<Integer> actionCode = new ArrayList<>();

    public static Statistic getInstance() {
        if (INSTANCE == null) {
            synchronized (Statistic.class) {
                if (INSTANCE == null) {
                    INSTANCE = new Statistic();
                }
            }
        }
        return INSTANCE;
    }


    public ArrayList<Integer> getActionCode() {
        return actionCode;
    }

    private Statistic() {
        actionCode.add(ACTION_BLINK);
        actionCode.add(ACTION_MOUTH);
        actionCode.add(ACTION_PITCH);
        actionCode.add(ACTION_YAW);
    }
}
