package com.garneto;

import android.support.v7.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import odoostub.OdooStub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TestingTabTest {
    private OdooStub odoo;

    @After
    public void tearDown() {
        odoo.stop();
    }

    @Test
    public void testingTabLogsTheCrmLeadCount() throws Exception {
        JsonObject data = Odoo.data();
        odoo = Odoo.start(data);
        Odoo.storeSession(RuntimeEnvironment.getApplication());
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        dashboard.findViewById(R.id.btnTesting).performClick();
        // The result arrives asynchronously, so the checks wait until tag testingrecords has
        // logged something, then read only its first entry.
        Odoo.waitFor(() -> !ShadowLog.getLogsForTag("testingrecords").isEmpty());

        // The expected count comes from the same data given to the server: 7 crm.lead records mean
        // the log must contain __count=7.
        int leads = data.getAsJsonObject("models").getAsJsonArray("crm.lead").size();
        String logged = ShadowLog.getLogsForTag("testingrecords").get(0).msg;
        assertTrue(logged, logged.contains("__count=" + leads));
        assertTrue(odoo.calls.contains("/web/dataset/call_kw"));
        assertEquals(5, ((RecyclerView) dashboard.findViewById(R.id.recycleTesting)).getAdapter().getItemCount());
    }
}
