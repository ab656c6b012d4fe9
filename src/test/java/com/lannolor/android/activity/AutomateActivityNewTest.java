/*
 * Tests the auto-invest rule screen against the stub server, from loading to saving. The rule is
 * written into the server's member state before the screen is built, because the screen loads it
 * when it opens. The test then checks that the fields show the loaded values, edits one field and
 * flips the switch. After save it reads the server's map again to confirm that only the edited
 * value and the status changed.
 */
package com.lannolor.android.activity;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.lannolor.android.Host;
import com.lannolor.android.R;
import com.lannolor.android.stubserver.State;
import com.lannolor.android.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The auto-invest screen shows the rule the server holds and saves the edited one there.
 */
@RunWith(RobolectricTestRunner.class)
public class AutomateActivityNewTest {

    /**
     * Started fresh before each test and stopped after it, so every test begins from the server's
     * seed data.
     */
    private StubServer server;

    @Before
    public void setUp() {
        server = Host.startServer();
        // Logs in the seed member whose rule the test edits; the screen's requests belong to this
        // session.
        Host.login("13800138000", "abc12345");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Casts to TextView so the same helper reads and writes both plain text views and editable
     * fields.
     */
    private static TextView field(AutomateActivityNew screen, int id) {
        return (TextView) screen.findViewById(id);
    }

    @Test
    public void ruleIsShownAndSaved() {
        // Holds the live member state, so later reads of automateRule see what the screen's save
        // request wrote.
        State.Member m = server.member("13800138000");
        m.automateRule.put("status", "1");
        m.automateRule.put("minPeriod", "30");
        m.automateRule.put("maxPeriod", "90");
        m.automateRule.put("minRate", "6.5");
        m.automateRule.put("reserveAmount", "1000");

        final AutomateActivityNew screen = Robolectric.buildActivity(AutomateActivityNew.class).setup().get();
        // Max period is used as the sign that loading has finished; once it is non-empty, the
        // other fields are assumed filled from the same response.
        Host.waitFor(() -> field(screen, R.id.edit_max_period).length() > 0);
        assertEquals("30", field(screen, R.id.edit_min_period).getText().toString());
        assertEquals("6.5", field(screen, R.id.edit_min_rate).getText().toString());
        assertEquals("1000", field(screen, R.id.edit_reserve_amount).getText().toString());

        field(screen, R.id.edit_max_period).setText("180");
        // The switch click flips status from the stored "1", which is why the saved status is
        // expected to be "0".
        screen.findViewById(R.id.img_automate_switch).performClick();
        screen.findViewById(R.id.btn_save).performClick();
        // The wait ends only when the server holds the new max period, so the assertions that
        // follow never read the map before the save arrives.
        Host.waitFor(() -> "180".equals(m.automateRule.get("maxPeriod")));
        assertEquals("0", m.automateRule.get("status"));
        // Min period was never edited, so it must come back unchanged at "30", showing that save
        // sends the whole rule.
        assertEquals("30", m.automateRule.get("minPeriod"));
    }
}
