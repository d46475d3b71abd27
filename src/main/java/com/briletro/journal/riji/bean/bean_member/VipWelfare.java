package com.briletro.journal.riji.bean.bean_member;

/**
 * One member benefit: name, introduction, icon url and the detail image url.
 */
public class VipWelfare {
    /**
     * All four values are strings, including both urls, and any of them may be null.
     */
    private String cname;
    private String intro;
    private String icon;
    private String img;

    public String getCname() {
        return cname;
    }

    public String getIntro() {
        return intro;
    }

    public String getIcon() {
        return icon;
    }

    public String getImg() {
        return img;
    }
}
