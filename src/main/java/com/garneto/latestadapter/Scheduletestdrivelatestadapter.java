/*
 * Binds opportunity records to rows of the scheduled test drive list in a RecyclerView. A
 * ViewHolder caches the row's views when the layout is inflated. Each bind then writes the
 * record's title, customer, model, revenue, assignment text and priority into them, and makes a
 * tap open the opportunity detail screen. Relation values are either a Boolean or a list whose
 * second entry is the name shown. The row count comes straight from the list handed to the
 * constructor.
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

public class Scheduletestdrivelatestadapter extends RecyclerView.Adapter<Scheduletestdrivelatestadapter.ViewHolder> {
    Context context;
    /**
     * The list is held by reference, so it is the caller's list that decides the row count; edits
     * to it appear only once the adapter is notified.
     */
    ArrayList<NewOppoRecord> scheduletestdriveData;

    public Scheduletestdrivelatestadapter(Context context, ArrayList<NewOppoRecord> scheduletestdriveData) {
        this.context = context;
        this.scheduletestdriveData = scheduletestdriveData;
    }

    @Override
    public Scheduletestdrivelatestadapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // The parent is passed only for layout params; attachToRoot false leaves attaching the row
        // to RecyclerView.
        View v = LayoutInflater.from(context)
                .inflate(R.layout.scheduletestdrivelatestlistitem, viewGroup, false);
        return new Scheduletestdrivelatestadapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(Scheduletestdrivelatestadapter.ViewHolder holder, int position) {
        // Tapping the row opens the opportunity detail screen.
        holder.linearschedule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(context, MyOpportunitiesFullviewActivity.class);
                context.startActivity(i);
            }
        });
        holder.txtEnquiryTitle.setText(scheduletestdriveData.get(position).getName());

        // Relation fields are either a Boolean or an [id, name] list
        // Cleared first: a row is reused, and a record with no customer or model shows none.
        holder.txtCustomer.setText("");
        if (scheduletestdriveData.get(position).getSales_lead_id() != null) {

            if (scheduletestdriveData.get(position).getSales_lead_id() instanceof Boolean) {
                Log.d("inside array:", "no");
            } else {
                Log.d("inside array:", "yes");
                // A non-Boolean value is taken to be a list, and its second entry is the customer
                // name, e.g. [5, "Meena"] shows Meena.
                ArrayList relation = (ArrayList) scheduletestdriveData.get(position).getSales_lead_id();

                Log.d("inside array:", relation.get(1).toString());
                holder.txtCustomer.setText((CharSequence) relation.get(1));
            }
        }

        holder.txtModel.setText("");
        if (scheduletestdriveData.get(position).getCar_model() != null) {

            if (scheduletestdriveData.get(position).getCar_model() instanceof Boolean) {
                Log.d("inside array:", "no");
            } else {
                Log.d("inside array:", "yes");
                ArrayList relation = (ArrayList) scheduletestdriveData.get(position).getCar_model();

                Log.d("inside array:", relation.get(1).toString());
                holder.txtModel.setText((CharSequence) relation.get(1));
            }
        }

        // The revenue is converted by string concatenation and followed by " Rs".
        holder.txtEnquiryAmount.setText(scheduletestdriveData.get(position).getPlanned_revenue() + " Rs");

        String showroomName = null, salesConsultantName = "";

        if (scheduletestdriveData.get(position).getShowroom_id() != null) {
            if (scheduletestdriveData.get(position).getShowroom_id() instanceof Boolean) {
                Log.d("inside array:", "no");
                // Only a Boolean showroom sets the name to empty text.
                showroomName = "";
            } else {
                Log.d("inside array:", "yes");
                ArrayList relation = (ArrayList) scheduletestdriveData.get(position).getShowroom_id();

                Log.d("inside array:", relation.get(1).toString());
                showroomName = (String) relation.get(1);
            }

        }

        StringBuilder sb = new StringBuilder();

        int length = scheduletestdriveData.get(position).getTelecaller_id().length;

        if (length > 0) {

            // Skip the id at index 0
            for (int i = 1; i < length; i++) {
                // Telecaller entries after the id are concatenated with no separator, e.g. ["3",
                // "Ann"] appends Ann; an array of length 1 appends nothing.
                sb.append(scheduletestdriveData.get(position).getTelecaller_id()[i]);
            }

        }


        if (scheduletestdriveData.get(position).getSales_consultant() != null) {

            if (scheduletestdriveData.get(position).getSales_consultant() instanceof Boolean) {
                Log.d("inside array:", "no");
            } else {
                Log.d("inside array:", "yes");
                ArrayList relation = (ArrayList) scheduletestdriveData.get(position).getSales_consultant();

                Log.d("inside array:", relation.get(1).toString());
                salesConsultantName = (String) relation.get(1);
            }

        } else {
            salesConsultantName = null;
        }

        // The four parts are joined with one space each, e.g. phone 90000, showroom North,
        // telecaller Ann and consultant Ravi give "90000 North Ann Ravi".
        holder.txtEnquiryAssigned.setText(scheduletestdriveData.get(position).getPhone() + " " + showroomName + " " + sb + " " + salesConsultantName);
        // The priority string is parsed into the number of filled stars, e.g. "3" gives three;
        // non-numeric text makes parseFloat throw NumberFormatException.
        holder.rating.setRating(Float.parseFloat(scheduletestdriveData.get(position).getPriority())); //Use ratingBar.setRating() to set the rating to any value.
    }

    @Override
    public int getItemCount() {
        return scheduletestdriveData.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        LinearLayout linearschedule;
        TextView txtEnquiryTitle, txtCustomer, txtModel, txtEnquiryAmount, txtEnquiryAssigned;
        RatingBar rating;

        public ViewHolder(View itemView) {
            super(itemView);
            // The views are looked up once here, when the row is inflated, so every later bind of
            // this row only sets values on them.
            linearschedule = itemView.findViewById(R.id.linearschedule);
            txtEnquiryTitle = itemView.findViewById(R.id.txtEnquiryTitle);
            txtCustomer = itemView.findViewById(R.id.txtCustomer);
            txtModel = itemView.findViewById(R.id.txtModel);
            txtEnquiryAmount = itemView.findViewById(R.id.txtEnquiryAmount);
            txtEnquiryAssigned = itemView.findViewById(R.id.txtEnquiryAssigned);
            rating = itemView.findViewById(R.id.rating);

        }
    }
}
