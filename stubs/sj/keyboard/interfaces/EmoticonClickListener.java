// Stand-in for sj.keyboard.interfaces.EmoticonClickListener of the customised emoticon-keyboard
// library: told when an emoticon (or the panel's delete key) is clicked.
package sj.keyboard.interfaces;

public interface EmoticonClickListener {
    void onEmoticonClick(Object o, int actionType, boolean isDelBtn);
}
