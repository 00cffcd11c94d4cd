/*
 * Shows the crm.lead records whose stage_id equals 6 and whose type is opportunity, fetched
 * through a Retrofit search-read call, with a popup that narrows them to records created today or
 * yesterday, or shows all again. UIinitialization wires the views, builds the API service and
 * starts the first unfiltered load. The menu then calls either filter(date) or
 * lostOpportunitiesLoad. Both methods share loadCall, the LostData list and the adapter, and each
 * cancels the request still in flight before it starts its own. The HTTP client keeps session
 * cookies in memory and in the "cookies_pref" shared preferences, so a stored session is sent
 * again after the activity restarts.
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
import com.garneto.adapter.opportunities.Lostadapter;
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

public class LostActivity extends AppCompatActivity {
    /**
     * These views are looked up in UIinitialization and are null until it has run.
     */
    RecyclerView recycleLost;
    OdooApis apis;
    ImageView filter,ico_nav_toolbar;
    LinearLayout linearLoader,linearNoData;
    TextView tvwToolbarTitle;

    /**
     * One list is reused across every load. Each successful result clears it and refills it in
     * place rather than replacing it.
     */
    ArrayList<NewOppoRecord> LostData = new ArrayList<>();
    /** The latest load or filter request, cancelled when the next one starts. */
    Call<NewOpportunitiesResponse> loadCall;
    /**
     * Replaced by a new adapter on each successful result that carries records.
     */
    Lostadapter lostadapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lost);
        // This must follow setContentView, because every findViewById in UIinitialization searches
        // the layout inflated there.
        UIinitialization();
    }
    /**
     * Looks up the views and sets the click handlers, then creates apis before the first load.
     * lostOpportunitiesLoad calls apis directly, so moving that load above createRetrofit would
     * fail with a null reference.
     */
    private void UIinitialization() {

        recycleLost=findViewById(R.id.recycleLost);
        tvwToolbarTitle=findViewById(R.id.tvw_title_toolbar);
        ico_nav_toolbar=findViewById(R.id.ico_nav_toolbar);
        filter=findViewById(R.id.filter);
        linearLoader = findViewById(R.id.linearLoader);
        linearNoData=findViewById(R.id.linearNoData);


        recycleLost.setLayoutManager(new LinearLayoutManager(this));
        // This only tells the RecyclerView that its own size does not change with the adapter's
        // contents, which lets item changes skip a full layout pass.
        recycleLost.setHasFixedSize(true);

        ico_nav_toolbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toolbar's navigation icon acts like the system back button.
                onBackPressed();
            }
        });

        // Each tap inflates a new popup from R.menu.poupup_menu and anchors it to the filter icon.
        filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Creating the instance of PopupMenu
                PopupMenu popup = new PopupMenu(LostActivity.this, filter);
                //Inflating the Popup using xml file
                popup.getMenuInflater()
                        .inflate(R.menu.poupup_menu, popup.getMenu());

                //registering popup with OnMenuItemClickListener
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {
                        // Items are matched by their exact title text, so a title in the menu file
                        // has to read "Today" or "Yesterday" to filter. Any other item reaches the
                        // final else and reloads without date bounds.
                        if (item.getTitle().equals("Today")) {
                            Toast.makeText(LostActivity.this,
                                    "You Clicked :" + "Today ", Toast.LENGTH_SHORT).show();

                            Date currentTime = Calendar.getInstance().getTime();

                            System.out.println("Current time => " + currentTime);

                            // SimpleDateFormat formats in the device's default time zone, so the
                            // string is the local calendar day: four-digit year, then two-digit
                            // month and day. filter passes this string to CreateDate.dayStart.
                            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                            String formattedDate = df.format(currentTime);
                            Log.d("todaydate", "onMenuItemClick:todaydate " + formattedDate);
                            filter(formattedDate);

                        } else if (item.getTitle().equals("Yesterday")) {
                            Toast.makeText(LostActivity.this,
                                    "You Clicked :" + "Yesterday ", Toast.LENGTH_SHORT).show();

                            // 1000*60*60*24 is 86,400,000 ms, which fits in an int, so the product
                            // does not overflow before it is subtracted from the long millis.
                            // filter bounds that day on both sides, so today's records stay out.
                            Date yesterday = new Date(System.currentTimeMillis() - 1000*60*60*24);

                            // This uses the same local-day format as the Today branch, applied to
                            // the instant 24 hours before now.
                            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                            String formattedDate = df.format(yesterday);
                            Log.d("yesterdaydate", "onMenuItemClick:todaydate " + formattedDate);
                            filter(formattedDate);

                        } else {
                            // The unfiltered load is started before the toast, and the toast
                            // appears right away because the request runs asynchronously.
                            lostOpportunitiesLoad();
                            Toast.makeText(LostActivity.this,
                                    "You Clicked :" + "All ", Toast.LENGTH_SHORT).show();
                        }

                        // Returning true marks the click as handled for every item, including the
                        // fallback branch.
                        return true;
                    }

                });
                popup.show();

            }
        });
        // The service is built once per activity instance and reused by every load and filter.
        apis=createRetrofit();

        lostOpportunitiesLoad();
    }


/**
 * Sends a search-read for crm.lead with a fixed field list and a two-term domain. It cancels any
 * pending request and updates the list, the loader and the no-data view from the answer. filter
 * repeats these steps with two extra date terms.
 */
private void lostOpportunitiesLoad() {
    Timber.d("searchRead:");

    // The loader stays visible until a callback hides it on one of its branches.
    linearLoader.setVisibility(View.VISIBLE);
    SearchDemoReadReqBody.SearchReadParams searchReadParams = new SearchDemoReadReqBody.SearchReadParams();
    searchReadParams.setModel("crm.lead");
    searchReadParams.setFields(Arrays.asList("stage_id","color","priority","planned_revenue","kanban_state",
            "activity_date_deadline","user_email","user_id","partner_address_email",
            "message_needaction_counter","partner_id","activity_summary","active","company_currency","activity_state",
            "activity_ids","region_id","location_id","showroom_id","telecaller_id",
            "team_lead_id","sales_consultant","sales_lead_id","name","tag_ids","car_model","phone"));
    // The domain is in prefix form: the "&" joins the stage_id term and the type term that follow
    // it.
    searchReadParams.setDomain(Arrays.asList("&",Arrays.asList("stage_id", "=",6),Arrays.asList("type","=","opportunity")));


    SearchDemoReadReqBody searchReadReqBody = new SearchDemoReadReqBody();
    searchReadReqBody.setParams(searchReadParams);

    // Retrofit on Android runs these callbacks on the main thread, so views can be updated
    // directly.
    // An earlier request still on its way would overwrite this one's list when it answers.
    if (loadCall != null) {
        loadCall.cancel();
    }
    // The call is kept so that the next load or filter can cancel it. It is replaced each time, so
    // only the newest request is ever cancellable.
    loadCall = apis.loadnewopportunities(searchReadReqBody);
    loadCall.enqueue(new Callback<NewOpportunitiesResponse>() {
        @Override
        public void onResponse(Call<NewOpportunitiesResponse> call, Response<NewOpportunitiesResponse> response) {

            // A non-2xx status goes to the outer else branch, which only hides the loader and
            // logs. The list and the no-data view keep whatever the previous load left there.
            if (response.isSuccessful()) {
                linearLoader.setVisibility(View.GONE);

                Log.d("", "NEWS_REST_SERVICE response : " + response.body());
                Log.d("schedulerecords", "onResponse: "+(response.body() != null ? response.body().getResult() : null));

                NewOpportunitiesResponse searchReadResponse = response.body();

                if (searchReadResponse != null) {
                    // Odoo answers an error with a success status and no result.
                    if (response.isSuccessful() && searchReadResponse.getResult() != null && searchReadResponse.getResult().getRecords() != null) {
                        NewOppoResult searchReadResult = searchReadResponse.getResult();

                        Log.d("bookedlist", "onResponse: "+new Gson().toJson(searchReadResult));

                        // The adapter is built on this same list, so clearing and refilling it
                        // changes what an existing adapter holds. A new adapter is set for
                        // every result, so an empty one shows no rows.
                        LostData.clear();
                        if (searchReadResult.getRecords() != null) {
                            LostData.addAll(searchReadResult.getRecords());
                        }

                        if (!(searchReadResult.getRecords()==null)) {

                                lostadapter = new Lostadapter(LostActivity.this, LostData);
                                recycleLost.setAdapter(lostadapter);
                        }

                        // The no-data view follows the length reported by the server, not the size
                        // of LostData. For example, a result with a length of 0 shows the view
                        // even though the list was just cleared and refilled.
                        if (searchReadResult.getLength()==0){
                            linearNoData.setVisibility(View.VISIBLE);
                        }else linearNoData.setVisibility(View.GONE);

                    } else {
                        // This branch handles a success status whose body has no result or no
                        // records. Only the loader is hidden, so the rows from the previous result
                        // stay on screen.
                        Timber.w("searchRead: response failed with: code %s, message %s",response.code(), 0);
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
            // Retrofit also reports a cancelled call here, so a request replaced by a newer load
            // still logs a failure before the check below.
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
     * Same request and result handling as lostOpportunitiesLoad(), plus create_date bounds taken
     * from a "yyyy-MM-dd" string.
     */
    private void filter(String date) {
        // This request goes through the same shared loadCall, so starting a filter cancels a
        // pending unfiltered load, and the other way round.
        Timber.d("searchRead:");

        // The loader is shown again even if it is already visible from a cancelled request.
        linearLoader.setVisibility(View.VISIBLE);
        SearchDemoReadReqBody.SearchReadParams searchReadParams = new SearchDemoReadReqBody.SearchReadParams();
        searchReadParams.setModel("crm.lead");
        searchReadParams.setFields(Arrays.asList("stage_id","color","priority","planned_revenue","kanban_state",
                "activity_date_deadline","user_email","user_id","partner_address_email",
                "message_needaction_counter","partner_id","activity_summary","active","company_currency","activity_state",
                "activity_ids","region_id","location_id","showroom_id","telecaller_id",
                "team_lead_id","sales_consultant","sales_lead_id","name","tag_ids","car_model","phone"));
        // The leading "&" applies to the next two terms in prefix form, and the create_date bounds
        // are further terms. They are the start of that local day and of the next, in UTC.
        searchReadParams.setDomain(Arrays.asList("&",Arrays.asList("stage_id", "=",6),Arrays.asList("type","=","opportunity"),Arrays.asList("create_date",">=",CreateDate.dayStart(date, 0)),Arrays.asList("create_date","<",CreateDate.dayStart(date, 1))));


        SearchDemoReadReqBody searchReadReqBody = new SearchDemoReadReqBody();
        searchReadReqBody.setParams(searchReadParams);

        // An earlier request still on its way would overwrite this one's list when it answers.
        if (loadCall != null) {
            loadCall.cancel();
        }
        // The returned call is stored before enqueue, so a menu tap that follows at once can
        // cancel this request.
        loadCall = apis.loadnewopportunities(searchReadReqBody);
        loadCall.enqueue(new Callback<NewOpportunitiesResponse>() {
            @Override
            public void onResponse(Call<NewOpportunitiesResponse> call, Response<NewOpportunitiesResponse> response) {

                if (response.isSuccessful()) {
                    // The loader is hidden before the body is checked, so every success-status
                    // answer hides it, whatever its content.
                    linearLoader.setVisibility(View.GONE);

                    Log.d("", "NEWS_REST_SERVICE response : " + response.body());
                    Log.d("schedulerecords", "onResponse: "+(response.body() != null ? response.body().getResult() : null));

                    NewOpportunitiesResponse searchReadResponse = response.body();

                    if (searchReadResponse != null) {
                        // Odoo answers an error with a success status and no result.
                        if (response.isSuccessful() && searchReadResponse.getResult() != null && searchReadResponse.getResult().getRecords() != null) {
                            NewOppoResult searchReadResult = searchReadResponse.getResult();

                            Log.d("bookedlist", "onResponse: "+new Gson().toJson(searchReadResult));

                            // Clearing happens only when records are present. A filter whose
                            // answer has no records leaves the previous rows showing.
                            LostData.clear();
                            if (searchReadResult.getRecords() != null) {
                                LostData.addAll(searchReadResult.getRecords());
                            }

                            if (!(searchReadResult.getRecords()==null)) {

                                    lostadapter = new Lostadapter(LostActivity.this, LostData);
                                    recycleLost.setAdapter(lostadapter);
                            }

                            // A day with no matching records reports length 0, which shows the
                            // no-data view over an emptied list.
                            if (searchReadResult.getLength()==0){
                                linearNoData.setVisibility(View.VISIBLE);
                            }else linearNoData.setVisibility(View.GONE);

                        } else {
                            // The second format argument is the literal 0, so the logged message
                            // holds no server text.
                            Timber.w("searchRead: response failed with: code %s, message %s",response.code(), 0);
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
     * Builds a Retrofit instance on ApiClient.BASE_URL that uses the cookie-keeping client below
     * and a Gson converter, then returns the OdooApis proxy whose methods issue the calls.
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
     * Builds the OkHttp client whose cookie jar restores cookies from shared preferences when it
     * is created. It writes them back after every response that sets cookies.
     */
    private OkHttpClient prepareClientForRetrofit() {
        OkHttpClient.Builder okHttpClientBuilder = new OkHttpClient.Builder();

        // Cookie jar backed by shared preferences
        okHttpClientBuilder.cookieJar(new CookieJar() {
            // Cookies kept in memory, seeded from the stored ones
            private List<Cookie> cookies = getCookies();
            @Override
            public void saveFromResponse(HttpUrl url, List<Cookie> list) {
                // Each response's cookies are merged into the in-memory list, so a cookie it does
                // not send again is still sent afterwards.
                this.cookies = ClonedCookie.merge(this.cookies, list);
                // Every save rewrites the whole stored JSON from the merged list, not only the
                // cookies from this response.
                storeCookies(this.cookies);
            }
            @Override
            public List<Cookie> loadForRequest(HttpUrl url) {
                // The url is ignored, so every request through this client carries the full
                // in-memory list.
                return cookies;
            }
            // Converts each OkHttp Cookie to a ClonedCookie before serializing with Gson. apply()
            // writes the preferences asynchronously, so a read made right after may come from the
            // in-memory copy of the preferences.
            private void storeCookies(List<Cookie> cookies){
                // Persist cookies as JSON in shared preferences
                List<ClonedCookie> listCookies = new ArrayList<>();
                for (Cookie cookie :
                        cookies) {
                    listCookies.add(com.garneto.rest.ClonedCookie.fromCookie(cookie));
                }

                String json = new Gson().toJson(listCookies);
                getSharedPreferences("cookies_pref", MODE_PRIVATE)
                        .edit()
                        .putString("cookies", json)
                        .apply();
            }

            // Runs once, when the anonymous jar initializes its cookies field, that is, while the
            // client is being built.
            private List<Cookie> getCookies(){
                // Load stored cookies from shared preferences
                String json = getSharedPreferences("cookies_pref", MODE_PRIVATE)
                        .getString("cookies", "[]");
                // The "[]" default makes the first launch parse to an empty list, so the loop
                // below adds nothing and requests go out without cookies.
                List<ClonedCookie> listCookies =  new Gson().fromJson(
                        json,
                        new TypeToken<ArrayList<ClonedCookie>>() {}.getType()
                );

                List<Cookie> cookies = new ArrayList<>();
                for (ClonedCookie clonedCookie:
                        listCookies) {
                    // Each stored entry is turned back into an OkHttp Cookie through
                    // ClonedCookie.toCookie.
                    cookies.add(clonedCookie.toCookie());
                }
                return cookies;
            }
        });
        // The client has no interceptors, so the cookie jar is its only custom behaviour.
        return okHttpClientBuilder.build();
    }
    /**
     * Sends the message to Timber at debug level under the "OkHttp" tag.
     */
    private static void logOkHttpMessage(String message) {
        Timber.tag("OkHttp").d(message);
    }


}
