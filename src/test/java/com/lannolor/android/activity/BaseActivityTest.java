/*
 * Runs BaseActivity under Robolectric with a plain Application, using two small subclasses: one
 * names a layout and records the permission lists it is handed, the other overrides only onCreate.
 * Each test builds its activity with setup(), which takes it through create, start and resume,
 * then checks either the view tree or the recorded lists.
 */
package com.lannolor.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.lannolor.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.List;

/**
 * The two BaseActivity contracts: a screen that returns a layout from getLayoutId() gets it as its
 * content; one that keeps the default 0 gets nothing from the base. Permission answers reach
 * onPermissionsGranted / onPermissionsDenied.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BaseActivityTest {

    public static class LayoutIdActivity extends BaseActivity {
        /**
         * Both lists start empty, not null, so a callback that never fires leaves a list that
         * fails the single-item comparison instead of throwing.
         */
        List<String> granted = Collections.emptyList();
        List<String> denied = Collections.emptyList();

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // The theme is set before super.onCreate so any view the base inflates there uses the
            // app theme rather than the plain Application's default.
            setTheme(R.style.AppTheme);
            super.onCreate(savedInstanceState);
        }

        @Override
        public int getLayoutId() {
            // The test only looks for R.id.dialog_text, which this layout holds.
            return R.layout.dialog_txt_layout;
        }

        @Override
        public void onPermissionsGranted(int requestCode, List<String> perms) {
            granted = perms;
        }

        @Override
        public void onPermissionsDenied(int requestCode, List<String> perms) {
            denied = perms;
        }
    }

    public static class OwnContentActivity extends BaseActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            setTheme(R.style.AppTheme);
            super.onCreate(savedInstanceState);
        }
    }

    @Test
    public void getLayoutIdSetsTheContentView() {
        LayoutIdActivity activity = Robolectric.buildActivity(LayoutIdActivity.class).setup().get();
        // Finding the layout's text view shows that the base set the content from getLayoutId().
        assertNotNull(activity.findViewById(R.id.dialog_text));
    }

    @Test
    public void defaultLayoutIdSetsNoContentView() {
        OwnContentActivity activity = Robolectric.buildActivity(OwnContentActivity.class).setup().get();
        // The same lookup comes back null because getLayoutId() stays 0 and this subclass sets no
        // view of its own.
        assertNull(activity.findViewById(R.id.dialog_text));
    }

    @Test
    public void permissionResultIsSplitIntoGrantedAndDenied() {
        LayoutIdActivity activity = Robolectric.buildActivity(LayoutIdActivity.class).setup().get();
        // Request code 11 is arbitrary. The arrays are parallel, so CAMERA pairs with GRANTED and
        // READ_EXTERNAL_STORAGE with DENIED, and each should reach its own callback as a
        // one-element list.
        activity.onRequestPermissionsResult(11,
                new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertEquals(Collections.singletonList(Manifest.permission.CAMERA), activity.granted);
        assertEquals(Collections.singletonList(Manifest.permission.READ_EXTERNAL_STORAGE), activity.denied);
    }
}
