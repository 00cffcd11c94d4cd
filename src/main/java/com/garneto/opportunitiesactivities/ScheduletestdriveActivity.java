/*
 * Lists Odoo crm.lead opportunities in stage 2 in a RecyclerView, and lets a popup menu narrow
 * them to those created today or yesterday, or reload them all. onCreate builds the views and a
 * Retrofit client, then starts the unfiltered load; the menu starts either
 * scheduletestdriveOpportunitiesLoad or filter, which send the same search_read request and differ
 * only in the domain. Both share loadCall, so a new request cancels the one before it, and both
 * refill the one ScheduletestdriveData list before showing it through a new adapter. Session
 * cookies are kept in a cookie jar that reads from and writes to private shared preferences, so
 * they last across activity instances.
 */
package com.garneto.opportunitiesactivities;

import android.content.Context;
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
import com.garneto.adapter.opportunities.Scheduletestdriveadapter;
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
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import timber.log.Timber;

public class ScheduletestdriveActivity extends AppCompatActivity {
    RecyclerView recycleTestdrive;
    /**
     * Built once in UIinitialization, before the first load, and used by both loaders for every
     * request.
     */
    OdooApis apis;
    TextView tvwToolbarTitle;
    ImageView ico_nav_toolbar, filter;
    LinearLayout linearLoader, linearNoData;
    /**
     * The one list behind the adapter, cleared and refilled by whichever load answers, so its
     * content is always the latest result and not an accumulation.
     */
    ArrayList<NewOppoRecord> ScheduletestdriveData = new ArrayList<>();
    /** The latest load or filter request, cancelled when the next one starts. */
    Call<NewOpportunitiesResponse> loadCall;

    /**
     * Replaced with a new instance on each successful result rather than notified of changes.
     */
    Scheduletestdriveadapter scheduletestdriveadapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before UIinitialization, since every findViewById there looks in
        // it and would return null otherwise.
        setContentView(R.layout.activity_scheduletestdrive);
        UIinitialization();
    }

    /**
     * Binds the views, wires the back and filter icons, sets up the list and the API client, then
     * starts the first unfiltered load; the client must exist before that call.
     */
    private void UIinitialization() {
        recycleTestdrive = findViewById(R.id.recycleTestdrive);

        tvwToolbarTitle = findViewById(R.id.tvw_title_toolbar);
        ico_nav_toolbar = findViewById(R.id.ico_nav_toolbar);
        filter = findViewById(R.id.filter);

        linearLoader = findViewById(R.id.linearLoader);
        linearNoData = findViewById(R.id.linearNoData);
        ico_nav_toolbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();

            }
        });
        filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //creating a popup menu
                PopupMenu popup = new PopupMenu(ScheduletestdriveActivity.this, filter);
                //inflating menu from xml resource
                popup.getMenuInflater().inflate(R.menu.poupup_menu, popup.getMenu());
                //adding click listener
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // The clicked item is chosen by its title text: an exact match to "Today"
                        // or "Yesterday" picks a date filter, and any other item reloads
                        // everything.
                        if (item.getTitle().equals("Today")) {
                            Toast.makeText(ScheduletestdriveActivity.this, "You Clicked :" + "Today" + " ", Toast.LENGTH_SHORT).show();
                            // Calendar.getInstance() gives the current instant in the default time
                            // zone, so the formatted date is the local calendar day.
                            Date c = Calendar.getInstance().getTime();
                            System.out.println("Current time => " + c);

                            // Formats the date with the device's default time zone and locale to
                            // match the date-only string that filter turns into create_date terms.
                            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                            String formattedcreatedate = df.format(c);
                            Log.d("todaydate", "onMenuItemClick:todaydate " + formattedcreatedate);
                            filter(formattedcreatedate);
                        } else if (item.getTitle().equals("Yesterday")) {
                            Toast.makeText(ScheduletestdriveActivity.this, "You Clicked :" + "Yesterday" + " ", Toast.LENGTH_SHORT).show();
                            // This is the current instant minus 86,400,000 ms (24 * 60 * 60 *
                            // 1000, which still fits in an int). The filter keeps the records
                            // created in that local day alone.
                            Date yesterday = new Date(System.currentTimeMillis() - 24 * 60 * 60 * 1000);
                            // Yesterday at 10:00 local time becomes yesterday's date, say a day
                            // before "2024-05-10" gives "2024-05-09", which filter then turns into
                            // that day's bounds.
                            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                            String formattedcreatedate = df.format(yesterday);
                            Log.d("yesterdaydate", "onMenuItemClick:todaydate " + formattedcreatedate);
                            filter(formattedcreatedate);
                        } else {
                            // Without a date the full stage and type search runs again, replacing
                            // any filtered list.
                            scheduletestdriveOpportunitiesLoad();
                            Toast.makeText(ScheduletestdriveActivity.this, "You Clicked :" + "All" + " ", Toast.LENGTH_SHORT).show();
                        }
                        // Returning true marks the click as handled so the menu does not pass it
                        // on.
                        return true;
                    }

                });
                // The popup appears anchored to the filter icon, which the listener captures from
                // the activity field.
                popup.show();//showing popup menu

            }
        });
        // A vertical linear layout; fixed size tells the RecyclerView that changes to its items do
        // not resize the view itself.
        recycleTestdrive.setLayoutManager(new LinearLayoutManager(this));
        recycleTestdrive.setHasFixedSize(true);
        apis = createRetrofit();
        scheduletestdriveOpportunitiesLoad();
    }

    /**
     * Fetches every opportunity in stage 2 with no date bound. The loader view is shown at once
     * and hidden on each outcome except a cancelled call; a successful result replaces the list,
     * sets a new adapter and toggles the no-data view from the server's length.
     */
    private void scheduletestdriveOpportunitiesLoad() {
        Timber.d("searchRead:");
        linearLoader.setVisibility(View.VISIBLE);
        /**
         * create search read request body params
         */
        SearchDemoReadReqBody.SearchReadParams params = new SearchDemoReadReqBody.SearchReadParams();
        params.setModel("crm.lead");
        // The same field list is sent by filter, so both loaders bring back records with the same
        // fields.
        params.setFields(Arrays.asList("stage_id", "color", "priority", "planned_revenue", "kanban_state", "activity_date_deadline", "user_email", "user_id", "partner_address_email", "message_needaction_counter", "partner_id",
                "activity_summary", "active", "company_currency", "activity_state", "activity_ids", "region_id", "location_id", "showroom_id",
                "telecaller_id", "team_lead_id", "sales_consultant", "sales_lead_id", "name", "tag_ids", "car_model", "phone"));
        // The leading "&" joins the two terms that follow, so only records with stage_id 2 and
        // type opportunity match.
        params.setDomain(Arrays.asList("&", Arrays.asList("stage_id", "=", 2),
                Arrays.asList("type", "=", "opportunity")));

        SearchDemoReadReqBody demoBody = new SearchDemoReadReqBody();
        demoBody.setParams(params);

        // The call is asynchronous. On Android, Retrofit delivers the callbacks on the main
        // thread, which is why views are touched directly inside them.
        // An earlier request still on its way would overwrite this one's list when it answers.
        if (loadCall != null) {
            loadCall.cancel();
        }
        // Keeping the new call in the field lets the next load or filter cancel it.
        loadCall = apis.loadnewopportunities(demoBody);
        loadCall.enqueue(new retrofit2.Callback<NewOpportunitiesResponse>() {
            @Override
            public void onResponse(Call<NewOpportunitiesResponse> call, Response<NewOpportunitiesResponse> response) {
                if (response.isSuccessful()) {
                    Log.d("", "NEWS_REST_SERVICE response : " + response.body());
                    // The body is checked for null here because the branch on that check comes
                    // only after this log line.
                    Log.d("schedulerecords", "onResponse: "+(response.body() != null ? response.body().getResult() : null));
                    NewOpportunitiesResponse demoResponse = response.body();
                    if (demoResponse != null) {
                        // Odoo answers an error with a success status and no result.
                        if (response.isSuccessful() && demoResponse.getResult() != null && demoResponse.getResult().getRecords() != null) {
                            linearLoader.setVisibility(View.GONE);
                            NewOppoResult result = demoResponse.getResult();
                            Log.d("testdrivegivelist", "onResponse: " + new Gson().toJson(result));
                            // Clearing first keeps records from an earlier load out of the list
                            // when the new result is added.
                            ScheduletestdriveData.clear();
                            ScheduletestdriveData.addAll(result.getRecords());
                            // A new adapter is built and set for every result, so an empty one
                            // shows no rows.
                            if (result.getRecords() != null) {
                                scheduletestdriveadapter = new Scheduletestdriveadapter(ScheduletestdriveActivity.this, ScheduletestdriveData);
                                recycleTestdrive.setAdapter(scheduletestdriveadapter);
                            }
                            // Length is the count reported by the server; zero shows the empty
                            // view over the list, any other count hides it.
                            if (result.getLength() == 0) {
                                linearNoData.setVisibility(View.VISIBLE);

                            } else {
                                linearNoData.setVisibility(View.GONE);

                            }

                        } else {
                            // Reached when the body has no result or no records, the case Odoo
                            // uses to report an error; the list and no-data view keep whatever
                            // they showed before.
                            Timber.w("searchRead: response failed with: code %s, message %s",
                                    response.code(),
                                    0);
                            Toast.makeText(ScheduletestdriveActivity.this, "inside else", Toast.LENGTH_SHORT).show();
                            linearLoader.setVisibility(View.GONE);

                        }
                    } else {
                        linearLoader.setVisibility(View.GONE);
                        Timber.w("searchRead: response body null!!");

                    }
                } else {
                    // A non-2xx HTTP status: only the loader is hidden and the status code and
                    // message are logged, the list stays as it was.
                    linearLoader.setVisibility(View.GONE);
                    Timber.w("searchRead: request failed: code %s, message %s",
                            response.code(),
                            response.message());

                }

            }


            @Override
            public void onFailure(Call<NewOpportunitiesResponse> call, Throwable t) {
                // Network errors and calls cancelled through loadCall both arrive here; the
                // exception is logged in both cases.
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
     * This runs the same search as scheduletestdriveOpportunitiesLoad with extra create_date
     * bounds, and its callbacks handle the result the same way.
     */
    private void filter(String formattedcreatedate) {
        Timber.d("searchRead:");
        linearLoader.setVisibility(View.VISIBLE);
        /**
         * create search read request body params
         */
        SearchDemoReadReqBody.SearchReadParams params = new SearchDemoReadReqBody.SearchReadParams();
        params.setModel("crm.lead");
        params.setFields(Arrays.asList("stage_id", "color", "priority", "planned_revenue", "kanban_state", "activity_date_deadline", "user_email", "user_id", "partner_address_email", "message_needaction_counter", "partner_id",
                "activity_summary", "active", "company_currency", "activity_state", "activity_ids", "region_id", "location_id", "showroom_id",
                "telecaller_id", "team_lead_id", "sales_consultant", "sales_lead_id", "name", "tag_ids", "car_model", "phone"));
        // In Odoo's prefix domain notation the leading "&" joins the next two terms, and the third
        // and fourth terms are joined to that result by the implicit AND, so all four must hold.
        // The create_date terms keep records created in that local day: from its start to the
        // next day's, in UTC, as the server keeps create_date.
        params.setDomain(Arrays.asList("&", Arrays.asList("stage_id", "=", 2),
                Arrays.asList("type", "=", "opportunity"), Arrays.asList("create_date", ">=", CreateDate.dayStart(formattedcreatedate, 0)),
                Arrays.asList("create_date", "<", CreateDate.dayStart(formattedcreatedate, 1))));

        SearchDemoReadReqBody demoBody = new SearchDemoReadReqBody();
        demoBody.setParams(params);

        // An earlier request still on its way would overwrite this one's list when it answers.
        if (loadCall != null) {
            loadCall.cancel();
        }
        // Stored in the shared field like the unfiltered load, so switching between menu items
        // quickly leaves only the last request able to update the list.
        loadCall = apis.loadnewopportunities(demoBody);
        loadCall.enqueue(new retrofit2.Callback<NewOpportunitiesResponse>() {
            @Override
            public void onResponse(Call<NewOpportunitiesResponse> call, Response<NewOpportunitiesResponse> response) {
                if (response.isSuccessful()) {
                    Log.d("", "NEWS_REST_SERVICE response : " + response.body());
                    Log.d("schedulerecords", "onResponse: "+(response.body() != null ? response.body().getResult() : null));
                    NewOpportunitiesResponse demoResponse = response.body();
                    if (demoResponse != null) {
                        // Odoo answers an error with a success status and no result.
                        if (response.isSuccessful() && demoResponse.getResult() != null && demoResponse.getResult().getRecords() != null) {
                            linearLoader.setVisibility(View.GONE);
                            NewOppoResult result = demoResponse.getResult();
                            Log.d("testdrivegivelist", "onResponse: " + new Gson().toJson(result));
                            ScheduletestdriveData.clear();
                            ScheduletestdriveData.addAll(result.getRecords());
                            if (result.getRecords() != null) {
                                scheduletestdriveadapter = new Scheduletestdriveadapter(ScheduletestdriveActivity.this, ScheduletestdriveData);
                                recycleTestdrive.setAdapter(scheduletestdriveadapter);
                            }
                            // For a filtered day with no opportunities the server's length is
                            // zero, so the no-data view is shown instead of an empty list.
                            if (result.getLength() == 0) {
                                linearNoData.setVisibility(View.VISIBLE);

                            } else {
                                linearNoData.setVisibility(View.GONE);

                            }

                        } else {
                            Timber.w("searchRead: response failed with: code %s, message %s",
                                    response.code(),
                                    0);
                            Toast.makeText(ScheduletestdriveActivity.this, "inside else", Toast.LENGTH_SHORT).show();
                            linearLoader.setVisibility(View.GONE);

                        }
                    } else {
                        linearLoader.setVisibility(View.GONE);
                        Timber.w("searchRead: response body null!!");

                    }
                } else {
                    linearLoader.setVisibility(View.GONE);
                    Timber.w("searchRead: request failed: code %s, message %s",
                            response.code(),
                            response.message());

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
     * Every request goes to ApiClient.BASE_URL through the cookie-carrying client below, with Gson
     * turning request bodies into JSON and responses back into the response classes.
     */
    private OdooApis createRetrofit() {
        return new Retrofit.Builder()
                .baseUrl(ApiClient.BASE_URL)
                .client(prepareClientForRetrofit())
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(OdooApis.class);
    }

    /**
     * Builds a client whose cookie jar starts from the cookies saved in preferences, so a session
     * set in an earlier run is sent with the first request.
     */
    private OkHttpClient prepareClientForRetrofit() {
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();

        clientBuilder.cookieJar(new CookieJar() {
            // Read once, when the jar is created, and after that kept up to date in memory by
            // saveFromResponse.
            private List<Cookie> cookies = getCookies();

            @Override
            public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
                // Each response that sets cookies is merged into the list, both in memory and in
                // preferences.
                this.cookies = ClonedCookie.merge(this.cookies, cookies);
                // The whole merged list replaces the stored value; apply updates the preferences
                // in memory at once and writes them to disk in the background.
                storeCookies(this.cookies);
            }

            @Override
            public List<Cookie> loadForRequest(HttpUrl url) {
                // The same list goes with every request, whatever its URL; the jar itself does no
                // matching by domain, path or expiry.
                return cookies;
            }

            // Each Cookie is turned into a ClonedCookie so Gson can write the list as a JSON array
            // under the key "cookies".
            private void storeCookies(List<Cookie> cookies) {
                ArrayList<ClonedCookie> clonedCookieArrayList =
                        new ArrayList<>();

                for (Cookie c : cookies) {
                    ClonedCookie clonedCookie = ClonedCookie.fromCookie(c);
                    clonedCookieArrayList.add(clonedCookie);
                }
                String clonedCookiesJson = new Gson().toJson(clonedCookieArrayList);
                getSharedPreferences("cookies_pref", Context.MODE_PRIVATE)
                        .edit()
                        .putString("cookies", clonedCookiesJson)
                        .apply();
            }

            // The default "[]" means that with nothing saved yet Gson yields an empty list and the
            // jar starts with no cookies; a saved array is read back as ClonedCookies and each one
            // turned into a Cookie again.
            private List<Cookie> getCookies() {
                String cookiesJson = getSharedPreferences("cookies_pref", Context.MODE_PRIVATE)
                        .getString("cookies", "[]");

                ArrayList<ClonedCookie> clonedCookies = new Gson().fromJson(cookiesJson,
                        new TypeToken<ArrayList<ClonedCookie>>() {
                        }.getType());

                ArrayList<Cookie> cookies = new ArrayList<>();

                for (ClonedCookie cc : clonedCookies) {
                    cookies.add(cc.toCookie());
                }
                return cookies;
            }
        });

        return clientBuilder.build();
    }

    /**
     * Writes a message to the debug log under the tag "OkHttp" through Timber.
     */
    private static void logOkHttp(String message) {
        Timber.tag("OkHttp").d(message);
    }
}
