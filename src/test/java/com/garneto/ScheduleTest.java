/*
 * Robolectric tests of the dashboard's Schedule tab against a local stub server built from a
 * mutable JSON dataset. Each test edits `data` before `start()`, so the server replies with the
 * altered records. `openSchedule` opens a new dashboard and waits for either the list or the empty
 * view. The feedback tests then drive the "Given" dialog through `giveFirst` and check the toast,
 * the dialog, the started activity, the stub's recorded calls and the stored records. `tearDown`
 * stops the stub only if a test has not already stopped it and cleared the field.
 */
package com.garneto;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.hsalf.smilerating.SmileRating;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import odoostub.OdooStub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScheduleTest {
    /**
     * Dataset passed to the stub. `drive` returns its live objects, so edits made before `start`
     * shape the replies. The assertions after a Given rely on the stub writing into these same
     * objects.
     */
    private JsonObject data;
    private OdooStub odoo;
    private DashboardActivity dashboard;

    /**
     * `data` must be assigned first, because the stub is started from it.
     */
    private void start() throws Exception {
        odoo = Odoo.start(data);
        Odoo.storeSession(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        // Failure tests stop the stub themselves and set the field to null, so this check keeps it
        // from being stopped twice.
        if (odoo != null) {
            odoo.stop();
        }
    }

    /**
     * Linear search of the `test.drive.history` array by id. It returns the stored object itself
     * so callers can change it. An unknown id throws `AssertionError`, which fails the test with a
     * clear message instead of a null dereference.
     */
    private JsonObject drive(int id) {
        for (JsonElement drive : data.getAsJsonObject("models").getAsJsonArray("test.drive.history")) {
            if (drive.getAsJsonObject().get("id").getAsInt() == id) {
                return drive.getAsJsonObject();
            }
        }
        throw new AssertionError("no test drive " + id);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Opens the Schedule tab of a new dashboard once its request is answered. */
    private void openSchedule() throws Exception {
        dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        dashboard.findViewById(R.id.btnSchedule).performClick();
        // Either outcome ends the wait: an adapter on the list, or a visible no-drive view when
        // there is nothing to list. Waiting only for the adapter would never end in the empty
        // case.
        Odoo.waitFor(() -> {
            RecyclerView rows = dashboard.findViewById(R.id.recycleTestDriveSchedule);
            return rows != null && (rows.getAdapter() != null
                    || dashboard.findViewById(R.id.linearNotestDrive).getVisibility() == View.VISIBLE);
        });
        Odoo.settle();
    }

    /** Taps "Given" on the first row, picks the fourth face and types notes; returns the dialog. */
    private Dialog giveFirst() {
        ((RecyclerView) dashboard.findViewById(R.id.recycleTestDriveSchedule)).getChildAt(0)
                .findViewById(R.id.testdrivegiven).performClick();
        // The latest dialog is the one the "Given" tap just opened. Child index 3 is the fourth
        // face, which the stored rating later reads as 4.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((SmileRating) dialog.findViewById(R.id.smile_rating)).getChildAt(3).performClick();
        ((EditText) dialog.findViewById(R.id.edtnotes)).setText("Liked the ride");
        dialog.findViewById(R.id.buttonOk).performClick();
        return dialog;
    }

    @Test
    public void scheduleTabListsTestDrivesInProgress() throws Exception {
        data = Odoo.data();
        // Removing the phone from drive 203 leaves one in-progress drive without a number. The
        // rebound row at the end must then show an empty phone instead of the previous row's
        // value.
        drive(203).remove("phone");
        start();
        openSchedule();

        RecyclerView rows = dashboard.findViewById(R.id.recycleTestDriveSchedule);
        // Three drives are in progress in the seeded data: 202, 203 and 204, the ids the next test
        // marks done.
        assertEquals(3, rows.getAdapter().getItemCount());
        View first = rows.getChildAt(0);
        assertEquals("Vikram Rao", text(first, R.id.txttestName));
        assertEquals("9821110202", text(first, R.id.txttestphone));
        assertEquals("Thane", text(first, R.id.txttestLocation));
        assertEquals("2026-12-14 10:00:00", text(first, R.id.txttestFromDate));
        assertEquals("2026-12-14 11:00:00", text(first, R.id.txttestToDate));
        assertEquals(View.GONE, dashboard.findViewById(R.id.linearNotestDrive).getVisibility());
        // a reused row showing a drive without a phone number
        assertEquals("", text(Odoo.rebound(rows.getAdapter(), rows), R.id.txttestphone));
    }

    @Test
    public void noTestDriveInProgressShowsTheNoTestDriveView() throws Exception {
        data = Odoo.data();
        // Marking all three in-progress drives done leaves nothing to list, so the tab sets no
        // adapter and shows the empty view.
        for (int id : new int[]{202, 203, 204}) {
            drive(id).addProperty("state", "done");
        }
        start();
        openSchedule();

        assertEquals(View.VISIBLE, dashboard.findViewById(R.id.linearNotestDrive).getVisibility());
        assertNull(((RecyclerView) dashboard.findViewById(R.id.recycleTestDriveSchedule)).getAdapter());
    }

    @Test
    public void givenFeedbackIsRecordedAndTheDriveLeavesTheSchedule() throws Exception {
        data = Odoo.data();
        start();
        openSchedule();
        ((RecyclerView) dashboard.findViewById(R.id.recycleTestDriveSchedule)).getChildAt(0)
                .findViewById(R.id.testdrivegiven).performClick();
        SmileRating faces = ShadowDialog.getLatestDialog().findViewById(R.id.smile_rating);
        // Face labels from index 0 to 4. Index 3, which `giveFirst` taps, is "Good".
        String[] names = {"Terrible", "Bad", "Okay", "Good", "Great"};
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], ((TextView) faces.getChildAt(i)).getText().toString());
        }

        // After OK the app should show the success toast, dismiss the dialog, restart the
        // dashboard and send a `call_button` request. That request stores state "given", the notes
        // and rating 4 on drive 202, the first row.
        Dialog dialog = giveFirst();
        Odoo.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Testdrive Given successfully", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());
        assertEquals(DashboardActivity.class.getName(),
                shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());
        assertTrue(odoo.calls.contains("/web/dataset/call_button"));
        assertEquals("given", drive(202).get("state").getAsString());
        assertEquals("Liked the ride", drive(202).get("notes").getAsString());
        assertEquals(4, drive(202).get("rating").getAsInt());

        // A fresh dashboard now lists two drives. Drive 202 has left the schedule, so the former
        // second row moves to the top.
        openSchedule();
        RecyclerView rows = dashboard.findViewById(R.id.recycleTestDriveSchedule);
        assertEquals(2, rows.getAdapter().getItemCount());
        assertEquals("Meera Iyer", text(rows.getChildAt(0), R.id.txttestName));
    }

    @Test
    public void failedGivenDoesNotReportSuccess() throws Exception {
        data = Odoo.data();
        start();
        openSchedule();
        // Stopping the stub after the list has loaded makes the Given request fail. Clearing the
        // field lets `tearDown` skip it.
        odoo.stop();
        odoo = null;

        Dialog dialog = giveFirst();
        Odoo.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // On failure the app shows its else-branch toast, keeps the dialog open and starts no
        // activity.
        assertEquals("test drive given else condition", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertNull(shadowOf(dashboard).getNextStartedActivity());
    }

    @Test
    public void errorRepliesShowNoDriveAndDoNotReportGiven() throws Exception {
        data = Odoo.data();
        start();
        odoo.stop();
        odoo = null;
        // Reply shaped like a search result: a `records` array holding only drive 202, plus
        // `length` 1.
        JsonObject inProgress = new JsonObject();
        JsonArray records = new JsonArray();
        records.add(drive(202));
        inProgress.add("records", records);
        inProgress.addProperty("length", 1);
        // A one-element array so the lambda, which needs an effectively final variable, sees the
        // later reassignment of element 0.
        String[] drives = {Odoo.ERROR};
        HttpServer server = Odoo.answer(params ->
                params.get("model").getAsString().equals("test.drive.history") && !params.has("method") ? drives[0] : Odoo.ERROR);
        try {
            openSchedule();
            // First pass: the list request gets an error, so the empty view shows and the loader
            // is hidden again.
            assertEquals(View.VISIBLE, dashboard.findViewById(R.id.linearNotestDrive).getVisibility());
            assertEquals(View.GONE, dashboard.findViewById(R.id.linearLoader).getVisibility());

            // Second pass: the list now loads one row, but the Given call still gets an error
            // reply, so the failure path must follow.
            drives[0] = Odoo.result(inProgress);
            openSchedule();
            Dialog dialog = giveFirst();
            Odoo.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals("test drive given else condition", ShadowToast.getTextOfLatestToast());
            assertTrue(dialog.isShowing());
            assertNull(shadowOf(dashboard).getNextStartedActivity());
            // Error replies must not have cleared the stored session, so both cookies are still
            // present.
            String cookies = Odoo.cookies(dashboard);
            assertTrue(cookies, cookies.contains("session_id") && cookies.contains("frontend_lang"));
        } finally {
            server.stop(0);
        }
    }
}
