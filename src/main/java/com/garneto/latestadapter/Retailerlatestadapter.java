/*
 * Turns a list of opportunity records into RecyclerView rows, one inflated list-item layout per
 * row. onCreateViewHolder builds a ViewHolder that finds the row's views once. onBindViewHolder
 * then fills those views from the record at the given position and makes a tap on the row open the
 * opportunity detail screen. Relation fields hold either a Boolean or a list, and binding reads
 * only the list's second element as the display name.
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

public class Retailerlatestadapter extends RecyclerView.Adapter<Retailerlatestadapter.ViewHolder> {
    Context context;
    /**
     * The caller's list is kept by reference, not copied, so records added or removed there change
     * what getItemCount reports; RecyclerView picks that up only after the caller notifies the
     * adapter.
     */
    ArrayList<NewOppoRecord> retailData;

    public Retailerlatestadapter(Context context, ArrayList<NewOppoRecord> retailData) {
        this.context = context;
        this.retailData = retailData;
    }

    @Override
    public Retailerlatestadapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // attachToRoot is false so the row gets the parent's layout params while RecyclerView
        // itself decides when to attach it.
        View v = LayoutInflater.from(context)
                .inflate(R.layout.retaillatestlistitem, viewGroup, false);
        return new Retailerlatestadapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(Retailerlatestadapter.ViewHolder holder, int position) {
        // Tapping the row opens the opportunity detail screen.
        holder.linearRetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(context, MyOpportunitiesFullviewActivity.class);
                context.startActivity(i);
            }
        });
        holder.txtEnquiryTitle.setText(retailData.get(position).getName());

        // Relation fields are either a Boolean or an [id, name] list
        // Cleared first: a row is reused, and a record with no customer or model shows none.
        holder.txtCustomer.setText("");
        if (retailData.get(position).getSales_lead_id() != null) {

            if (retailData.get(position).getSales_lead_id() instanceof Boolean) {
                Log.d("inside array:", "no");
            } else {
                Log.d("inside array:", "yes");
                // Any value that is not a Boolean is cast to a list, and index 1 holds the name,
                // so a value like [12, "Ravi"] shows Ravi.
                ArrayList relation = (ArrayList) retailData.get(position).getSales_lead_id();

                Log.d("inside array:", relation.get(1).toString());
                holder.txtCustomer.setText((CharSequence) relation.get(1));
            }
        }

        holder.txtModel.setText("");
        if (retailData.get(position).getCar_model() != null) {

            if (retailData.get(position).getCar_model() instanceof Boolean) {
                Log.d("inside array:", "no");
            } else {
                Log.d("inside array:", "yes");
                ArrayList relation = (ArrayList) retailData.get(position).getCar_model();

                Log.d("inside array:", relation.get(1).toString());
                holder.txtModel.setText((CharSequence) relation.get(1));
            }
        }

        holder.txtEnquiryAmount.setText(retailData.get(position).getPlanned_revenue() + " Rs");

        String showroomName = null, salesConsultantName = "";

        if (retailData.get(position).getShowroom_id() != null) {
            if (retailData.get(position).getShowroom_id() instanceof Boolean) {
                Log.d("inside array:", "no");
                // A Boolean showroom leaves this slot of the assigned line empty.
                showroomName = "";
            } else {
                Log.d("inside array:", "yes");
                ArrayList relation = (ArrayList) retailData.get(position).getShowroom_id();

                Log.d("inside array:", relation.get(1).toString());
                showroomName = (String) relation.get(1);
            }

        }

        StringBuilder sb = new StringBuilder();

        int length = retailData.get(position).getTelecaller_id().length;

        if (length > 0) {

            // Skip the id at index 0
            for (int i = 1; i < length; i++) {
                // Each element after the id is appended with no separator, so ["7", "Ann"] gives
                // Ann, and an array holding only the id leaves the builder empty.
                sb.append(retailData.get(position).getTelecaller_id()[i]);
            }

        }


        if (retailData.get(position).getSales_consultant() != null) {

            if (retailData.get(position).getSales_consultant() instanceof Boolean) {
                Log.d("inside array:", "no");
            } else {
                Log.d("inside array:", "yes");
                ArrayList relation = (ArrayList) retailData.get(position).getSales_consultant();

                Log.d("inside array:", relation.get(1).toString());
                salesConsultantName = (String) relation.get(1);
            }

        } else {
            salesConsultantName = null;
        }


        // Phone, showroom name, telecaller text and consultant name are joined with single spaces,
        // e.g. 98450, Main, Ann and Ravi give "98450 Main Ann Ravi".
        holder.txtEnquiryAssigned.setText(retailData.get(position).getPhone() + " " + showroomName + " " + sb + " " + salesConsultantName);
        // Priority arrives as a string and becomes the star count directly, so "2" fills two
        // stars; text that is not a number makes parseFloat throw NumberFormatException.
        holder.rating.setRating(Float.parseFloat(retailData.get(position).getPriority())); //Use ratingBar.setRating() to set the rating to any value.
    }

    @Override
    public int getItemCount() {
        return retailData.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        LinearLayout linearRetail;
        TextView txtEnquiryTitle, txtCustomer, txtModel, txtEnquiryAmount, txtEnquiryAssigned;
        RatingBar rating;

        public ViewHolder(View itemView) {
            super(itemView);
            // The lookups run once per inflated row, so binding a recycled row reuses these
            // references instead of searching the view tree again.
            linearRetail = itemView.findViewById(R.id.linearRetail);
            txtEnquiryTitle = itemView.findViewById(R.id.txtEnquiryTitle);
            txtCustomer = itemView.findViewById(R.id.txtCustomer);
            txtModel = itemView.findViewById(R.id.txtModel);
            txtEnquiryAmount = itemView.findViewById(R.id.txtEnquiryAmount);
            txtEnquiryAssigned = itemView.findViewById(R.id.txtEnquiryAssigned);
            rating = itemView.findViewById(R.id.rating);
        }
    }
}
