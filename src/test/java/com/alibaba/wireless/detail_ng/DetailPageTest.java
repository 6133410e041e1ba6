package com.alibaba.wireless.detail_ng;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.lite.AppStarts;
import com.alibaba.lite.R;
import com.alibaba.wireless.detail_ng.other.OfferErrorActivity;
import com.alibaba.wireless.nav.Navn;
import com.taobao.orange.OrangeConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.server.LocalMtopServer;
import mtopsdk.mtop.server.OfferDetailHandler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The offer detail page (detail_ng) opened by its URL, as a link in the app opens it. */
@RunWith(RobolectricTestRunner.class)
public class DetailPageTest {
    /** The router's white list is remote config; a server would list the detail host in it. */
    static final String WHITE_LIST = "[\".*\\\\.market\\\\.example\",\".*\\\\.m\\\\.example\"]";

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        OrangeConfig.getInstance().setCustomConfig("android_navigate_white_list", WHITE_LIST);
        AppStarts.start(app);
        while (shadowOf(app).getNextStartedActivity() != null) {
            // drain what the start opened
        }
        LocalMtopServer.clear();
    }

    static String url(String offerId) {
        return Constant.INSTANCE.getOD_URL() + "?offerId=" + offerId;
    }

    private DetailActivity open(String offerId) {
        Navn.from(app).to(Uri.parse(url(offerId)));
        ShadowLooper.idleMainLooper();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull("the link starts a screen", intent);
        assertEquals(DetailActivity.class.getName(), intent.getComponent().getClassName());
        DetailActivity page = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return page;
    }

    static List<String> texts(View view, List<String> out) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }

    @Test
    public void theDetailLinkLoadsTheOfferByItsIdAndShowsItsBottomBar() {
        DetailActivity page = open("12345");

        MtopRequest request = LocalMtopServer.requests().get(0);
        assertEquals(OfferDetailHandler.STREAM, request.getApiName());
        assertTrue(request.getData(), request.getData().contains("12345"));
        assertEquals("12345", page.getDetailContext().getOfferId());
        List<String> bar = texts(page.findViewById(R.id.bottom_bar), new ArrayList<>());
        assertTrue(bar.toString(), bar.containsAll(java.util.Arrays.asList("店铺", "收藏", "采购车", "申请拿样", "加采购车", "立即订购")));
    }

    @Test
    public void anIdTheGatewayDoesNotHoldShowsTheOfferNotShownScreen() {
        DetailActivity page = open("999999");

        assertTrue(page.isFinishing());
        Intent error = shadowOf(page).getNextStartedActivity();
        assertNotNull(error);
        assertEquals(OfferErrorActivity.class.getName(), error.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(OfferErrorActivity.class, error).setup().get();
        assertEquals("该商品不存在或已下架", ((TextView) screen.findViewById(R.id.message)).getText().toString());
    }
}
