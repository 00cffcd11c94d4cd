/*
 * Robolectric tests of the opportunity screens: the dashboard's six stage rows, the six stage list
 * activities, their date filters, the row adapters and the detail screen, fed by the OdooStub or
 * by an Odoo.answer server. Most tests call start, which runs the stub and stores a session cookie
 * so every search_read carries a session. List activities are opened with open, and pick drives
 * the filter popup and then waits through waitForLoad for the loader to hide and late replies to
 * land. Tests that swap the server start the stub again in finally.
 */
package com.garneto;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.garneto.adapter.opportunities.Bookedadapter;
import com.garneto.adapter.opportunities.Lostadapter;
import com.garneto.adapter.opportunities.NewAdapter;
import com.garneto.adapter.opportunities.Retailadapter;
import com.garneto.adapter.opportunities.Scheduletestdriveadapter;
import com.garneto.adapter.opportunities.Testdrivegivenadapter;
import com.garneto.latestadapter.Bookedlatesadapter;
import com.garneto.latestadapter.Lostlatestadapter;
import com.garneto.latestadapter.Newlatestadapter;
import com.garneto.latestadapter.Retailerlatestadapter;
import com.garneto.latestadapter.Scheduletestdrivelatestadapter;
import com.garneto.latestadapter.Testdrivegivenlatestadapter;
import com.garneto.opportunitiesactivities.BookActivity;
import com.garneto.opportunitiesactivities.LostActivity;
import com.garneto.opportunitiesactivities.NewActivity;
import com.garneto.opportunitiesactivities.RetailActivity;
import com.garneto.opportunitiesactivities.ScheduletestdriveActivity;
import com.garneto.opportunitiesactivities.TestdrivegivenActivity;
import com.garneto.response.response.opportunitiesload.newopportunities.newopportunities.NewOppoRecord;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.TimeZone;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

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

    /**
     * storeSession logs in at the stub, so it must run after the stub is up; without it screens
     * would send their calls with no session cookie.
     */
    private void start(JsonObject data) throws Exception {
        odoo = Odoo.start(data);
        Odoo.storeSession(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        // aReusedRowClearsTheCustomerAndModelItsRecordLacks never starts a stub, so odoo can be
        // null.
        if (odoo != null) {
            odoo.stop();
        }
    }

    private static JsonArray leads(JsonObject data) {
        // Returns the array inside data itself, so edits through it or lead change what start
        // later serves.
        return data.getAsJsonObject("models").getAsJsonArray("crm.lead");
    }

    private static JsonObject lead(JsonObject data, int id) {
        for (JsonElement lead : leads(data)) {
            if (lead.getAsJsonObject().get("id").getAsInt() == id) {
                return lead.getAsJsonObject();
            }
        }
        // A missing id fails the test and names the id.
        throw new AssertionError("no lead " + id);
    }

    /** A time of the local day days ago, in UTC, the form the server keeps create_date in. */
    private static String createdDaysAgo(int days, int hour, int minute) {
        // Starts from now in the default zone, and the seconds stay those of the current time.
        // Example at UTC+5:30: 0 days at 00:30 gives 19:00 UTC of the previous date, so a lead
        // made just after local midnight carries yesterday's UTC date.
        Calendar local = Calendar.getInstance();
        local.add(Calendar.DAY_OF_MONTH, -days);
        local.set(Calendar.HOUR_OF_DAY, hour);
        local.set(Calendar.MINUTE, minute);
        SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        return utc.format(local.getTime());
    }

    /** A search_read reply with the given leads. */
    private static String rows(JsonObject data, int... ids) {
        JsonArray records = new JsonArray();
        for (int id : ids) {
            records.add(lead(data, id));
        }
        JsonObject result = new JsonObject();
        result.add("records", records);
        result.addProperty("length", ids.length);
        return Odoo.result(result);
    }

    private static Activity open(Intent intent) throws Exception {
        // The intent's class name is loaded by reflection, so the intent a click started can be
        // run as a real activity.
        Activity activity = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        waitForLoad(activity);
        return activity;
    }

    private static void waitForLoad(Activity activity) throws Exception {
        // linearLoader hides once a reply has been handled; the settle after it lets any later
        // reply land before checks run.
        Odoo.waitFor(() -> activity.findViewById(R.id.linearLoader).getVisibility() == View.GONE);
        Odoo.settle();
    }

    private static void pick(Activity activity, int item) throws Exception {
        // The filter click shows a popup menu, and performIdentifierAction selects item as a tap
        // would.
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
            // stage_id is an [id, name] pair; every lead whose stage id is 6 is dropped, and the
            // checks below expect the Lost row hidden while the other five are filled.
            if (it.next().getAsJsonObject().getAsJsonArray("stage_id").get(0).getAsInt() == 6) {
                it.remove();
            }
        }
        // Odoo sends these fields as text when they are set, and amounts with fractions
        lead(data, 102).addProperty("planned_revenue", 550000.5);
        lead(data, 102).addProperty("partner_address_email", "meera@mail.example");
        lead(data, 102).addProperty("activity_date_deadline", "2026-12-20");
        lead(data, 102).addProperty("activity_state", "planned");
        lead(data, 102).addProperty("activity_summary", "Call back");
        // and false for an empty relation
        lead(data, 102).addProperty("telecaller_id", false);
        lead(data, 102).addProperty("user_id", false);
        start(data);
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        // Done once the first five lists have adapters and the Lost row is hidden, so every
        // stage's reply has been handled.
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
            // Each shown stage row holds that stage's two leads from the data.
            assertEquals(2, list.getChildCount());
        }
        // A stage with no leads hides its list as well as its row.
        assertEquals(View.GONE, dashboard.findViewById(R.id.recycleLost).getVisibility());

        View card = ((RecyclerView) dashboard.findViewById(R.id.recycleNew)).getChildAt(0);
        assertEquals("New enquiry 1", text(card, R.id.txtEnquiryTitle));
        assertEquals("Vikram Rao", text(card, R.id.txtCustomer));
        assertEquals("Baleno Alpha", text(card, R.id.txtModel));
        // A whole amount shows with no fraction, while 550000.5 below keeps it, so amounts must be
        // neither rounded nor forced to integers.
        assertEquals("525000 Rs", text(card, R.id.txtEnquiryAmount));
        // The parts are joined with single spaces; in the next card, whose relations are false, an
        // empty part gives the double space.
        assertEquals("9820010001 Thane Showroom Sanjay Das Neha Joshi", text(card, R.id.txtEnquiryAssigned));
        assertEquals(2f, ((RatingBar) card.findViewById(R.id.rating)).getRating(), 0f);
        card = ((RecyclerView) dashboard.findViewById(R.id.recycleNew)).getChildAt(1);
        assertEquals("550000.5 Rs", text(card, R.id.txtEnquiryAmount));
        assertEquals("9820010002 Andheri Showroom  Arjun Singh", text(card, R.id.txtEnquiryAssigned));
    }

    @Test
    public void aReusedRowClearsTheCustomerAndModelItsRecordLacks() throws Exception {
        JsonObject full = lead(Odoo.data(), 101);
        JsonObject bare = full.deepCopy();
        // false for an unset relation and a missing key for an absent field must both blank the
        // view instead of keeping the earlier row's text.
        bare.addProperty("sales_lead_id", false);
        bare.remove("car_model");
        ArrayList<NewOppoRecord> records = new ArrayList<>();
        records.add(new Gson().fromJson(full, NewOppoRecord.class));
        records.add(new Gson().fromJson(bare, NewOppoRecord.class));
        // Any activity serves as the Context the adapters inflate with.
        Activity context = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Both adapter families, one adapter per stage in each, share the (Context, ArrayList)
        // constructor, so one loop covers all twelve.
        for (Class<?> type : new Class<?>[]{NewAdapter.class, Scheduletestdriveadapter.class, Testdrivegivenadapter.class,
                Bookedadapter.class, Retailadapter.class, Lostadapter.class, Newlatestadapter.class,
                Scheduletestdrivelatestadapter.class, Testdrivegivenlatestadapter.class, Bookedlatesadapter.class,
                Retailerlatestadapter.class, Lostlatestadapter.class}) {
            View row;
            try {
                // The full lead is bound first, then the bare one into the same holder, so a text
                // not cleared on the second bind would still show the first lead's value.
                row = Odoo.rebound((RecyclerView.Adapter<?>) type.getConstructor(Context.class, ArrayList.class)
                        .newInstance(context, records), new FrameLayout(context));
            } catch (ReflectiveOperationException e) {
                // A missing or failing constructor fails the test instead of skipping that
                // adapter.
                throw new AssertionError(e);
            }
            assertEquals(type.getSimpleName(), "", text(row, R.id.txtCustomer));
            assertEquals(type.getSimpleName(), "", text(row, R.id.txtModel));
        }
    }

    @Test
    public void viewAllOpensEachStageListAndBackClosesIt() throws Exception {
        start(Odoo.data());
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        for (Object[] stage : STAGES) {
            // The click only records the started intent; open then builds that activity
            // separately.
            dashboard.findViewById((Integer) stage[0]).performClick();
            Intent intent = shadowOf(dashboard).getNextStartedActivity();
            assertEquals(((Class<?>) stage[2]).getName(), intent.getComponent().getClassName());

            Activity list = open(intent);
            assertEquals(2, ((RecyclerView) list.findViewById((Integer) stage[3])).getChildCount());
            // With rows present, the no-data view must stay hidden.
            assertEquals(View.GONE, list.findViewById(R.id.linearNoData).getVisibility());
            // The toolbar's navigation icon must finish the list activity.
            list.findViewById(R.id.ico_nav_toolbar).performClick();
            assertTrue(list.isFinishing());
        }
    }

    @Test
    public void filterPicksTheLocalDayOfCreationInEveryStage() throws Exception {
        // The default zone is shared by the whole JVM, so it is restored in finally for later
        // tests.
        TimeZone zone = TimeZone.getDefault();
        // a device east of UTC, where a local day starts the day before in UTC
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        try {
            JsonObject data = Odoo.data();
            // Ids 101 to 112 in pairs: each odd id is created at 00:30 local today, which at
            // UTC+5:30 falls on the previous UTC date, and each even id at 12:00 local yesterday.
            // The stage at index s owns leads 101 + 2s and 102 + 2s, as the checks below assume.
            for (int id = 101; id <= 112; id += 2) {
                lead(data, id).addProperty("create_date", createdDaysAgo(0, 0, 30));
                lead(data, id + 1).addProperty("create_date", createdDaysAgo(1, 12, 0));
            }
            start(data);
            for (int stage = 0; stage < STAGES.length; stage++) {
                Activity list = open(new Intent(RuntimeEnvironment.getApplication(), (Class<?>) STAGES[stage][2]));
                RecyclerView rows = list.findViewById((Integer) STAGES[stage][3]);
                String name = ((Class<?>) STAGES[stage][2]).getSimpleName();
                assertEquals(name, 2, rows.getAdapter().getItemCount());

                // Today must keep only the odd lead; a filter on UTC dates would show none here
                // and both leads under yesterday.
                pick(list, R.id.today);
                assertEquals(name, 1, rows.getAdapter().getItemCount());
                assertEquals(lead(data, 101 + 2 * stage).get("name").getAsString(), text(rows.getChildAt(0), R.id.txtEnquiryTitle));
                pick(list, R.id.yesterday);
                assertEquals(name, 1, rows.getAdapter().getItemCount());
                assertEquals(lead(data, 102 + 2 * stage).get("name").getAsString(), text(rows.getChildAt(0), R.id.txtEnquiryTitle));
                // All removes the filter and brings both leads back.
                pick(list, R.id.all);
                assertEquals(name, 2, rows.getAdapter().getItemCount());
                assertEquals(View.GONE, list.findViewById(R.id.linearNoData).getVisibility());
            }
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void filterMatchingNothingShowsNoRows() throws Exception {
        start(Odoo.data());
        for (Object[] stage : STAGES) {
            Activity list = open(new Intent(RuntimeEnvironment.getApplication(), (Class<?>) stage[2]));
            RecyclerView rows = list.findViewById((Integer) stage[3]);
            // Unfiltered, both leads show; the test expects no create_date in the unedited data to
            // fall on today, so the today filter must empty the list and show the no-data view.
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
        // Waits until the Lost list has both rows, then taps the second, so a row past the first
        // must open the detail too.
        Odoo.waitFor(() -> ((RecyclerView) dashboard.findViewById(R.id.recycleLost)).getChildCount() == 2);
        ((RecyclerView) dashboard.findViewById(R.id.recycleLost)).getChildAt(1).performClick();
        Intent detail = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(MyOpportunitiesFullviewActivity.class.getName(), detail.getComponent().getClassName());

        // The same tap from a stage list activity must also open the detail.
        Activity list = open(new Intent(dashboard, BookActivity.class));
        ((RecyclerView) list.findViewById(R.id.recycleBooked)).getChildAt(0).performClick();
        assertEquals(MyOpportunitiesFullviewActivity.class.getName(),
                shadowOf(list).getNextStartedActivity().getComponent().getClassName());

        // The detail is built from the intent the dashboard tap started, so it gets the extras
        // that tap put in.
        Activity screen = Robolectric.buildActivity(MyOpportunitiesFullviewActivity.class, detail).setup().get();
        assertEquals("Opportunities", ((TextView) screen.findViewById(R.id.tvw_title_toolbar)).getText().toString());
        screen.findViewById(R.id.ico_nav_toolbar).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void errorAndEmptyRepliesLeaveTheListsAndTheSession() throws Exception {
        JsonObject data = Odoo.data();
        start(data);
        odoo.stop();
        // An array, so the handler lambda sees each new reply written into slot 0.
        String[] reply = {null};
        HttpServer server = Odoo.answer(params -> reply[0]);
        try {
            for (int stage = 0; stage < STAGES.length; stage++) {
                // Each stage first gets a good reply with its own two leads, so the list starts
                // with two rows.
                reply[0] = rows(data, 101 + 2 * stage, 102 + 2 * stage);
                Activity list = open(new Intent(RuntimeEnvironment.getApplication(), (Class<?>) STAGES[stage][2]));
                RecyclerView shown = list.findViewById((Integer) STAGES[stage][3]);
                // an error, a result without records, and no body at all
                for (String bad : new String[]{Odoo.ERROR, Odoo.result(new JsonObject()), ""}) {
                    reply[0] = bad;
                    // Both the today and the all request get the bad reply, so the two rows can
                    // only come from the first good reply: a failed or empty reply must leave the
                    // shown list as it was.
                    pick(list, R.id.today);
                    pick(list, R.id.all);
                    assertEquals(2, shown.getChildCount());
                }
            }
            // With every dashboard call answered by an error, the session cookie must stay stored,
            // and frontend_lang from those same replies must be added beside it.
            reply[0] = Odoo.ERROR;
            DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
            Odoo.waitFor(() -> dashboard.findViewById(R.id.linearLoader).getVisibility() == View.GONE);
            Odoo.settle();
            String cookies = Odoo.cookies(dashboard);
            assertTrue(cookies, cookies.contains("session_id") && cookies.contains("frontend_lang"));
        } finally {
            server.stop(0);
            // Frees the port and starts a stub again for tearDown.
            odoo = Odoo.start(data);
        }
    }

    @Test
    public void aLateReplyToAnEarlierFilterDoesNotReplaceTheListPickedAfter() throws Exception {
        JsonObject data = Odoo.data();
        start(data);
        odoo.stop();
        AtomicInteger unfiltered = new AtomicInteger();
        CountDownLatch late = new CountDownLatch(1);
        // Unfiltered calls are counted and answered at once with two leads; a call whose params
        // mention create_date, the field the filter uses, is held until late opens and then gets
        // one lead.
        HttpServer server = Odoo.answer(params -> {
            if (!params.toString().contains("create_date")) {
                unfiltered.incrementAndGet();
                return rows(data, 109, 110);
            }
            try {
                late.await();
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            return rows(data, 109);
        });
        try {
            Activity list = open(new Intent(RuntimeEnvironment.getApplication(), RetailActivity.class));
            // Both items are picked with no wait in between, so today's call is still held when
            // the all call goes out; pick would wait for each load in turn.
            for (int item : new int[]{R.id.today, R.id.all}) {
                list.findViewById(R.id.filter).performClick();
                ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(item, 0);
            }
            waitForLoad(list);
            // Two unfiltered calls: the first load on open and the all pick.
            assertEquals(2, unfiltered.get());
            // Only now does today's one-lead reply arrive, after the list picked later has been
            // shown.
            late.countDown();
            Odoo.settle();
            Odoo.settle();
            // The list must still hold the all reply's two leads; the late one-lead reply must not
            // replace it.
            assertEquals(2, ((RecyclerView) list.findViewById(R.id.recycleRetail)).getAdapter().getItemCount());
        } finally {
            // Opening the latch here too frees a handler thread that is still held if an assertion
            // failed before the countDown above.
            late.countDown();
            server.stop(0);
            odoo = Odoo.start(data);
        }
    }

    @Test
    public void leavingADashboardTabBeforeItsRepliesCrashesNothingAndKeepsTheirCookies() throws Exception {
        start(Odoo.data());
        odoo.stop();
        CountDownLatch[] held = {new CountDownLatch(1)};
        // Each call is held until this round's latch opens and is then answered with text that is
        // not JSON.
        HttpServer server = Odoo.answer(params -> {
            try {
                held[0].await();
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            return "not a reply";
        });
        try {
            // Each tab other than opportunities is opened and then left before its reply comes.
            for (int tab : new int[]{R.id.btnTestDrive, R.id.btnSchedule, R.id.btnTesting}) {
                // A fresh latch for each round; the handler reads held[0] when a call arrives.
                held[0] = new CountDownLatch(1);
                DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
                for (int button : new int[]{tab, R.id.btnOpportunities}) {
                    dashboard.findViewById(button).performClick();
                    // Applies the replace at once, so the tab's fragment is gone before its reply.
                    dashboard.getSupportFragmentManager().executePendingTransactions();
                }
                // Releases the replies meant for a fragment no longer shown; an exception thrown
                // while the main looper handles them fails the test.
                held[0].countDown();
                Odoo.settle();
            }
            // Every reply of the answer server sets frontend_lang, so its arrival shows that reply
            // cookies were still stored after the fragments left, and session_id must survive
            // beside it.
            Odoo.waitFor(() -> Odoo.cookies(RuntimeEnvironment.getApplication()).contains("frontend_lang"));
            String cookies = Odoo.cookies(RuntimeEnvironment.getApplication());
            assertTrue(cookies, cookies.contains("session_id") && cookies.contains("frontend_lang"));
        } finally {
            held[0].countDown();
            server.stop(0);
            odoo = Odoo.start(Odoo.data());
        }
    }
}
