/*
 * Holds the parsed login response: the result message, token, skin, user status and first-login
 * flag, all as strings read through getters.
 */
package com.briletro.journal.riji.bean.login;

/**
 * Login payload: message "0" ok, "1" no account, "2" wrong password.
 */
public class Login {
    private String message;
    private String token;
    private String skin;
    private String userStatus;
    private String loginFirst;

    public String getMessage() {
        return message;
    }

    public String getToken() {
        return token;
    }

    public String getSkin() {
        return skin;
    }

    public String getUserStatus() {
        return userStatus;
    }

    public String getLoginFirst() {
        return loginFirst;
    }
}
