/*
 * Turns opportunity records into RecyclerView rows from the retail row layout, one record per row.
 * A holder finds each row's views once; onBindViewHolder writes the record at that position into
 * them, decoding relation values, formatting revenue and priority, and assembling a contact line.
 * The list passed in is the one read at every bind, so its current contents are what the rows
 * show.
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

public class Retailadapter extends RecyclerView.Adapter<Retailadapter.ViewHolder>{

    Context context;
    ArrayList<NewOppoRecord> retailData;

    /**
     * Keeps the reference it is given; changes the caller makes to that list appear only after the
     * RecyclerView is notified.
     */
    public Retailadapter(Context context, ArrayList<NewOppoRecord> retailData) {
        this.context = context;
        this.retailData = retailData;
    }

    @Override
    public Retailadapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Not attached on inflate because RecyclerView adds row views itself; the parent is passed
        // so layout params resolve.
        View layoutView = LayoutInflater.from(context).inflate(R.layout.retaillistitem, parent, false);
        return new ViewHolder(layoutView);
    }

    @Override
    public void onBindViewHolder(Retailadapter.ViewHolder holder, int position) {
        // Tapping the row opens the opportunity detail screen.
        holder.linearRetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The intent carries no extras, so the detail screen learns nothing about the
                // tapped record.
                Intent i = new Intent(context, MyOpportunitiesFullviewActivity.class);
                context.startActivity(i);
            }
        });

        holder.txtEnquiryTitle.setText(retailData.get(position).getName());

        // A relation value is a Boolean when empty, or else a list with the display text at index
        // 1. It needs at least two entries or get(1) throws.
        // Cleared first: a row is reused, and a record with no customer or model shows none.
        holder.txtCustomer.setText("");
        if (retailData.get(position).getSales_lead_id() != null) {
            if (retailData.get(position).getSales_lead_id() instanceof Boolean) {
                Log.d("inside array:", "no");
            } else {
                Log.d("inside array:", "yes");
                // At runtime only the ArrayList type is checked; a non-Boolean value of another
                // type throws ClassCastException.
                ArrayList<String> relation = (ArrayList<String>) retailData.get(position).getSales_lead_id();
                Log.d("inside array:", relation.get(1).toString());
                holder.txtCustomer.setText(relation.get(1));
            }
        }

        holder.txtModel.setText("");
        if (retailData.get(position).getCar_model() != null) {
            if (retailData.get(position).getCar_model() instanceof Boolean) {
                Log.d("inside array:", "no");
            } else {
                Log.d("inside array:", "yes");
                ArrayList<String> relation = (ArrayList<String>) retailData.get(position).getCar_model();
                Log.d("inside array:", relation.get(1).toString());
                holder.txtModel.setText(relation.get(1));
            }
        }

        // Revenue's string form plus ' Rs', e.g. 1200 shows '1200 Rs'.
        holder.txtEnquiryAmount.setText(retailData.get(position).getPlanned_revenue() + " Rs");


        // Local to each bind, so a recycled row shows nothing stale here; a Boolean relation
        // becomes an empty string.
        String showName = null, empName = null;

        if (retailData.get(position).getShowroom_id() != null) {
            if (retailData.get(position).getShowroom_id() instanceof Boolean) {
                Log.d("inside array:", "no");
                showName = "";
            } else {
                Log.d("inside array:", "yes");
                ArrayList<String> relation = (ArrayList<String>) retailData.get(position).getShowroom_id();
                Log.d("inside array:", relation.get(1).toString());
                showName = relation.get(1);
            }
        }

        StringBuilder sb = new StringBuilder();
        // Skips index 0 and appends the rest with no separator, e.g. ['5', 'M', 'N'] gives 'MN';
        // arrays of length 0 or 1 give an empty string.
        int length = retailData.get(position).getTelecaller_id().length;
        if (length > 0) {
            // skip the first entry
            for (int j = 1; j < length; j++) {
                sb.append(retailData.get(position).getTelecaller_id()[j]);
            }
        }

        if (retailData.get(position).getSales_consultant() != null) {
            if (retailData.get(position).getSales_consultant() instanceof Boolean) {
                Log.d("inside array:", "no");
                empName = "";
            } else {
                Log.d("inside array:", "yes");
                ArrayList<String> relation = (ArrayList<String>) retailData.get(position).getSales_consultant();
                Log.d("inside array:", relation.get(1).toString());
                empName = relation.get(1);
            }
        }

        // Single spaces join phone, showroom, telecaller and consultant, and empty parts keep
        // their spaces: '77', '', 'T', '' gives '77  T '.
        holder.txtEnquiryAssigned.setText(retailData.get(position).getPhone()+" "+showName+" "+sb+" "+empName);
        // getPriority must hold a float string: '1' sets one star, and non-numeric text throws
        // NumberFormatException during bind.
        holder.rating.setRating(Float.parseFloat(retailData.get(position).getPriority()));

    }

    /**
     * Counts the list's records; an empty list produces no rows.
     */
    @Override
    public int getItemCount() {

        return retailData.size();
    }

    /**
     * Caches one row's views so lookups happen once per inflated row instead of on every bind.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{

        LinearLayout linearRetail;
        TextView txtEnquiryTitle, txtCustomer, txtModel, txtEnquiryAmount, txtEnquiryAssigned;
        RatingBar rating;

        public ViewHolder(View itemView) {
            super(itemView);

            // Every id must be present in retaillistitem, else the lookup returns null and the
            // first use in onBindViewHolder throws.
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
