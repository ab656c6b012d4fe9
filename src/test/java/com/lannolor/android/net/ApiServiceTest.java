/*
 * Calls the app's API layer against a StubServer that starts before each test and stops after it.
 * Requests go through the app-wide ApiService and HttpClient from DdApplication, and their
 * callbacks fire asynchronously. Each callback stores its ApiResult in the shared result slot, and
 * Host.waitFor polls until that slot is filled. A successful index and advert call is checked,
 * then a refused login and a body that is not JSON, both of which must come back as not
 * successful.
 */
package com.lannolor.android.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.lannolor.android.Host;
import com.lannolor.android.R;
import com.lannolor.android.api.Advert;
import com.lannolor.android.api.ApiResult;
import com.lannolor.android.api.Index;
import com.lannolor.android.base.DdApplication;
import com.lannolor.android.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

/** The core layer against the server replacement: ApiService's start calls and HttpClient's failures. */
@RunWith(RobolectricTestRunner.class)
public class ApiServiceTest {

    private StubServer server;
    /**
     * The slot that each callback fills and that waitFor polls; JUnit builds a new instance per
     * test, so it starts null in each test.
     */
    private final ApiResult[] result = new ApiResult[1];

    @Before
    public void setUp() {
        // Each test gets a running server before any request is made, so the callbacks have
        // something to answer them.
        server = Host.startServer();
    }

    @After
    public void tearDown() {
        // Stopping the server after every test keeps it from leaking into the next test.
        server.stop();
    }

    @Test
    public void indexAndAdvertComeFromTheServer() {
        final Index[] index = new Index[1];
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("imgType", 2);
        DdApplication.getApiService().getIndex(params, new ApiService.IndexCallback() {
            @Override
            public void onResult(ApiResult r, Index i) {
                result[0] = r;
                index[0] = i;
            }
        });
        // Blocks until the callback has run, so the asserts below never read a result that is
        // still null.
        Host.waitFor(() -> result[0] != null);
        assertTrue(result[0].isSuccess());
        assertFalse(index[0].getProductList().isEmpty());
        assertEquals(1, index[0].getPopAdList().size());

        final Advert[] advert = new Advert[1];
        // The slot is cleared so that the next wait does not pass at once on the index call's
        // result.
        result[0] = null;
        DdApplication.getApiService().getAdvert(new ApiService.AdvertCallback() {
            @Override
            public void onResult(ApiResult r, Advert a) {
                result[0] = r;
                advert[0] = a;
            }
        });
        Host.waitFor(() -> result[0] != null);
        assertNotNull(advert[0].getLinkUrl());
    }

    @Test
    public void refusalsAndMalformedBodiesAreNotSuccess() {
        HttpClient.Callback keep = new HttpClient.Callback() {
            @Override
            public void onResult(ApiResult r) {
                result[0] = r;
            }
        };
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("account", "13800138000");
        params.put("password", "wrong-password");
        // A wrong password must reach the callback as a non-success whose code is not empty,
        // rather than as an exception or a null result.
        DdApplication.getHttpClient().request("/app/member/loginNew.json", params, 0, keep);
        Host.waitFor(() -> result[0] != null);
        assertFalse(result[0].isSuccess());
        assertTrue(result[0].getCode().length() > 0);

        result[0] = null;
        // An HTML page is not JSON, so the client reports the json_parse_error string as the code
        // instead of a success.
        DdApplication.getHttpClient().request("/h5/about.html", null, 0, keep);
        Host.waitFor(() -> result[0] != null);
        assertFalse(result[0].isSuccess());
        assertEquals(DdApplication.getInstance().getString(R.string.json_parse_error), result[0].getCode());
    }
}
