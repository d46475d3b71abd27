package com.briletro.journal.riji.host;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/** Host glue: replaces Robolectric's fake TabHost shadow so the framework's own code runs. */
@Implements(TabHost.class)
public class HostTabHost extends ShadowViewGroup {
}
