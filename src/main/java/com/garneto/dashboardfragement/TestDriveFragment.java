/*
 * Shows the demo cars list. When the view is created, the fragment builds an OdooApis Retrofit
 * client whose OkHttp cookie jar keeps session cookies in shared preferences, then posts a
 * search-read for the demo.cars model. A loader is visible while the call runs and is hidden on
 * every outcome. A response with records replaces the contents of NewData, which backs a
 * TestDriveAdapter that is created on the first response for the view and refreshed on later ones.
 * createRetrofit must run before searchRead, because searchRead uses the apis field that
 * createRetrofit sets.
 */
package com.garneto.dashboardfragement;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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
import com.garneto.adapter.TestDriveAdapter;
import com.garneto.request.login.searchreaddemocar.SearchDemoReadReqBody;
import com.garneto.response.response.searchreaddemocar.RecordsNew;
import com.garneto.response.response.searchreaddemocar.ResultNew;
import com.garneto.response.response.searchreaddemocar.SearchCarReponse;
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

public class TestDriveFragment extends Fragment {
    /**
     * These are the Bundle keys under which newInstance stores two strings that onCreate reads
     * back.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    String mParam1;
    String mParam2;
    RecyclerView recycleTestCars;
    LinearLayout linearLoader;
    TestDriveAdapter testDriveAdapter;
    OdooApis apis;
    /**
     * This list is handed to the adapter, then cleared and refilled in place on each response
     * rather than replaced.
     */
    ArrayList<RecordsNew> NewData=new ArrayList<>() ;
    public TestDriveFragment() {
        // Required empty public constructor
    }

    /**
     * Passing the values through setArguments lets them survive when the system recreates the
     * fragment through the empty constructor.
     */
    public static TestDriveFragment newInstance(String param1, String param2) {
        TestDriveFragment fragment = new TestDriveFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is null when the fragment was made with the plain constructor, and both
        // params then stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_test_drive, container, false);
        recycleTestCars = view.findViewById(R.id.recycleTestCars);
        linearLoader = view.findViewById(R.id.linearLoader);
        recycleTestCars.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Fixed size lets RecyclerView skip relaying out itself when the adapter's contents
        // change.
        recycleTestCars.setHasFixedSize(true);
        // Both steps run on every view creation, so returning to this fragment builds a fresh
        // client and reloads the list.
        apis = createRetrofit();
        searchRead();
        return view;
    }
    private void searchRead() {
        Timber.d("searchRead:");
        // The loader is shown before the request, and every callback branch hides it again.
        linearLoader.setVisibility(View.VISIBLE);
        SearchDemoReadReqBody.SearchReadParams params = new SearchDemoReadReqBody.SearchReadParams();
        params.setModel("demo.cars");
        // Only these six fields are requested for each record.
        params.setFields(Arrays.asList("name", "test_drive_history", "id", "image_small", "parent_product_id", "parent_car_model"));

        // An empty domain applies no filter, so all readable demo.cars records come back, sorted
        // by name ascending.
        params.setDomain(Arrays.asList());
        params.setSort("name ASC");

        SearchDemoReadReqBody body = new SearchDemoReadReqBody();
        body.setParams(params);

        // With Retrofit's Android default, callbacks arrive on the main thread, so the views are
        // updated directly.
        apis.searchReadCar(body).enqueue(new Callback<SearchCarReponse>() {
            @Override
            public void onResponse(Call<SearchCarReponse> call, Response<SearchCarReponse> response) {
                // A non-2xx status falls to the final else, which logs the code and message.
                if (response.isSuccessful()) {
                    SearchCarReponse reponse = response.body();
                    if (reponse != null) {
                        Log.d("", "NEWS_REST_SERVICE response : " + reponse.toString());
                        Log.d("democarrecords", "onResponse: " + reponse.getResult());

                        // Odoo answers an error with a success status and no result.
                        if (response.isSuccessful() && reponse.getResult() != null && reponse.getResult().getRecords() != null) {
                            ResultNew result = reponse.getResult();
                            Log.d("SetMainActivity", "onResponse: " + new Gson().toJson(result));

                            // Clearing before adding makes a repeat load replace the rows instead
                            // of appending them, and keeps the same list object that went to the
                            // adapter.
                            NewData.clear();
                            NewData.addAll(result.getRecords());

                            // The first response for this view creates and attaches the adapter.
                            // Later responses pass the refilled list to refresh.
                            if (recycleTestCars.getAdapter() == null){
                                testDriveAdapter = new TestDriveAdapter(getActivity(), NewData);
                                recycleTestCars.setAdapter(testDriveAdapter);
                            }else {
                               testDriveAdapter.refresh(NewData);
                            }

                            linearLoader.setVisibility(View.GONE);
                        } else {
                            Timber.w("searchRead: response failed with: code %s, message %s", response.code(), 0);
                            linearLoader.setVisibility(View.GONE);
                        }
                    } else {
                        Timber.w("searchRead: response body null!!");
                        linearLoader.setVisibility(View.GONE);
                    }
                } else {
                    linearLoader.setVisibility(View.GONE);
                    Timber.w("searchRead: request failed: code %s, message %s", response.code(), response.message());
                }
            }

            @Override
            public void onFailure(Call<SearchCarReponse> call, Throwable t) {
                // Network errors and failures to convert the response arrive here. The loader is
                // hidden and NewData keeps its earlier contents.
                Timber.w("searchRead: request failure: %s", t.getMessage());
                t.printStackTrace();
                linearLoader.setVisibility(View.GONE);

            }
        });
    }

    /**
     * Each call builds a new Retrofit instance on ApiClient.BASE_URL, with Gson conversion and the
     * cookie-keeping client below.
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
     * The jar serves cookies from memory and writes every update to cookies_pref, so a session
     * stored there earlier is sent on the first request.
     */
    private OkHttpClient prepareClientForRetrofit() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();

        // Session cookies are persisted in shared preferences between requests
        builder.cookieJar(new CookieJar() {
            // Stored cookies are read once, when the jar is created. getActivity() is non-null at
            // that point because this runs from onCreateView; its application context stays for
            // responses that arrive after the fragment has left.
            private final Context context = getActivity().getApplicationContext();
            private List<Cookie> cookies = getCookies();
            @Override
            public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
                // The latest response's cookies are merged into the stored list.
                this.cookies = ClonedCookie.merge(this.cookies, cookies);
                // Each response rewrites the whole merged list in preferences, not only its new
                // cookies.
                storeCookies(this.cookies);
            }

            @Override
            public List<Cookie> loadForRequest(HttpUrl url) {
                // The url is not consulted, so the same merged list is offered for every request.
                return this.cookies;
            }

            // Each Cookie is converted to a ClonedCookie before Gson serialisation. The result is
            // saved as a JSON array under the key cookies in the private cookies_pref file.
            private void storeCookies(List<Cookie> cookies) {
                ArrayList<ClonedCookie> clonedCookies = new ArrayList<>();
                for (Cookie cookie : cookies) {
                    clonedCookies.add(ClonedCookie.fromCookie(cookie));
                }
                String cookiesJson = new Gson().toJson(clonedCookies);
                // apply() writes the preference asynchronously.
                context.getSharedPreferences("cookies_pref", Context.MODE_PRIVATE)
                        .edit()
                        .putString("cookies", cookiesJson)
                        .apply();
            }

            private List<Cookie> getCookies() {
                // Reads the same key that storeCookies writes. When nothing is stored, the default
                // "[]" yields an empty list. It calls getActivity(), so the jar must be built
                // while the fragment is attached.
                String cookiesJson = getActivity().getSharedPreferences("cookies_pref", Context.MODE_PRIVATE)
                        .getString("cookies", "[]");
                ArrayList<ClonedCookie> cookies = new Gson().fromJson(
                        cookiesJson, new TypeToken<ArrayList<ClonedCookie>>() {
                        }.getType()
                );
                ArrayList<Cookie> result = new ArrayList<>();
                // Each stored entry is turned back into an OkHttp Cookie through toCookie.
                for (ClonedCookie cookie : cookies) {
                    result.add(cookie.toCookie());
                }

                return result;
            }
        });

        return builder.build();
    }

    /**
     * Writes one debug line to Timber under the OkHttp tag.
     */
    private static void logOkHttpMessage(String message) {
        Timber.tag("OkHttp").d(message);
    }
}
