/*
 * Wraps one Sign value as result, with a plain getter and setter.
 */
package com.briletro.journal.riji.bean.sign;

public class RootSign {
    private Sign result;

    public void setResult(Sign result) {
        this.result = result;
    }

    public Sign getResult() {
        return result;
    }
}
