package com.briletro.journal.riji.host;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;

/** Host glue: replaces Robolectric's fake TabSpec shadow so the framework's own code runs. */
@Implements(TabHost.TabSpec.class)
public class HostTabSpec {
}
