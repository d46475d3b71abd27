/*
 * Wraps one Login value as result, with a plain getter and setter.
 */
package com.briletro.journal.riji.bean.login;

public class RootLogin {
    private Login result;

    public void setResult(Login result) {
        this.result = result;
    }

    public Login getResult() {
        return result;
    }
}
