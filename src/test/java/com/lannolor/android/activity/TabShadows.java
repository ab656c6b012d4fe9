package com.lannolor.android.activity;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.app.TabActivity;
import android.content.Intent;
import android.view.Window;
import android.widget.TabHost;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivityGroup;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * MainActivity is a TabActivity whose tabs are child activities started through
 * LocalActivityManager. Under Robolectric 4.18.1 that doesn't happen by itself:
 * ShadowTabActivity.getTabHost() hands out a detached TabHost, ShadowTabHost / ShadowTabSpec keep
 * addTab / setCurrentTab / setContent as bookkeeping that starts no activity, and the framework's
 * own LocalActivityManager stops in ActivityThread.performLaunchActivity (no system context here).
 * With these shadows the framework's TabActivity, TabHost and TabSpec code runs unchanged (the
 * layout's @android:id/tabhost, the tab's content put into @android:id/tabcontent), and only
 * LocalActivityManager's launching is done the Robolectric way: each tab's activity is built with
 * Robolectric.buildActivity, given the TabActivity as parent, taken through the lifecycle states the
 * framework's LocalActivityManager gives it, and its window handed back to TabHost. Use:
 * {@code @Config(shadows = {TabShadows.RealTabActivity.class, TabShadows.RealTabHost.class,
 * TabShadows.RealTabSpec.class, TabShadows.TabActivityManager.class})}.
 */
public final class TabShadows {

    private TabShadows() {
    }

    @Implements(TabActivity.class)
    public static class RealTabActivity extends ShadowActivityGroup {
    }

    @Implements(TabHost.class)
    public static class RealTabHost extends ShadowViewGroup {
    }

    /**
     * This declares nothing, so TabSpec's framework code, setContent included, runs as is.
     */
    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }

    @Implements(LocalActivityManager.class)
    public static class TabActivityManager {
        /**
         * Per-child lifecycle state. A paused child is recorded as STARTED.
         */
        private static final int CREATED = 1;
        private static final int STARTED = 2;
        private static final int RESUMED = 3;
        private static final int STOPPED = 4;

        @RealObject
        private LocalActivityManager real;
        /**
         * Insertion order, so stop and destroy visit tabs in the order they were first started.
         */
        private final Map<String, ActivityController<? extends Activity>> children =
                new LinkedHashMap<String, ActivityController<? extends Activity>>();
        private final Map<String, Integer> states = new HashMap<String, Integer>();
        private String currentId;
        /**
         * A tab started while the parent isn't resumed stays CREATED until dispatchResume.
         */
        private boolean parentResumed;

        @Implementation
        @SuppressWarnings("unchecked")
        protected Window startActivity(String id, Intent intent) {
            // The outgoing tab is paused before switching. Starting the current id again pauses
            // nothing.
            if (currentId != null && !currentId.equals(id)) {
                pause(currentId);
            }
            if (!children.containsKey(id)) {
                Class<? extends Activity> type;
                try {
                    // The intent must name a component; an unknown class name becomes an
                    // IllegalStateException.
                    type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
                // The parent is set both on the Activity field and on its shadow, so getParent
                // works through either path.
                Activity parent = ReflectionHelpers.getField(real, "mParent");
                ActivityController<? extends Activity> child = Robolectric.buildActivity(type, intent);
                ReflectionHelpers.setField(Activity.class, child.get(), "mParent", parent);
                Shadows.shadowOf(child.get()).setParent(parent);
                // Only create here; start and resume wait until the parent is resumed.
                child.create();
                children.put(id, child);
                states.put(id, CREATED);
            }
            currentId = id;
            if (parentResumed) {
                resume(id);
            }
            // The child's window goes back to TabHost, which puts its decor view into tabcontent.
            return children.get(id).get().getWindow();
        }

        @Implementation
        protected Activity getCurrentActivity() {
            // Null before any tab has been started and after dispatchDestroy.
            return currentId == null ? null : children.get(currentId).get();
        }

        @Implementation
        protected String getCurrentId() {
            return currentId;
        }

        @Implementation
        protected Activity getActivity(String id) {
            ActivityController<? extends Activity> child = children.get(id);
            return child == null ? null : child.get();
        }

        @Implementation
        protected void dispatchResume() {
            parentResumed = true;
            if (currentId != null) {
                resume(currentId);
            }
        }

        @Implementation
        protected void dispatchPause(boolean finishing) {
            parentResumed = false;
            if (currentId != null) {
                pause(currentId);
            }
        }

        @Implementation
        protected void dispatchStop() {
            for (String id : children.keySet()) {
                // Pausing first brings a RESUMED child to STARTED, so it is stopped too. A child
                // still CREATED was never started and is left as is.
                pause(id);
                if (states.get(id) == STARTED) {
                    children.get(id).stop();
                    states.put(id, STOPPED);
                }
            }
        }

        @Implementation
        protected void dispatchDestroy(boolean finishing) {
            for (String id : children.keySet()) {
                children.get(id).destroy();
            }
            // Cleared, so a later startActivity builds fresh children.
            children.clear();
            states.clear();
            currentId = null;
        }

        private void resume(String id) {
            ActivityController<? extends Activity> child = children.get(id);
            // Called only for ids already in states; an unknown id would fail on unboxing null.
            int state = states.get(id);
            if (state == CREATED) {
                // A first resume needs start and postCreate once; a stopped child goes through
                // restart instead.
                child.start().postCreate(null);
            } else if (state == STOPPED) {
                child.restart();
            }
            if (state != RESUMED) {
                child.resume();
                states.put(id, RESUMED);
            }
        }

        private void pause(String id) {
            // Only a RESUMED child is paused, so repeated pauses leave the state unchanged.
            if (states.get(id) == RESUMED) {
                children.get(id).pause();
                states.put(id, STARTED);
            }
        }
    }
}
