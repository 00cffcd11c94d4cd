/*
 * Shows crm.lead opportunity records fetched from an Odoo server through Retrofit, either
 * unfiltered or limited to records created today or yesterday. onCreate looks up the views, wires
 * the back and filter icons, builds the API client once and then starts the unfiltered load. Later
 * menu picks call either filter or testdriveOpportunitiesLoad again. Both loaders share loadCall,
 * the record list, the adapter slot and the loader and no-data views, and each cancels the
 * previous call before enqueueing its own. Session cookies are kept in a cookie jar that reads
 * them from shared preferences when the client is built and writes them back after responses, so
 * they outlast the activity.
 */
package com.garneto.opportunitiesactivities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garneto.R;
import com.garneto.adapter.opportunities.Testdrivegivenadapter;
import com.garneto.helper.CreateDate;
import com.garneto.request.login.searchreaddemocar.SearchDemoReadReqBody;
import com.garneto.response.response.opportunitiesload.newopportunities.newopportunities.NewOppoRecord;
import com.garneto.response.response.opportunitiesload.newopportunities.newopportunities.NewOppoResult;
import com.garneto.response.response.opportunitiesload.newopportunities.newopportunities.NewOpportunitiesResponse;
import com.garneto.rest.ClonedCookie;
import com.garneto.rest.ApiClient;
import com.garneto.rest.OdooApis;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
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

public class TestdrivegivenActivity extends AppCompatActivity {

    RecyclerView recycleTestdrivegiven;
    TextView tvwToolbarTitle;
    ImageView ico_nav_toolbar, filter;
    LinearLayout linearLoader, linearNoData;
    Testdrivegivenadapter testdrivegivenadapter;
    /**
     * Backing list handed to each new adapter. Both response handlers clear and refill it in place
     * rather than replacing it, so the same list object is shared across loads.
     */
    ArrayList<NewOppoRecord> TestDriveGivenData = new ArrayList<>();
    /** The latest load or filter request, cancelled when the next one starts. */
    Call<NewOpportunitiesResponse> loadCall;
    /**
     * Built once in UIinitialization before the first load. Both loaders dereference it, so it
     * must be set before either of them runs.
     */
    OdooApis apis;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_testdrivegiven);
        // Must follow setContentView, because it looks up views from that layout; it also starts
        // the first network load.
        UIinitialization();
    }

    private void UIinitialization() {
        recycleTestdrivegiven = findViewById(R.id.recycleTestdrivegiven);
        tvwToolbarTitle = findViewById(R.id.tvw_title_toolbar);
        ico_nav_toolbar = findViewById(R.id.ico_nav_toolbar);
        filter = findViewById(R.id.filter);
        linearLoader = findViewById(R.id.linearLoader);
        linearNoData = findViewById(R.id.linearNoData);

        recycleTestdrivegiven.setLayoutManager(new LinearLayoutManager(this));
        // Tells RecyclerView that changes to the list's items do not change the RecyclerView's own
        // size.
        recycleTestdrivegiven.setHasFixedSize(true);

        //back button
        ico_nav_toolbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toolbar icon behaves exactly like the system back key.
                onBackPressed();
            }
        });

        //filter
        filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new popup anchored to the filter icon is built on every click, so no menu
                // state is kept between clicks.
                PopupMenu popup = new PopupMenu(TestdrivegivenActivity.this, filter);
                //inflating menu from xml resource
                popup.getMenuInflater().inflate(R.menu.poupup_menu, popup.getMenu());
                //adding click listener
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // Items are matched by their displayed title. An item whose title is
                        // neither "Today" nor "Yesterday" falls into the else branch, which
                        // reloads everything.
                        if (item.getTitle().equals("Today")) {
                            Toast.makeText(TestdrivegivenActivity.this, "You Clicked :" +"Today" + " ", Toast.LENGTH_SHORT).show();
                            Date c = Calendar.getInstance().getTime();
                            System.out.println("Current time => " + c);
                            // Formats the date as yyyy-MM-dd in the device's default time zone,
                            // the form that filter passes on to CreateDate.dayStart.
                            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                            String todaydate = df.format(c);
                            Log.d("todaydate", "onMenuItemClick:todaydate "+todaydate);
                            filter(todaydate);
                        } else if (item.getTitle().equals("Yesterday")) {
                            Toast.makeText(TestdrivegivenActivity.this, "You Clicked :" +"Yesterday"+ " ", Toast.LENGTH_SHORT).show();
                            // 24 * 60 * 60 * 1000 = 86,400,000 ms, which fits in an int without
                            // overflow, so exactly one day is subtracted from the current time
                            // before formatting.
                            Date dt = new Date(System.currentTimeMillis() - 24 * 60 * 60 * 1000);
                            String yesterdaydate = new SimpleDateFormat("yyyy-MM-dd").format(dt);
                            Log.d("yesterdaydate", "onMenuItemClick:todaydate "+yesterdaydate);
                            filter(yesterdaydate);
                        } else {
                            // Any other item, including All, drops the date bounds and runs the
                            // unfiltered query again.
                            testdriveOpportunitiesLoad();
                            Toast.makeText(TestdrivegivenActivity.this, "You Clicked :" +"All" + " ", Toast.LENGTH_SHORT).show();
                        }
                        return true;
                    }
                });
                //displaying the popup
                popup.show();
            }
        });

        // Must come before the first load, which calls apis directly.
        apis = createRetrofit();
        testdriveOpportunitiesLoad();
    }

    private void testdriveOpportunitiesLoad() {
        Timber.d("searchRead:");
        // Shown before the request is sent. Every response path hides it, and so does any failure
        // that is not a cancellation.
        linearLoader.setVisibility(View.VISIBLE);

        // Generate the json request object
        SearchDemoReadReqBody.SearchReadParams params = new SearchDemoReadReqBody.SearchReadParams();
        // search_read parameters: the model to query, the fields to return for each record, and
        // the domain that selects records.
        params.setModel("crm.lead");
        // Only the listed fields are requested from the server. A field that the adapter needs
        // must be added here and to the identical list in filter.
        List<String> fields = Arrays.asList(
                "stage_id",
                "color",
                "priority",
                "planned_revenue",
                "kanban_state",
                "activity_date_deadline",
                "user_email",
                "user_id",
                "partner_address_email",
                "message_needaction_counter",
                "partner_id",
                "activity_summary",
                "active",
                "company_currency",
                "activity_state",
                "activity_ids",
                "region_id",
                "location_id",
                "showroom_id",
                "telecaller_id",
                "team_lead_id",
                "sales_consultant",
                "sales_lead_id",
                "name",
                "tag_ids",
                "car_model",
                "phone"
        );
        params.setFields(fields);

        // Odoo domains use prefix notation, so "&" takes the two terms after it. This matches
        // records whose stage_id is 3 and whose type is "opportunity".
        List<Object> domain = Arrays.asList(
                "&",
                Arrays.asList("stage_id", "=", 3),
                Arrays.asList("type", "=", "opportunity"));

        params.setDomain(domain);

        SearchDemoReadReqBody body = new SearchDemoReadReqBody();
        body.setParams(params);

        // Runs asynchronously. Retrofit on Android delivers the callback on the main thread, which
        // is why views are updated directly inside it.
        // An earlier request still on its way would overwrite this one's list when it answers.
        if (loadCall != null) {
            loadCall.cancel();
        }
        // A Retrofit Call can be enqueued only once, so every load creates a fresh one and keeps
        // it for the next cancel.
        loadCall = apis.loadnewopportunities(body);
        loadCall.enqueue(new Callback<NewOpportunitiesResponse>() {
            @Override
            public void onResponse(Call<NewOpportunitiesResponse> call, Response<NewOpportunitiesResponse> response) {
                // True for HTTP 2xx codes. Any other code goes to the outer else branch, which
                // only hides the loader and logs.
                if (response.isSuccessful()) {
                    Log.d("", "NEWS_REST_SERVICE response : " + response.body());
                    Log.d("schedulerecords", "onResponse: "+(response.body() != null ? response.body().getResult() : null));
                    NewOpportunitiesResponse opportunitiesResponse = response.body();

                    if (opportunitiesResponse != null) {
                        // Odoo answers an error with a success status and no result.
                        if (response.isSuccessful() && opportunitiesResponse.getResult() != null && opportunitiesResponse.getResult().getRecords() != null) {
                            linearLoader.setVisibility(View.GONE);
                            NewOppoResult result = opportunitiesResponse.getResult();
                            Log.d("testdrivegivelist", "onResponse: " + new Gson().toJson(result));

                            // Clearing first means a refresh replaces the old rows. For example, 5
                            // shown rows followed by a 2-record answer leave exactly 2.
                            TestDriveGivenData.clear();
                            TestDriveGivenData.addAll(result.getRecords());
                            // A new adapter is attached for every result, so an empty one shows no
                            // rows. The no-data view is driven separately by the result's length field.
                            if (result.getRecords() != null) {
                                testdrivegivenadapter = new Testdrivegivenadapter(TestdrivegivenActivity.this, TestDriveGivenData);
                                recycleTestdrivegiven.setAdapter(testdrivegivenadapter);
                            }
                            // Uses the server's length field rather than the list size to decide
                            // whether the no-data view is shown.
                            if (result.getLength()==0){
                                linearNoData.setVisibility(View.VISIBLE);
                            }else {
                                linearNoData.setVisibility(View.GONE);
                            }

                        } else {
                            Timber.w("searchRead: response failed with: code %s, message %s", response.code(), 0);
                            // The list and the no-data view keep whatever the last successful load
                            // left in them.
                            linearLoader.setVisibility(View.GONE);
                        }
                    } else {
                        linearLoader.setVisibility(View.GONE);
                        Timber.w("searchRead: response body null!!");
                    }
                } else {
                    linearLoader.setVisibility(View.GONE);
                    Timber.w("searchRead: request failed: code %s, message %s", response.code(), response.message());
                }
            }

            @Override
            public void onFailure(Call<NewOpportunitiesResponse> call, Throwable t) {
                Timber.w("searchRead: request failure: %s", t.getMessage());
                // Cancellation also arrives here, through onFailure, when a newer load replaces
                // this call.
                t.printStackTrace();

                // A request cancelled by a newer one leaves the loader to that one.
                if (!call.isCanceled()) {
                    linearLoader.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Same query as the unfiltered load plus bounds on create_date, for the chosen day.
     */
    private void filter(String formattedDate) {
        // Mirrors testdriveOpportunitiesLoad step for step, and only the domain differs. Any
        // change to fields or response handling has to be made in both methods.
        Timber.d("searchRead:");
        // The loader stays visible until this call's own response or non-cancelled failure hides
        // it.
        linearLoader.setVisibility(View.VISIBLE);

        SearchDemoReadReqBody.SearchReadParams params = new SearchDemoReadReqBody.SearchReadParams();
        params.setModel("crm.lead");
        List<String> fields = Arrays.asList(
                "stage_id",
                "color",
                "priority",
                "planned_revenue",
                "kanban_state",
                "activity_date_deadline",
                "user_email",
                "user_id",
                "partner_address_email",
                "message_needaction_counter",
                "partner_id",
                "activity_summary",
                "active",
                "company_currency",
                "activity_state",
                "activity_ids",
                "region_id",
                "location_id",
                "showroom_id",
                "telecaller_id",
                "team_lead_id",
                "sales_consultant",
                "sales_lead_id",
                "name",
                "tag_ids",
                "car_model",
                "phone"
        );
        params.setFields(fields);

        // The "&" joins only the next two terms. The date terms are combined by the default AND
        // between top-level terms, so all must hold. They bound the local day in UTC.
        List<Object> domain = Arrays.asList(
                "&",
                Arrays.asList("stage_id", "=", 3),
                Arrays.asList("type", "=", "opportunity"),
                Arrays.asList("create_date", ">=", CreateDate.dayStart(formattedDate, 0)),
                Arrays.asList("create_date", "<", CreateDate.dayStart(formattedDate, 1)));

        // For "Today", the two extra terms are create_date >= dayStart(date, 0) and create_date <
        // dayStart(date, 1). The upper bound is exclusive, so a record stamped exactly at the
        // second bound is left out.
        params.setDomain(domain);

        SearchDemoReadReqBody body = new SearchDemoReadReqBody();
        body.setParams(params);

        // An earlier request still on its way would overwrite this one's list when it answers.
        if (loadCall != null) {
            loadCall.cancel();
        }
        // Replaces the stored call, so a later load or filter cancels this one.
        loadCall = apis.loadnewopportunities(body);
        loadCall.enqueue(new Callback<NewOpportunitiesResponse>() {
            @Override
            public void onResponse(Call<NewOpportunitiesResponse> call, Response<NewOpportunitiesResponse> response) {
                if (response.isSuccessful()) {
                    Log.d("", "NEWS_REST_SERVICE response : " + response.body());
                    Log.d("schedulerecords", "onResponse: "+(response.body() != null ? response.body().getResult() : null));
                    NewOpportunitiesResponse opportunitiesResponse = response.body();

                    if (opportunitiesResponse != null) {
                        // Odoo answers an error with a success status and no result.
                        if (response.isSuccessful() && opportunitiesResponse.getResult() != null && opportunitiesResponse.getResult().getRecords() != null) {
                            linearLoader.setVisibility(View.GONE);
                            NewOppoResult result = opportunitiesResponse.getResult();
                            Log.d("testdrivegivelist", "onResponse: " + new Gson().toJson(result));

                            // Same in-place refill as the unfiltered load; a filtered answer
                            // replaces the full list on screen.
                            TestDriveGivenData.clear();
                            TestDriveGivenData.addAll(result.getRecords());
                            if (result.getRecords() != null) {
                                testdrivegivenadapter = new Testdrivegivenadapter(TestdrivegivenActivity.this, TestDriveGivenData);
                                recycleTestdrivegiven.setAdapter(testdrivegivenadapter);
                            }
                            // A day with no matching records shows the no-data view over the empty
                            // adapter.
                            if (result.getLength()==0){
                                linearNoData.setVisibility(View.VISIBLE);
                            }else {
                                linearNoData.setVisibility(View.GONE);
                            }

                        } else {
                            Timber.w("searchRead: response failed with: code %s, message %s", response.code(), 0);
                            linearLoader.setVisibility(View.GONE);
                        }
                    } else {
                        // A 2xx reply without a parseable body ends here, and the list is left
                        // untouched.
                        linearLoader.setVisibility(View.GONE);
                        Timber.w("searchRead: response body null!!");
                    }
                } else {
                    linearLoader.setVisibility(View.GONE);
                    Timber.w("searchRead: request failed: code %s, message %s", response.code(), response.message());
                }
            }

            @Override
            public void onFailure(Call<NewOpportunitiesResponse> call, Throwable t) {
                Timber.w("searchRead: request failure: %s", t.getMessage());
                t.printStackTrace();

                // A request cancelled by a newer one leaves the loader to that one.
                if (!call.isCanceled()) {
                    linearLoader.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Each activity instance builds its own Retrofit and OkHttp client, and with them its own
     * cookie jar.
     */
    private OdooApis createRetrofit() {
        // Responses are converted from JSON by Gson into the types declared on OdooApis.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(ApiClient.BASE_URL)
                .client(prepareClientForRetrofit())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        return retrofit.create(OdooApis.class);
    }

    private OkHttpClient prepareClientForRetrofit() {
        // Uses OkHttp's default timeouts and interceptors; the only customization is the cookie
        // jar.
        OkHttpClient.Builder okHttpBuilder = new OkHttpClient.Builder();
        okHttpBuilder.cookieJar(new CookieJar() {
            // Read once, when the jar is created. After that the field holds the current cookies
            // and is written back on each save.
            private List<Cookie> cookies = getCookies();

            @Override
            public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
                // Merges the latest response's cookies into the list, and persists that list.
                this.cookies = ClonedCookie.merge(this.cookies, cookies);
                // apply() writes to disk asynchronously, so the in-memory field is what later
                // requests actually use.
                storeCookies(this.cookies);
            }

            @Override
            public List<Cookie> loadForRequest(HttpUrl url) {
                // The same list is returned for every URL; this jar itself does no domain or path
                // matching.
                return cookies;
            }

            private void storeCookies(List<Cookie> cookies) {
                // Each okhttp3 Cookie is converted to ClonedCookie before Gson serialization, and
                // converted back in getCookies.
                List<ClonedCookie> clonedCookieList = new ArrayList<>();
                for (Cookie cookie : cookies) {
                    clonedCookieList.add(ClonedCookie.fromCookie(cookie));
                }

                Gson gson = new Gson();
                String jsonCookies = gson.toJson(clonedCookieList);

                // Uses the same preferences file and key that getCookies reads. MODE_PRIVATE
                // limits the file to this app.
                getSharedPreferences("cookies_pref", MODE_PRIVATE)
                        .edit()
                        .putString("cookies", jsonCookies)
                        .apply();
            }

            private List<Cookie> getCookies() {
                String jsonCookies = getSharedPreferences("cookies_pref", MODE_PRIVATE)
                        .getString("cookies", "[]");

                Gson gson = new Gson();
                // The TypeToken keeps the generic element type, so Gson builds ClonedCookie
                // objects rather than untyped maps.
                java.lang.reflect.Type cookieListType = new TypeToken<ArrayList<ClonedCookie>>() {}.getType();
                List<ClonedCookie> clonedCookieList = gson.fromJson(jsonCookies, cookieListType);

                List<Cookie> cookies = new ArrayList<>();
                for (ClonedCookie clonedCookie : clonedCookieList)
                    cookies.add(clonedCookie.toCookie());
                return cookies;
            }
        });
        // The built client carries the cookie jar into every call made through apis.
        return okHttpBuilder.build();
    }
    private static void logOkHttp(String msg) {
        Timber.tag("OkHttp").d(msg);
    }
}
