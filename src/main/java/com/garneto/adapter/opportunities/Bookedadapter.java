/*
 * Fills card rows of a RecyclerView from a list of opportunity records, one record per row.
 * onCreateViewHolder inflates the booked row layout, and its holder finds the views once;
 * onBindViewHolder then writes the record at each position into those views whenever a row is
 * shown or reused. The list is the caller's own, so its size and contents at bind time decide what
 * appears.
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

public class Bookedadapter extends RecyclerView.Adapter<Bookedadapter.ViewHolder> {

    Context context;
    ArrayList<NewOppoRecord> bookedData;

    public Bookedadapter(Context context, ArrayList<NewOppoRecord> bookedData) {
        this.context = context;
        this.bookedData = bookedData;
    }

    /**
     * RecyclerView calls this only when it needs a fresh row; attachToRoot false lets the view
     * take the parent's layout params while RecyclerView attaches it itself.
     */
    @Override
    public Bookedadapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View layoutView = LayoutInflater.from(context).inflate(R.layout.bookedlistitem, parent, false);
        return new ViewHolder(layoutView);
    }

    @Override
    public void onBindViewHolder(Bookedadapter.ViewHolder holder, int position) {
        // Tapping the row opens the opportunity detail screen.
        holder.cardTestDrive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The intent holds no extras, so nothing about the tapped record goes with it.
                Intent i = new Intent(context, MyOpportunitiesFullviewActivity.class);
                context.startActivity(i);
            }
        });

        holder.txtEnquiryTitle.setText(bookedData.get(position).getName());

        // Each relation field arrives either as a Boolean, meaning no value, or as a list whose
        // index 1 holds the display text. The list needs at least two entries or get(1) throws.
        // Cleared first: a row is reused, and a record with no customer or model shows none.
        holder.txtCustomer.setText("");
        if (bookedData.get(position).getSales_lead_id() != null) {
            if (bookedData.get(position).getSales_lead_id() instanceof Boolean) {
                Log.d("inside array:", "no");
            } else {
                Log.d("inside array:", "yes");
                // A value that is neither a Boolean nor an ArrayList makes this cast throw
                // ClassCastException.
                ArrayList<String> relation = (ArrayList<String>) bookedData.get(position).getSales_lead_id();
                Log.d("inside array:", relation.get(1).toString());
                holder.txtCustomer.setText(relation.get(1));
            }
        }

        holder.txtModel.setText("");
        if (bookedData.get(position).getCar_model() != null) {
            if (bookedData.get(position).getCar_model() instanceof Boolean) {
                Log.d("inside array:", "no");
            } else {
                Log.d("inside array:", "yes");
                ArrayList<String> relation = (ArrayList<String>) bookedData.get(position).getCar_model();
                Log.d("inside array:", relation.get(1).toString());
                holder.txtModel.setText(relation.get(1));
            }
        }

        // Appends ' Rs' to the value's string form, e.g. 1500 shows as '1500 Rs'.
        holder.txtEnquiryAmount.setText(bookedData.get(position).getPlanned_revenue() + " Rs");


        // These are locals, not views, so a reused row keeps no old showroom or consultant; the
        // Boolean case turns into an empty string.
        String showName = null, empName = null;

        if (bookedData.get(position).getShowroom_id() != null) {
            if (bookedData.get(position).getShowroom_id() instanceof Boolean) {
                Log.d("inside array:", "no");
                showName = "";
            } else {
                Log.d("inside array:", "yes");
                ArrayList<String> relation = (ArrayList<String>) bookedData.get(position).getShowroom_id();
                Log.d("inside array:", relation.get(1).toString());
                showName = relation.get(1);
            }
        }

        StringBuilder sb = new StringBuilder();
        // Telecaller text is every array entry after the first, appended with no separator: ['7',
        // 'A', 'B'] gives 'AB', and arrays of length 0 or 1 leave it empty.
        int length = bookedData.get(position).getTelecaller_id().length;
        if (length > 0) {
            // skip the first entry
            for (int j = 1; j < length; j++) {
                sb.append(bookedData.get(position).getTelecaller_id()[j]);
            }
        }

        if (bookedData.get(position).getSales_consultant() != null) {
            if (bookedData.get(position).getSales_consultant() instanceof Boolean) {
                Log.d("inside array:", "no");
                empName = "";
            } else {
                Log.d("inside array:", "yes");
                ArrayList<String> relation = (ArrayList<String>) bookedData.get(position).getSales_consultant();
                Log.d("inside array:", relation.get(1).toString());
                empName = relation.get(1);
            }
        }

        // Joins phone, showroom, telecaller and consultant with single spaces, so an empty part
        // still leaves its spaces: '55', 'S', 'T', '' gives '55 S T '.
        holder.txtEnquiryAssigned.setText(bookedData.get(position).getPhone()+" "+showName+" "+sb+" "+empName);
        // Priority must parse as a float, e.g. '3' sets three stars; a non-numeric string throws
        // NumberFormatException during bind.
        holder.rating.setRating(Float.parseFloat(bookedData.get(position).getPriority()));
    }

    /**
     * An empty list means no rows and no onBindViewHolder calls.
     */
    @Override
    public int getItemCount() {

        return bookedData.size();
    }


    /**
     * Caches one row's views so findViewById runs once per inflated row, not on every bind.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{

        CardView cardTestDrive;
        TextView txtEnquiryTitle, txtCustomer, txtModel, txtEnquiryAmount, txtEnquiryAssigned;
        RatingBar rating;

        public ViewHolder(View itemView) {
            super(itemView);

            // Each id must exist in bookedlistitem, or the lookup returns null and its first use
            // in onBindViewHolder throws.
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
