/*
 * Fills RecyclerView rows for the list of opportunities whose test drive has been given, from a
 * list of records. Inflating a row creates a ViewHolder that looks up its views once. Binding
 * copies the title, customer, car model, revenue, combined assignment text and priority of the
 * record at the position into those views, and makes a tap on the row open the opportunity detail
 * screen. A relation field that is a Boolean shows nothing, while one that is a list shows its
 * second element.
 */
package com.garneto.latestadapter;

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

public class Testdrivegivenlatestadapter extends RecyclerView.Adapter<Testdrivegivenlatestadapter.ViewHolder> {
    Context context;
    /**
     * The constructor stores the caller's list itself, not a copy, and getItemCount reads its size
     * on each call.
     */
    ArrayList<NewOppoRecord> testDriveGivenData;

    public Testdrivegivenlatestadapter(Context context, ArrayList<NewOppoRecord> testDriveGivenData) {
        this.context = context;
        this.testDriveGivenData = testDriveGivenData;
    }

    @Override
    public Testdrivegivenlatestadapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // With attachToRoot false, the inflated row takes its layout params from the parent but is
        // not attached to it; RecyclerView attaches it.
        View v = LayoutInflater.from(context)
                .inflate(R.layout.testdrivegivenlatestlistitem, viewGroup, false);
        return new Testdrivegivenlatestadapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(Testdrivegivenlatestadapter.ViewHolder holder, int position) {
        // Tapping the row opens the opportunity detail screen.
        holder.linearTestDrive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(context, MyOpportunitiesFullviewActivity.class);
                context.startActivity(i);
            }
        });
        holder.txtEnquiryTitle.setText(testDriveGivenData.get(position).getName());

        // Relation fields are either a Boolean or an [id, name] list
        // Cleared first: a row is reused, and a record with no customer or model shows none.
        holder.txtCustomer.setText("");
        if (testDriveGivenData.get(position).getSales_lead_id() != null) {

            if (testDriveGivenData.get(position).getSales_lead_id() instanceof Boolean) {
                Log.d("inside array:", "no");
            } else {
                Log.d("inside array:", "yes");
                // The value is cast to a list, and element 1 is its display name, so [8, "Kiran"]
                // puts Kiran in the customer field.
                ArrayList relation = (ArrayList) testDriveGivenData.get(position).getSales_lead_id();

                Log.d("inside array:", relation.get(1).toString());
                holder.txtCustomer.setText((CharSequence) relation.get(1));
            }
        }

        holder.txtModel.setText("");
        if (testDriveGivenData.get(position).getCar_model() != null) {

            if (testDriveGivenData.get(position).getCar_model() instanceof Boolean) {
                Log.d("inside array:", "no");
            } else {
                Log.d("inside array:", "yes");
                // The model name is element 1 of the list, e.g. [2, "Sedan"] shows Sedan.
                ArrayList relation = (ArrayList) testDriveGivenData.get(position).getCar_model();

                Log.d("inside array:", relation.get(1).toString());
                holder.txtModel.setText((CharSequence) relation.get(1));
            }
        }

        // The revenue is turned into text by concatenation and suffixed with " Rs".
        holder.txtEnquiryAmount.setText(testDriveGivenData.get(position).getPlanned_revenue() + " Rs");

        String showroomName = null, salesConsultantName = "";

        if (testDriveGivenData.get(position).getShowroom_id() != null) {
            if (testDriveGivenData.get(position).getShowroom_id() instanceof Boolean) {
                Log.d("inside array:", "no");
                // A Boolean showroom yields empty text for this part of the assigned line.
                showroomName = "";
            } else {
                Log.d("inside array:", "yes");
                ArrayList relation = (ArrayList) testDriveGivenData.get(position).getShowroom_id();

                Log.d("inside array:", relation.get(1).toString());
                showroomName = (String) relation.get(1);
            }

        }

        StringBuilder sb = new StringBuilder();

        int length = testDriveGivenData.get(position).getTelecaller_id().length;

        if (length > 0) {

            // Skip the id at index 0
            for (int i = 1; i < length; i++) {
                // Elements from index 1 onward are appended back to back, so ["4", "Ann"] gives
                // Ann and a lone id gives an empty string.
                sb.append(testDriveGivenData.get(position).getTelecaller_id()[i]);
            }

        }


        if (testDriveGivenData.get(position).getSales_consultant() != null) {

            if (testDriveGivenData.get(position).getSales_consultant() instanceof Boolean) {
                Log.d("inside array:", "no");
            } else {
                Log.d("inside array:", "yes");
                ArrayList relation = (ArrayList) testDriveGivenData.get(position).getSales_consultant();

                Log.d("inside array:", relation.get(1).toString());
                salesConsultantName = (String) relation.get(1);
            }

        } else {
            salesConsultantName = null;
        }

        // Phone, showroom, telecaller text and consultant are joined by single spaces, e.g. "90123
        // East Ann Ravi".
        holder.txtEnquiryAssigned.setText(testDriveGivenData.get(position).getPhone() + " " + showroomName + " " + sb + " " + salesConsultantName);
        // The priority string sets the filled star count, so "1" shows one star; a value that is
        // not a number makes parseFloat throw NumberFormatException.
        holder.rating.setRating(Float.parseFloat(testDriveGivenData.get(position).getPriority())); //Use ratingBar.setRating() to set the rating to any value.
    }

    @Override
    public int getItemCount() {
        return testDriveGivenData.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        LinearLayout linearTestDrive;
        TextView txtEnquiryTitle, txtCustomer, txtModel, txtEnquiryAmount, txtEnquiryAssigned;
        RatingBar rating;

        public ViewHolder(View itemView) {
            super(itemView);
            // The lookups happen once per inflated row, so later binds of the recycled row only
            // write values into these views.
            linearTestDrive = itemView.findViewById(R.id.linearTestDrive);
            txtEnquiryTitle = itemView.findViewById(R.id.txtEnquiryTitle);
            txtCustomer = itemView.findViewById(R.id.txtCustomer);
            txtModel = itemView.findViewById(R.id.txtModel);
            txtEnquiryAmount = itemView.findViewById(R.id.txtEnquiryAmount);
            txtEnquiryAssigned = itemView.findViewById(R.id.txtEnquiryAssigned);
            rating = itemView.findViewById(R.id.rating);

        }
    }
}
