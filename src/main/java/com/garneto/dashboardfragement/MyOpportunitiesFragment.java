/*
 * Builds a dashboard of six horizontally scrolling rows of opportunity records. Each row is filled
 * by its own asynchronous search on the crm.lead model. The six searches differ only in the
 * stage_id they filter on (1 to 6) and in the list, adapter, row and header they fill.
 * onCreateView binds the views, links each "view all" text to its own activity, and builds one
 * Retrofit service whose client keeps session cookies in shared preferences. It then starts all
 * six requests at once. Each good reply refills its section's list, installs a fresh adapter when
 * records came back, and shows or hides the row by the reported length.
 */
package com.garneto.dashboardfragement;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garneto.R;
import com.garneto.latestadapter.Bookedlatesadapter;
import com.garneto.latestadapter.Lostlatestadapter;
import com.garneto.latestadapter.Newlatestadapter;
import com.garneto.latestadapter.Retailerlatestadapter;
import com.garneto.latestadapter.Scheduletestdrivelatestadapter;
import com.garneto.latestadapter.Testdrivegivenlatestadapter;
import com.garneto.opportunitiesactivities.BookActivity;
import com.garneto.opportunitiesactivities.LostActivity;
import com.garneto.opportunitiesactivities.NewActivity;
import com.garneto.opportunitiesactivities.RetailActivity;
import com.garneto.opportunitiesactivities.ScheduletestdriveActivity;
import com.garneto.opportunitiesactivities.TestdrivegivenActivity;
import com.garneto.request.login.searchreaddemocar.SearchDemoReadReqBody;
import com.garneto.response.response.opportunitiesload.newopportunities.newopportunities.NewOppoRecord;
import com.garneto.response.response.opportunitiesload.newopportunities.newopportunities.NewOppoResult;
import com.garneto.response.response.opportunitiesload.newopportunities.newopportunities.NewOpportunitiesResponse;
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

/**
 * Every network callback writes to the views bound in onCreateView, so those fields must be set
 * before any load method starts.
 */
public class MyOpportunitiesFragment extends Fragment {

    /**
     * One horizontal list per stage section. Each list is given a new adapter by its own load
     * callback whenever a reply brings records.
     */
    RecyclerView recycleNew,recycleTestdrive,recycleTestdrivegiven,recycleBooked,recycleRetail,recycleLost;
    /**
     * Tapping one of these opens the full-list activity for the matching section. The Intent
     * carries no extras, so the activity receives only its class.
     */
    TextView txtNewViewAll,txtScheduleViewAll,txtTestdrivegivenViewAll,txtBookedViewAll,txtRetailViewAll,txtLostViewAll;
    /**
     * Adapters are replaced, not updated. Each successful load that returns records builds a new
     * one over that section's data list and sets it on the matching RecyclerView.
     */
    Newlatestadapter newlatestadapter;
    Scheduletestdrivelatestadapter scheduletestdrivelatestadapter;
    Testdrivegivenlatestadapter testdrivegivenlatestadapter;
    Bookedlatesadapter bookedlatesadapter;
    Retailerlatestadapter retailerlatestadapter;
    Lostlatestadapter lostlatestadapter;
    /**
     * Built by createRetrofit in onCreateView and null before that, so no load method may run
     * earlier.
     */
    OdooApis apis;
    /**
     * linearLoader is one progress view shared by all six loads: each load shows it and most reply
     * paths hide it. The other six wrap each section's header and are hidden together with its
     * list when the result reports a length of zero.
     */
    LinearLayout linearLoader,linearNew,linearSchedule,linearTestDriveGiven,linearBooked,linearRetail,linearLost;
    /**
     * Backing lists for the six sections, in field order one per stage_id from 1 to 6. Each lives
     * as long as the fragment, is cleared and refilled by its load on a good reply, and is handed
     * to the adapter that load creates.
     */
    ArrayList<NewOppoRecord> NewData= new ArrayList<>();
    ArrayList<NewOppoRecord> ScheduletestdriveData= new ArrayList<>();
    ArrayList<NewOppoRecord> TestDriveGivenData= new ArrayList<>();
    ArrayList<NewOppoRecord> BookedData= new ArrayList<>();
    ArrayList<NewOppoRecord> RetailData= new ArrayList<>();
    ArrayList<NewOppoRecord> LostData= new ArrayList<>();

    /**
     * The framework recreates fragments through a no-argument constructor, so nothing is set up
     * here and all state is built in onCreateView.
     */
    public MyOpportunitiesFragment() {
        // Required empty public constructor
    }


    /**
     * Adds nothing to the base behaviour. View and network setup live in onCreateView so that they
     * run again each time the view is rebuilt.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    /**
     * Runs each time the fragment's view is built, and its steps must stay in this order. Views
     * are found first, because every load callback touches them. apis is created next, because
     * each load calls it at once. The six loads go last. Running this again builds a new Retrofit
     * client, reads the stored cookies again and sends all six requests again.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view =  inflater.inflate(R.layout.fragment_my_opportunities, container, false);
        // findViewById returns null when the inflated layout lacks the id, and the
        // setLayoutManager and setOnClickListener calls below would then throw. Each id used here
        // must therefore exist in fragment_my_opportunities.
        recycleNew=view.findViewById(R.id.recycleNew);
        recycleTestdrive=view.findViewById(R.id.recycleTestdrive);
        recycleTestdrivegiven=view.findViewById(R.id.recycleTestdrivegiven);
        recycleBooked=view.findViewById(R.id.recycleBooked);
        recycleRetail=view.findViewById(R.id.recycleRetail);
        recycleLost=view.findViewById(R.id.recycleLost);
        txtNewViewAll=view.findViewById(R.id.txtNewViewAll);
        txtScheduleViewAll=view.findViewById(R.id.txtScheduleViewAll);
        txtTestdrivegivenViewAll=view.findViewById(R.id.txtTestdrivegivenViewAll);
        txtBookedViewAll=view.findViewById(R.id.txtBookedViewAll);
        txtRetailViewAll=view.findViewById(R.id.txtRetailViewAll);
        txtLostViewAll=view.findViewById(R.id.txtLostViewAll);
        linearLoader=view.findViewById(R.id.linearLoader);
        linearNew=view.findViewById(R.id.linearNew);
        linearSchedule=view.findViewById(R.id.linearSchedule);
        linearTestDriveGiven=view.findViewById(R.id.linearTestDriveGiven);
        linearBooked=view.findViewById(R.id.linearBooked);
        linearRetail=view.findViewById(R.id.linearRetail);
        linearLost=view.findViewById(R.id.linearLost);
        // Each row scrolls sideways. The third argument, false, keeps items in start-to-end order
        // rather than reversed.
        recycleNew.setLayoutManager(new LinearLayoutManager(getActivity(),LinearLayoutManager.HORIZONTAL, false));
        recycleTestdrive.setLayoutManager(new LinearLayoutManager(getActivity(),LinearLayoutManager.HORIZONTAL, false));
        recycleTestdrivegiven.setLayoutManager(new LinearLayoutManager(getActivity(),LinearLayoutManager.HORIZONTAL, false));
        recycleBooked.setLayoutManager(new LinearLayoutManager(getActivity(),LinearLayoutManager.HORIZONTAL, false));
        recycleRetail.setLayoutManager(new LinearLayoutManager(getActivity(),LinearLayoutManager.HORIZONTAL, false));
        recycleLost.setLayoutManager(new LinearLayoutManager(getActivity(),LinearLayoutManager.HORIZONTAL, false));
        // Tells each RecyclerView that its own size does not depend on adapter content, so it can
        // skip a full relayout when items change.
        recycleNew.setHasFixedSize(true);
        recycleTestdrive.setHasFixedSize(true);
        recycleTestdrivegiven.setHasFixedSize(true);
        recycleBooked.setHasFixedSize(true);
        recycleRetail.setHasFixedSize(true);
        recycleLost.setHasFixedSize(true);

        // The six listeners differ only in the target activity class. getActivity() supplies the
        // Intent's context, and it is read at click time, while the view is showing.
        txtNewViewAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), NewActivity.class);
                startActivity(intent);
            }
        });
        txtScheduleViewAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ScheduletestdriveActivity.class);
                startActivity(intent);
            }
        });
        txtTestdrivegivenViewAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), TestdrivegivenActivity.class);
                startActivity(intent);
            }
        });
        txtBookedViewAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), BookActivity.class);
                startActivity(intent);
            }
        });
        txtRetailViewAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), RetailActivity.class);
                startActivity(intent);
            }
        });
        txtLostViewAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), LostActivity.class);
                startActivity(intent);
            }
        });
        // Must come before the loads, since each one calls apis straight away to build its
        // request.
        apis = createRetrofit();
        // All six requests are queued without waiting for one another, so their replies can arrive
        // in any order. Each reply writes only to its own list, adapter and views, except for the
        // shared loader. The first reply that hides the loader hides it for all six.
        newOpportunitiesLoad();
        scheduletestdriveOpportunitiesLoad();
        testdriveOpportunitiesLoad();
        bookedOpportunitiesLoad();
        retailOpportunitiesLoad();
        lostOpportunitiesLoad();

        // The view is returned before any reply arrives. Until the callbacks fill or hide the
        // rows, each row shows whatever the layout gives it.
        return view;
    }

    /**
     * Fetches stage 1 into the New section. The request names the model, the fields each record
     * should carry and a filter, and Gson parses the reply into NewOpportunitiesResponse. The five
     * other load methods repeat this body with another stage_id and another list, adapter, row and
     * header, so a change here usually needs the same change in all of them.
     */
    private void newOpportunitiesLoad() {
        Timber.d("searchRead:");
        // Shown before the request goes out. The success path, an error reply, an HTTP error and
        // onFailure each hide it again.
        linearLoader.setVisibility(View.VISIBLE);
        SearchDemoReadReqBody.SearchReadParams params = new SearchDemoReadReqBody.SearchReadParams();
        params.setModel("crm.lead");
        // Only the fields named here are requested, so a record comes back without any field left
        // out of this list. All six loads send the same list.
        params.setFields(Arrays.asList( "stage_id","color", "priority", "planned_revenue", "kanban_state", "activity_date_deadline", "user_email", "user_id","partner_address_email","message_needaction_counter",
                "partner_id","activity_summary","active","company_currency","activity_state","activity_ids","region_id","location_id","showroom_id","telecaller_id","team_lead_id","sales_consultant","sales_lead_id","name","tag_ids","car_model","phone"));
        // Prefix-form filter: the "&" comes before the two [field, operator, value] conditions it
        // joins, so a matching record needs stage_id equal to 1 and type equal to "opportunity".
        // Only the stage number differs between the six loads.
        params.setDomain(
                Arrays.asList(

                        "&",Arrays.asList("stage_id", "=",1),Arrays.asList( "type","=","opportunity"))
        );
        SearchDemoReadReqBody body = new SearchDemoReadReqBody();
        body.setParams(params);
        // enqueue runs the call on a background thread and returns at once. Retrofit on Android
        // delivers onResponse and onFailure on the main thread, so the callbacks can change views
        // directly.
        apis.loadnewopportunities(body).enqueue(new Callback<NewOpportunitiesResponse>() {
            @Override
            public void onResponse(Call<NewOpportunitiesResponse> call, Response<NewOpportunitiesResponse> response) {

                // isSuccessful is true for HTTP codes 200 to 299. A 2xx reply whose body has no
                // result or no records still passes this check and falls into the inner else
                // below.
                if (response.isSuccessful()) {
                    Log.d("", "NEWS_REST_SERVICE response : " + response.body());

                    Log.d("schedulerecords", "onResponse: "+(response.body() != null ? response.body().getResult() : null));
                    NewOpportunitiesResponse result = response.body();
                    if (result != null) {
                        // The isSuccessful test repeats the outer one, so here it always holds.
                        // What decides the branch is a non-null result with a non-null record
                        // list.
                        if (response.isSuccessful() && result.getResult() != null && result.getResult().getRecords() != null) {
                            // The loader is hidden on this success path, on an error reply, on an
                            // HTTP error, and in onFailure. A null body leaves it showing. The
                            // toasts use the loader's context, which stays when the fragment has
                            // left its activity before the reply.
                            linearLoader.setVisibility(View.GONE);
                            NewOppoResult newOppoResult= result.getResult();

                            Log.d("newopportunities", "onResponse: "+new Gson().toJson(newOppoResult));
                            // Clearing before addAll keeps a reload from stacking new records on
                            // old ones. Two replies of 3 records each leave 3 items, not 6.
                            NewData.clear();
                            NewData.addAll(newOppoResult.getRecords());
                            // The records list is already known to be non-null here, so only
                            // emptiness decides. With no records no new adapter is set, and the
                            // RecyclerView keeps whatever adapter an earlier reply gave it.
                            if (newOppoResult.getRecords() != null && !newOppoResult.getRecords().isEmpty()) {
                                newlatestadapter=new Newlatestadapter(getActivity(),NewData);
                                recycleNew.setAdapter(newlatestadapter);
                            }
                            // Visibility follows the length the result reports, not the size of
                            // the record list. Length 0 hides both header and list, and any other
                            // value shows both. For example, a reply with length 4 and 4 records
                            // sets an adapter and shows the row, while length 0 with an empty list
                            // sets none and hides it.
                            if(newOppoResult.getLength()==0)
                            {
                                linearNew.setVisibility(View.GONE);
                                recycleNew.setVisibility(View.GONE);
                            }
                            else
                            {
                                linearNew.setVisibility(View.VISIBLE);
                                recycleNew.setVisibility(View.VISIBLE);
                            }
                        } else {
                            // Reached on a 2xx reply whose body lacks a result or a record list.
                            // The loader is hidden and a short toast is shown.
                            Timber.w("searchRead: response failed with: code %s, message %s", response.code(), 0);
                            linearLoader.setVisibility(View.GONE);
                            Toast.makeText(linearLoader.getContext(), "inside else", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Timber.w("searchRead: response body null!!");
                    }
                } else {
                    // A non-2xx status: the loader is hidden and the code and message are logged,
                    // with no toast.
                    linearLoader.setVisibility(View.GONE);
                    Timber.w("searchRead: request failed: code %s, message %s", response.code(), response.message());

                }

            }

            // Retrofit calls this when no usable HTTP reply was obtained, for example on a network
            // error or when Gson could not convert the body.
            @Override
            public void onFailure(Call<NewOpportunitiesResponse> call, Throwable t) {
                Timber.w("searchRead: request failure: %s", t.getMessage());
                t.printStackTrace();
                linearLoader.setVisibility(View.GONE);
                Toast.makeText(linearLoader.getContext(), "failure", Toast.LENGTH_SHORT).show();

            }
        });


    }
    /**
     * Same flow as newOpportunitiesLoad for stage_id 2. It fills ScheduletestdriveData and
     * recycleTestdrive, and shows or hides linearSchedule.
     */
    private void scheduletestdriveOpportunitiesLoad() {
        Timber.d("searchRead:");
        linearLoader.setVisibility(View.VISIBLE);
        SearchDemoReadReqBody.SearchReadParams params = new SearchDemoReadReqBody.SearchReadParams();
        params.setModel("crm.lead");
        params.setFields(Arrays.asList( "stage_id","color", "priority", "planned_revenue", "kanban_state", "activity_date_deadline", "user_email", "user_id","partner_address_email","message_needaction_counter",
                "partner_id","activity_summary","active","company_currency","activity_state","activity_ids","region_id","location_id","showroom_id","telecaller_id","team_lead_id","sales_consultant","sales_lead_id","name","tag_ids","car_model","phone"));
        // Stage 2 filter, built the same way as the first load's. Only the number in the stage_id
        // condition changes.
        params.setDomain(
                Arrays.asList(

                        "&",Arrays.asList("stage_id", "=",2),Arrays.asList ( "type","=","opportunity"))
        );
        SearchDemoReadReqBody body = new SearchDemoReadReqBody();
        body.setParams(params);
        apis.loadnewopportunities(body).enqueue(new Callback<NewOpportunitiesResponse>() {
            @Override
            public void onResponse(Call<NewOpportunitiesResponse> call, Response<NewOpportunitiesResponse> response) {
                if (response.isSuccessful()) {
                    Log.d("", "NEWS_REST_SERVICE response : " + response.body());

                    Log.d("schedulerecords", "onResponse: "+(response.body() != null ? response.body().getResult() : null));
                    NewOpportunitiesResponse result = response.body();
                    if (result != null) {
                        if (response.isSuccessful() && result.getResult() != null && result.getResult().getRecords() != null) {
                            linearLoader.setVisibility(View.GONE);
                            NewOppoResult newOppoResult= result.getResult();

                            Log.d("testdrivegivelist", "onResponse: "+new Gson().toJson(newOppoResult));
                            // Replaces the schedule list's contents rather than appending, so a
                            // repeat load does not duplicate items.
                            ScheduletestdriveData.clear();
                            ScheduletestdriveData.addAll(newOppoResult.getRecords());
                            if (newOppoResult.getRecords() != null && !newOppoResult.getRecords().isEmpty()) {
                                scheduletestdrivelatestadapter=new Scheduletestdrivelatestadapter(getActivity(),ScheduletestdriveData);
                                recycleTestdrive.setAdapter(scheduletestdrivelatestadapter);
                            }
                            // A length of 0 hides the schedule header and list together. Any other
                            // length shows both, even if no adapter was set because the record
                            // list was empty.
                            if(newOppoResult.getLength()==0)
                            {
                                linearSchedule.setVisibility(View.GONE);
                                recycleTestdrive.setVisibility(View.GONE);                            }
                            else
                            {
                                linearSchedule.setVisibility(View.VISIBLE);
                                recycleTestdrive.setVisibility(View.VISIBLE);
                            }
                        } else {
                            Timber.w("searchRead: response failed with: code %s, message %s", response.code(), 0);
                            linearLoader.setVisibility(View.GONE);
                            Toast.makeText(linearLoader.getContext(), "inside else", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Timber.w("searchRead: response body null!!");
                    }
                } else {
                    linearLoader.setVisibility(View.GONE);
                    Timber.w("searchRead: request failed: code %s, message %s", response.code(), response.message());

                }

            }

            // The loader is hidden after the toast here. Both calls run in one main-thread call,
            // so the order changes nothing visible.
            @Override
            public void onFailure(Call<NewOpportunitiesResponse> call, Throwable t) {
                Timber.w("searchRead: request failure: %s", t.getMessage());
                t.printStackTrace();
                Toast.makeText(linearLoader.getContext(), "failure", Toast.LENGTH_SHORT).show();
                linearLoader.setVisibility(View.GONE);
            }
        });


    }
    /**
     * Same flow for stage_id 3. It fills TestDriveGivenData and recycleTestdrivegiven, and shows
     * or hides linearTestDriveGiven.
     */
    private void testdriveOpportunitiesLoad() {
        Timber.d("searchRead:");
        linearLoader.setVisibility(View.VISIBLE);
        SearchDemoReadReqBody.SearchReadParams params = new SearchDemoReadReqBody.SearchReadParams();
        params.setModel("crm.lead");
        params.setFields(Arrays.asList( "stage_id","color", "priority", "planned_revenue", "kanban_state", "activity_date_deadline", "user_email", "user_id","partner_address_email","message_needaction_counter",
                "partner_id","activity_summary","active","company_currency","activity_state","activity_ids","region_id","location_id","showroom_id","telecaller_id","team_lead_id","sales_consultant","sales_lead_id","name","tag_ids","car_model","phone"));
        // Stage 3 filter, otherwise the same conditions as the other five loads.
        params.setDomain(
                Arrays.asList(

                        "&",Arrays.asList("stage_id", "=",3),Arrays.asList ( "type","=","opportunity"))
        );
        SearchDemoReadReqBody body = new SearchDemoReadReqBody();
        body.setParams(params);
        apis.loadnewopportunities(body).enqueue(new Callback<NewOpportunitiesResponse>() {
            @Override
            public void onResponse(Call<NewOpportunitiesResponse> call, Response<NewOpportunitiesResponse> response) {
                if (response.isSuccessful()) {
                    Log.d("", "NEWS_REST_SERVICE response : " + response.body());

                    Log.d("schedulerecords", "onResponse: "+(response.body() != null ? response.body().getResult() : null));
                    NewOpportunitiesResponse result = response.body();
                    if (result != null) {
                        if (response.isSuccessful() && result.getResult() != null && result.getResult().getRecords() != null) {
                            linearLoader.setVisibility(View.GONE);
                            NewOppoResult newOppoResult= result.getResult();

                            Log.d("testdrivegivelist", "onResponse: "+new Gson().toJson(newOppoResult));
                            // Replaces the list's contents so the adapter built below sees only
                            // this reply's records.
                            TestDriveGivenData.clear();
                            TestDriveGivenData.addAll(newOppoResult.getRecords());
                            if (newOppoResult.getRecords() != null && !newOppoResult.getRecords().isEmpty()) {
                                testdrivegivenlatestadapter =new Testdrivegivenlatestadapter(getActivity(),TestDriveGivenData);
                                recycleTestdrivegiven.setAdapter(testdrivegivenlatestadapter);
                            }
                            // Length 0 hides this section's header and list, and any other length
                            // shows both.
                            if(newOppoResult.getLength()==0)
                            {
                                linearTestDriveGiven.setVisibility(View.GONE);
                                recycleTestdrivegiven.setVisibility(View.GONE);                            }
                            else
                            {
                                linearTestDriveGiven.setVisibility(View.VISIBLE);
                                recycleTestdrivegiven.setVisibility(View.VISIBLE);
                            }
                        } else {
                            Timber.w("searchRead: response failed with: code %s, message %s", response.code(), 0);
                            linearLoader.setVisibility(View.GONE);
                            Toast.makeText(linearLoader.getContext(), "inside else", Toast.LENGTH_SHORT).show();
                        }
                    } else {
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
                Toast.makeText(linearLoader.getContext(), "failure", Toast.LENGTH_SHORT).show();
                linearLoader.setVisibility(View.GONE);
            }
        });


    }
    /**
     * Same flow for stage_id 4. It fills BookedData and recycleBooked, and shows or hides
     * linearBooked.
     */
    private void bookedOpportunitiesLoad() {
        Timber.d("searchRead:");
        linearLoader.setVisibility(View.VISIBLE);
        SearchDemoReadReqBody.SearchReadParams params = new SearchDemoReadReqBody.SearchReadParams();
        params.setModel("crm.lead");
        params.setFields(Arrays.asList( "stage_id","color", "priority", "planned_revenue", "kanban_state", "activity_date_deadline", "user_email", "user_id","partner_address_email","message_needaction_counter",
                "partner_id","activity_summary","active","company_currency","activity_state","activity_ids","region_id","location_id","showroom_id","telecaller_id","team_lead_id","sales_consultant","sales_lead_id","name","tag_ids","car_model","phone"));
        // The request body is declared on this call's closing line. It is built and filled the
        // same way as in the other loads.
        params.setDomain(
                Arrays.asList(

                        "&",Arrays.asList("stage_id", "=",4),Arrays.asList ( "type","=","opportunity"))
        );        SearchDemoReadReqBody body = new SearchDemoReadReqBody();
        body.setParams(params);
        apis.loadnewopportunities(body).enqueue(new Callback<NewOpportunitiesResponse>() {
            @Override
            public void onResponse(Call<NewOpportunitiesResponse> call, Response<NewOpportunitiesResponse> response) {
                if (response.isSuccessful()) {
                    Log.d("", "NEWS_REST_SERVICE response : " + response.body());

                    Log.d("schedulerecords", "onResponse: "+(response.body() != null ? response.body().getResult() : null));
                    NewOpportunitiesResponse result = response.body();
                    if (result != null) {
                        if (response.isSuccessful() && result.getResult() != null && result.getResult().getRecords() != null) {
                            linearLoader.setVisibility(View.GONE);
                            NewOppoResult newOppoResult= result.getResult();

                            Log.d("bookedlist", "onResponse: "+new Gson().toJson(newOppoResult));
                            // Replaces the booked list's contents, so a repeated load shows only
                            // the latest records.
                            BookedData.clear();
                            BookedData.addAll(newOppoResult.getRecords());
                            if (newOppoResult.getRecords() != null && !newOppoResult.getRecords().isEmpty()) {
                                bookedlatesadapter =new Bookedlatesadapter(getActivity(),BookedData);
                                recycleBooked.setAdapter(bookedlatesadapter);
                            }
                            // Length 0 hides the booked header and list, and any other length
                            // shows both.
                            if(newOppoResult.getLength()==0)
                            {
                                linearBooked.setVisibility(View.GONE);
                                recycleBooked.setVisibility(View.GONE);                            }
                            else
                            {
                                linearBooked.setVisibility(View.VISIBLE);
                                recycleBooked.setVisibility(View.VISIBLE);
                            }
                        } else {
                            Timber.w("searchRead: response failed with: code %s, message %s", response.code(), 0);
                            linearLoader.setVisibility(View.GONE);
                            Toast.makeText(linearLoader.getContext(), "inside else", Toast.LENGTH_SHORT).show();
                        }
                    } else {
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
                Toast.makeText(linearLoader.getContext(), "failure", Toast.LENGTH_SHORT).show();
                linearLoader.setVisibility(View.GONE);
            }
        });


    }
    /**
     * Same flow for stage_id 5. It fills RetailData and recycleRetail, and shows or hides
     * linearRetail.
     */
    private void retailOpportunitiesLoad() {
        Timber.d("searchRead:");
        linearLoader.setVisibility(View.VISIBLE);
        SearchDemoReadReqBody.SearchReadParams params = new SearchDemoReadReqBody.SearchReadParams();
        params.setModel("crm.lead");
        params.setFields(Arrays.asList( "stage_id","color", "priority", "planned_revenue", "kanban_state", "activity_date_deadline", "user_email", "user_id","partner_address_email","message_needaction_counter",
                "partner_id","activity_summary","active","company_currency","activity_state","activity_ids","region_id","location_id","showroom_id","telecaller_id","team_lead_id","sales_consultant","sales_lead_id","name","tag_ids","car_model","phone"));
        // Stage 5 filter, with the same "&" prefix form and type condition as the other loads.
        params.setDomain(
                Arrays.asList(

                        "&",Arrays.asList("stage_id", "=",5),Arrays.asList ( "type","=","opportunity"))
        );
        SearchDemoReadReqBody body = new SearchDemoReadReqBody();
        body.setParams(params);
        apis.loadnewopportunities(body).enqueue(new Callback<NewOpportunitiesResponse>() {
            @Override
            public void onResponse(Call<NewOpportunitiesResponse> call, Response<NewOpportunitiesResponse> response) {
                if (response.isSuccessful()) {
                    Log.d("", "NEWS_REST_SERVICE response : " + response.body());

                    Log.d("schedulerecords", "onResponse: "+(response.body() != null ? response.body().getResult() : null));
                    NewOpportunitiesResponse result = response.body();
                    if (result != null) {
                        if (response.isSuccessful() && result.getResult() != null && result.getResult().getRecords() != null) {
                            linearLoader.setVisibility(View.GONE);
                            NewOppoResult newOppoResult= result.getResult();

                            Log.d("bookedlist", "onResponse: "+new Gson().toJson(newOppoResult));
                            // Clear then addAll, so RetailData holds exactly this reply's records.
                            RetailData.clear();
                            RetailData.addAll(newOppoResult.getRecords());
                            if (newOppoResult.getRecords() != null && !newOppoResult.getRecords().isEmpty()) {
                                retailerlatestadapter =new Retailerlatestadapter(getActivity(),RetailData);
                                recycleRetail.setAdapter(retailerlatestadapter);
                            }
                            // Length 0 hides the retail header and list, and any other length
                            // shows both.
                            if(newOppoResult.getLength()==0)
                            {
                                linearRetail.setVisibility(View.GONE);
                                recycleRetail.setVisibility(View.GONE);                            }
                            else
                            {
                                linearRetail.setVisibility(View.VISIBLE);
                                recycleRetail.setVisibility(View.VISIBLE);
                            }
                        } else {
                            Timber.w("searchRead: response failed with: code %s, message %s", response.code(), 0);
                            linearLoader.setVisibility(View.GONE);
                            Toast.makeText(linearLoader.getContext(), "inside else", Toast.LENGTH_SHORT).show();
                        }
                    } else {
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
                linearLoader.setVisibility(View.GONE);
                Toast.makeText(linearLoader.getContext(), "failure", Toast.LENGTH_SHORT).show();
            }
        });


    }
    /**
     * Same flow for stage_id 6. It fills LostData and recycleLost, and shows or hides linearLost.
     */
    private void lostOpportunitiesLoad() {
        Timber.d("searchRead:");
        linearLoader.setVisibility(View.VISIBLE);
        SearchDemoReadReqBody.SearchReadParams params = new SearchDemoReadReqBody.SearchReadParams();
        params.setModel("crm.lead");
        params.setFields(Arrays.asList( "stage_id","color", "priority", "planned_revenue", "kanban_state", "activity_date_deadline", "user_email", "user_id","partner_address_email","message_needaction_counter",
                "partner_id","activity_summary","active","company_currency","activity_state","activity_ids","region_id","location_id","showroom_id","telecaller_id","team_lead_id","sales_consultant","sales_lead_id","name","tag_ids","car_model","phone"));
        // Stage 6 filter, the last of the six stage numbers used by this fragment.
        params.setDomain(
                Arrays.asList(

                        "&",Arrays.asList("stage_id", "=",6),Arrays.asList ( "type","=","opportunity"))
        );
        SearchDemoReadReqBody body = new SearchDemoReadReqBody();
        body.setParams(params);
        apis.loadnewopportunities(body).enqueue(new Callback<NewOpportunitiesResponse>() {
            @Override
            public void onResponse(Call<NewOpportunitiesResponse> call, Response<NewOpportunitiesResponse> response) {
                if (response.isSuccessful()) {
                    Log.d("", "NEWS_REST_SERVICE response : " + response.body());

                    Log.d("schedulerecords", "onResponse: "+(response.body() != null ? response.body().getResult() : null));
                    NewOpportunitiesResponse result = response.body();
                    if (result != null) {
                        if (response.isSuccessful() && result.getResult() != null && result.getResult().getRecords() != null) {
                            linearLoader.setVisibility(View.GONE);
                            NewOppoResult newOppoResult= result.getResult();

                            Log.d("bookedlist", "onResponse: "+new Gson().toJson(newOppoResult));
                            // Clear then addAll, so LostData holds exactly this reply's records.
                            LostData.clear();
                            LostData.addAll(newOppoResult.getRecords());
                            if (newOppoResult.getRecords() != null && !newOppoResult.getRecords().isEmpty()) {
                                lostlatestadapter =new Lostlatestadapter(getActivity(),LostData);
                                recycleLost.setAdapter(lostlatestadapter);
                            }
                            // Length 0 hides the lost header and list, and any other length shows
                            // both.
                            if(newOppoResult.getLength()==0)
                            {
                                linearLost.setVisibility(View.GONE);
                                recycleLost.setVisibility(View.GONE);                            }
                            else
                            {
                                linearLost.setVisibility(View.VISIBLE);
                                recycleLost.setVisibility(View.VISIBLE);
                            }
                        } else {
                            Timber.w("searchRead: response failed with: code %s, message %s", response.code(), 0);
                            linearLoader.setVisibility(View.GONE);
                            Toast.makeText(linearLoader.getContext(), "inside else", Toast.LENGTH_SHORT).show();
                        }
                    } else {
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
                Toast.makeText(linearLoader.getContext(), "failure", Toast.LENGTH_SHORT).show();
                linearLoader.setVisibility(View.GONE);
            }
        });


    }

    /**
     * Builds the service that all six loads call. Requests resolve against ApiClient.BASE_URL, and
     * Gson turns request bodies into JSON and replies into the response classes. A new client and
     * service are made each time onCreateView runs.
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
     * The only customisation is the cookie jar; other client settings keep OkHttp's defaults.
     * getActivity() is read while the jar is built, so this must run while the fragment is
     * attached, as it does when called from onCreateView.
     */
    private OkHttpClient prepareClientForRetrofit() {
        final OkHttpClient.Builder builder = new OkHttpClient.Builder();

        // Session cookies are persisted in shared preferences between requests
        builder.cookieJar(new CookieJar() {
            // The application's context: a response can arrive after the fragment has left its
            // activity, and the cookies it sets are still stored.
            private final Context context = getActivity().getApplicationContext();
            // Loaded once when the jar is built. From then on the jar reads from this in-memory
            // list and only writes to shared preferences, so cookies stored elsewhere later are
            // seen only by a jar built afterwards.
            private List<Cookie> cookies = getCookies();

            // OkHttp calls this with the cookies a response sets. The merged list is written back
            // at once, so the jar built on the next onCreateView starts from it.
            @Override
            public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
                // The cookies of the latest response are merged into the list. A response that
                // sets no cookies is not reported to the jar, so it leaves the list alone.
                this.cookies = ClonedCookie.merge(this.cookies, cookies);
                storeCookies(this.cookies);
            }

            // Returns the whole stored list for every request, whatever its URL. It applies no
            // filtering by host, path or expiry.
            @Override
            public List<Cookie> loadForRequest(HttpUrl url) {
                return cookies;
            }

            // Each Cookie is turned into a ClonedCookie before Gson writes it. The resulting JSON
            // string replaces the whole value under the key "cookies". apply() writes to disk in
            // the background and does not wait.
            private void storeCookies(List<Cookie> cookies) {
                ArrayList<ClonedCookie> copyCookies = new ArrayList<>();
                for (Cookie cookie : cookies) {
                    copyCookies.add(ClonedCookie.fromCookie(cookie));
                }

                String cookiesString = new Gson().toJson(copyCookies);

                context.getSharedPreferences("cookies_pref", Context.MODE_PRIVATE).edit().putString("cookies", cookiesString).apply();
            }

            // Reads the JSON that storeCookies writes. It uses the activity's context, while
            // storeCookies uses the application context; both open the same "cookies_pref" file of
            // this app. With nothing stored, the default "[]" parses to an empty list, so the
            // first requests carry no cookies.
            private List<Cookie> getCookies() {
                String storedCookiesString = getActivity().getSharedPreferences("cookies_pref", Context.MODE_PRIVATE).getString("cookies", "[]");

                ArrayList<ClonedCookie> storedCookies = new Gson().fromJson(storedCookiesString,
                        new TypeToken<ArrayList<ClonedCookie>>() {
                        }.getType());

                ArrayList<Cookie> cookies = new ArrayList<>();
                // Each stored entry is turned back into an OkHttp Cookie so the jar can return it
                // for requests.
                for (ClonedCookie cookie : storedCookies) {
                    cookies.add(cookie.toCookie());
                }

                return cookies;
            }
        });
        return builder.build();
    }

    /**
     * Logs a message at debug level under the tag "OkHttp".
     */
    private static void logOkHttpMessage(String message) {
        Timber.tag("OkHttp").d(message);
    }
}
