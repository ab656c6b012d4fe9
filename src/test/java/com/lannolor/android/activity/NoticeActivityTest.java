/*
 * Tests the message centre's paging. Twenty trade messages are put in front of the member's single
 * seeded welcome message at the stub server. The screen is opened and must show a first page of
 * twenty rows with the newest on top. The list's pull-up listener is then triggered, and the
 * twenty-first row, the welcome message, must be appended.
 */
package com.lannolor.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lannolor.android.Host;
import com.lannolor.android.R;
import com.lannolor.android.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The member's messages from the server, twenty a page (NoticeActivity). */
@RunWith(RobolectricTestRunner.class)
public class NoticeActivityTest {

    private StubServer server;

    @Before
    public void setUp() {
        server = Host.startServer();
        Host.login(MoneyOps.PHONE, "abc12345");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void showsTheMembersMessagesPageByPage() throws Exception {
        // 21 messages at the server: the seed's welcome and 20 trade notices, newest first
        List<Map<String, Object>> messages = server.member(MoneyOps.PHONE).messages;
        // Messages are numbered 1 to 20 with minutes 11 to 30, so the twentieth is the latest.
        for (int i = 1; i <= 20; i++) {
            Map<String, Object> msg = new LinkedHashMap<String, Object>();
            msg.put("msgId", 100 + i);
            msg.put("msgType", 2);
            msg.put("msgTypeDesc", "交易消息");
            msg.put("msgDate", "2026-12-01 10:" + (10 + i) + ":00");
            msg.put("msgContent", "第" + i + "笔投资已成功");
            // Inserting each at index 0 leaves message 20 first and the welcome message last, at
            // index 20.
            messages.add(0, msg);
        }

        NoticeActivity screen = Robolectric.buildActivity(NoticeActivity.class).setup().get();
        PullToRefreshListView refresh = (PullToRefreshListView) screen.findViewById(R.id.list_view);
        final ListView list = refresh.getRefreshableView();
        Host.waitFor(() -> list.getAdapter().getCount() == 20);
        assertEquals("消息中心", Host.texts(screen.findViewById(R.id.txt_title)).trim());
        // Rows are rendered through getView into fresh views, so the check does not depend on what
        // is laid out on screen; a type 2 message shows its short label first.
        assertEquals("交易\n交易消息\n2026-12-01 10:30:00\n第20笔投资已成功\n", Host.texts(list.getAdapter().getView(0, null, list)));

        // a pull-up fetches page 2, which holds the oldest one
        Field field = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
        // The pull-up listener sits in a private field of the library's PullToRefreshBase, so
        // reflection reads it and onPullUpToRefresh is called directly instead of simulating a
        // drag.
        field.setAccessible(true);
        @SuppressWarnings("unchecked")
        PullToRefreshBase.OnRefreshListener2<ListView> listener = (PullToRefreshBase.OnRefreshListener2<ListView>) field.get(refresh);
        listener.onPullUpToRefresh(refresh);
        // A count of 21 means page 2 was appended to page 1 rather than put in its place.
        Host.waitFor(() -> list.getAdapter().getCount() == 21);
        String last = Host.texts(list.getAdapter().getView(20, null, list));
        assertTrue(last, last.startsWith("通知\n系统消息\n"));
        assertTrue(last, last.endsWith("欢迎加入，祝您投资愉快！\n"));
    }
}
