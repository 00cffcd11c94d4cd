/*
 * Shows the in-progress test drives fetched from an Odoo backend in a list. When its view is
 * created, the fragment builds its own Retrofit service over an OkHttp client, and that client's
 * cookie jar loads the session cookies stored in shared preferences. It then sends one search for
 * test.drive.history records whose state is in_progress. The asynchronous callback fills the
 * RecyclerView, hides the loader and shows the empty-state panel when nothing came back. Cookies
 * the server sets are merged and written back to the same preference entry that TestingFragment
 * reads, so the session carries across clients and app restarts.
 */
package com.garneto.dashboardfragement;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garneto.R;
import com.garneto.adapter.TestDriveScheduleAdapter;
import com.garneto.request.login.searchreaddemocar.SearchDemoReadReqBody;
import com.garneto.response.response.scheduletestcar.ResultScheduleTest;
import com.garneto.response.response.scheduletestcar.ScheduleTestCarReponse;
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

public class TestDriveScheduleFragment extends Fragment
{
    OdooApis apis;
    LinearLayout linearLoader,linearNotestDrive;
    RecyclerView recycleTestDriveSchedule;
    SwipeRefreshLayout swipeRefreshLayout;
    TestDriveScheduleAdapter testDriveScheduleAdapter;


    ArrayList<ResultScheduleTest> NewData = new ArrayList<>();

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    private String mParam2;

    public TestDriveScheduleFragment() {
        // Required empty public constructor
    }
    /**
     * Stores both strings in the arguments bundle rather than in fields, because Android recreates
     * fragments through the empty constructor and hands the same arguments back; onCreate then
     * copies them out.
     */
    public static TestDriveScheduleFragment newInstance(String param1, String param2) {
        TestDriveScheduleFragment fragment = new TestDriveScheduleFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null when the fragment was built with the plain constructor instead of
        // newInstance, and both fields then stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_test_drive_schedule, container, false);


        // The three views are looked up before searchRead runs, because its callback writes to
        // them.
        recycleTestDriveSchedule=view.findViewById(R.id.recycleTestDriveSchedule);
        linearLoader=view.findViewById(R.id.linearLoader);
        linearNotestDrive=view.findViewById(R.id.linearNotestDrive);

        recycleTestDriveSchedule.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Tells the RecyclerView that adapter changes never alter its own size, so it can skip
        // relayouts of itself.
        recycleTestDriveSchedule.setHasFixedSize(true);


        // The service must exist before searchRead, which calls it; each new view builds a fresh
        // client and so reloads the stored cookies.
        apis = createRetrofit();


        // Runs on every view creation, so coming back to the fragment after its view was destroyed
        // sends the request again.
        searchRead();

        return view;

    }

    private void searchRead()
    {
        Timber.d("searchRead:");
        // The loader is shown before the request. Every branch of the callback hides it again:
        // success, missing body, HTTP error, or no response at all.
        linearLoader.setVisibility(View.VISIBLE);
        final SearchDemoReadReqBody.SearchReadParams params = new SearchDemoReadReqBody.SearchReadParams();
        params.setModel("test.drive.history");
        // Only these columns of each record are asked for.
        params.setFields(Arrays.asList("demo_car_id", "lead_id", "cust_name", "location", "phone", "car_not_avl_from","from_date", "to_date","car_not_avl_upto", "sales_executive", "email", "state"));
        // The domain is a list of conditions, here a single triple, so only records whose state
        // equals in_progress match.
        params.setDomain(Arrays.asList(Arrays.asList("state","=","in_progress")));

        final SearchDemoReadReqBody searchReadReqBody = new SearchDemoReadReqBody();
        searchReadReqBody.setParams(params);

        // enqueue sends the request off the main thread, and Retrofit on Android delivers
        // onResponse and onFailure on the main thread, so the callback can touch views directly.
        apis.scheduletestcar( searchReadReqBody).enqueue(new Callback<ScheduleTestCarReponse>() {
            @Override
            public void onResponse(Call<ScheduleTestCarReponse> call, final Response<ScheduleTestCarReponse> response)
            {

                if (response.isSuccessful()) {

                    Log.d("", "NEWS_REST_SERVICE response : " + response.body());

                    Log.d("schedulerecords", "onResponse: "+(response.body() != null ? response.body().getResult() : null));

                    ScheduleTestCarReponse reponse = response.body();

                    if (reponse !=null) {
                        // Odoo answers an error with a success status and no result.
                        if (response.isSuccessful() && reponse.getResult() != null) {

                            ResultScheduleTest result=reponse.getResult();

                            Log.d("schedulerecordsinside", "onResponse: "+ new Gson().toJson(result));

                            // The adapter is replaced only when records came back; with an empty
                            // or missing list the RecyclerView keeps whatever adapter it had.
                            if (result.getRecords()!=null && !result.getRecords().isEmpty() ){

                                testDriveScheduleAdapter=new TestDriveScheduleAdapter(getActivity(),result.getRecords());
                                recycleTestDriveSchedule.setAdapter(testDriveScheduleAdapter);
                            }


                            linearLoader.setVisibility(View.GONE);

                            // The empty panel follows the length the server reports, not the size
                            // of the records list: a length of 0 shows it, and any other value
                            // hides it.
                            if (result.getLength()==0){

                                linearNotestDrive.setVisibility(View.VISIBLE);

                            }else {

                                linearNotestDrive.setVisibility(View.GONE);
                            }


                        } else {
                            Timber.w("searchRead: response failed with: code %s, message %s", response.code(), 0);
                            // An answer without a result is shown like an empty search.
                            linearNotestDrive.setVisibility(View.VISIBLE);
                            linearLoader.setVisibility(View.GONE);

                        }
                    } else {
                        // Without a body, the empty panel keeps its previous visibility and only
                        // the loader is hidden.
                        linearLoader.setVisibility(View.GONE);
                        Timber.w("searchRead: response body null!!");
                    }
                } else {
                    // For an HTTP error status, the code and message are logged and the empty
                    // panel is left as it was.
                    linearLoader.setVisibility(View.GONE);
                    Timber.w("searchRead: request failed: code %s, message %s", response.code(), response.message());
                }


            }

            @Override
            public void onFailure(Call<ScheduleTestCarReponse> call, Throwable e) {
                // Reached when no HTTP response arrived at all, such as on a network error.
                Timber.w("searchRead: request failure: %s", e.getMessage());
                e.printStackTrace();
                linearLoader.setVisibility(View.GONE);

            }
        });
    }


    // retrofit
    private OdooApis createRetrofit() {
        // The base URL comes from ApiClient, Gson turns request bodies into JSON and JSON replies
        // into the response classes, and the client carries the cookie jar built below.
        Retrofit.Builder builder = new Retrofit.Builder()
                .baseUrl(ApiClient.BASE_URL)
                .client(prepareClientForRetrofit())
                .addConverterFactory(GsonConverterFactory.create());

        Retrofit retrofit = builder.build();
        return retrofit.create(OdooApis.class);
    }

    private OkHttpClient prepareClientForRetrofit() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();

        // session cookies are kept in shared preferences between requests
        builder.cookieJar(new CookieJar() {
            // Field initializers run while the jar is built inside onCreateView, when
            // getActivity() is attached. The stored cookies are read once here and then kept in
            // memory.
            private List<Cookie> cookies = getCookies();
            // The application's context, for responses that arrive after the fragment has left.
            private final Context context = getActivity().getApplicationContext();

            @Override
            public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
                // Each response that sets cookies is merged into the held list. That same list is
                // then sent to every URL this client calls.
                this.cookies = ClonedCookie.merge(this.cookies, cookies);
                storeCookies(this.cookies);
            }

            @Override
            public List<Cookie> loadForRequest(HttpUrl url) {
                return cookies;
            }

            private void storeCookies(List<Cookie> cookies) {
                // Each cookie is turned into a ClonedCookie first, the form that Gson writes here
                // and getCookies reads back with toCookie.
                List<ClonedCookie> clonedCookies = new ArrayList<>();
                for (Cookie cookie : cookies) {
                    clonedCookies.add(ClonedCookie.fromCookie(cookie));
                }

                String cookiesStr = new Gson().toJson(clonedCookies);
                // This runs on OkHttp's thread when a response arrives, possibly after the fragment
                // has left its activity, so the application's context is used.
                SharedPreferences.Editor edit = context.getSharedPreferences("cookies_pref", Context.MODE_PRIVATE).edit();
                // apply() updates the in-memory preferences at once and writes to disk in the
                // background, so the network thread does not wait on storage.
                edit.putString("cookies", cookiesStr).apply();
            }

            private List<Cookie> getCookies() {
                // The "[]" default parses to an empty list when nothing has been stored yet, so
                // the first client starts with no cookies.
                String cookieStr = getActivity().getSharedPreferences("cookies_pref", Context.MODE_PRIVATE).getString("cookies", "[]");

                // The TypeToken carries the full generic type, which Gson needs to build
                // ClonedCookie elements instead of plain maps.
                ArrayList<ClonedCookie> storedCookies = new Gson().fromJson(cookieStr, new TypeToken<ArrayList<ClonedCookie>>() {
                }.getType());
                List<Cookie> cookies = new ArrayList<>();
                for (ClonedCookie cookie : storedCookies) {
                    cookies.add(cookie.toCookie());
                }

                return cookies;
            }
        });


        return builder.build();
    }

    private static void logOkHttp(String message) {
        Timber.tag("OkHttp").d(message);
    }




}
