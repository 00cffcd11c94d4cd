/*
 * Shows one demo car's details and its test drive history. The car id comes from the intent's "id"
 * extra. The call to searchRead asks the Odoo-style API for that "demo.cars" record. Its callback
 * fills in the name, car model and active status, collects the history ids into
 * testDriveHistoryIds and only then calls searchTestHistoryRead, so the two requests always run
 * one after the other. The second request loads the "test.drive.history" records and puts them in
 * the RecyclerView. Both requests use a client whose cookie jar starts from cookies saved in the
 * "cookies_pref" SharedPreferences and writes the merged cookies back after each response.
 */
package com.garneto;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garneto.adapter.TestHistoryAdapter;
import com.garneto.request.login.searchreaddemocar.SearchDemoReadReqBody;
import com.garneto.response.response.searchcarfullviewresponse.RecordCarfullview;
import com.garneto.response.response.searchcarfullviewresponse.SearchCarFullviewReponse;
import com.garneto.response.response.searchcarfullviewresponse.SearchCarfullviewResult;
import com.garneto.response.response.searchdrivehistory.ResultTestDriveHistory;
import com.garneto.response.response.searchdrivehistory.SearchCarTestDriveHistoryReponse;
import com.garneto.rest.ClonedCookie;
import com.garneto.rest.ApiClient;
import com.garneto.rest.OdooApis;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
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

public class TestDriveFullviewActivity extends AppCompatActivity {


    //Initialise

    TextView tvwToolbarTitle;
    ImageView icoNavToolbar;
    LinearLayout linearNotestDrive;
    // Odoo apis
    OdooApis apis;
    ArrayList<SearchCarfullviewResult> NewData = new ArrayList<SearchCarfullviewResult>();
    TextView txtname, carmodel, status;
    /**
     * Filled by the first request's callback and then handed to searchTestHistoryRead; it is only
     * filled in that one place.
     */
    ArrayList<Integer> testDriveHistoryIds = new ArrayList<Integer>();
    /**
     * Car id read from the intent; it stays 0 when the extra is missing, and that 0 is then sent
     * in the request domain.
     */
    int id, testdriveid;
    TestHistoryAdapter testHistoryAdapter;
    RecyclerView recycleTestCarsHistory;
    ArrayList<ResultTestDriveHistory> testData = new ArrayList<ResultTestDriveHistory>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_drive_fullview);

        UIinitialization();
    }

    /**
     * Binds the views, wires the toolbar arrow to onBackPressed and prepares the list, then starts
     * loading; views must be bound first because the network callbacks write into them.
     */
    private void UIinitialization() {

     /*
      Toolbar settings
      */
        tvwToolbarTitle = findViewById(R.id.tvw_title_toolbar);
        icoNavToolbar = findViewById(R.id.ico_nav_toolbar);
        txtname = findViewById(R.id.txtname);
        carmodel = findViewById(R.id.carmodel);
        status = findViewById(R.id.status);
        linearNotestDrive = findViewById(R.id.linearNotestDrive);
        tvwToolbarTitle.setText("Test Drive");
        icoNavToolbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        recycleTestCarsHistory = findViewById(R.id.recycleTestCarsHistory);
        recycleTestCarsHistory.setLayoutManager(new LinearLayoutManager(this));
        // Tells RecyclerView that adapter changes do not alter the list view's own size, so it can
        // skip a layout pass.
        recycleTestCarsHistory.setHasFixedSize(true);

        Log.d("testidddd", "UIinitialization: " + getIntent().getIntExtra("id", 0));

        // getIntExtra returns the default 0 when no "id" extra was put in the intent.
        id = getIntent().getIntExtra("id", 0);


        if (getIntent() != null) {
            Log.d("testidddd", "UIinitialization: " + getIntent().getIntExtra("id", 0));

        }

        // apis must be assigned before searchRead runs, because both request methods call through
        // this one instance.
        apis = createRetrofit();
        searchRead();
    }


    /*
       Loads the demo car record with the given id from the server
       and then requests its test drive history.
        */
    private void searchRead() {
        Timber.d("searchRead:");
        // Builds Odoo search_read parameters: the model name, the fields to return, and a domain
        // given as a list of [field, operator, value] conditions.
        SearchDemoReadReqBody.SearchReadParams params = new SearchDemoReadReqBody.SearchReadParams();
        params.setModel("demo.cars");
        params.setFields(Arrays.asList("name", "display_name", "id", "image_small", "test_drive_history", "parent_product_id", "active", "parent_car_model"));
        // Single condition [["id", "=", id]] keeps only the car with this id; the code below reads
        // only the first record anyway.
        params.setDomain(Arrays.asList(Arrays.asList("id", "=", id)));
        params.setSort("name ASC");

        // body
        SearchDemoReadReqBody requestBody = new SearchDemoReadReqBody();
        requestBody.setParams(params);

        // enqueue sends the request in the background, and Retrofit on Android delivers the
        // callbacks on the main thread, so they may update views directly.
        apis.searchReadCarfullview(requestBody).enqueue(new retrofit2.Callback<SearchCarFullviewReponse>() {
            @Override
            public void onResponse(Call<SearchCarFullviewReponse> call, Response<SearchCarFullviewReponse> response) {
                if (response.isSuccessful()) {
                    Log.d("", "NEWS_REST_SERVICE response : " + response.body());
                    Log.d("democarrecords", "onResponse: " + (response.body() != null ? response.body().getResult() : null));

                    SearchCarFullviewReponse searchReponse = response.body();

                    if (searchReponse != null) {
                        if (response.isSuccessful()) {

                            SearchCarfullviewResult result = searchReponse.getResult();

                            Log.d("SetMainActivity", "onResponse: " + new Gson().toJson(result));

                            // With no records, the text views keep their layout defaults, but the
                            // history request below is still made.
                            if (result != null && result.getRecords() != null && result.getRecords().size() > 0) {
                                RecordCarfullview car = result.getRecords().get(0);

                                if (car != null && car.getParent_car_model() != null) {

                                    // the server sends false when no car model is set
                                    if (car.getParent_car_model() instanceof Boolean) {
                                        Log.d("inside array:", "no");
                                    } else {
                                        Log.d("inside array:", "yes");
                                        // Odoo sends a many2one value as [id, display name], so
                                        // index 1 is the model name; for example [7, "Sedan"]
                                        // shows "Sedan".
                                        ArrayList<String> parentCarModel = (ArrayList<String>) car.getParent_car_model();
                                        Log.d("inside array:", parentCarModel.get(1).toString());

                                        carmodel.setText(parentCarModel.get(1));
                                    }
                                }

                                // Ids are appended with no separator and only logged: ids 3 then
                                // 12 log "3" and then "312".
                                StringBuilder historyIds = new StringBuilder();

                                if (car != null && car.getTest_drive_history() != null) {
                                    // Each non-null history id is collected, and hides the
                                    // empty-state view, while a null entry shows it. Because of
                                    // this, the last entry decides the final visibility.
                                    for (int i = 0; i < car.getTest_drive_history().length; i++) {
                                        if (car.getTest_drive_history()[i] != null) {
                                            historyIds.append(car.getTest_drive_history()[i].toString());

                                            Log.d("driveeeidddd", "onResponse: " + historyIds.toString());

                                            testDriveHistoryIds.add(car.getTest_drive_history()[i]);

                                            linearNotestDrive.setVisibility(View.GONE);

                                        } else {
                                            linearNotestDrive.setVisibility(View.VISIBLE);
                                        }
                                    }
                                }

                                Log.d("iddddds", "onResponse: " + testDriveHistoryIds);

                                // Uses the same first record that car refers to.
                                txtname.setText(result.getRecords().get(0).getName());

                                // An active car shows "Active" and an inactive one shows "Not
                                // Active".
                                if (result.getRecords().get(0).getActive()) {
                                    status.setText("Active");
                                } else {
                                    status.setText("Not Active");

                                }
                            }
                            // The ids gathered above are passed on, and the call happens even when
                            // no car or no ids came back.
                            searchTestHistoryRead(testDriveHistoryIds);

                        } else {
                            Timber.w("searchRead: response failed with: code %s, message %s", response.code(), 0);
                        }
                    } else {
                        Timber.w("searchRead: response body null!!");
                    }
                } else {
                    Timber.w("searchRead: request failed: code %s, message %s", response.code(), response.message());
                }
            }

            @Override
            public void onFailure(Call<SearchCarFullviewReponse> call, Throwable t) {
                Timber.w("searchRead: request failure: %s", t.getMessage());
                t.printStackTrace();
            }
        });
    }

    /**
     * Loads the test drive history records with the given ids and shows them in the list.
     */
    private void searchTestHistoryRead(ArrayList<Integer> testDriveHistoryIds) {
        Timber.d("searchRead:");
        SearchDemoReadReqBody.SearchReadParams params = new SearchDemoReadReqBody.SearchReadParams();
        params.setModel("test.drive.history");
        params.setFields(Arrays.asList("id", "to_date", "sales_executive", "phone", "reason", "location", "car_not_avl_upto", "re_scheduled", "cust_name", "car_not_avl_from", "from_date", "lead_id", "state"));
        params.setDomain(Arrays.asList(Arrays.asList("id", "=", testDriveHistoryIds)));

        SearchDemoReadReqBody requestBody = new SearchDemoReadReqBody();
        requestBody.setParams(params);

        apis.searchReadtestHistory(requestBody).enqueue(new retrofit2.Callback<SearchCarTestDriveHistoryReponse>() {
            @Override
            public void onResponse(Call<SearchCarTestDriveHistoryReponse> call, Response<SearchCarTestDriveHistoryReponse> response) {
                if (response.isSuccessful()) {
                    Log.d("", "NEWS_REST_SERVICE response : " + response.body());
                    Log.d("democarrecords", "onResponse: " + (response.body() != null ? response.body().getResult() : null));

                    SearchCarTestDriveHistoryReponse searchReponse = response.body();

                    if (searchReponse != null) {
                        // Odoo answers an error with a success status and no result.
                        if (response.isSuccessful() && searchReponse.getResult() != null && searchReponse.getResult().getRecords() != null) {

                            ResultTestDriveHistory result = searchReponse.getResult();

                            Log.d("testdrivehistory", "onResponse: " + new Gson().toJson(result));

                            // A new adapter is built from the returned records each time,
                            // replacing any adapter set before.
                            testHistoryAdapter = new TestHistoryAdapter(TestDriveFullviewActivity.this, result.getRecords());
                            recycleTestCarsHistory.setAdapter(testHistoryAdapter);

                        } else {
                            Timber.w("searchRead: response failed with: code %s, message %s", response.code(), 0);
                        }
                    } else {
                        Timber.w("searchRead: response body null!!");
                    }
                } else {
                    Timber.w("searchRead: request failed: code %s, message %s", response.code(), response.message());
                }
            }

            @Override
            public void onFailure(Call<SearchCarTestDriveHistoryReponse> call, Throwable t) {
                Timber.w("searchRead: request failure: %s", t.getMessage());
                t.printStackTrace();
            }
        });
    }

    /**
     * Builds the API proxy: Gson turns the JSON bodies into the response classes, and the custom
     * OkHttp client supplies the cookie handling.
     */
    private OdooApis createRetrofit() {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(ApiClient.BASE_URL)
                .client(prepareClientForRetrofit())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        return retrofit.create(OdooApis.class);
    }

    private OkHttpClient prepareClientForRetrofit() {
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        httpClient.cookieJar(new CookieJar() {

            // Read once from SharedPreferences when the jar is created, so cookies saved by
            // earlier sessions are sent on the first request.
            private List<Cookie> cookies = getCookies();

            @Override
            public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
                // The cookies of the latest response are merged into the old ones.
                this.cookies = ClonedCookie.merge(this.cookies, cookies);
                // Saving after every merge means the next cookie jar that is created starts from
                // the latest cookies.
                storeCookies(this.cookies);
            }

            @Override
            public List<Cookie> loadForRequest(HttpUrl url) {
                // The same list is returned for every URL; this jar does no filtering by host,
                // path or expiry.
                return this.cookies;
            }

            // Each Cookie is turned into a ClonedCookie, and Gson writes the list as JSON under
            // the key "cookies"; apply() saves the value in the background.
            private void storeCookies(List<Cookie> cookies) {
                List<ClonedCookie> clonedCookies = new ArrayList<>();
                for (Cookie cookie : cookies) {
                    clonedCookies.add(ClonedCookie.fromCookie(cookie));
                }
                String json = new Gson().toJson(clonedCookies);
                getSharedPreferences("cookies_pref", MODE_PRIVATE)
                        .edit().putString("cookies", json).apply();
            }

            // The default "[]" makes a first run with nothing saved return an empty list; the
            // TypeToken lets Gson rebuild the generic list type.
            private List<Cookie> getCookies() {
                String json = getSharedPreferences("cookies_pref", MODE_PRIVATE)
                        .getString("cookies", "[]");

                Type type = new TypeToken<ArrayList<ClonedCookie>>() {
                }.getType();
                List<ClonedCookie> list = new Gson().fromJson(json, type);

                List<Cookie> cookies = new ArrayList<>();
                for (ClonedCookie c : list) {
                    cookies.add(c.toCookie());
                }
                return cookies;
            }
        });
        return httpClient.build();
    }

    /**
     * Sends a message to Timber under the "OkHttp" tag.
     */
    private static void logOkHttpMessage(String logMessage) {
        Timber.tag("OkHttp").d(logMessage);
    }


}
