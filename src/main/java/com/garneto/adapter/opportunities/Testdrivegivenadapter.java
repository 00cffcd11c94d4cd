/*
 * Adapts a list of NewOppoRecord opportunities into rows inflated from testdrivegivenlistitem,
 * with the same binding as the scheduled-test-drive list. ViewHolder caches the row views, and
 * onBindViewHolder fills them from the constructor's list by position. The customer, model,
 * showroom and consultant names are taken from index 1 of list-valued relation fields. A tap on a
 * row opens MyOpportunitiesFullviewActivity. Because the list is held by reference, the caller
 * must notify the adapter after it changes that list.
 */
package com.garneto.adapter.opportunities;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.garneto.MyOpportunitiesFullviewActivity;
import com.garneto.R;
import com.garneto.response.response.opportunitiesload.newopportunities.newopportunities.NewOppoRecord;

import java.util.ArrayList;

public class Testdrivegivenadapter extends RecyclerView.Adapter<Testdrivegivenadapter.ViewHolder> {
    Context context;
    ArrayList<NewOppoRecord> testDriveGivenData;
    /**
     * No copy is made: items and count come from the caller's list. The context inflates rows and
     * starts the detail screen.
     */
    public Testdrivegivenadapter(Context context, ArrayList<NewOppoRecord> testDriveGivenData) {
        this.context = context;
        this.testDriveGivenData = testDriveGivenData;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // The row is inflated with the parent for layout params but not attached; RecyclerView
        // adds it itself.
        View view= LayoutInflater.from(context).inflate(R.layout.testdrivegivenlistitem,viewGroup,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        // Tapping the row opens the opportunity detail screen.
        viewHolder.linearTestdrive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(context, MyOpportunitiesFullviewActivity.class);
                context.startActivity(i);
            }
        });
        // Each lookup uses get(i), which needs i within the current bounds of the list.
        viewHolder.txtEnquiryTitle.setText(testDriveGivenData.get(i).getName());
        String customer=null;
        // Each relation field is either a Boolean or a list with the display name at index 1. A
        // list needs two or more entries, and element 1 must be a String, or the cast fails.
        // Cleared first: a row is reused, and a record with no customer or model shows none.
        viewHolder.txtCustomer.setText("");
        if (testDriveGivenData.get(i).getSales_lead_id()!=null){
            // For a Boolean, the customer view keeps the empty text set just above.
            if (testDriveGivenData.get(i).getSales_lead_id() instanceof Boolean){
                Log.d("inside array:","no");
            }
            else {
                Log.d("inside array:","yes");
                // A non-Boolean value must be an ArrayList, or the cast throws ClassCastException.
                // For example, [4, "Customer B"] displays Customer B.
                ArrayList jsonArray=(ArrayList)testDriveGivenData.get(i).getSales_lead_id();
                // The log line reads get(1) first, so a list that is shorter than two throws here.
                Log.d("inside array:",jsonArray.get(1).toString());
                customer = (String) jsonArray.get(1);
                viewHolder.txtCustomer.setText(customer);
            }
        }
        String carModel=null;
        viewHolder.txtModel.setText("");
        if (testDriveGivenData.get(i).getCar_model()!=null){
            // A Boolean model shows nothing, because of the earlier clear.
            if (testDriveGivenData.get(i).getCar_model() instanceof Boolean){
                Log.d("inside array:","no");
            }
            else {
                Log.d("inside array:","yes");
                ArrayList jsonArray=(ArrayList)testDriveGivenData.get(i).getCar_model();
                Log.d("inside array:",jsonArray.get(1).toString());
                carModel = (String) jsonArray.get(1);
                viewHolder.txtModel.setText(carModel);
            }
        }

        // " Rs" is appended to the revenue.
        viewHolder.txtEnquiryAmount.setText(testDriveGivenData.get(i).getPlanned_revenue()+" Rs");
        String showRoom=null;
        // A Boolean gives an empty showroom. A null field keeps showRoom null, and the
        // concatenation below prints that as null.
        if (testDriveGivenData.get(i).getShowroom_id()!=null){
            if (testDriveGivenData.get(i).getShowroom_id() instanceof Boolean){
                Log.d("inside array:","no");
                showRoom = "";
            }
            else {
                Log.d("inside array:","yes");
                ArrayList jsonArray=(ArrayList)testDriveGivenData.get(i).getShowroom_id();
                Log.d("inside array:",jsonArray.get(1).toString());
                showRoom = (String) jsonArray.get(1);
            }
        }
        // Telecaller entries after the first one are joined together
        StringBuilder telecaller_id = new StringBuilder();
        // getTelecaller_id() must not return null. Index 0 is skipped and later entries are
        // appended with no separator. For example, {a, b, c} gives "bc" and {a} gives "".
        int length=testDriveGivenData.get(i).getTelecaller_id().length;
        if(length>0) {
            for (int k = 1; k < length; k++) {
                telecaller_id.append(testDriveGivenData.get(i).getTelecaller_id()[k]);
            }
        }
        String salesConsultant=null;
        // A Boolean consultant becomes "", and null stays null, as with the showroom.
        if (testDriveGivenData.get(i).getSales_consultant()!=null){
            if (testDriveGivenData.get(i).getSales_consultant() instanceof Boolean){
                Log.d("inside array:","no");
                salesConsultant = "";
            }
            else {
                Log.d("inside array:","yes");
                ArrayList jsonArray=(ArrayList)testDriveGivenData.get(i).getSales_consultant();
                Log.d("inside array:",jsonArray.get(1).toString());
                salesConsultant = (String) jsonArray.get(1);
            }
        }
        // Single spaces separate phone, showroom, telecaller and consultant even when a part is
        // empty. For example, P, "", "T", C gives "P  T C".
        viewHolder.txtEnquiryAssigned.setText(testDriveGivenData.get(i).getPhone()+" "+showRoom+" "+telecaller_id+" "+salesConsultant);
        // getPriority() must parse as a float. Non-numeric text throws NumberFormatException and
        // null throws NullPointerException. "3" gives 3.0 stars.
        float rating=Float.parseFloat(testDriveGivenData.get(i).getPriority());
        viewHolder.rating.setRating(rating);

    }

    @Override
    public int getItemCount() {
        return testDriveGivenData.size();
    }

    /**
     * Looks up the row views once per holder for reuse across binds. An id absent from
     * testdrivegivenlistitem leaves its field null.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout linearTestdrive;
        TextView txtEnquiryTitle;
        TextView txtCustomer;
        TextView txtModel;
        TextView txtEnquiryAmount;
        TextView txtEnquiryAssigned;
        RatingBar rating;
        public ViewHolder(View itemView) {
            super(itemView);
            linearTestdrive=itemView.findViewById(R.id.linearTestdrive);
            txtEnquiryTitle=itemView.findViewById(R.id.txtEnquiryTitle);
            txtCustomer=itemView.findViewById(R.id.txtCustomer);
            txtModel=itemView.findViewById(R.id.txtModel);
            txtEnquiryAmount=itemView.findViewById(R.id.txtEnquiryAmount);
            txtEnquiryAssigned=itemView.findViewById(R.id.txtEnquiryAssigned);

            rating=itemView.findViewById(R.id.rating);
        }
    }
}
