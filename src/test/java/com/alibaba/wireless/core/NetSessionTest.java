/*
 * Checks the network service's cache keys on a started app. One test checks that the key of a
 * signed-in request comes from the current session id. Another checks how keys follow request
 * content and API name. A third checks that a lazily initialised service whose setup threw is set
 * up again on its next use.
 */
package com.alibaba.wireless.core;

import android.app.Application;
import android.content.Context;

import com.alibaba.lite.AppStarts;
import com.alibaba.wireless.mvvm.support.mtop.MtopApi;
import com.alibaba.wireless.mvvm.support.mtop.POJOResponse;
import com.alibaba.wireless.net.NetRequest;
import com.alibaba.wireless.net.NetService;
import com.taobao.login4android.Login;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** The network service gets the session source InitAliSdkTask puts into the ServiceConfig: cache keys follow the signed-in user. */
@RunWith(RobolectricTestRunner.class)
public class NetSessionTest {

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The start builds the services, including NetService with the session source the key test
        // reads.
        AppStarts.start(app);
    }

    @After
    public void tearDown() {
        // Signs out after each test, so a session never carries into the next one.
        Login.logout();
    }

    @Test
    public void requestCacheKeysCarryTheSignedInSession() {
        Login.signIn("2200000001", "buyer01", "sid-1", "token-1", null);
        MtopApi api = new MtopApi();
        api.API_NAME = "mtop.test.cache";

        NetRequest request = new NetRequest(api, POJOResponse.class);

        // The service fills in the current session id itself: the key matches getCacheKey("sid-1")
        // and differs from the key with no session.
        String key = ServiceManager.get(NetService.class).getRequestCacheKey(request);

        assertEquals(request.getCacheKey("sid-1"), key);
        assertNotEquals(request.getCacheKey(null), key);
    }

    @Test
    public void equalMapRequestsShareACacheKeyAndEachApiKeepsItsOwn() {
        Map<String, Object> first = new HashMap<>();
        first.put("q", "cup");
        // Two separate HashMaps with equal content give equal keys, so the key follows the map's
        // content, not its identity.
        assertEquals(new NetRequest(first, POJOResponse.class).getCacheKey("sid-1"),
                new NetRequest(new HashMap<>(first), POJOResponse.class).getCacheKey("sid-1"));

        MtopApi cups = new MtopApi();
        cups.API_NAME = "mtop.test.cups";
        cups.put("q", "cup");
        MtopApi shops = new MtopApi();
        shops.API_NAME = "mtop.test.shops";
        shops.put("q", "cup");
        // The same parameter under two API names gives two keys, so the API name is part of the
        // key.
        assertNotEquals(new NetRequest(cups, POJOResponse.class).getCacheKey("sid-1"),
                new NetRequest(shops, POJOResponse.class).getCacheKey("sid-1"));
    }

    @Test
    public void aServiceWhoseSetupFailedOnceIsSetUpOnItsNextUse() {
        // A one-element array lets the anonymous class count runs through an effectively final
        // local.
        final int[] runs = {0};
        LazyInitService service = new LazyInitService() {
            @Override
            public void doLazyInit() {
                // Only the first run throws; every later run succeeds.
                if (++runs[0] == 1) {
                    throw new IllegalStateException("store not ready");
                }
            }

            @Override
            public void init(Context context, ServiceConfig config) {
            }

            @Override
            public void resume() {
            }

            @Override
            public void stop() {
            }

            @Override
            public void destory() {
            }
        };
        try {
            service.lazyInit();
        } catch (IllegalStateException expected) {
            // ServiceManager.get logs this and hands the service out.
        }
        // The failed first attempt was not marked as done, so this call runs doLazyInit again; the
        // count reaches 2 and the service is then marked set up.
        service.lazyInit();
        assertEquals(2, runs[0]);
        assertTrue(service.isLazyInited());
    }
}
