/*
 * Shows scheduled test drives as a list with one row per record, and lets the user mark a drive as
 * given with feedback. A row's button opens a dialog with a five-face smile rating and a notes
 * field. Its OK button posts the record id, notes and rating to an Odoo model method through a
 * Retrofit client that the constructor builds once. A reply carrying a result closes the dialog,
 * opens the dashboard and shows a confirming toast; any other outcome shows a toast and leaves the
 * dialog open. Requests carry session cookies held by a cookie jar. The jar loads them from shared
 * preferences when it is created and writes them back after each response.
 */
package com.garneto.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hsalf.smilerating.SmileRating;
import com.garneto.DashboardActivity;
import com.garneto.R;
import com.garneto.request.login.testdrivegiven.Testdriveread;
import com.garneto.request.login.testdrivegiven.TestdrivereadReqBody;
import com.garneto.response.response.scheduletestcar.RecordScheduleTest;
import com.garneto.response.response.testing.TestingResult;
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

public class TestDriveScheduleAdapter extends RecyclerView.Adapter<TestDriveScheduleAdapter.ViewHolder> {
    Context context;
    List<RecordScheduleTest> records;
    /**
     * Built once per adapter, so the requests from every row share one OkHttp client and its
     * cookie jar.
     */
    OdooApis apis;
    ArrayList<TestingResult> NewData = new ArrayList<>();

    public TestDriveScheduleAdapter(Context context, List<RecordScheduleTest> records) {
        this.context = context;
        this.records = records;
        // The context must be assigned before this call, because the cookie jar reads shared
        // preferences through it while it is being built.
        apis = createRetrofit();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attach set to false gives the row the parent's layout params,
        // while RecyclerView still attaches the row itself.
        View view = LayoutInflater.from(context).inflate(R.layout.list_item_testschedule, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        holder.txttestName.setText(records.get(position).getCust_name());
        // Phone may be null; the row then shows none, not the number a recycled row showed.
        holder.txttestphone.setText("");
        if (records.get(position).getPhone() != null) {
            holder.txttestphone.setText(records.get(position).getPhone());
        }
        holder.txttestLocation.setText(records.get(position).getLocation());
        holder.txttestFromDate.setText(records.get(position).getFrom_date());
        holder.txttestToDate.setText(records.get(position).getTo_date());


        // A new listener is set on each bind, replacing the one a recycled holder had. It captures
        // the bind-time position, and the record at that position is read only when OK is pressed.
        holder.testdrivegiven.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewGroup viewGroup = v.findViewById(android.R.id.content);
                // The layout is inflated unattached; the dialog becomes its parent through setView
                // below.
                View dialogView = LayoutInflater.from(context).inflate(R.layout.feedbackdialog, viewGroup, false);
                Button buttonDialog = dialogView.findViewById(R.id.buttonOk);
                SmileRating smileRating = dialogView.findViewById(R.id.smile_rating);
                final EditText edtnotes=dialogView.findViewById(R.id.edtnotes);
                // Faces are indexed 0 to 4 from worst to best, and each index gets its own label
                // string.
                smileRating.setNameForSmile(0, R.string.smile_rating_terrible);
                smileRating.setNameForSmile(1, R.string.smile_rating_bad);
                smileRating.setNameForSmile(2, R.string.smile_rating_okay);
                smileRating.setNameForSmile(3, R.string.smile_rating_good);
                smileRating.setNameForSmile(4, R.string.smile_rating_great);
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
                dialogBuilder.setView(dialogView);
                // The dialog is shown before the OK listener is attached. It stays open until a
                // successful reply cancels it.
                final AlertDialog alertDialog = dialogBuilder.create();
                alertDialog.show();
                buttonDialog.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog is passed along so that the response callback can close it,
                        // but only on success.
                        feedback(edtnotes.getText().toString(), smileRating.getRating(), records.get(position).getId(), alertDialog);
                    }
                });

            }
        });

    }

    @Override
    public int getItemCount() {
        return records.size();
    }

    //test given
    private void searchRead(Integer id, final AlertDialog alertDialog) {
        Timber.d("searchRead:");
        TestdrivereadReqBody.SearchReadParams params = new TestdrivereadReqBody.SearchReadParams();
        params.setModel("test.drive.history");
        params.setMethod("testdrive_given_mobile_support");
        params.setArgs(Arrays.asList(Arrays.asList(id)));

        TestdrivereadReqBody reqBody = new TestdrivereadReqBody();
        reqBody.setParams(params);
        Call<Testdriveread> call = apis.testdrivegiven(reqBody);
        // The call runs asynchronously. Retrofit on Android delivers these callbacks on the main
        // thread, which is why they can show toasts and start an activity directly.
        call.enqueue(new Callback<Testdriveread>() {
            @Override
            public void onResponse(Call<Testdriveread> call, Response<Testdriveread> response) {
                // A success code with a null body does nothing: no toast, no navigation, and the
                // dialog stays open. An error reply is reported as a failed status is.
                if (response.isSuccessful()) {
                    Testdriveread test = response.body();
                    if (test != null) {
                        // Odoo answers an error with a success status and no result.
                        if (response.isSuccessful() && test.getResult() != null) {
                            alertDialog.cancel();
                            // The dashboard is started from the adapter's context, on top of the
                            // current screen.
                            Intent i = new Intent(context, DashboardActivity.class);
                            context.startActivity(i);
                            Toast.makeText(context, "Testdrive Given successfully", Toast.LENGTH_SHORT).show();


                        } else {
                            Toast.makeText(context, "test drive given else condition", Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    Toast.makeText(context, "test drive given else condition", Toast.LENGTH_SHORT).show();
                    Timber.w("searchRead: request failed: code %s, message %s", response.code(), response.message());
                }
            }

            @Override
            public void onFailure(Call<Testdriveread> call, Throwable t) {
                Timber.w("searchRead: request failure: %s", t.getMessage());
                t.printStackTrace();

                // Nothing was recorded: reported as a failed status is, with the dialog left open.
                Toast.makeText(context, "test drive given else condition", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Same server method as searchRead, with the notes, as entered, and rating added after the
     * id list.
     */
    private void feedback(String notes, int rating, Integer id, final AlertDialog alertDialog) {
        Timber.d("searchRead:");
        TestdrivereadReqBody.SearchReadParams params = new TestdrivereadReqBody.SearchReadParams();
        params.setModel("test.drive.history");
        params.setMethod("testdrive_given_mobile_support");
        // For example, id 7 with notes "ok" and rating 4 gives args [[7], "ok", 4]. The notes
        // string goes as typed, even when it is empty.
        params.setArgs(Arrays.asList(Arrays.asList(id), notes, rating));

        TestdrivereadReqBody reqBody = new TestdrivereadReqBody();
        reqBody.setParams(params);
        Call<Testdriveread> call = apis.testdrivegiven(reqBody);
        call.enqueue(new Callback<Testdriveread>() {
            @Override
            public void onResponse(Call<Testdriveread> call, Response<Testdriveread> response) {
                // The reply is handled exactly as in searchRead: only a non-null body with a
                // non-null result counts as success.
                if (response.isSuccessful()) {
                    Testdriveread test = response.body();
                    if (test != null) {
                        // Odoo answers an error with a success status and no result.
                        if (response.isSuccessful() && test.getResult() != null) {
                            alertDialog.cancel();
                            Intent i = new Intent(context, DashboardActivity.class);
                            context.startActivity(i);
                            Toast.makeText(context, "Testdrive Given successfully", Toast.LENGTH_SHORT).show();

                        } else {
                            Toast.makeText(context, "test drive given else condition", Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    Toast.makeText(context, "test drive given else condition", Toast.LENGTH_SHORT).show();
                    Timber.w("searchRead: request failed: code %s, message %s", response.code(), response.message());
                }
            }

            @Override
            public void onFailure(Call<Testdriveread> call, Throwable t) {
                Timber.w("searchRead: request failure: %s", t.getMessage());
                t.printStackTrace();

                // Nothing was recorded: reported as a failed status is, with the dialog left open.
                Toast.makeText(context, "test drive given else condition", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Looks up each child view once per holder, so binding does no view lookups.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView txttestName, txttestphone;
        TextView txttestLocation;
        TextView txttestFromDate;
        TextView txttestToDate;
        Button testdrivegiven;
        CardView cardTestDrive;

        public ViewHolder(View itemView) {
            super(itemView);
            cardTestDrive = itemView.findViewById(R.id.cardTestDrive);
            txttestName = itemView.findViewById(R.id.txttestName);
            txttestphone = itemView.findViewById(R.id.txttestphone);
            txttestLocation = itemView.findViewById(R.id.txttestLocation);
            txttestFromDate = itemView.findViewById(R.id.txttestFromDate);
            txttestToDate = itemView.findViewById(R.id.txttestToDate);
            testdrivegiven = itemView.findViewById(R.id.testdrivegiven);


        }

    }

    //creating retrofit object
    private OdooApis createRetrofit() {

        // The Gson converter serializes the request bodies and parses the Testdriveread replies.
        // The base URL comes from ApiClient.
        Retrofit.Builder builder = new Retrofit.Builder()
                .baseUrl(ApiClient.BASE_URL)
                .client(prepareClientForRetrofit())
                .addConverterFactory(GsonConverterFactory.create());

        Retrofit retrofit = builder.build();
        return retrofit.create(OdooApis.class);
    }

    //preparing retrofit client
    private OkHttpClient prepareClientForRetrofit() {

        OkHttpClient.Builder builder = new OkHttpClient.Builder();


        // The jar keeps one in-memory cookie list for this client and mirrors it to shared
        // preferences.
        builder.cookieJar(new CookieJar() {

            // This field initializer runs once, when the jar is created. After that, the jar reads
            // and writes only the in-memory list.
            private List<Cookie> cookies = getCookies();

            @Override
            public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
                // Merges the latest response's cookies into the list, so a cookie the server does
                // not send again is kept.
                this.cookies = ClonedCookie.merge(this.cookies, cookies);
                // The whole merged list is rewritten after every response. A jar created later, by
                // another adapter, then starts from these cookies.
                storeCookies(this.cookies);
            }

            @Override
            public List<Cookie> loadForRequest(HttpUrl url) {
                // Returns the same list for every URL. No filtering by host, path or expiry
                // happens here.
                return cookies;
            }

            private void storeCookies(List<Cookie> cookies) {
                // Each okhttp Cookie is converted to a ClonedCookie, and the list is stored as a
                // JSON array under the key "cookies".
                ArrayList<ClonedCookie> cloned = new ArrayList<>();
                for (Cookie cookie : cookies) cloned.add(ClonedCookie.fromCookie(cookie));
                SharedPreferences prefs = context.getSharedPreferences("cookies_pref", Context.MODE_PRIVATE);
                // apply() updates the in-memory preferences at once and writes them to disk in the
                // background.
                prefs.edit().putString("cookies", new Gson().toJson(cloned)).apply();
            }

            private List<Cookie> getCookies() {
                SharedPreferences prefs = context.getSharedPreferences("cookies_pref", Context.MODE_PRIVATE);
                // The default "[]" means a first run with nothing stored parses to an empty list
                // instead of null.
                String json = prefs.getString("cookies", "[]");
                TypeToken<ArrayList<ClonedCookie>> token = new TypeToken<ArrayList<ClonedCookie>>() {
                };
                ArrayList<ClonedCookie> cookies = new Gson().fromJson(json, token.getType());
                List<Cookie> actualCookies = new ArrayList<>();
                // Each stored entry is converted back into an okhttp Cookie, keeping the stored
                // order.
                for (ClonedCookie cookie : cookies) actualCookies.add(cookie.toCookie());

                return actualCookies;
            }
        });

        return builder.build();
    }


    // okhttp3 log
    private static void logOkHttpMessage(String msg) {
        // Debug-level output under the tag "OkHttp".
        Timber.tag("OkHttp").d(msg);

    }

}
