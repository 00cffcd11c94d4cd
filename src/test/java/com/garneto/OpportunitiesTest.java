package com.garneto;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.garneto.opportunitiesactivities.BookActivity;
import com.garneto.opportunitiesactivities.LostActivity;
import com.garneto.opportunitiesactivities.NewActivity;
import com.garneto.opportunitiesactivities.RetailActivity;
import com.garneto.opportunitiesactivities.ScheduletestdriveActivity;
import com.garneto.opportunitiesactivities.TestdrivegivenActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;

import odoostub.OdooStub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OpportunitiesTest {
    /** Each stage: its "view all" link, row, list activity and list id. */
    private static final Object[][] STAGES = {
            {R.id.txtNewViewAll, R.id.linearNew, NewActivity.class, R.id.recycleNew},
            {R.id.txtScheduleViewAll, R.id.linearSchedule, ScheduletestdriveActivity.class, R.id.recycleTestdrive},
            {R.id.txtTestdrivegivenViewAll, R.id.linearTestDriveGiven, TestdrivegivenActivity.class, R.id.recycleTestdrivegiven},
            {R.id.txtBookedViewAll, R.id.linearBooked, BookActivity.class, R.id.recycleBooked},
            {R.id.txtRetailViewAll, R.id.linearRetail, RetailActivity.class, R.id.recycleRetail},
            {R.id.txtLostViewAll, R.id.linearLost, LostActivity.class, R.id.recycleLost}};

    private OdooStub odoo;

    private void start(JsonObject data) throws Exception {
        odoo = Odoo.start(data);
        Odoo.storeSession(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        odoo.stop();
    }

    private static JsonArray leads(JsonObject data) {
        return data.getAsJsonObject("models").getAsJsonArray("crm.lead");
    }

    private static JsonObject lead(JsonObject data, int id) {
        for (JsonElement lead : leads(data)) {
            if (lead.getAsJsonObject().get("id").getAsInt() == id) {
                return lead.getAsJsonObject();
            }
        }
        throw new AssertionError("no lead " + id);
    }

    private static String daysAgo(int days) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - days * 86400000L));
    }

    private static Activity open(Intent intent) throws Exception {
        Activity activity = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        waitForLoad(activity);
        return activity;
    }

    private static void waitForLoad(Activity activity) throws Exception {
        Odoo.waitFor(() -> activity.findViewById(R.id.linearLoader).getVisibility() == View.GONE);
        Odoo.settle();
    }

    private static void pick(Activity activity, int item) throws Exception {
        activity.findViewById(R.id.filter).performClick();
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(item, 0);
        waitForLoad(activity);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void dashboardShowsOneRowPerStageAndHidesAnEmptyStage() throws Exception {
        JsonObject data = Odoo.data();
        for (Iterator<JsonElement> it = leads(data).iterator(); it.hasNext(); ) {
            if (it.next().getAsJsonObject().getAsJsonArray("stage_id").get(0).getAsInt() == 6) {
                it.remove();
            }
        }
        start(data);
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        Odoo.waitFor(() -> {
            for (int stage = 0; stage < 5; stage++) {
                if (((RecyclerView) dashboard.findViewById((Integer) STAGES[stage][3])).getAdapter() == null) {
                    return false;
                }
            }
            return dashboard.findViewById(R.id.linearLost).getVisibility() == View.GONE;
        });
        Odoo.settle();

        for (int stage = 0; stage < 5; stage++) {
            RecyclerView list = dashboard.findViewById((Integer) STAGES[stage][3]);
            assertEquals(View.VISIBLE, dashboard.findViewById((Integer) STAGES[stage][1]).getVisibility());
            assertEquals(2, list.getChildCount());
        }
        assertEquals(View.GONE, dashboard.findViewById(R.id.recycleLost).getVisibility());

        View card = ((RecyclerView) dashboard.findViewById(R.id.recycleNew)).getChildAt(0);
        assertEquals("New enquiry 1", text(card, R.id.txtEnquiryTitle));
        assertEquals("Vikram Rao", text(card, R.id.txtCustomer));
        assertEquals("Baleno Alpha", text(card, R.id.txtModel));
        assertEquals("525000 Rs", text(card, R.id.txtEnquiryAmount));
        assertEquals("9820010001 Thane Showroom Sanjay Das Neha Joshi", text(card, R.id.txtEnquiryAssigned));
        assertEquals(2f, ((RatingBar) card.findViewById(R.id.rating)).getRating(), 0f);
    }

    @Test
    public void viewAllOpensEachStageListAndBackClosesIt() throws Exception {
        start(Odoo.data());
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        for (Object[] stage : STAGES) {
            dashboard.findViewById((Integer) stage[0]).performClick();
            Intent intent = shadowOf(dashboard).getNextStartedActivity();
            assertEquals(((Class<?>) stage[2]).getName(), intent.getComponent().getClassName());

            Activity list = open(intent);
            assertEquals(2, ((RecyclerView) list.findViewById((Integer) stage[3])).getChildCount());
            assertEquals(View.GONE, list.findViewById(R.id.linearNoData).getVisibility());
            list.findViewById(R.id.ico_nav_toolbar).performClick();
            assertTrue(list.isFinishing());
        }
    }

    @Test
    public void filterReloadsByCreationDate() throws Exception {
        JsonObject data = Odoo.data();
        lead(data, 101).addProperty("create_date", daysAgo(0));
        lead(data, 102).addProperty("create_date", daysAgo(1));
        lead(data, 103).add("stage_id", lead(data, 101).get("stage_id"));
        start(data);
        Activity list = open(new Intent(RuntimeEnvironment.getApplication(), NewActivity.class));
        RecyclerView rows = list.findViewById(R.id.recycleNew);
        assertEquals(3, rows.getAdapter().getItemCount());

        pick(list, R.id.today);
        assertEquals(1, rows.getAdapter().getItemCount());
        assertEquals("New enquiry 1", text(rows.getChildAt(0), R.id.txtEnquiryTitle));
        pick(list, R.id.yesterday);
        assertEquals(2, rows.getAdapter().getItemCount());
        pick(list, R.id.all);
        assertEquals(3, rows.getAdapter().getItemCount());
        assertEquals(View.GONE, list.findViewById(R.id.linearNoData).getVisibility());
    }

    @Test
    public void filterMatchingNothingShowsNoRows() throws Exception {
        start(Odoo.data());
        for (Object[] stage : STAGES) {
            Activity list = open(new Intent(RuntimeEnvironment.getApplication(), (Class<?>) stage[2]));
            RecyclerView rows = list.findViewById((Integer) stage[3]);
            assertEquals(2, rows.getChildCount());

            pick(list, R.id.today);
            assertEquals(((Class<?>) stage[2]).getSimpleName(), 0, rows.getChildCount());
            assertEquals(View.VISIBLE, list.findViewById(R.id.linearNoData).getVisibility());
        }
    }

    @Test
    public void tappedOpportunityOpensItsDetailAndBackReturns() throws Exception {
        start(Odoo.data());
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        Odoo.waitFor(() -> ((RecyclerView) dashboard.findViewById(R.id.recycleLost)).getChildCount() == 2);
        ((RecyclerView) dashboard.findViewById(R.id.recycleLost)).getChildAt(1).performClick();
        Intent detail = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(MyOpportunitiesFullviewActivity.class.getName(), detail.getComponent().getClassName());

        Activity list = open(new Intent(dashboard, BookActivity.class));
        ((RecyclerView) list.findViewById(R.id.recycleBooked)).getChildAt(0).performClick();
        assertEquals(MyOpportunitiesFullviewActivity.class.getName(),
                shadowOf(list).getNextStartedActivity().getComponent().getClassName());

        Activity screen = Robolectric.buildActivity(MyOpportunitiesFullviewActivity.class, detail).setup().get();
        assertEquals("Opportunities", ((TextView) screen.findViewById(R.id.tvw_title_toolbar)).getText().toString());
        screen.findViewById(R.id.ico_nav_toolbar).performClick();
        assertTrue(screen.isFinishing());
    }
}
