package com.briletro.journal.riji.bean.bean_member;

/**
 * Wrapper whose result field holds the member payload.
 */
public class Root {
    /**
     * Holds null until setResult is called.
     */
    private Result result;

    public void setResult(Result result) {
        this.result = result;
    }

    public Result getResult() {
        return result;
    }
}
