package com.briletro.journal.riji.bean.register;

/**
 * Sign-in count payload: message, points (as text) and the number of days signed in.
 */
public class Register {
    private String message;
    /**
     * Points arrive as text, while signCount is an int that defaults to 0.
     */
    private String integral;
    private int signCount;

    public String getMessage() {
        return message;
    }

    public String getIntegral() {
        return integral;
    }

    public int getSignCount() {
        return signCount;
    }
}
