/*
 * Holds a message string and a ResultBean, each set and read through plain accessors; nothing is
 * computed or checked.
 */
package com.briletro.journal.riji.bean.bean_member;

public class Result {
    private String message;
    private ResultBean resultBean;

    public void setMessage(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public void setResultBean(ResultBean resultBean) {
        this.resultBean = resultBean;
    }

    public ResultBean getResultBean() {
        return resultBean;
    }
}
