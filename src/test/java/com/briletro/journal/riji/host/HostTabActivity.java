package com.briletro.journal.riji.host;

import android.app.TabActivity;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityGroup;

/** Host glue: replaces Robolectric's fake TabActivity shadow so the framework's own code runs. */
@Implements(TabActivity.class)
public class HostTabActivity extends ShadowActivityGroup {
}
