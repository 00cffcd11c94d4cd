/*
 * Shows crm.lead opportunities in stage 4, fetched from an Odoo server through Retrofit, and
 * offers a popup menu that narrows the list to records created today or yesterday. onCreate wires
 * the views and then starts an unfiltered load. Each menu choice calls either filter with a
 * "yyyy-MM-dd" date or bookedOpportunitiesLoad again. Both build the same request, cancel the call
 * held in loadCall, and on a good reply refill BookedData and hand it to a fresh Bookedadapter.
 * The HTTP client's cookie jar restores cookies from the "cookies_pref" shared preferences and
 * saves them back, so cookies set by the server carry over to later instances.
 */
package com.garneto.opportunitiesactivities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MenuInflater;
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
import com.garneto.adapter.opportunities.Bookedadapter;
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

public class BookActivity extends AppCompatActivity {

    /**
     * Backing list for the recycler. Every successful load or filter clears and refills it in
     * place, so it holds the records of the most recent good reply.
     */
    ArrayList<NewOppoRecord> BookedData = new ArrayList<>();
    /** The latest load or filter request, cancelled when the next one starts. */
    Call<NewOpportunitiesResponse> loadCall;
    Bookedadapter bookedadapter;
    /**
     * Built once in UIinitialization before the first load. Both loaders call it, so it must be
     * set before either of them runs.
     */
    OdooApis apis;
    /**
     * A request start shows linearLoader, and every reply branch and every failure not caused by
     * cancellation hides it. The record count the server reports drives linearNoData.
     */
    LinearLayout linearLoader, linearNoData;

    RecyclerView recycleBooked;
    TextView tvwToolbarTitle;
    ImageView ico_nav_toolbar;
    ImageView filter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book);

        UIinitialization();
    }

    private void UIinitialization() {
        recycleBooked = findViewById(R.id.recycleBooked);
        recycleBooked.setLayoutManager(new LinearLayoutManager(this));
        // Tells the RecyclerView that content changes never change its own size, so it can skip a
        // full layout pass when rows are updated.
        recycleBooked.setHasFixedSize(true);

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
            public void onClick(View view) {

                // The menu is anchored to the filter icon and inflated again from
                // R.menu.poupup_menu on every click.
                PopupMenu popup = new PopupMenu(BookActivity.this, filter);
                MenuInflater inflater = popup.getMenuInflater();
                inflater.inflate(R.menu.poupup_menu, popup.getMenu());

                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {


                        // Items are matched by their displayed title, so these strings must equal
                        // the titles in the menu resource exactly. Any other item, or one whose
                        // title changes, falls through to the unfiltered load.
                        if (item.getTitle().equals("Today")) {

                            Toast.makeText(BookActivity.this, "You Clicked :" + "Today "
                                    , Toast.LENGTH_SHORT).show();

                            Date c = Calendar.getInstance().getTime();
                            System.out.println("Current time => " + c);

                            // The date is formatted in the device's default time zone as a plain
                            // "yyyy-MM-dd" string. filter turns that local day into the bounds
                            // compared against create_date.
                            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                            String formattedDate = df.format(c);

                            Log.d("todaydate", "onMenuItemClick:todaydate " +formattedDate);

                            filter(formattedDate);

                        }



                        else   if (item.getTitle().equals("Yesterday")) {

                            Toast.makeText(BookActivity.this, "You Clicked :" + "Yesterday "
                                    , Toast.LENGTH_SHORT).show();

                            // 24 hours in milliseconds is 86,400,000, which fits in an int before
                            // it widens to long. Subtracting it from now gives the same clock time
                            // on the previous day. For example, 09:30 today becomes 09:30
                            // yesterday, which formats to yesterday's yyyy-MM-dd string.
                            final long DAY_IN_MS = 1000 * 60 * 60 * 24;
                            Date yesterday = new Date(System.currentTimeMillis() - (DAY_IN_MS)) ;

                            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                            String formattedDate = df.format(yesterday);

                            Log.d("yesterdaydate", "onMenuItemClick:todaydate " +formattedDate);

                            filter(formattedDate);

                        }


                        else
                        {
                            // Any other choice reloads without a date condition and replaces a
                            // filtered list with the full one.
                            bookedOpportunitiesLoad();
                            Toast.makeText(BookActivity.this, "You Clicked :" + "All "
                                    , Toast.LENGTH_SHORT).show();
                        }


                        // Returning true marks the click as handled.
                        return true;
                    }
                });
                popup.show();



            }
        });



        // apis must exist before the load below runs. The click listeners above only run after
        // this method returns, so their use of apis is covered too.
        apis = createRetrofit();
        bookedOpportunitiesLoad();

    }

    /**
     * Requests every stage 4 opportunity with the listed fields and shows the result. filter
     * repeats the same request and reply handling, so the two stay in step only if they are edited
     * together.
     */
    private void bookedOpportunitiesLoad() {
        Timber.d("searchRead:");
        linearLoader.setVisibility(View.VISIBLE);

        SearchDemoReadReqBody.SearchReadParams params = new SearchDemoReadReqBody.SearchReadParams();

        params.setModel("crm.lead");
        // Odoo returns only the fields named here in each record. A value read elsewhere from
        // NewOppoRecord is absent unless its field is listed.
        params.setFields(Arrays.asList(
                "stage_id", "color", "priority", "planned_revenue", "kanban_state", "activity_date_deadline", "user_email", "user_id", "partner_address_email",
                "message_needaction_counter", "partner_id", "activity_summary", "active", "company_currency", "activity_state", "activity_ids", "region_id",
                "location_id", "showroom_id", "telecaller_id", "team_lead_id", "sales_consultant", "sales_lead_id", "name","tag_ids","car_model","phone"));

        // Odoo domain: opportunities in stage 4
        params.setDomain(Arrays.asList("&", Arrays.asList(
               "stage_id","=", 4), Arrays.asList("type", "=", "opportunity")));

        SearchDemoReadReqBody body = new SearchDemoReadReqBody();
        body.setParams(params);

        // An earlier request still on its way would overwrite this one's list when it answers.
        if (loadCall != null) {
            loadCall.cancel();
        }
        // The new call replaces the held handle so the next load can cancel it. Retrofit's enqueue
        // runs the request off the main thread and delivers the callbacks on the main thread on
        // Android, which lets them touch views.
        loadCall = apis.loadnewopportunities(body);
        loadCall.enqueue(new Callback<NewOpportunitiesResponse>() {
            @Override
            public void onResponse(Call<NewOpportunitiesResponse> call, Response<NewOpportunitiesResponse> response) {
                // Only a 2xx status reaches this branch. The loader is hidden first, so every
                // inner outcome leaves it off.
                if (response.isSuccessful()) {
                    linearLoader.setVisibility(View.GONE);
                    Log.d("", "NEWS_REST_SERVICE response : " + response.body());
                    Log.d("schedulerecords","onResponse: "+(response.body() != null ? response.body().getResult() : null));

                    NewOpportunitiesResponse responses = response.body();
                    if (responses != null) {


                            // Odoo answers an error with a success status and no result.
                            if (response.isSuccessful() && responses.getResult() != null && responses.getResult().getRecords() != null) {

                                NewOppoResult newOppoResult = responses.getResult();
                                Log.d("bookedlist","onResponse: "+ new Gson().toJson(newOppoResult));

                                // Clearing and refilling keeps BookedData the same object across
                                // replies, rather than swapping in the reply's own list.
                                BookedData.clear();
                                BookedData.addAll(newOppoResult.getRecords());

                                   // The adapter wraps BookedData itself rather than a copy. A new
                                   // adapter is set for every result, so an empty one shows no rows.
                                   if (newOppoResult.getRecords() != null) {
                                     bookedadapter = new Bookedadapter(BookActivity.this,BookedData);
                                    recycleBooked.setAdapter(bookedadapter);

                                }


                                // The no-data panel follows the length the server reports, not the
                                // size of BookedData. With zero records the list is emptied and
                                // the panel appears over it.
                                if (newOppoResult.getLength()==0) {
                                    linearNoData.setVisibility(View.VISIBLE);
                                } else {
                                    linearNoData.setVisibility(View.GONE);
                                }

                            } else {
                                Timber.w("searchRead: response failed with: code %s, message %s", response.code(), 0);
                                linearLoader.setVisibility(View.GONE);
                            }

                    } else {
                        linearLoader.setVisibility(View.GONE);


                        Timber.w("searchRead: response body null!!");
                    }
                } else {
                    // A non-2xx status leaves the list and the no-data panel as they were and only
                    // hides the loader.
                    linearLoader.setVisibility(View.GONE);
                    Timber.w("searchRead: request failed: code %s, message %s", response.code(), response.message());
                }
            }

            @Override
            public void onFailure(Call<NewOpportunitiesResponse> call, Throwable throwable) {
                // Retrofit routes network errors, parse errors and cancellation here, so every
                // request superseded by a newer one is logged as a failure too.
                Timber.w("searchRead: request failure: %s", throwable.getMessage());
                throwable.printStackTrace();
                // A request cancelled by a newer one leaves the loader to that one.
                if (!call.isCanceled()) {
                    linearLoader.setVisibility(View.GONE);
                }

            }
        });
    }

     /**
      * Same request as bookedOpportunitiesLoad, with the extra condition that create_date falls
      * in the local day formattedDate, which is expected as "yyyy-MM-dd".
      */
     private void filter(String formattedDate) {

        Timber.d("searchRead:");
         linearLoader.setVisibility(View.VISIBLE);

        SearchDemoReadReqBody.SearchReadParams params = new SearchDemoReadReqBody.SearchReadParams();

         // The model and field list repeat bookedOpportunitiesLoad, so filtered and unfiltered
         // rows have the same shape for Bookedadapter.
         params.setModel("crm.lead");
         params.setFields(Arrays.asList(
                 "stage_id", "color", "priority", "planned_revenue", "kanban_state", "activity_date_deadline", "user_email", "user_id", "partner_address_email",
                 "message_needaction_counter", "partner_id", "activity_summary", "active", "company_currency", "activity_state", "activity_ids", "region_id",
                 "location_id", "showroom_id", "telecaller_id", "team_lead_id", "sales_consultant", "sales_lead_id", "name","tag_ids","car_model","phone"));

         // Odoo domain: opportunities in stage 4 created on the given local day
         params.setDomain(Arrays.asList("&", Arrays.asList(
                 "stage_id","=", 4), Arrays.asList("type", "=", "opportunity"),
                 Arrays.asList("create_date", ">=", CreateDate.dayStart(formattedDate, 0)),
                 Arrays.asList("create_date", "<", CreateDate.dayStart(formattedDate, 1))));

         // The domain above has four terms after a single "&". Odoo joins the terms no operator
         // connects with an implicit AND, so all four conditions must hold. The two create_date
         // bounds form a half-open range, so a record stamped exactly at the next day's start is
         // left out.
         SearchDemoReadReqBody body = new SearchDemoReadReqBody();
         body.setParams(params);

         // An earlier request still on its way would overwrite this one's list when it answers.
         if (loadCall != null) {
             loadCall.cancel();
         }
         loadCall = apis.loadnewopportunities(body);
         loadCall.enqueue(new Callback<NewOpportunitiesResponse>() {
            @Override
            public void onResponse(Call<NewOpportunitiesResponse> call, Response<NewOpportunitiesResponse> response) {
                if (response.isSuccessful()) {
                    linearLoader.setVisibility(View.GONE);
                    Log.d("", "NEWS_REST_SERVICE response : " + response.body());
                    Log.d("schedulerecords","onResponse: "+(response.body() != null ? response.body().getResult() : null));

                    NewOpportunitiesResponse responses = response.body();
                    if (responses != null) {


                        // Odoo answers an error with a success status and no result.
                        if (response.isSuccessful() && responses.getResult() != null && responses.getResult().getRecords() != null) {

                            NewOppoResult newOppoResult = responses.getResult();
                            Log.d("bookedlist","onResponse: "+ new Gson().toJson(newOppoResult));

                            // A filtered reply replaces whatever list was shown, including the
                            // unfiltered one, and a later unfiltered load replaces it in turn.
                            BookedData.clear();
                            BookedData.addAll(newOppoResult.getRecords());

                            if (newOppoResult.getRecords() != null) {
                                bookedadapter = new Bookedadapter(BookActivity.this,BookedData);
                                recycleBooked.setAdapter(bookedadapter);

                            }


                            // A day with no matching records shows the no-data panel above an
                            // empty list.
                            if (newOppoResult.getLength()==0) {
                                linearNoData.setVisibility(View.VISIBLE);
                            } else {
                                linearNoData.setVisibility(View.GONE);
                            }

                        } else {
                            Timber.w("searchRead: response failed with: code %s, message %s", response.code(), 0);
                            linearLoader.setVisibility(View.GONE);
                        }

                    } else {
                        linearLoader.setVisibility(View.GONE);


                        Timber.w("searchRead: response body null!!");
                    }
                } else {
                    // A failed status leaves the previous list on screen even though the menu
                    // choice asked for a different day.
                    linearLoader.setVisibility(View.GONE);
                    Timber.w("searchRead: request failed: code %s, message %s", response.code(), response.message());
                }
            }

            @Override
            public void onFailure(Call<NewOpportunitiesResponse> call, Throwable throwable) {
                Timber.w("searchRead: request failure: %s", throwable.getMessage());
                throwable.printStackTrace();
                // A request cancelled by a newer one leaves the loader to that one.
                if (!call.isCanceled()) {
                    linearLoader.setVisibility(View.GONE);
                }

            }
        });
    }

    /**
     * Builds the service from ApiClient.BASE_URL, using the cookie-carrying client and a Gson
     * converter that maps the JSON replies onto NewOpportunitiesResponse.
     */
    private OdooApis createRetrofit() {
        return  new Retrofit.Builder().baseUrl(ApiClient.BASE_URL)
                .client(prepareClientForRetrofit())
                .addConverterFactory(GsonConverterFactory.create())
                .build().create(OdooApis.class);
    }

    private OkHttpClient prepareClientForRetrofit() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Each call to this method creates a new jar. The jar reads cookies from preferences once,
        // when it is created, and from then on keeps them in memory for this client.
        builder.cookieJar(new CookieJar() {
            private List<Cookie> cookies = getCookies();

            @Override public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
                // Each response that sets cookies is merged into the held list, and the new list
                // is written to preferences straight away.
                this.cookies = ClonedCookie.merge(this.cookies, cookies);
                storeCookies(this.cookies);
            }

            @Override public List<Cookie> loadForRequest(HttpUrl url) {
                // The whole held list goes out with every request, whatever its host or path,
                // since the url is not consulted.
                return cookies;
            }

            private void storeCookies(List<Cookie> cookies) {
                // Each Cookie is turned into a ClonedCookie for the JSON form, and getCookies
                // reverses this when the jar is created.
                List<ClonedCookie> clonedCookies = new ArrayList<>();
                for (Cookie cookie : cookies) {
                    clonedCookies.add(ClonedCookie.fromCookie(cookie));
                }
                String cookiesPref = new Gson().toJson(clonedCookies);
                // apply updates the in-memory preferences at once and writes them to disk in the
                // background, so a jar created afterwards in the same process reads the merged
                // list.
                getSharedPreferences("cookies_pref", MODE_PRIVATE).edit().putString("cookies", cookiesPref).apply();
            }

            private List<Cookie> getCookies() {
                // When nothing is stored, the default "[]" parses to an empty list, so the first
                // request goes out without cookies.
                String cookiesPref = getSharedPreferences("cookies_pref", MODE_PRIVATE).getString("cookies", "[]");
                List<ClonedCookie> clonedCookies = new Gson().fromJson(cookiesPref, new TypeToken<ArrayList<ClonedCookie>>(){}.getType());
                List<Cookie> cookies = new ArrayList<>();
                for (ClonedCookie clonedCookie : clonedCookies) {
                    cookies.add(clonedCookie.toCookie());
                }
                return cookies;
            }
        });
        return builder.build();
    }

    private static void logOkHttpMessage(String message) {
        Timber.tag("OkHttp").d(message);
    }
}
