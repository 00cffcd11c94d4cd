/*
 * Robolectric tests of the Test Drive tab, the car full view and the test drive detail screen
 * against a stub server that `setUp` starts fresh for each test. `waitForRows` waits until a list
 * has an adapter with exactly the given count, so it also covers empty lists. `openCar` goes from
 * the dashboard to the tab, taps a car, captures the recorded intent and builds the full view from
 * it. Started activities are only recorded, not launched. The error test swaps in a scripted
 * server and restarts the stub in `finally`, because `tearDown` stops `odoo` without a null check.
 */
package com.garneto;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.garneto.adapter.TestDriveAdapter;
import com.garneto.response.response.searchreaddemocar.RecordsNew;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import odoostub.OdooStub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TestDriveTest {
    private OdooStub odoo;

    @Before
    public void setUp() throws Exception {
        odoo = Odoo.start(Odoo.data());
        Odoo.storeSession(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        odoo.stop();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Looks up through the decor view so ids anywhere in the activity's window are found.
     */
    private static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /**
     * The wait continues until the adapter holds exactly `count` items. With `count` 0 it waits
     * for an empty but attached adapter, which differs from no adapter at all.
     */
    private static RecyclerView waitForRows(Activity activity, int list, int count) throws Exception {
        Odoo.waitFor(() -> {
            RecyclerView rows = activity.findViewById(list);
            return rows != null && rows.getAdapter() != null && rows.getAdapter().getItemCount() == count;
        });
        Odoo.settle();
        return activity.findViewById(list);
    }

    /** Opens the Test Drive tab and taps the car in row position; returns the car's full view. */
    private static Activity openCar(int position) throws Exception {
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        dashboard.findViewById(R.id.btnTestDrive).performClick();
        RecyclerView cars = waitForRows(dashboard, R.id.recycleTestCars, 3);
        // Cars are listed by name, so position 0 is the Baleno car and position 1 the Brezza car.
        cars.getChildAt(position).performClick();
        // Robolectric records the started intent without launching it, so the test builds the
        // target activity from that intent.
        Intent intent = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(TestDriveFullviewActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(TestDriveFullviewActivity.class, intent).setup().get();
    }

    @Test
    public void testDriveTabListsDemoCarsByName() throws Exception {
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        dashboard.findViewById(R.id.btnTestDrive).performClick();
        RecyclerView cars = waitForRows(dashboard, R.id.recycleTestCars, 3);

        // Each pair is the car name shown as the title and its parent product shown as the
        // description, in the expected name order.
        String[][] expected = {{"Baleno Demo MH01", "Baleno Alpha"}, {"Brezza Demo MH03", "Brezza ZXi"}, {"Swift Demo MH02", "Swift VXi"}};
        for (int i = 0; i < expected.length; i++) {
            assertEquals(expected[i][0], text(cars.getChildAt(i), R.id.txttestDriveTitle));
            assertEquals(expected[i][1], text(cars.getChildAt(i), R.id.txttestDriveDescription));
        }

        // a reused card showing a car without a parent product
        JsonObject bare = car(Odoo.data(), 1).deepCopy();
        bare.addProperty("parent_product_id", false);
        List<RecordsNew> records = new ArrayList<>();
        for (JsonObject car : new JsonObject[]{car(Odoo.data(), 1), bare}) {
            records.add(new Gson().fromJson(car, RecordsNew.class));
        }
        View card = Odoo.rebound(new TestDriveAdapter(dashboard, records), cars);
        assertEquals("", text(card, R.id.txttestDriveDescription));
    }

    /**
     * Same lookup as `drive` in the schedule tests, but over the `demo.cars` array.
     */
    private static JsonObject car(JsonObject data, int id) {
        for (JsonElement car : data.getAsJsonObject("models").getAsJsonArray("demo.cars")) {
            if (car.getAsJsonObject().get("id").getAsInt() == id) {
                return car.getAsJsonObject();
            }
        }
        throw new AssertionError("no car " + id);
    }

    @Test
    public void carFullViewShowsItsTestDriveHistory() throws Exception {
        Activity car = openCar(0);
        // Car 1 has three history rows. The first row shows the unavailable-from time, the start
        // time and the state, and the no-history view stays hidden.
        RecyclerView history = waitForRows(car, R.id.recycleTestCarsHistory, 3);

        assertEquals("Baleno Demo MH01", text(car, R.id.txtname));
        assertEquals("Baleno Alpha", text(car, R.id.carmodel));
        assertEquals("Active", text(car, R.id.status));
        assertEquals(View.GONE, car.findViewById(R.id.linearNotestDrive).getVisibility());
        View first = history.getChildAt(0);
        assertEquals("2026-12-10 09:00:00", text(first, R.id.txtcarnotavailable));
        assertEquals("2026-12-10 10:00:00", text(first, R.id.txtfromdate));
        assertEquals("done", text(first, R.id.status));
    }

    @Test
    public void carWithoutHistoryShowsNoTestDrive() throws Exception {
        Activity car = openCar(1);
        waitForRows(car, R.id.recycleTestCarsHistory, 0);

        assertEquals("Brezza Demo MH03", text(car, R.id.txtname));
        // Car 2 has no history, so its list gets an attached but empty adapter, and its status
        // reads "Not Active" instead of "Active".
        assertEquals("Not Active", text(car, R.id.status));
        assertEquals(View.VISIBLE, car.findViewById(R.id.linearNotestDrive).getVisibility());

        // no car id: the server finds no car
        Activity none = Robolectric.buildActivity(TestDriveFullviewActivity.class).setup().get();
        waitForRows(none, R.id.recycleTestCarsHistory, 0);
        assertEquals("", text(none, R.id.txtname));
    }

    @Test
    public void tappedHistoryRowOpensThatTestDrive() throws Exception {
        Activity car = openCar(0);
        RecyclerView history = waitForRows(car, R.id.recycleTestCarsHistory, 3);
        // Row 1 is the drive still in progress, so the reschedule box is unchecked. The row 0
        // drive below, which is done, has it checked.
        history.getChildAt(1).performClick();
        Intent intent = shadowOf(car).getNextStartedActivity();
        Activity detail = Robolectric.buildActivity(TestDriveDetailViewActivity.class, intent).setup().get();

        assertEquals("2026-12-14 09:00:00", text(detail, R.id.carnotavailablefrom));
        assertEquals("2026-12-14 10:00:00", text(detail, R.id.fromdatetime));
        assertEquals("2026-12-14 11:00:00", text(detail, R.id.todatetime));
        assertEquals("Vikram Rao", text(detail, R.id.customername));
        assertEquals("9821110202", text(detail, R.id.txtphone));
        assertEquals("Thane", text(detail, R.id.location));
        assertEquals("Schedule Test Drive enquiry 2", text(detail, R.id.opportunity));
        assertEquals("Arjun Singh", text(detail, R.id.salesexecutive));
        assertEquals("in_progress", text(detail, R.id.nextstaus));
        assertFalse(((CheckBox) detail.findViewById(R.id.chkreschedule)).isChecked());

        history.getChildAt(0).performClick();
        // as when the system re-creates the screen after the app's process was killed: the intent
        // comes back from a parcel, and nothing else is left
        Parcel parcel = Parcel.obtain();
        shadowOf(car).getNextStartedActivity().writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        // Clears the static `records` field so the detail screen must rebuild everything from the
        // parcelled intent's extras. Without this it could display data left over from the
        // previous open.
        TestDriveDetailViewActivity.records = null;
        detail = Robolectric.buildActivity(TestDriveDetailViewActivity.class, Intent.CREATOR.createFromParcel(parcel)).setup().get();
        // Safe to recycle once the intent has been read back and the activity built.
        parcel.recycle();
        assertEquals("Anita Sharma", text(detail, R.id.customername));
        assertEquals("9821110201", text(detail, R.id.txtphone));
        assertEquals("Powai", text(detail, R.id.location));
        assertEquals("Schedule Test Drive enquiry 1", text(detail, R.id.opportunity));
        assertEquals("Arjun Singh", text(detail, R.id.salesexecutive));
        assertEquals("2026-12-10 10:00:00", text(detail, R.id.fromdatetime));
        assertTrue(((CheckBox) detail.findViewById(R.id.chkreschedule)).isChecked());
    }

    @Test
    public void errorRepliesLeaveTheTestDriveScreensAndTheSession() throws Exception {
        // Only `demo.cars` requests get `cars[0]`, and all others get `history[0]`. Both start as
        // errors, and one-element arrays let the lambda see later changes.
        odoo.stop();
        JsonObject found = new JsonObject();
        JsonElement baleno = car(Odoo.data(), 1);
        found.add("records", new Gson().toJsonTree(new JsonElement[]{baleno}));
        String[] cars = {Odoo.ERROR};
        String[] history = {Odoo.ERROR};
        HttpServer server = Odoo.answer(params -> params.get("model").getAsString().equals("demo.cars") ? cars[0] : history[0]);
        try {
            DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
            dashboard.findViewById(R.id.btnTestDrive).performClick();
            Odoo.waitFor(() -> {
                View loader = dashboard.findViewById(R.id.linearLoader);
                return loader != null && loader.getVisibility() == View.GONE;
            });
            // With the car list erroring, the loader still hides and no adapter is set.
            assertNull(((RecyclerView) dashboard.findViewById(R.id.recycleTestCars)).getAdapter());

            cars[0] = Odoo.result(found);
            // The car now loads, while history gets first an error reply and then an empty body.
            // In both cases the name appears but the history list gets no adapter.
            for (String reply : new String[]{Odoo.ERROR, ""}) {
                history[0] = reply;
                Intent intent = new Intent(dashboard, TestDriveFullviewActivity.class).putExtra("id", 1);
                Activity car = Robolectric.buildActivity(TestDriveFullviewActivity.class, intent).setup().get();
                Odoo.waitFor(() -> text(car, R.id.txtname).equals("Baleno Demo MH01"));
                Odoo.settle();
                assertNull(((RecyclerView) car.findViewById(R.id.recycleTestCarsHistory)).getAdapter());
            }
            // Neither error reply may drop the session or language cookies.
            String cookies = Odoo.cookies(dashboard);
            assertTrue(cookies, cookies.contains("session_id") && cookies.contains("frontend_lang"));
        } finally {
            server.stop(0);
            // Restarts the stub so that `tearDown`, which stops `odoo` without a null check, has a
            // running stub to stop.
            odoo = Odoo.start(Odoo.data());
        }
    }
}
