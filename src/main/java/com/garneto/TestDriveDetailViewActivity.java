/*
 * Displays a single test drive record. A caller goes through startTestDrive, which keeps the list
 * in a static field and also puts a copy in the Intent. UIinitialization binds the views, prefers
 * the Intent copy over the static list, then fills each text view from element 0 and ticks the
 * reschedule box when that record says it was rescheduled. Relation fields are shown by joining
 * every element after the first into one string.
 */
package com.garneto;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.garneto.response.response.searchdrivehistory.TestDriveHistoryRecords;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the test drive record handed to startTestDrive, element 0 of the static list. Relation
 * fields are turned into text by dropping the leading id.
 */
public class TestDriveDetailViewActivity extends AppCompatActivity {

    TextView tvwToolbarTitle;
    ImageView icoNavToolbar;
    TextView opportunity, nextstaus, salesexecutive,
            democar, txtemail,customername, location, reschedulereason, carnotavailablefrom, duration, fromdatetime,
            todatetime, datestop,status,txtphone;
    CheckBox chkreschedule;
    /**
     * Set by startTestDrive, which also carries it in the Intent's "ARRAYLIST" extra, so a screen
     * the system re-creates after the process was killed reads it back from there. onCreate reads
     * element 0, so it must be non-empty.
     */
    static List<TestDriveHistoryRecords> records;


    /**
     * The list is copied into an ArrayList because putParcelableArrayListExtra only takes that
     * type; context should be an Activity, since Android requires FLAG_ACTIVITY_NEW_TASK, which is
     * not set, to start from other contexts.
     */
    public static void startTestDrive(Context context, List<TestDriveHistoryRecords> testDriveRecords) {
        records=testDriveRecords;
       Intent intent = new Intent(context, TestDriveDetailViewActivity.class);
        intent.putParcelableArrayListExtra("ARRAYLIST", new ArrayList<>(testDriveRecords));
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_drive_detail_view);

        UIinitialization();

    }

    private void UIinitialization() {
        tvwToolbarTitle = findViewById(R.id.tvw_title_toolbar);
        icoNavToolbar = findViewById(R.id.ico_nav_toolbar);
        carnotavailablefrom=findViewById(R.id.carnotavailablefrom);
        fromdatetime=findViewById(R.id.fromdatetime);
        todatetime=findViewById(R.id.todatetime);
        status=findViewById(R.id.status);
        salesexecutive=findViewById(R.id.salesexecutive);
        opportunity=findViewById(R.id.opportunity);
        nextstaus=findViewById(R.id.nextstaus);
        reschedulereason=findViewById(R.id.reschedulereason);
        democar=findViewById(R.id.democar);
        duration=findViewById(R.id.duration);
        customername=findViewById(R.id.customername);
        txtemail=findViewById(R.id.txtemail);
        txtphone=findViewById(R.id.txtphone);
        datestop=findViewById(R.id.datestop);
        location=findViewById(R.id.location);
        chkreschedule=findViewById(R.id.chkreschedule);


        tvwToolbarTitle.setText("Test Drive");

        icoNavToolbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        if(getIntent() != null) {
            // The "ARRAYLIST" extra holds the records handed to startTestDrive.
            ArrayList<TestDriveHistoryRecords> parcelables = getIntent().getParcelableArrayListExtra("ARRAYLIST");
            // When the extra is absent, the static list set earlier in this process is used
            // unchanged.
            if(parcelables != null) {
                records = parcelables;


                Log.d("TestDrive", "UIinitialization: " + new Gson().toJson(parcelables));
            }
        }


        // An empty list throws IndexOutOfBoundsException here, as every field reads element 0.
        carnotavailablefrom.setText(records.get(0).getCar_not_avl_from());
        fromdatetime.setText(records.get(0).getFrom_date());
        todatetime.setText(records.get(0).getTo_date());
        status.setText(records.get(0).getCar_not_avl_upto());
        /* The first element of these relation arrays is the id; the rest are joined for display. */
        StringBuilder opportunityName=new StringBuilder();
        // For example, lead_id [7, "Demo Lead"] gives "Demo Lead"; [7, "A", "B"] gives "AB" with
        // no separator; null or a one-element array gives empty text.
        if(records.get(0).getLead_id()!=null){
            if(records.get(0).getLead_id().length>1) {
                for (int i = 1; i < records.get(0).getLead_id().length; i++) {
                    opportunityName.append(records.get(0).getLead_id()[i].toString());
                }
            }
        }
        opportunity.setText(opportunityName.toString());
        StringBuilder salesExecutiveName=new StringBuilder();
        // Same rule as the opportunity above: a null array or one holding only the id leaves the
        // field blank.
        if(records.get(0).getSales_executive()!=null){
            if(records.get(0).getSales_executive().length>1) {
                for (int i = 1; i < records.get(0).getSales_executive().length; i++) {
                    salesExecutiveName.append(records.get(0).getSales_executive()[i].toString());
                }
            }
        }
        salesexecutive.setText(salesExecutiveName.toString());
        customername.setText(records.get(0).getCust_name());
        nextstaus.setText(records.get(0).getState());
        txtphone.setText(records.get(0).getPhone());
        location.setText(records.get(0).getLocation());
        datestop.setText(records.get(0).getTo_date());
        // The box is only ever set checked here, never cleared, so when the flag is false it keeps
        // the state the layout gives it.
        if (records.get(0).getRe_scheduled()){
            chkreschedule.setChecked(true);
        }
        Log.d("recordssssss", "UIinitialization: "+new Gson().toJson(records));

    }
}
