package com.alibaba.wireless.detail_flow;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.alibaba.lite.AppStarts;
import com.alibaba.lite.R;
import com.alibaba.wireless.detail_ng.DetailPageTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.server.LocalMtopServer;
import mtopsdk.mtop.server.OfferDetailHandler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The legacy detail screen (OfferDetailFlowActivity hosting OfferDetailFragmentV2), started with the offer's extras. */
@RunWith(RobolectricTestRunner.class)
public class LegacyDetailScreenTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppStarts.start(app);
        while (shadowOf(app).getNextStartedActivity() != null) {
            // drain what the start opened
        }
        LocalMtopServer.clear();
    }

    private OfferDetailFlowActivity open(String offerId) {
        Intent intent = new Intent(app, OfferDetailFlowActivity.class).putExtra("offerId", offerId);
        OfferDetailFlowActivity page = Robolectric.buildActivity(OfferDetailFlowActivity.class, intent).setup().get();
        // The page moves its rendered float components (the bottom bar) into place a moment later.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return page;
    }

    @Test
    public void theScreenLoadsTheOfferByItsIdAndShowsItsBottomBar() {
        OfferDetailFlowActivity page = open("12345");

        MtopRequest request = null;
        for (MtopRequest sent : LocalMtopServer.requests()) {
            if (OfferDetailHandler.LEGACY.equals(sent.getApiName())) {
                request = sent;
            }
        }
        assertNotNull("the screen asks for the offer", request);
        assertTrue(request.getData(), request.getData().contains("12345"));
        assertEquals("Ceramic coffee cup 350ml", page.getOfferDetailData().getTempModel().getOfferTitle());
        List<String> bar = DetailPageTest.texts(page.findViewById(R.id.bottom_bar_container), new ArrayList<>());
        assertTrue(bar.toString(), bar.containsAll(Arrays.asList("申请拿样", "加采购车", "立即订购")));
    }
}
