package com.briletro.journal.riji.bean.sign;

/**
 * Registration / password change payload: message, token and user status.
 */
public class Sign {
    /**
     * The same message, token and userStatus fields as Login, without skin or loginFirst.
     */
    private String message;
    private String token;
    private String userStatus;

    public String getMessage() {
        return message;
    }

    public String getToken() {
        return token;
    }

    public String getUserStatus() {
        return userStatus;
    }
}
