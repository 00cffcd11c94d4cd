/*
 * Shows crm.lead opportunities at stage 5 in a list. It loads all of them on start and reloads
 * them from a popup filter for today, yesterday or all. Both loaders build the same search-read
 * body, differing only in the domain, and send it through one OdooApis instance whose OkHttp
 * client keeps its cookies in shared preferences. The loaders share the loadCall field, so only
 * the newest request can refill RetailData and attach a fresh adapter. onCreate must run
 * UIinitialization, which creates apis before the first load, because both loaders call through
 * apis.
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
import com.garneto.adapter.opportunities.Retailadapter;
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

public class RetailActivity extends AppCompatActivity {

    RecyclerView recycleRetail;
    TextView tvwToolbarTitle;
    ImageView ico_nav_toolbar,filter;
    /**
     * linearLoader is shown when a request starts and hidden on every ending except the failure of
     * a cancelled call. linearNoData is shown when a result reports length zero and hidden
     * otherwise.
     */
    LinearLayout linearLoader, linearNoData;

    Retailadapter retailadapter;
    /**
     * The single list handed to each new Retailadapter. A successful answer clears and refills it
     * in place, so its contents always belong to the last request that completed.
     */
    ArrayList<NewOppoRecord> RetailData = new ArrayList<>();
    /** The latest load or filter request, cancelled when the next one starts. */
    Call<NewOpportunitiesResponse> loadCall;
    /**
     * Stays null until UIinitialization builds it, and both loaders call through it.
     */
    OdooApis apis;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_retail);
        // Binds the views, wires the two toolbar listeners, builds the API client and starts the
        // first unfiltered load, in that order.
        UIinitialization();
    }

    private void UIinitialization() {
        tvwToolbarTitle = findViewById(R.id.tvw_title_toolbar);
        ico_nav_toolbar = findViewById(R.id.ico_nav_toolbar);
        filter = findViewById(R.id.filter);

        linearLoader = findViewById(R.id.linearLoader);
        linearNoData = findViewById(R.id.linearNoData);

        recycleRetail = findViewById(R.id.recycleRetail);
        recycleRetail.setLayoutManager(new LinearLayoutManager(this));
        // Tells RecyclerView that changes in adapter content do not change the view's own size.
        recycleRetail.setHasFixedSize(true);

        ico_nav_toolbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toolbar icon behaves like the system back button.
                onBackPressed();
            }
        });



        filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new PopupMenu, anchored to the filter icon, is inflated on every tap, so no
                // menu state carries over between taps.
                PopupMenu popup = new PopupMenu(RetailActivity.this, filter);
                popup.getMenuInflater().inflate(R.menu.poupup_menu, popup.getMenu());
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {

                        // Items are matched by their shown title text, so the titles in
                        // poupup_menu must read exactly "Today" and "Yesterday". Any other item,
                        // including one whose title changes, falls through to the unfiltered load.
                        if(item.getTitle().equals("Today")){
                            Toast.makeText(RetailActivity.this, "You Clicked :" + "Today ", Toast.LENGTH_SHORT).show();
                            Date c = Calendar.getInstance().getTime();
                            System.out.println("Current time => " + c);
                            // Formatted with the device's default time zone, for example
                            // "2024-03-05", and sent as the day create_date must fall in.
                            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                            String formattedDate = df.format(c);
                            Log.d("todaydate", "onMenuItemClick:todaydate "+formattedDate );
                            filter(formattedDate);

                        }else if (item.getTitle().equals("Yesterday")){
                            Toast.makeText(RetailActivity.this, "You Clicked :" + "Yesterday ", Toast.LENGTH_SHORT).show();
                            // Yesterday is taken as the instant 86,400,000 ms (24 × 60 × 60 ×
                            // 1000, which fits in an int) before now, then formatted as a local
                            // yyyy-MM-dd. At 10:00 on one day, this gives the previous day's date.
                            Date yesterday = new Date(System.currentTimeMillis() - 24 * 60 * 60 * 1000);

                            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                            String formattedDate = df.format(yesterday);

                            Log.d("yesterdaydate", "onMenuItemClick:todaydate "+formattedDate );

                            filter(formattedDate);

                        }else{
                            // Without a date, the list goes back to every stage 5 opportunity,
                            // with the same domain used on start.
                            bookedOpportunitiesLoad();

                            Toast.makeText(RetailActivity.this, "You Clicked :" + "All ", Toast.LENGTH_SHORT).show();
                        }


                        // Returning true marks the click as handled, so the menu closes without
                        // further dispatch.
                        return true;
                    }
                });

                popup.show();
            }
        });




        // Must come before the load below, which calls through apis.
        apis = createRetrofit();

        bookedOpportunitiesLoad();

    }

    /**
     * Requests every crm.lead record with stage_id 5 and type opportunity, with the listed fields,
     * and shows the result in the list. The request is sent asynchronously, and this method
     * returns at once with only the loader shown.
     */
    private void bookedOpportunitiesLoad() {
        Timber.d("searchRead:");
        linearLoader.setVisibility(View.VISIBLE);
        SearchDemoReadReqBody.SearchReadParams params = new SearchDemoReadReqBody.SearchReadParams();
        params.setModel("crm.lead");
        // This field list is repeated in filter. If only one copy changes, the records from the
        // two loads carry different fields.
        params.setFields(Arrays.asList("stage_id",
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
                "phone"));
        // "&" followed by exactly these two terms means a record must match both of them.
        params.setDomain(Arrays.asList("&", Arrays.asList("stage_id", "=",5),
                Arrays.asList("type","=","opportunity")));


        SearchDemoReadReqBody body = new SearchDemoReadReqBody();
        body.setParams(params);

        // An earlier request still on its way would overwrite this one's list when it answers.
        if (loadCall != null) {
            loadCall.cancel();
        }
        // Retrofit runs the call in the background and delivers the callback on Android's main
        // thread, which is why the callback touches views directly.
        loadCall = apis.loadnewopportunities(body);
        loadCall.enqueue(new Callback<NewOpportunitiesResponse>() {
            @Override
            public void onResponse(final Call<NewOpportunitiesResponse> call, final Response<NewOpportunitiesResponse> response) {
                // The branches run in this order: a non-2xx status only hides the loader, and a
                // 2xx status with no body or no records also hides it. Only a 2xx answer with
                // records replaces the list.
                if (response.isSuccessful()) {
                    // The loader is hidden as soon as the status is 2xx, before the body is
                    // checked, so every branch below ends with it hidden.
                    linearLoader.setVisibility(View.GONE);
                    Log.d("", "NEWS_REST_SERVICE response : " + response.body());
                    Log.d("schedulerecords", "onResponse: "+(response.body() != null ? response.body().getResult() : null));
                    final NewOpportunitiesResponse searchReadResponse = response.body();
                    if (searchReadResponse != null) {
                        // Odoo answers an error with a success status and no result.
                        if (response.isSuccessful() && searchReadResponse.getResult() != null && searchReadResponse.getResult().getRecords() != null) {
                            final NewOppoResult searchRead = searchReadResponse.getResult();
                            Log.d("bookedlist", "onResponse: "+new Gson().toJson(searchRead));


                            // Clearing before adding replaces the old rows. addAll on a null list
                            // would throw, which the check above prevents.
                            RetailData.clear();
                            RetailData.addAll(searchRead.getRecords());
                            // A new adapter is attached for every result, so an empty result shows
                            // no rows under the no-data view below.
                            if (searchRead.getRecords() != null) {
                                retailadapter = new Retailadapter(RetailActivity.this, RetailData);
                                recycleRetail.setAdapter(retailadapter);

                            }

                            // The no-data view follows the result's getLength, not the size of
                            // RetailData.
                            if (searchRead.getLength() == 0){
                                linearNoData.setVisibility(View.VISIBLE);
                            }
                            else
                                linearNoData.setVisibility(View.GONE);


                        } else {
                            // A 2xx answer without a result or records leaves RetailData and the
                            // adapter with the previous rows.
                            Timber.w("searchRead: response failed with: code %s, message %s", response.code(), 0);
                            linearLoader.setVisibility(View.GONE);
                        }
                    } else {
                        linearLoader.setVisibility(View.GONE);
                        // With no body, the list also keeps its previous contents.
                        Timber.w("searchRead: response body null!!");
                    }
                } else {
                    linearLoader.setVisibility(View.GONE);
                    Timber.w("searchRead: request failed: code %s, message %s", response.code(), response.message());
                }
            }

            @Override
            public void onFailure(Call<NewOpportunitiesResponse> call, Throwable t) {
                // A network error or a cancellation ends here, and the list is left as it was.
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
     * Takes the yyyy-MM-dd string built by the popup handler and runs the same search as
     * bookedOpportunitiesLoad, with the creation date limited to that day. Its response handling
     * matches bookedOpportunitiesLoad branch for branch.
     */
    private void filter(String formattedDate) {
        Timber.d("searchRead:");
        linearLoader.setVisibility(View.VISIBLE);
        SearchDemoReadReqBody.SearchReadParams params = new SearchDemoReadReqBody.SearchReadParams();
        params.setModel("crm.lead");
        // Must match the field list in bookedOpportunitiesLoad, so the adapter gets records of the
        // same shape from both loads.
        params.setFields(Arrays.asList("stage_id",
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
                "phone"));

        // Odoo domains use prefix notation: "&" joins the next two terms and any further term is
        // also ANDed, so a record must match the stage, the type and the creation date, which
        // falls in that local day: from its start to the next day's, in UTC.
        params.setDomain(Arrays.asList("&", Arrays.asList("stage_id", "=",5),
                Arrays.asList("type","=","opportunity"),
                Arrays.asList("create_date",">=",CreateDate.dayStart(formattedDate, 0)),
                Arrays.asList("create_date","<",CreateDate.dayStart(formattedDate, 1)) ));


        SearchDemoReadReqBody body = new SearchDemoReadReqBody();
        body.setParams(params);

        // An earlier request still on its way would overwrite this one's list when it answers.
        if (loadCall != null) {
            loadCall.cancel();
        }
        // Shares loadCall with bookedOpportunitiesLoad. A filter tapped while the start-up load is
        // still running cancels that load, and the later answer wins.
        loadCall = apis.loadnewopportunities(body);
        loadCall.enqueue(new Callback<NewOpportunitiesResponse>() {
            @Override
            public void onResponse(final Call<NewOpportunitiesResponse> call, final Response<NewOpportunitiesResponse> response) {
                if (response.isSuccessful()) {
                    linearLoader.setVisibility(View.GONE);
                    Log.d("", "NEWS_REST_SERVICE response : " + response.body());
                    Log.d("schedulerecords", "onResponse: "+(response.body() != null ? response.body().getResult() : null));
                    final NewOpportunitiesResponse searchReadResponse = response.body();
                    if (searchReadResponse != null) {
                        // Odoo answers an error with a success status and no result.
                        if (response.isSuccessful() && searchReadResponse.getResult() != null && searchReadResponse.getResult().getRecords() != null) {
                            final NewOppoResult searchRead = searchReadResponse.getResult();
                            Log.d("bookedlist", "onResponse: "+new Gson().toJson(searchRead));


                            RetailData.clear();
                            RetailData.addAll(searchRead.getRecords());
                            // As in bookedOpportunitiesLoad, a new adapter is attached even when
                            // the records list is empty.
                            if (searchRead.getRecords() != null) {
                                retailadapter = new Retailadapter(RetailActivity.this, RetailData);
                                recycleRetail.setAdapter(retailadapter);

                            }

                            if (searchRead.getLength() == 0){
                                linearNoData.setVisibility(View.VISIBLE);
                            }
                            else
                                linearNoData.setVisibility(View.GONE);


                        } else {
                            // The previous rows stay on screen when the result or its records are
                            // missing.
                            Timber.w("searchRead: response failed with: code %s, message %s", response.code(), 0);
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
                t.printStackTrace();
                // A request cancelled by a newer one leaves the loader to that one.
                if (!call.isCanceled()) {
                    linearLoader.setVisibility(View.GONE);
                }
            }
        });

    }


    /**
     * Builds the OdooApis proxy on ApiClient.BASE_URL with Gson conversion, so request bodies are
     * sent as JSON and answers are parsed into the response classes. Each call makes a new client
     * and cookie jar, and this activity calls it once.
     */
    private OdooApis createRetrofit(){
        return new Retrofit.Builder()
                .baseUrl(ApiClient.BASE_URL)
                .client(prepareClientForRetrofit())
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(OdooApis.class);
    }

    /**
     * Builds an OkHttpClient whose only customisation is a cookie jar backed by the "cookies" key
     * in the private "cookies_pref" preferences file.
     */
    private OkHttpClient prepareClientForRetrofit(){
        OkHttpClient.Builder httpBuilder = new OkHttpClient.Builder();
        // Session cookies are kept in shared preferences so they survive restarts
        httpBuilder.cookieJar(new CookieJar() {
            // Read from preferences once, when the jar is created. After that, this field and the
            // stored JSON are updated together on each response.
            List<Cookie> cookies = getCookies();

            @Override
            public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
                // Merges whatever cookies the latest response set into the list. Earlier cookies
                // that it does not set again stay.
                this.cookies = ClonedCookie.merge(this.cookies, cookies);
                // Each response rewrites the whole merged list as one JSON string. apply() commits
                // to memory at once and writes to disk in the background.
                storeCookies(this.cookies);
            }

            @Override
            public List<Cookie> loadForRequest(HttpUrl url) {
                // The same list goes out with every request, whatever its URL.
                return cookies;
            }

            private void storeCookies(List<Cookie> cookies) {
                ArrayList<ClonedCookie> clonedCookieToSave = new ArrayList<>();
                // Each Cookie is converted to a ClonedCookie before Gson serialises it, and
                // getCookies turns each one back with toCookie.
                for (Cookie cookie : cookies) clonedCookieToSave.add(ClonedCookie.fromCookie(cookie));
                String json = new Gson().toJson(clonedCookieToSave);
                getSharedPreferences("cookies_pref", MODE_PRIVATE)
                        .edit().putString("cookies", json).apply();
            }

            private List<Cookie> getCookies() {
                String json = getSharedPreferences("cookies_pref", MODE_PRIVATE)
                        .getString("cookies", "[]");
                ArrayList<ClonedCookie> clonedCookies =
                        new Gson().fromJson(json, new TypeToken<ArrayList<ClonedCookie>>(){}.getType());
                ArrayList<Cookie> toReturn = new ArrayList<>();
                for (ClonedCookie clonedCookie : clonedCookies) toReturn.add(clonedCookie.toCookie());
                return toReturn;
            }
        });
        return httpBuilder.build();
    }

    private static void logOkHttpMessage(String message) {
        // Sends the message to Timber at debug level under the tag "OkHttp".
        Timber.tag("OkHttp").d(message);
    }

}
