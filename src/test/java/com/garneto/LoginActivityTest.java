/*
 * Robolectric tests of the login screen. setUp starts an OdooStub, the login helper fills and
 * submits LoginActivity, and each test then waits on the main looper for the reply before checking
 * the toast, the next started activity and the stored cookies. Tests that need odd replies stop
 * the stub, run Odoo.answer on the same port, and start a stub again in finally so tearDown still
 * has one to stop.
 */
package com.garneto;

import android.content.Context;
import android.content.Intent;
import android.text.InputType;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.garneto.helper.AppController;
import com.garneto.helper.Pref;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;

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
        // A new stub for each test, so calls recorded in one test never show up in another.
        odoo = Odoo.start(Odoo.data());
    }

    @After
    public void tearDown() {
        odoo.stop();
    }

    private void login(String email, String password) {
        // setup brings the activity to resumed so its views exist; the click only sends the
        // request, and callers wait for the reply.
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
        ((CheckBox) login.findViewById(R.id.chkshow)).setChecked(true);
        // Ticking the show box must switch the password field to visible plain text, exactly this
        // flag pair.
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD,
                ((EditText) login.findViewById(R.id.edt_password)).getInputType());
        assertTrue(app instanceof AppController);
        assertNotNull(AppController.sharedpreferences);
        Pref.setUserId("42");
        assertEquals("42", Pref.getUserId());
    }

    @Test
    public void emptyEmailIsRefusedAndNothingIsSent() throws Exception {
        login("", Odoo.PASSWORD);
        // settle gives a request that went out time to reach the stub, so an empty call list means
        // nothing was sent.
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
        // The reply arrives on another thread and reaches the activity through the main looper,
        // which waitFor keeps idling until a start is recorded.
        Odoo.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);

        assertEquals(DashboardActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        assertEquals("Logged in successfull", ShadowToast.getTextOfLatestToast());
        // The uid from the authenticate reply must be stored as text before the dashboard opens.
        assertEquals("7", Pref.getUserId());
        // The session cookie must land in cookies_pref, where storeSession also puts it for the
        // other tests' screens.
        String cookies = activity.getSharedPreferences("cookies_pref", Context.MODE_PRIVATE).getString("cookies", "");
        assertTrue(cookies, cookies.contains("session_id"));
    }

    @Test
    public void wrongPasswordStaysAndSaysWhy() throws Exception {
        login(Odoo.LOGIN, "wrong");
        Odoo.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);

        // The toast names the call, the HTTP code and the message, so a 401 surfaces as text and
        // no dashboard starts.
        assertEquals("authenticate: request failed: code 401, message Unauthorized", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void storedSessionDoesNotPassAWrongPassword() throws Exception {
        // A valid stored session comes first; clearing the call list drops the authenticate it
        // made, so only the typed login's calls are checked.
        Odoo.storeSession(RuntimeEnvironment.getApplication());
        odoo.calls.clear();
        login(Odoo.LOGIN, "wrong");
        Odoo.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals("authenticate: request failed: code 401, message Unauthorized", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // A wrong password must not lead to a search_read made with the held session cookie.
        assertFalse(odoo.calls.contains("/web/dataset/search_read"));
    }

    @Test
    public void deadStoredSessionIsRenewedByTheTypedLogin() throws Exception {
        // The cookie from the first stub counts as dead once a new stub replaces it; the typed
        // login must then store a different session.
        Odoo.storeSession(RuntimeEnvironment.getApplication());
        String dead = Odoo.cookies(RuntimeEnvironment.getApplication());
        odoo.stop();
        odoo = Odoo.start(Odoo.data());
        login(Odoo.LOGIN, Odoo.PASSWORD);
        Odoo.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);

        assertEquals(DashboardActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        String renewed = Odoo.cookies(activity);
        assertTrue(renewed, renewed.contains("session_id") && !renewed.equals(dead));
    }

    @Test
    public void errorReplyIsRefusedAndLaterCookiesKeepTheSession() throws Exception {
        Odoo.storeSession(RuntimeEnvironment.getApplication());
        odoo.stop();
        // An array, so the lambda sees each later reply written into slot 0.
        String[] reply = {Odoo.ERROR};
        HttpServer server = Odoo.answer(params -> reply[0]);
        try {
            login(Odoo.LOGIN, Odoo.PASSWORD);
            Odoo.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
            // HTTP 200 with an error object and no result must count as a failed login, and the
            // toast shows code 200.
            assertEquals("authenticate: request failed: code 200, message OK", ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(activity).getNextStartedActivity());

            JsonObject user = new JsonObject();
            user.addProperty("uid", 7);
            reply[0] = Odoo.result(user);
            login(Odoo.LOGIN, Odoo.PASSWORD);
            Odoo.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
            String cookies = Odoo.cookies(activity);
            // The answer server never sends session_id, so finding both names means the reply's
            // frontend_lang was merged into the held cookies instead of replacing them.
            assertTrue(cookies, cookies.contains("session_id") && cookies.contains("frontend_lang"));
        } finally {
            // Stopping the answer server frees the port, and a stub is started again for tearDown
            // to stop.
            server.stop(0);
            odoo = Odoo.start(Odoo.data());
        }
    }
}
