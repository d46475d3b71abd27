/*
 * Wraps one Register value as result, with a plain getter and setter.
 */
package com.briletro.journal.riji.bean.register;

public class RootRegister {
    private Register result;

    public void setResult(Register result) {
        this.result = result;
    }

    public Register getResult() {
        return result;
    }
}
