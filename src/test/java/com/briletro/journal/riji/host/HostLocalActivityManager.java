/*
 * Robolectric shadow of LocalActivityManager that builds each tab's child activity once, keyed by
 * tab id, and keeps at most one child resumed. startActivity pauses the child that was current
 * before switching. It then either builds a new child through create, start, postCreate and resume
 * with the tab activity as parent, or resumes a stored one. dispatchResume and dispatchPause
 * forward the host's lifecycle to the current child only. The currentResumed flag records whether
 * the current child is resumed, so no child is paused or resumed twice in a row.
 */
package com.briletro.journal.riji.host;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.view.Window;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * Host glue: embedded activities of a TabActivity (MainActivity's tabs), built by Robolectric with the
 * tab activity as their parent, one child per tab id.
 */
@Implements(LocalActivityManager.class)
public class HostLocalActivityManager {
    @RealObject
    private LocalActivityManager realManager;
    private final Map<String, ActivityController<? extends Activity>> children =
            new HashMap<String, ActivityController<? extends Activity>>();
    private ActivityController<? extends Activity> current;
    private boolean currentResumed;

    @Implementation
    @SuppressWarnings("unchecked")
    protected Window startActivity(String id, Intent intent) {
        ActivityController<? extends Activity> child = children.get(id);
        // For example, with tab "a" resumed, startActivity("b") pauses a before b is built or
        // resumed; asking for "a" again skips this step.
        if (current != null && current != child && currentResumed) {
            current.pause();
            currentResumed = false;
        }
        if (child == null) {
            Class<? extends Activity> cls;
            try {
                // The class comes from the intent's component, so an intent without an explicit
                // component fails here with a NullPointerException.
                cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            } catch (ClassNotFoundException e) {
                throw new RuntimeException(e);
            }
            child = Robolectric.buildActivity(cls, intent).create();
            // mParent is the framework LocalActivityManager's field that holds the activity passed
            // to its constructor, here the TabActivity.
            Activity parent = ReflectionHelpers.getField(realManager, "mParent");
            shadowOf(child.get()).setParent(parent);
            child.start().postCreate(null).resume();
            children.put(id, child);
            currentResumed = true;
        } else if (child != current || !currentResumed) {
            child.resume();
            currentResumed = true;
        }
        current = child;
        // The framework's TabHost takes the content view for the tab from this window.
        return child.get().getWindow();
    }

    @Implementation
    protected Activity getCurrentActivity() {
        return current == null ? null : current.get();
    }

    @Implementation
    protected Activity getActivity(String id) {
        ActivityController<? extends Activity> child = children.get(id);
        return child == null ? null : child.get();
    }

    @Implementation
    protected void dispatchResume() {
        if (current != null && !currentResumed) {
            current.resume();
            currentResumed = true;
        }
    }

    @Implementation
    protected void dispatchPause(boolean finishing) {
        // The finishing argument is not used: the current child is only paused, never stopped or
        // destroyed.
        if (current != null && currentResumed) {
            current.pause();
            currentResumed = false;
        }
    }
}
