package com.lannolor.android.activity;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.FrameLayout;

import com.lannolor.android.Host;
import com.lannolor.android.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {TabShadows.RealTabActivity.class, TabShadows.RealTabHost.class, TabShadows.RealTabSpec.class, TabShadows.TabActivityManager.class})
public class MainActivityTest {
    private StubServer server;

    @Before
    public void setUp() {
        server = Host.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void probe() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        System.out.println("CURRENT " + main.getLocalActivityManager().getCurrentActivity());
        Host.waitFor(() -> main.getLocalActivityManager().getCurrentActivity() != null);
        FrameLayout content = main.findViewById(android.R.id.tabcontent);
        System.out.println("CHILDREN " + content.getChildCount());
        Host.waitFor(() -> Host.texts(main.getWindow().getDecorView()).contains("新手福利"));
        System.out.println(Host.texts(main.getWindow().getDecorView()));
    }
}
