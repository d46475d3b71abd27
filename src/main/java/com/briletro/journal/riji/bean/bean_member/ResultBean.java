/*
 * Holds a nick string, a list of VipWelfare items and a gxSign string, each exposed through a
 * plain setter and getter. The setter keeps the list reference it is given rather than copying it.
 */
package com.briletro.journal.riji.bean.bean_member;

import java.util.List;

public class ResultBean {
    private String nick;
    private List<VipWelfare> vipWelfare;
    private String gxSign;

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getNick() {
        return nick;
    }

    public void setVipWelfare(List<VipWelfare> vipWelfare) {
        this.vipWelfare = vipWelfare;
    }

    public List<VipWelfare> getVipWelfare() {
        return vipWelfare;
    }

    public void setGxSign(String gxSign) {
        this.gxSign = gxSign;
    }

    public String getGxSign() {
        return gxSign;
    }
}
