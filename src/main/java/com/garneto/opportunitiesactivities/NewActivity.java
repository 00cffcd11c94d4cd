/*
 * Shows crm.lead opportunities at stage 1 in a RecyclerView, fetched from an Odoo server with a
 * search-read request through Retrofit. onCreate calls UIinitialization, which binds the views,
 * wires the back icon and the filter popup, builds the OdooApis client and starts the first
 * unfiltered load. The popup then picks between filter(date), for records created on one local
 * day, and newOpportunitiesLoad(), for all of them. Both methods share loadCall, NewData, the
 * adapter and the loader and no-data panels. A new request cancels the previous one, so only the
 * latest answer fills the list.
 */
package com.garneto.opportunitiesactivities;

import android.content.SharedPreferences;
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
import com.garneto.adapter.opportunities.NewAdapter;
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

/**
 * Lists crm.lead opportunities at stage 1, with a popup filter for records created today,
 * yesterday, or all.
 */
public class NewActivity extends AppCompatActivity {
/**
 * View fields are bound in UIinitialization and stay null until it has run, so nothing may touch
 * them before onCreate reaches that call.
 */
ImageView ico_nav_toolbar,filter;
    LinearLayout linearNoData,linearLoader;
    TextView tvwToolbarTitle;

    RecyclerView recycleNew;
    /**
     * Backing list handed to every new NewAdapter; each successful response clears and refills it
     * in place rather than replacing the list object.
     */
    ArrayList<NewOppoRecord> NewData = new ArrayList<>();
    /** The latest load or filter request, cancelled when the next one starts. */
    Call<NewOpportunitiesResponse> loadCall;

    /**
     * Replaced by a fresh adapter on every successful response, in both load paths.
     */
    NewAdapter newAdapter;
    /**
     * Built once in UIinitialization and used by both load methods, so it must be set before
     * either of them runs.
     */
    OdooApis apis;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new);





        // All view setup, and the first network request, happen inside this call.
        UIinitialization();




    }

    private void UIinitialization() {



        tvwToolbarTitle = findViewById(R.id.tvw_title_toolbar);
        ico_nav_toolbar = findViewById(R.id.ico_nav_toolbar);
        filter = findViewById(R.id.filter);
        linearLoader = findViewById(R.id.linearLoader);
        linearNoData = findViewById(R.id.linearNoData);




        // The toolbar's navigation icon acts like the system back button.
        ico_nav_toolbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Initializing the popup menu and giving the reference as current context
                PopupMenu popupMenu = new PopupMenu(NewActivity.this, filter);

                // Inflating popup menu from poupup_menu.xml file
                popupMenu.getMenuInflater().inflate(R.menu.poupup_menu, popupMenu.getMenu());
                // The branch is chosen by the item's title text: any title other than "Today" or
                // "Yesterday" falls to the unfiltered load. Returning true marks the click as
                // handled.
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem menuItem) {

                        // Titles are compared to literal English strings, so changing the titles
                        // in the menu resource changes which branch runs.
                        if (menuItem.getTitle().equals("Today")) {

                            Toast.makeText(NewActivity.this, "You Clicked :" + "Today ", Toast.LENGTH_SHORT).show();

                            // Calendar.getInstance() gives the current moment in the device's
                            // default time zone and locale.
                            Calendar c = Calendar.getInstance();
                            Date currentTime = c.getTime();
                            System.out.println("Current time => " + currentTime);

                            // Gives a date such as "2000-01-31" in the device's default time zone.
                            // This string is passed to filter() as the day to show.
                            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                            String todaydate = df.format(currentTime);
                            Log.d("todaydate", "onMenuItemClick:todaydate "+todaydate);

                            filter(todaydate);
                        } else if (menuItem.getTitle().equals("Yesterday")) {
                            Toast.makeText(NewActivity.this, "You Clicked :" + "Yesterday ", Toast.LENGTH_SHORT).show();

                            // 24 * 60 * 60 * 1000 = 86,400,000 ms, which fits in an int before
                            // widening to long. Subtracting it from now at 09:00 on the 15th gives
                            // 09:00 on the 14th, formatted as that day.
                            long day = 24 * 60 * 60 * 1000;
                            Date yesterday = new Date(System.currentTimeMillis() - day);
                            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");

                          String  yesterdaydate= df.format(yesterday);
                            Log.d("yesterdaydate", "onMenuItemClick:todaydate "+yesterdaydate);

                            filter(yesterdaydate);
                        }


                        else {
                            // Any other item reloads the full stage-1 list with no date condition.
                            newOpportunitiesLoad();
                            Toast.makeText(NewActivity.this, "You Clicked :" + "All ", Toast.LENGTH_SHORT).show();

                        }
                        return true;


                    }
                });
                // Showing the popup menu
                popupMenu.show();
            }
        });




        // setHasFixedSize tells RecyclerView that adapter changes do not alter its own size, so it
        // can skip a full layout pass on updates.
        recycleNew = findViewById(R.id.recycleNew);
        recycleNew.setLayoutManager(new LinearLayoutManager(NewActivity.this));
        recycleNew.setHasFixedSize(true);




        // The client must exist before newOpportunitiesLoad runs, because the load uses apis at
        // once.
        apis = createRetrofit();
        newOpportunitiesLoad();

    }



    /**
     * Builds the unfiltered request, cancels any request still pending, and enqueues the new one.
     * On Android, Retrofit delivers the callback on the main thread, so the callback may touch
     * views directly.
     */
    private void newOpportunitiesLoad() {

        Timber.d("searchRead:");

        // The loader stays visible until the callback hides it. A cancelled request leaves it to
        // the request that replaced it.
        linearLoader.setVisibility(View.VISIBLE);
        SearchDemoReadReqBody.SearchReadParams searchReadParams = new SearchDemoReadReqBody.SearchReadParams();
        searchReadParams.setModel("crm.lead");
        // Columns fetched for each record. filter() requests the same list, so NewAdapter receives
        // records of one shape from both paths.
        searchReadParams.setFields(Arrays.asList("stage_id","color","priority","planned_revenue","kanban_state","activity_date_deadline","user_email","user_id","partner_address_email","message_needaction_counter","partner_id","activity_summary","active","company_currency","activity_state","activity_ids","region_id","location_id","showroom_id","telecaller_id","team_lead_id","sales_consultant","sales_lead_id","name","tag_ids","car_model","phone"));
        // Domain in Odoo's prefix notation: "&" joins the next two terms, giving stage_id = 1 AND
        // type = opportunity.
        searchReadParams.setDomain(Arrays.asList("&",Arrays.asList("stage_id","=",1),  Arrays.asList("type","=","opportunity")));
        SearchDemoReadReqBody searchDemoReadReqBody = new SearchDemoReadReqBody();
        searchDemoReadReqBody.setParams(searchReadParams);

        // An earlier request still on its way would overwrite this one's list when it answers.
        if (loadCall != null) {
            loadCall.cancel();
        }
        // Stored so the next load or filter can cancel this call before starting its own.
        loadCall = apis.loadnewopportunities(searchDemoReadReqBody);
        loadCall.enqueue(new Callback<NewOpportunitiesResponse>() {

            @Override
            public void onResponse(Call<NewOpportunitiesResponse> call, Response<NewOpportunitiesResponse> response) {



                // A non-2xx status goes to the outer else branch, which only hides the loader and
                // logs. The list keeps whatever it showed before.
                if (response.isSuccessful()) {
                    Log.d("", "NEWS_REST_SERVICE response : " + response.body());
                    Log.d("schedulerecords", "onResponse: "+(response.body() != null ? response.body().getResult() : null));
                    NewOpportunitiesResponse objectsResponse = response.body();
                    if (null != objectsResponse) {
                        // Odoo answers an error with a success status and no result.
                        if (response.isSuccessful() && objectsResponse.getResult() != null && objectsResponse.getResult().getRecords() != null) {
                            linearLoader.setVisibility(View.GONE);
                            NewOppoResult result = objectsResponse.getResult();

                            // The result is serialized again only to write it to the debug log.
                            String newopportunities = new Gson().toJson(result);
                            Log.d("newopportunities", "onResponse: "+newopportunities);

                            // Clearing first stops records from piling up across repeated loads or
                            // filter switches.
                            NewData.clear();
                            // getRecords() is non-null here: a reply without records takes the
                            // else branch below.
                            NewData.addAll(result.getRecords());



                            // The adapter is rebuilt for every result, so an empty result shows
                            // no rows.
                            if (result.getRecords() != null) {

                                // The new adapter wraps the same NewData instance that was just
                                // refilled.
                                newAdapter = new NewAdapter(NewActivity.this,NewData);
                                recycleNew.setAdapter(newAdapter);
                            }
                            // The no-data panel follows the length the server reports, not the
                            // size of NewData.
                            if(result.getLength()==0){
                                linearNoData.setVisibility(View.VISIBLE);
                            }else {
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
                    linearLoader.setVisibility(View.GONE);
                    Timber.w("searchRead: request failed: code %s, message %s", response.code(), response.message());
                }
            }

            @Override
            public void onFailure(Call<NewOpportunitiesResponse> call, Throwable t) {
                // Retrofit also calls onFailure for calls cancelled through loadCall.cancel(), so
                // cancellation shows up here as a failure.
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
     * Same request as newOpportunitiesLoad() plus the condition that create_date falls in the
     * local day formattedDate, which must be formatted as yyyy-MM-dd.
     */
    private void filter(String formattedDate) {

        // Mirrors newOpportunitiesLoad() step by step. Only the domain differs, by adding the two
        // create_date bounds.
        Timber.d("searchRead:");

        // Shown at once, so switching filters gives visible feedback while the old call is
        // cancelled and the new one is pending.
        linearLoader.setVisibility(View.VISIBLE);
        SearchDemoReadReqBody.SearchReadParams searchReadParams = new SearchDemoReadReqBody.SearchReadParams();
        searchReadParams.setModel("crm.lead");
        searchReadParams.setFields(Arrays.asList("stage_id","color","priority","planned_revenue","kanban_state","activity_date_deadline","user_email","user_id","partner_address_email","message_needaction_counter","partner_id","activity_summary","active","company_currency","activity_state","activity_ids","region_id","location_id","showroom_id","telecaller_id","team_lead_id","sales_consultant","sales_lead_id","name","tag_ids","car_model","phone"));
        // The leading "&" joins only the next two terms; the create_date terms are joined by the
        // implicit AND between top-level domain terms, so all conditions must hold. They bound
        // the local day in UTC, as the server keeps create_date.
        searchReadParams.setDomain(Arrays.asList("&",Arrays.asList("stage_id","=",1),  Arrays.asList("type","=","opportunity"),
                Arrays.asList("create_date", ">=", CreateDate.dayStart(formattedDate, 0)), Arrays.asList("create_date", "<", CreateDate.dayStart(formattedDate, 1))));

        // The request body carries only params; model, fields and domain are all set above.
        SearchDemoReadReqBody searchDemoReadReqBody = new SearchDemoReadReqBody();
        searchDemoReadReqBody.setParams(searchReadParams);

        // An earlier request still on its way would overwrite this one's list when it answers.
        if (loadCall != null) {
            loadCall.cancel();
        }
        // Replaces the cancelled call, so a third filter choice cancels this one in turn.
        loadCall = apis.loadnewopportunities(searchDemoReadReqBody);
        loadCall.enqueue(new Callback<NewOpportunitiesResponse>() {

            @Override
            public void onResponse(Call<NewOpportunitiesResponse> call, Response<NewOpportunitiesResponse> response) {



                // Response handling matches newOpportunitiesLoad: the list is replaced only when
                // the body has a non-null result with non-null records.
                if (response.isSuccessful()) {
                    Log.d("", "NEWS_REST_SERVICE response : " + response.body());
                    Log.d("schedulerecords", "onResponse: "+(response.body() != null ? response.body().getResult() : null));
                    NewOpportunitiesResponse objectsResponse = response.body();
                    if (null != objectsResponse) {
                        // Odoo answers an error with a success status and no result.
                        if (response.isSuccessful() && objectsResponse.getResult() != null && objectsResponse.getResult().getRecords() != null) {
                            linearLoader.setVisibility(View.GONE);
                            NewOppoResult result = objectsResponse.getResult();

                            String filterdata = new Gson().toJson(result);
                            Log.d("filterdata", "onResponse: "+filterdata);
                            // Cleared before refilling, so the date-filtered records replace the
                            // full list rather than being appended to it.
                            NewData.clear();
                            NewData.addAll(result.getRecords());
                            if (result.getRecords() != null) {
                                newAdapter = new NewAdapter(NewActivity.this,NewData);
                                recycleNew.setAdapter(newAdapter);
                            }
                            // An empty day shows the no-data panel over an empty list, because the
                            // adapter was rebuilt from the cleared NewData.
                            if(result.getLength()==0){
                                linearNoData.setVisibility(View.VISIBLE);
                            }else {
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
     * Returns the Retrofit-generated OdooApis implementation, wired to the cookie-keeping client
     * and a Gson converter that maps the JSON bodies to the request and response classes.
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
     * The only customisation of the OkHttp client is the cookie jar below. Every other setting
     * keeps OkHttp's defaults.
     */
    private okhttp3.OkHttpClient prepareClientForRetrofit() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();

        // Session cookies are kept in shared preferences so they survive restarts
        builder.cookieJar(new CookieJar() {

            // Read from preferences once, when the jar is created, which is once per
            // createRetrofit() call.
            private List<Cookie> cookies = getCookies();

            @Override
            public void saveFromResponse(HttpUrl url, List<Cookie> list) {
                // Each response's cookies are merged into the list. The same list is sent to every
                // URL.
                cookies = ClonedCookie.merge(cookies, list);
                // Every merge is written back right away, so a later createRetrofit() call, in
                // this or another screen, starts from the latest cookies.
                storeCookies(cookies);
            }

            @Override
            public List<Cookie> loadForRequest(HttpUrl url) {
                // Returns the whole stored list for every request, whatever its host, path or
                // expiry. OkHttp then sends these cookies as they are.
                return cookies;
            }

            private void storeCookies(List<Cookie> list) {
                // okhttp3.Cookie objects are converted to ClonedCookie before Gson serialization,
                // and converted back in getCookies().
                List<ClonedCookie> clonedCookies = new ArrayList<>();
                for (Cookie cookie : list) {
                    clonedCookies.add(ClonedCookie.fromCookie(cookie));
                }
                String json = new Gson().toJson(clonedCookies);
                // apply() commits to memory at once and writes to disk in the background, so no
                // I/O blocks the network thread here.
                getSharedPreferences("cookies_pref", MODE_PRIVATE).edit().putString("cookies", json).apply();
            }

            private List<Cookie> getCookies() {
                SharedPreferences preferences = getSharedPreferences("cookies_pref", MODE_PRIVATE);
                // The "[]" default makes the first launch parse to an empty list rather than null,
                // so the loop below needs no null check.
                String json = preferences.getString("cookies", "[]");
                // A TypeToken is needed because the generic element type of ArrayList is erased at
                // runtime, and Gson needs it to build ClonedCookie elements.
                List<ClonedCookie> clonedCookies = new Gson().fromJson(json, new TypeToken<ArrayList<ClonedCookie>>() {
                }.getType());
                List<Cookie> list = new ArrayList<>();
                for (ClonedCookie cookie : clonedCookies) {
                    list.add(cookie.toCookie());
                }
                return list;
            }
        });

        return  builder.build();
    }


    /**
     * Sends a message to Timber at debug level under the tag "OkHttp".
     */
    private static void logOkHttpMessage(String message) {
        Timber.tag("OkHttp").d(message);
    }
}
