/*
 * Signs a user in against an Odoo server and opens the dashboard when it works. A click on the
 * login button checks that both fields are non-empty, reads the stored cookies, and calls
 * authenticate. Only a successful authenticate response starts searchRead, and only a search that
 * returns a result starts DashboardActivity and finishes this screen. The Retrofit service is
 * built in onPostCreate over an OkHttp client whose cookie jar mirrors its cookies into the
 * "cookies_pref" preferences, so the session cookie set by authenticate is sent with the search
 * and is still there on the next launch.
 */
package com.garneto;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garneto.authenticate.AuthenticateReqBody;
import com.garneto.helper.Pref;
import com.garneto.request.login.SearchReadReqBody;
import com.garneto.response.response.login.Records;
import com.garneto.response.response.login.Result;
import com.garneto.response.response.login.SearchResponse;
import com.garneto.response.response.loginnew.LoginResponse;
import com.garneto.rest.ClonedCookie;
import com.garneto.rest.ApiClient;
import com.garneto.rest.OdooApis;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import timber.log.Timber;

/**
 * Login screen. It authenticates the typed credentials, which stores the session cookie through the
 * jar, and then runs the partner search. Only a successful search opens the dashboard.
 */
public class LoginActivity extends AppCompatActivity {
    private static void logOkHttpMessage(String message) {
        Timber.tag("OkHttp").d(message);
    }

    /**
     * Null until onPostCreate builds it; authenticate and searchRead call through it, so neither
     * may run before that.
     */
    private OdooApis apis;
    EditText edt_email,edt_password ;
    Button btn_login;
    CheckBox chkshow;
    LinearLayout linearLoader;
    /**
     * Replaced on each isLogin call with the list decoded from the "cookies" preference, a
     * snapshot apart from the list the cookie jar holds.
     */
    public ArrayList<ClonedCookie> clonedCookies;
    ArrayList<Records> listData = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Runs after setContentView because findViewById only finds views once the layout is
        // inflated.
        UIinitialization();
    }


    private void UIinitialization() {
        edt_email = findViewById(R.id.edt_email);
        edt_password = findViewById(R.id.edt_password);
        btn_login = findViewById(R.id.btn_login);
        chkshow = findViewById(R.id.chkshow);
        linearLoader = findViewById(R.id.linearLoader);

        btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only emptiness is checked, so a name or password made of spaces passes and is
                // sent as typed.
                if(edt_email.getText().length()!=0){
                    if(edt_password.getText().length()!=0){
                        // isLogin also refills clonedCookies from preferences. A stored cookie may
                        // have expired or belong to another user, so the typed credentials are
                        // always authenticated.
                        boolean isLogin = isLogin();
                        Timber.d("isLogin is %s", isLogin);
                        authenticate();
                    }else{
                        Toast.makeText(LoginActivity.this, "Enter password", Toast.LENGTH_SHORT).show();
                    }
                }else{
                    Toast.makeText(LoginActivity.this, "Enter name", Toast.LENGTH_SHORT).show();
                }
            }
        });


        // Both branches keep TYPE_CLASS_TEXT, so only the visible or hidden password variation
        // changes when the box is toggled.
        chkshow.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(b){
                    edt_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                }else{
                    edt_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
            }
        });




    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The jar inside this client loads the stored cookies when it is built, so each new
        // instance of the screen starts from what the last one saved.
        apis = createRetrofit();
    }


    /* A stored session cookie means the user has already authenticated. */
    private boolean isLogin() {
        // The "[]" default makes a first launch decode to an empty list, so isLogin returns false
        // instead of failing on a missing value.
        String storedCookies = getSharedPreferences("cookies_pref",
                Context.MODE_PRIVATE).getString("cookies", "[]");
        Log.d("sttttrrrr", "isLogin: "+storedCookies);
        clonedCookies = new Gson().fromJson(storedCookies, new TypeToken<ArrayList<ClonedCookie>>() {
        }.getType());

        // Counts stored cookies only; nothing here reads their expiry or contents.
        return clonedCookies.size() > 0;
    }


    /**
     * Asks for id, name and email of partner records, sorted by name, and uses the answer as the
     * sign-in check: any result, whatever records it holds, opens the dashboard, and the loader is
     * hidden on every outcome.
     */
    private void searchRead() {
        Timber.d("searchRead:");
        linearLoader.setVisibility(View.VISIBLE);
        SearchReadReqBody.SearchReadParams searchReadParams = new SearchReadReqBody.SearchReadParams();
        searchReadParams.setModel("res.partner");
        searchReadParams.setFields(Arrays.asList("id", "name", "email"));

        // Odoo domains use prefix notation: "|" joins the next two conditions with OR, so this
        // matches partners with is_company false or partner_share true.
        searchReadParams.setDomain(Arrays.asList(
                "|", Arrays.asList("is_company", "=", false),
                Arrays.asList("partner_share", "=", true)));

        searchReadParams.setSort("name ASC");

        SearchReadReqBody reqBody = new SearchReadReqBody();
        reqBody.setParams(searchReadParams);

        apis.searchRead(reqBody).enqueue(new Callback<SearchResponse>() {
            @Override
            public void onResponse(Call<SearchResponse> call, Response<SearchResponse> response) {
                if (response.isSuccessful()) {
                    Log.d("", "NEWS_REST_SERVICE response : " + response.body());
                    Log.d("allrecords", "onResponse: "+(response.body() != null ? response.body().getResult() : null));
                    SearchResponse searchResponse = response.body();
                    if (searchResponse != null) {
                        // Odoo answers an error with a success status and no result.
                        if (response.isSuccessful() && searchResponse.getResult() != null) {
                            Result result = searchResponse.getResult();
                            Log.d("MainActivity", "onResponse: " + new Gson().toJson(result));
                            // The records in result are only logged, not passed to the dashboard;
                            // finish removes this screen so Back from the dashboard does not
                            // return to it.
                            Intent i = new Intent(LoginActivity.this, DashboardActivity.class);
                            startActivity(i);
                            finish();
                            linearLoader.setVisibility(View.GONE);
                            Toast.makeText(LoginActivity.this, "Logged in successfull", Toast.LENGTH_SHORT).show();

                        } else {
                            Timber.w("searchRead: response failed with: code %s, message %s", response.code(), 0);
                            linearLoader.setVisibility(View.GONE);
                        }
                    } else {
                        Timber.w("searchRead: response body null!!");
                        linearLoader.setVisibility(View.GONE);
                    }
                } else {
                    // Every non-2xx status, whatever its code, shows the same mismatch toast; the
                    // real code and message go only to the log.
                    linearLoader.setVisibility(View.GONE);
                    Toast.makeText(LoginActivity.this, "Username & Password mismatch", Toast.LENGTH_SHORT).show();
                    Timber.w("searchRead: request failed: code %s, message %s", response.code(), response.message());

                }
            }

            @Override
            public void onFailure(Call<SearchResponse> call, Throwable t) {
                // Retrofit lands here on a network error or a body Gson cannot convert; no toast
                // is shown, only the loader is hidden.
                Timber.w("searchRead: request failure: %s", t.getMessage());
                t.printStackTrace();
                linearLoader.setVisibility(View.GONE);
            }
        });
    }




    /**
     * Reads both fields at call time and sends them with the configured database; the loader is
     * not shown during this call, only during the search that follows.
     */
    private void authenticate() {
        Timber.d("authenticate:");
        AuthenticateReqBody.AuthenticateParams authenticateParams = new AuthenticateReqBody.AuthenticateParams();
        authenticateParams.setLogin(edt_email.getText().toString());
        authenticateParams.setPassword(edt_password.getText().toString());
        // Every authenticate call targets the database named in ApiClient.
        authenticateParams.setDb(ApiClient.DATABASE);

        AuthenticateReqBody reqBody = new AuthenticateReqBody();
        reqBody.setParams(authenticateParams);

        apis.authenticate(reqBody).enqueue(new Callback<LoginResponse>() {
            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                // By the time this runs, the cookie jar has saved the session cookies from this
                // response, so the search carries them. The search callback comes later on the
                // main thread, so the user id below is stored before it runs. Odoo answers a
                // refused login with a success status and an error in place of the result.
                if (response.isSuccessful() && response.body() != null && response.body().getResult() != null) {
                    searchRead();
                    Log.d("useridddd", "onResponse: "+response.body().getResult().getUid());
                    Pref.setUserId(String.valueOf(response.body().getResult().getUid()));
                } else {
                    // A refused login arrives as HTTP 200 with no result, so this toast then
                    // reports code 200 rather than an auth status.
                    Toast.makeText(LoginActivity.this, String.format("authenticate: request failed: code %s, message %s", response.code(), response.message()), Toast.LENGTH_SHORT).show();
                    Timber.w("authenticate: request failed: code %s, message %s", response.code(), response.message());

                }
            }
            @Override
            public void onFailure(Call<LoginResponse> call, Throwable t) {
                // No toast and no retry: a network failure here leaves the screen unchanged apart
                // from the log.
                Timber.w("authenticate: request failure: %s", t.getMessage());
                t.printStackTrace();

            }
        });
    }

/**
 * Gson turns the request bodies into JSON and the replies into the response classes; Retrofit
 * requires the base URL from ApiClient to end in a slash.
 */
private OdooApis createRetrofit() {
    Retrofit retrofit = new Retrofit.Builder()
            .baseUrl(ApiClient.BASE_URL)
            .client(prepareClientForRetrofit())
            .addConverterFactory(GsonConverterFactory.create())
            .build();
    return retrofit.create(OdooApis.class);
}

/**
 * The client adds only the cookie jar below; timeouts and other settings stay at OkHttp's
 * defaults.
 */
private OkHttpClient prepareClientForRetrofit() {
    OkHttpClient.Builder builder = new OkHttpClient.Builder();

    /* Keeps the session cookies in shared preferences across launches. */
    builder.cookieJar(new CookieJar() {

        // Read once when the jar is created, so the first request after launch already carries the
        // stored session.
        private List<Cookie> cookies = getCookies();

        @Override
        public void saveFromResponse(@NonNull HttpUrl url,
                                     @NonNull List<Cookie> cookies) {
            // Merges the latest response's cookies into the list, so a session cookie that is
            // not sent again stays. loadForRequest returns this same list for every URL.
            this.cookies = ClonedCookie.merge(this.cookies, cookies);
            // The whole merged list is rewritten under "cookies" each time, replacing the previous
            // value.
            storeCookies(this.cookies);
        }

        @NonNull
        @Override
        public List<Cookie> loadForRequest(@NonNull HttpUrl url) {
            return cookies;
        }

        // Each Cookie is turned into a ClonedCookie before Gson writes it, and getCookies reverses
        // this with toCookie, so the two conversions must stay matched.
        private void storeCookies(List<Cookie> cookies) {
            ArrayList<ClonedCookie> clonedCookies = new ArrayList<>();
            for (Cookie c : cookies)
                clonedCookies.add(ClonedCookie.fromCookie(c));
            String serialized = new Gson().toJson(clonedCookies);
            SharedPreferences preferences = getSharedPreferences("cookies_pref",
                    Context.MODE_PRIVATE);
            // apply updates the in-memory preferences at once and writes to disk in the
            // background, so a later isLogin in this process sees the new list.
            preferences.edit().putString("cookies", serialized)
                    .apply();
        }

        private List<Cookie> getCookies() {
            // Same key and "[]" default as isLogin, so both read the list this jar stores.
            String str = getSharedPreferences("cookies_pref", Context.MODE_PRIVATE).getString("cookies", "[]");
            ArrayList<ClonedCookie> cookies = new Gson().fromJson(str, new TypeToken<ArrayList<ClonedCookie>>() {
            }.getType());
            List<Cookie> cookiesLoaded = new ArrayList<>();

            for (ClonedCookie c : cookies)
                cookiesLoaded.add(c.toCookie());

            return cookiesLoaded;
        }
    });

    return builder.build();
}

}
