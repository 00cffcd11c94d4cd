package com.garneto;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import odoostub.OdooStub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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

    private static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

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
        cars.getChildAt(position).performClick();
        Intent intent = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(TestDriveFullviewActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(TestDriveFullviewActivity.class, intent).setup().get();
    }

    @Test
    public void testDriveTabListsDemoCarsByName() throws Exception {
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        dashboard.findViewById(R.id.btnTestDrive).performClick();
        RecyclerView cars = waitForRows(dashboard, R.id.recycleTestCars, 3);

        String[][] expected = {{"Baleno Demo MH01", "Baleno Alpha"}, {"Brezza Demo MH03", "Brezza ZXi"}, {"Swift Demo MH02", "Swift VXi"}};
        for (int i = 0; i < expected.length; i++) {
            assertEquals(expected[i][0], text(cars.getChildAt(i), R.id.txttestDriveTitle));
            assertEquals(expected[i][1], text(cars.getChildAt(i), R.id.txttestDriveDescription));
        }
    }

    @Test
    public void carFullViewShowsItsTestDriveHistory() throws Exception {
        Activity car = openCar(0);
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
        assertEquals("Not Active", text(car, R.id.status));
        assertEquals(View.VISIBLE, car.findViewById(R.id.linearNotestDrive).getVisibility());
    }

    @Test
    public void tappedHistoryRowOpensThatTestDrive() throws Exception {
        Activity car = openCar(0);
        RecyclerView history = waitForRows(car, R.id.recycleTestCarsHistory, 3);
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
        detail = Robolectric.buildActivity(TestDriveDetailViewActivity.class, shadowOf(car).getNextStartedActivity()).setup().get();
        assertEquals("Anita Sharma", text(detail, R.id.customername));
        assertTrue(((CheckBox) detail.findViewById(R.id.chkreschedule)).isChecked());
    }
}
