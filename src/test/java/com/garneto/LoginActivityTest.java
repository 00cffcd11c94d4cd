package com.garneto;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.garneto.helper.AppController;
import com.garneto.helper.Pref;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import odoostub.OdooStub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private OdooStub odoo;
    private LoginActivity activity;

    @Before
    public void setUp() throws Exception {
        odoo = Odoo.start(Odoo.data());
    }

    @After
    public void tearDown() {
        odoo.stop();
    }

    private void login(String email, String password) {
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.edt_email)).setText(email);
        ((EditText) activity.findViewById(R.id.edt_password)).setText(password);
        activity.findViewById(R.id.btn_login).performClick();
    }

    @Test
    public void launcherIntentOpensTheLoginForm() {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage("com.garneto");
        assertEquals(LoginActivity.class.getName(), launch.getComponent().getClassName());

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, launch).setup().get();
        for (int id : new int[]{R.id.edt_email, R.id.edt_password, R.id.chkshow, R.id.btn_login}) {
            assertEquals(View.VISIBLE, login.findViewById(id).getVisibility());
        }
        assertTrue(app instanceof AppController);
        assertNotNull(AppController.sharedpreferences);
        Pref.setUserId("42");
        assertEquals("42", Pref.getUserId());
    }

    @Test
    public void emptyEmailIsRefusedAndNothingIsSent() throws Exception {
        login("", Odoo.PASSWORD);
        Odoo.settle();
        assertEquals("Enter name", ShadowToast.getTextOfLatestToast());
        assertTrue(odoo.calls.isEmpty());
    }

    @Test
    public void emptyPasswordAsksForThePassword() throws Exception {
        login(Odoo.LOGIN, "");
        Odoo.settle();
        assertEquals("Enter password", ShadowToast.getTextOfLatestToast());
        assertTrue(odoo.calls.isEmpty());
    }

    @Test
    public void loginOpensTheDashboard() throws Exception {
        login(Odoo.LOGIN, Odoo.PASSWORD);
        Odoo.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);

        assertEquals(DashboardActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        assertEquals("Logged in successfull", ShadowToast.getTextOfLatestToast());
        assertEquals("7", Pref.getUserId());
        String cookies = activity.getSharedPreferences("cookies_pref", Context.MODE_PRIVATE).getString("cookies", "");
        assertTrue(cookies, cookies.contains("session_id"));
    }

    @Test
    public void wrongPasswordStaysAndSaysWhy() throws Exception {
        login(Odoo.LOGIN, "wrong");
        Odoo.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals("authenticate: request failed: code 401, message Unauthorized", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void storedSessionSkipsAuthenticate() throws Exception {
        Odoo.storeSession(RuntimeEnvironment.getApplication());
        odoo.calls.clear();
        // the typed password is not checked: the stored session is used
        login(Odoo.LOGIN, "wrong");
        Odoo.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);

        assertEquals(DashboardActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertFalse(odoo.calls.contains("/web/session/authenticate"));
        assertTrue(odoo.calls.contains("/web/dataset/search_read"));
    }

    @Test
    public void deadStoredSessionIsRefused() throws Exception {
        Odoo.storeSession(RuntimeEnvironment.getApplication());
        odoo.stop();
        odoo = Odoo.start(Odoo.data());
        login(Odoo.LOGIN, Odoo.PASSWORD);
        Odoo.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals("Username & Password mismatch", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(View.GONE, activity.findViewById(R.id.linearLoader).getVisibility());
    }
}
