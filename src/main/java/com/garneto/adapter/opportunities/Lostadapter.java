/*
 * Shows opportunity records as rows of a RecyclerView, one record per row, using the lost row
 * layout. A holder is built once per inflated row and finds its views; each bind then copies the
 * record at that position into them, unpacking relation values and building a combined line of
 * contact details. The adapter reads the caller's list directly, so rows reflect its contents when
 * bound.
 */
package com.garneto.adapter.opportunities;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.garneto.MyOpportunitiesFullviewActivity;
import com.garneto.R;
import com.garneto.response.response.opportunitiesload.newopportunities.newopportunities.NewOppoRecord;

import java.util.ArrayList;

public class Lostadapter extends RecyclerView.Adapter<Lostadapter.ViewHolder> {

    Context context;
    ArrayList<NewOppoRecord> lostData;

    /**
     * Keeps the passed list reference; after changing that list the caller has to notify the
     * adapter before rows update.
     */
    public Lostadapter(Context context, ArrayList<NewOppoRecord> lostData) {
        this.context = context;
        this.lostData = lostData;
    }

    @Override
    public Lostadapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against parent without attaching, so layout params come from the RecyclerView,
        // which adds the view itself.
        View layoutView = LayoutInflater.from(context).inflate(R.layout.lostlistitem, parent, false);
        return new ViewHolder(layoutView);
    }

    @Override
    public void onBindViewHolder(Lostadapter.ViewHolder holder, int position) {
        // Tapping the row opens the opportunity detail screen.
        holder.cardTestDrive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Built with no extras: the detail activity is not told which record was tapped.
                Intent i = new Intent(context, MyOpportunitiesFullviewActivity.class);
                context.startActivity(i);
            }
        });

        holder.txtEnquiryTitle.setText(lostData.get(position).getName());

        // A Boolean here means the relation is empty. Otherwise the value is a list whose index 1
        // is the display text, and it needs at least two entries or get(1) throws.
        // Cleared first: a row is reused, and a record with no customer or model shows none.
        holder.txtCustomer.setText("");
        if (lostData.get(position).getSales_lead_id() != null) {
            if (lostData.get(position).getSales_lead_id() instanceof Boolean) {
                Log.d("inside array:", "no");
            } else {
                Log.d("inside array:", "yes");
                ArrayList<String> relation = (ArrayList<String>) lostData.get(position).getSales_lead_id();
                Log.d("inside array:", relation.get(1).toString());
                holder.txtCustomer.setText(relation.get(1));
            }
        }

        holder.txtModel.setText("");
        if (lostData.get(position).getCar_model() != null) {
            if (lostData.get(position).getCar_model() instanceof Boolean) {
                Log.d("inside array:", "no");
            } else {
                Log.d("inside array:", "yes");
                // At runtime the cast checks only for ArrayList; any other non-Boolean type throws
                // ClassCastException here.
                ArrayList<String> relation = (ArrayList<String>) lostData.get(position).getCar_model();
                Log.d("inside array:", relation.get(1).toString());
                holder.txtModel.setText(relation.get(1));
            }
        }

        // String concatenation of the revenue plus ' Rs', e.g. 2500 becomes '2500 Rs'.
        holder.txtEnquiryAmount.setText(lostData.get(position).getPlanned_revenue() + " Rs");


        // Both names stay local to this bind, so nothing carries over from a reused row; a Boolean
        // value becomes an empty string.
        String showName = null, empName = null;

        if (lostData.get(position).getShowroom_id() != null) {
            if (lostData.get(position).getShowroom_id() instanceof Boolean) {
                Log.d("inside array:", "no");
                showName = "";
            } else {
                Log.d("inside array:", "yes");
                ArrayList<String> relation = (ArrayList<String>) lostData.get(position).getShowroom_id();
                Log.d("inside array:", relation.get(1).toString());
                showName = relation.get(1);
            }
        }

        StringBuilder sb = new StringBuilder();
        // Entries from index 1 onward are appended back to back, e.g. ['3', 'X', 'Y'] yields 'XY';
        // a length of 0 or 1 yields an empty builder.
        int length = lostData.get(position).getTelecaller_id().length;
        if (length > 0) {
            // skip the first entry
            for (int j = 1; j < length; j++) {
                sb.append(lostData.get(position).getTelecaller_id()[j]);
            }
        }

        if (lostData.get(position).getSales_consultant() != null) {
            if (lostData.get(position).getSales_consultant() instanceof Boolean) {
                Log.d("inside array:", "no");
                empName = "";
            } else {
                Log.d("inside array:", "yes");
                ArrayList<String> relation = (ArrayList<String>) lostData.get(position).getSales_consultant();
                Log.d("inside array:", relation.get(1).toString());
                empName = relation.get(1);
            }
        }

        // Four parts separated by single spaces; an empty part still gets its spaces, so phone
        // '10', showroom '', telecaller 'T', consultant 'C' shows '10  T C'.
        holder.txtEnquiryAssigned.setText(lostData.get(position).getPhone()+" "+showName+" "+sb+" "+empName);
        // The priority string is parsed to a float for the star count, e.g. '2' gives two stars;
        // text that is not a number throws NumberFormatException.
        holder.rating.setRating(Float.parseFloat(lostData.get(position).getPriority()));
    }

    /**
     * Size of the caller's list; zero rows when it is empty.
     */
    @Override
    public int getItemCount() {

        return lostData.size();
    }


    /**
     * Inner class holding one row's views, found once when the row is inflated and reused across
     * binds.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{

        CardView cardTestDrive;
        TextView txtEnquiryTitle, txtCustomer, txtModel, txtEnquiryAmount, txtEnquiryAssigned;
        RatingBar rating;

        public ViewHolder(View itemView) {
            super(itemView);

            // A missing id in lostlistitem yields null here, which throws at first use in
            // onBindViewHolder.
            cardTestDrive = itemView.findViewById(R.id.cardTestDrive);
            txtEnquiryTitle = itemView.findViewById(R.id.txtEnquiryTitle);
            txtCustomer = itemView.findViewById(R.id.txtCustomer);
            txtModel = itemView.findViewById(R.id.txtModel);
            txtEnquiryAmount = itemView.findViewById(R.id.txtEnquiryAmount);
            txtEnquiryAssigned = itemView.findViewById(R.id.txtEnquiryAssigned);
            rating = itemView.findViewById(R.id.rating);
        }
    }
}
