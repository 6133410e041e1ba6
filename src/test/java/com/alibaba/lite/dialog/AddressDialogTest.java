/*
 * A Robolectric test that walks the create-address dialog from an empty region to a confirmed
 * form. Confirming without a region is refused with a toast. The region field opens the picker
 * fragment, whose default city is awaited; a district is then picked from its district tab and
 * confirmed. Finally, the form's confirm hands exactly one AddressForm to the listener, carrying
 * the contact and the picked district id.
 */
package com.alibaba.lite.dialog;

import android.app.Application;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.lite.AppStarts;
import com.alibaba.lite.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.alibaba.lite.Screens.waitFor;

/** The create-address dialog and its area picker, whose areas come from the gateway's address service. */
@RunWith(RobolectricTestRunner.class)
public class AddressDialogTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppStarts.start(app);
    }

    /**
     * Lays the list out at 1080 by 1920 on every call so that rows are bound, then returns the
     * holder. The result is null for a position that is not laid out.
     */
    private static RecyclerView.ViewHolder row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position);
    }

    @Test
    public void anAddressIsPickedDownToALeafAreaAndConfirmedWithTheContact() throws Exception {
        FragmentActivity screen = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // A null third argument leaves the dialog without a prefilled address, which is why it
        // opens with an empty region.
        CreateAddressDialogFragment create = CreateAddressDialogFragment.Companion.newInstance("task-1", "xhs", null);
        List<CreateAddressDialogFragment.AddressForm> confirmed = new ArrayList<>();
        // The listener is a Kotlin function returning Unit, so the Java lambda must return
        // Unit.INSTANCE.
        create.setOnConfirmListener(form -> {
            confirmed.add(form);
            return kotlin.Unit.INSTANCE;
        });
        create.show(screen.getSupportFragmentManager(), "create");
        ShadowLooper.idleMainLooper();
        View form = create.requireView();
        ((EditText) form.findViewById(R.id.et_contact_name)).setText("张三");
        ((EditText) form.findViewById(R.id.et_phone)).setText("13800000000");
        ((EditText) form.findViewById(R.id.et_detail_address)).setText("文三路100号A座");

        form.findViewById(R.id.btn_confirm).performClick();
        // Contact, phone and detail are filled in, but the region is still missing, so confirm is
        // refused.
        assertEquals("请选择所在地区", ShadowToast.getTextOfLatestToast());

        form.findViewById(R.id.tv_region).performClick();
        ShadowLooper.idleMainLooper();
        Fragment picker = null;
        // Keeps the last AddressPickerDialogFragment in the manager. If there is none, picker
        // stays null and requireView throws.
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f instanceof AddressPickerDialogFragment) {
                picker = f;
            }
        }
        View pick = picker.requireView();
        RecyclerView areas = pick.findViewById(R.id.rv_address_list);
        // The first hot city (Hangzhou) is picked by default: its province's cities are listed.
        TextView cityTab = pick.findViewById(R.id.tab_city);
        waitFor("Hangzhou is picked", () -> "杭州市".equals(cityTab.getText().toString()));
        assertEquals("浙江省", ((TextView) pick.findViewById(R.id.tab_province)).getText().toString());
        pick.findViewById(R.id.tv_confirm).performClick();
        // The picker refuses to confirm until a district is chosen.
        assertEquals("a district is still needed", "请继续选择地址", ShadowToast.getTextOfLatestToast());

        pick.findViewById(R.id.tab_district).performClick();
        ShadowLooper.idleMainLooper();
        // The district tab lists the two districts of the default city.
        assertEquals(2, areas.getAdapter().getItemCount());
        assertEquals("西湖区", ((TextView) row(areas, 0).itemView.findViewById(R.id.tv_address_item)).getText().toString());
        row(areas, 0).itemView.performClick();
        ShadowLooper.idleMainLooper();
        pick.findViewById(R.id.tv_confirm).performClick();
        ShadowLooper.idleMainLooper();
        // Confirming the picker writes the chosen district into the form's region text.
        assertTrue(((TextView) form.findViewById(R.id.tv_region)).getText().toString().contains("西湖区"));

        form.findViewById(R.id.btn_confirm).performClick();
        assertEquals(1, confirmed.size());
        assertEquals("张三", confirmed.get(0).getContactName());
        // The region keeps the id of the picked leaf area, not just its name.
        assertEquals("330106", confirmed.get(0).getRegion().getDistrictId());
    }
}
