/*
 * Robolectric tests for the input box opened by posting OpenUniInputEvent on the default EventBus.
 * The box appears as an InputDialogFragment tagged with its class name in the activity's fragment
 * manager. Its send button fires kNativeInputCompleted on the web view given in the event, with
 * the content, the session id and, when an image was picked, the upload's uuid. Each test builds a
 * bare FragmentActivity and a WVUCWebView whose fireEvent records what it receives. The image
 * tests start the local upload server, and the picker test also serves album rows from a test
 * MediaStore provider.
 */
package com.alibaba.lite.dialog;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.taobao.windvane.extra.uc.WVUCWebView;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.lite.AppStarts;
import com.alibaba.lite.R;
import com.alibaba.lite.event.OpenUniInputEvent;
import com.alibaba.lite.widget.input.UniversalInputView;
import com.alibaba.wireless.ma.MaAlbumTest;
import com.alibaba.wireless.nav.Navn;
import com.alibaba.wireless.photopicker.ui.PhotoPickActivity;
import com.alibaba.wireless.photopicker.view.ImageGridAdapter;

import de.greenrobot.event.EventBus;
import mtopsdk.mtop.server.ImageUploadServer;

import com.alibaba.lite.imagesearch.common.ImageSelectedEvent;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.alibaba.lite.Screens.screenOf;
import static com.alibaba.lite.Screens.started;
import static com.alibaba.lite.Screens.waitFor;

/** The input box a page opens with OpenUniInputEvent (InputDialogManager listens from the web bridge's start). */
@RunWith(RobolectricTestRunner.class)
public class InputBoxTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppStarts.start(app);
    }

    @Test
    public void theBoxOpensOverThePageAndSendsItsTextWithTagsBackToThePage() {
        FragmentActivity screen = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        List<String> events = new ArrayList<>();
        // Records each fired event as "name data", so the payload is what follows the first space.
        WVUCWebView page = new WVUCWebView(screen) {
            @Override
            public void fireEvent(String event, String data) {
                events.add(event + " " + data);
            }
        };

        // The text carries tag markup, which the sent content must keep verbatim.
        EventBus.getDefault().post(new OpenUniInputEvent(page, "问点什么", "找{{保温杯@@taobao}}便宜的", "s-1", 3,
                null, null, null, null));
        ShadowLooper.idleMainLooper();

        InputDialogFragment box = (InputDialogFragment) screen.getSupportFragmentManager().findFragmentByTag("InputDialogFragment");
        assertNotNull("the box opens", box);
        UniversalInputView input = box.requireView().findViewById(R.id.input_view);
        assertNotNull("voice and send are the default buttons", input.findButtonByType("voice"));

        input.findButtonByType("send").performClick();
        ShadowLooper.idleMainLooper();
        String sent = events.get(0);
        assertTrue(sent, sent.startsWith("kNativeInputCompleted "));
        // Everything after the first space is the JSON payload.
        JSONObject message = JSON.parseObject(sent.substring(sent.indexOf(' ') + 1));
        assertEquals("找{{保温杯@@taobao}}便宜的", message.getString("content"));
        assertEquals("s-1", message.getString("sessionId"));
        assertNull("the box closes after sending", screen.getSupportFragmentManager().findFragmentByTag("InputDialogFragment"));
    }

    @Test
    public void aPickedImageIsUploadedAndTheSentMessageCarriesItsUuid() throws Exception {
        ImageUploadServer.start();
        // Four known bytes that the upload server must store unchanged, compared at the end.
        File photo = new File(app.getFilesDir(), "picked.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[]{1, 2, 3, 4});
        }
        FragmentActivity screen = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        List<String> events = new ArrayList<>();
        WVUCWebView page = new WVUCWebView(screen) {
            @Override
            public void fireEvent(String event, String data) {
                if ("kNativeInputCompleted".equals(event)) {
                    events.add(data);
                }
            }
        };
        EventBus.getDefault().post(new OpenUniInputEvent(page, "问点什么", "cup", "s-2", 3, null, null, null, null));
        ShadowLooper.idleMainLooper();
        InputDialogFragment box = (InputDialogFragment) screen.getSupportFragmentManager().findFragmentByTag("InputDialogFragment");
        UniversalInputView input = box.requireView().findViewById(R.id.input_view);

        // Counts the stored uploads before picking, so the loop can detect a new one.
        int before = ImageUploadServer.stored().size();
        EventBus.getDefault().post(new ImageSelectedEvent(photo.getAbsolutePath()));
        // Polls up to 200 times, 50 ms apart (about 10 seconds), until the server has stored one
        // more upload.
        for (int i = 0; i < 200 && ImageUploadServer.stored().size() == before; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        // A further 40 rounds of 25 ms (about one second) let the upload's result reach the box
        // before send is pressed.
        for (int i = 0; i < 40; i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        input.findButtonByType("send").performClick();
        ShadowLooper.idleMainLooper();

        // imgList is used as the key into the server's stored uploads; equal bytes show that the
        // uuid names this file's upload.
        String uuid = JSON.parseObject(events.get(0)).getString("imgList");
        assertNotNull("the sent message carries the upload's uuid: " + events, uuid);
        assertArrayEquals(new byte[]{1, 2, 3, 4}, ImageUploadServer.stored().get(uuid));
    }

    @Test
    public void theImagePickerLinkOpensTheAppsPickerAtItsMaxCountAndThePickedPhotosGoIntoTheBox() throws Exception {
        ImageUploadServer.start(); // the box uploads what it is given
        shadowOf(app).grantPermissions("android.permission.READ_MEDIA_IMAGES");
        // Cleared so that the provider serves only the three photos added below.
        MaAlbumTest.MediaStoreProvider.ROWS.clear();
        Robolectric.setupContentProvider(MaAlbumTest.MediaStoreProvider.class, MediaStore.AUTHORITY);
        for (String name : new String[]{"a.png", "b.png", "c.png"}) {
            File photo = new File(app.getFilesDir(), name);
            try (FileOutputStream out = new FileOutputStream(photo)) {
                // Writes a real 8 by 8 PNG so the file decodes as an image.
                Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            // Row values are the path, the file size, 0L and the display name.
            MaAlbumTest.MediaStoreProvider.ROWS.add(new Object[]{photo.getAbsolutePath(), photo.length(), 0L, name});
        }
        FragmentActivity screen = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        EventBus.getDefault().post(new OpenUniInputEvent(new WVUCWebView(screen), "问点什么", "", "s-3", 3, null, null, null, null));
        ShadowLooper.idleMainLooper();
        InputDialogFragment box = (InputDialogFragment) screen.getSupportFragmentManager().findFragmentByTag("InputDialogFragment");
        UniversalInputView input = box.requireView().findViewById(R.id.input_view);
        // Cleared so started() returns the picker that the link opens.
        shadowOf(app).clearNextStartedActivities();

        // The link the media sheet's photo tile opens.
        Navn.from(app).to(Uri.parse("https://ai.imagepicker.lite.1688.com?maxCount=2&needCloseNoti=true&fromPageName=multiMediaSelect"));
        Intent pick = started();
        assertEquals(PhotoPickActivity.class.getName(), screenOf(pick));
        // The started intent is copied with an explicit class name before the picker is built from
        // it.
        PhotoPickActivity picker = Robolectric.buildActivity(PhotoPickActivity.class, new Intent(pick).setClassName(app, screenOf(pick))).setup().get();
        RecyclerView grid = picker.findViewById(R.id.grid);
        // Three photos give four grid items; the loop below treats positions 1 to 3 as the photos.
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 4);
        grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 480, 800);
        List<Uri> picked = new ArrayList<>();
        // Clicks the check area of all three photos and records each path, one more than the
        // link's maxCount of 2.
        for (int position = 1; position <= 3; position++) {
            grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.checklayout).performClick();
            picked.add(Uri.parse(((ImageGridAdapter) grid.getAdapter()).getItem(position).mPath));
        }
        picker.findViewById(R.id.btn_commit).performClick();
        ShadowLooper.idleMainLooper();

        assertTrue(picker.isFinishing());
        // Only the first two picks reach the box, in the order they were picked.
        assertEquals("the third pick is over the link's maxCount", picked.subList(0, 2), input.getSelectedImages());
    }
}
