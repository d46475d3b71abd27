// Stand-in for the Umeng social SDK (com.umeng.socialize): content shared to SINA.
package com.umeng.socialize.media;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class SinaShareContent extends BaseShareContent {
    public SinaShareContent() {
        super(SHARE_MEDIA.SINA);
    }
}
