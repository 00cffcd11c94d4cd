/*
 * Asks an Odoo backend to run read_group on crm.lead and logs what comes back. When its view is
 * created, the fragment attaches a TestingAdapter built from the activity alone. It then builds
 * its own Retrofit service over an OkHttp client whose cookie jar loads the session cookies stored
 * in shared preferences, and sends the request once. Cookies the server sets are merged and
 * written back to the same cookies_pref entry that TestDriveScheduleFragment uses, so both
 * fragments share one session.
 */
package com.garneto.dashboardfragement;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garneto.R;
import com.garneto.adapter.TestingAdapter;
import com.garneto.request.login.testingrequest.Searchcall;
import com.garneto.response.response.testing.TestingReponse;
import com.garneto.response.response.testing.TestingResult;
import com.garneto.rest.ClonedCookie;
import com.garneto.rest.ApiClient;
import com.garneto.rest.OdooApis;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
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

public class TestingFragment extends Fragment
{
    OdooApis apis;
    RecyclerView recycleTesting;
    TestingAdapter testingAdapter;

    ArrayList<TestingResult> NewData = new ArrayList<>();

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    private String mParam2;

    public TestingFragment() {
        // Required empty public constructor
    }
    /**
     * Keeps both strings in the arguments bundle, which Android hands back when it recreates the
     * fragment through the empty constructor; onCreate copies them out.
     */
    public static TestingFragment newInstance(String param1, String param2) {
        TestingFragment fragment = new TestingFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null when the plain constructor was used instead of newInstance, and both
        // fields then stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_testing, container, false);

        // The list must be found before searchRead runs, since everything below depends on it.
        recycleTesting=view.findViewById(R.id.recycleTesting);


        recycleTesting.setLayoutManager(new LinearLayoutManager(getActivity()));
        recycleTesting.setHasFixedSize(true);

        // The adapter is attached before any data arrives, so the list starts with whatever
        // TestingAdapter shows without records.
        testingAdapter=new TestingAdapter(getActivity());
        recycleTesting.setAdapter(testingAdapter);

        // The service is built before searchRead, which calls it; every view creation makes a new
        // client and a new request.
        apis = createRetrofit();
        searchRead();

        return view;

    }

    private void searchRead() {
        Timber.d("searchRead:");

        final Searchcall.SearchReadParams params = new Searchcall.SearchReadParams();
        // This body names a model and a method to call rather than fields and a domain as in a
        // search.
        params.setModel("crm.lead");
        // Calls Odoo's read_group on crm.lead through the generic call body. args goes as an empty
        // list, and kwargs as an empty object.
        params.setMethod("read_group");
        params.setArgs(Arrays.asList());
        params.setKwargs(new HashMap<String, Object>());

        final Searchcall searchReadReqBody = new Searchcall();
        searchReadReqBody.setParams(params);

        // enqueue runs the call off the main thread, and Retrofit on Android delivers both
        // callbacks back on the main thread.
        apis.testingcar( searchReadReqBody).enqueue(new Callback<TestingReponse>() {
            @Override
            public void onResponse(Call<TestingReponse> call, final Response<TestingReponse> response)
            {

                if (response.isSuccessful()) {
                    Log.d("", "NEWS_REST_SERVICE response : " + response.body());

                    // The ternary only keeps this log line from failing on a missing body; the
                    // null check just below decides the flow.
                    Log.d("testingrecords", "onResponse: "+(response.body() != null ? response.body().getResult() : null));
                    TestingReponse reponse = response.body();

                    if (reponse !=null) {
                        if (response.isSuccessful()) {
                            // result may be null when Odoo answers without one. Both log calls
                            // accept that: concatenation prints null, and Gson serializes it as
                            // null.
                            TestingResult result=reponse.getResult();
                            Log.d("testingrecords", "onResponse: "+result);
                            Log.d("testingrecordsjson", "onResponse: "+ new Gson().toJson(result));


                        } else {
                            Timber.w("searchRead: response failed with: code %s, message %s", response.code(), 0);
                        }
                    } else {
                        Timber.w("searchRead: response body null!!");
                    }
                } else {
                    // An HTTP error status is logged with its code and message, and the list is
                    // left as it was.
                    Timber.w("searchRead: request failed: code %s, message %s", response.code(), response.message());
                }


            }

            @Override
            public void onFailure(Call<TestingReponse> call, Throwable e) {
                // Reached when no HTTP response arrived at all, such as on a network error.
                Timber.w("searchRead: request failure: %s", e.getMessage());
                e.printStackTrace();
            }
        });
    }


    // retrofit
    private OdooApis createRetrofit() {
        // The base URL comes from ApiClient, Gson converts request and response bodies, and the
        // client carries the cookie jar built below.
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
            // getActivity() is attached. The stored cookies are read once and then held in memory.
            private List<Cookie> cookies = getCookies();
            // The application's context, for responses that arrive after the fragment has left.
            private final Context context = getActivity().getApplicationContext();

            @Override
            public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
                // Each response that sets cookies is merged into the held list, and that one list
                // is sent to every URL.
                this.cookies = ClonedCookie.merge(this.cookies, cookies);
                storeCookies(this.cookies);
            }

            @Override
            public List<Cookie> loadForRequest(HttpUrl url) {
                return cookies;
            }

            private void storeCookies(List<Cookie> cookies) {
                // Cookies are copied into ClonedCookie objects, the form Gson writes here and
                // getCookies turns back with toCookie.
                List<ClonedCookie> clonedCookies = new ArrayList<>();
                for (Cookie cookie : cookies) {
                    clonedCookies.add(ClonedCookie.fromCookie(cookie));
                }

                String cookiesStr = new Gson().toJson(clonedCookies);
                // This runs on OkHttp's thread after a response, possibly after the fragment has
                // left its activity, so the application's context is used.
                SharedPreferences.Editor edit = context.getSharedPreferences("cookies_pref", Context.MODE_PRIVATE).edit();
                // apply() updates the in-memory preferences at once and writes to disk in the
                // background, so the network thread does not block on storage.
                edit.putString("cookies", cookiesStr).apply();
            }

            private List<Cookie> getCookies() {
                // The "[]" default parses to an empty list when nothing has been stored, so the
                // first client starts without cookies.
                String cookieStr = getActivity().getSharedPreferences("cookies_pref", Context.MODE_PRIVATE).getString("cookies", "[]");

                // The TypeToken keeps the generic element type, which Gson needs to build
                // ClonedCookie objects rather than plain maps.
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
