// Stand-in for sj.keyboard.data.EmoticonEntity of the customised emoticon-keyboard library: one
// emoticon, its icon address and the text it stands for.
package sj.keyboard.data;

public class EmoticonEntity {
    private String iconUri;
    private String content;

    public String getIconUri() {
        return iconUri;
    }

    public String getContent() {
        return content;
    }
}
