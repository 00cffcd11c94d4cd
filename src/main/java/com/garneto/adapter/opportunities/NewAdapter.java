/*
 * Renders opportunity records as RecyclerView rows built from the new row layout, one record per
 * row. Each inflated row gets a holder whose views are found once; onBindViewHolder then fills
 * them from the record at that position, turning relation values into text and joining phone and
 * staff details into one line. The adapter works on the list it was given, so what shows is that
 * list at bind time.
 */
package com.garneto.adapter.opportunities;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.garneto.MyOpportunitiesFullviewActivity;
import com.garneto.R;
import com.garneto.latestadapter.Newlatestadapter;
import com.garneto.response.response.opportunitiesload.newopportunities.newopportunities.NewOppoRecord;

import java.util.ArrayList;

public class NewAdapter extends RecyclerView.Adapter<NewAdapter.ViewHolder> {

    Newlatestadapter newlatestadapter;
    Context context;
    ArrayList<NewOppoRecord> newData;

    /**
     * Stores the given list as is; after the caller changes it, the RecyclerView has to be
     * notified before rows update.
     */
    public NewAdapter(Context context, ArrayList<NewOppoRecord> newData) {
        this.context = context;
        this.newData = newData;
    }

    @Override
    public NewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches row views itself; the parent still
        // supplies layout params.
        View layoutView = LayoutInflater.from(context).inflate(R.layout.newlistitem, parent, false);
        return new ViewHolder(layoutView);
    }

    @Override
    public void onBindViewHolder(NewAdapter.ViewHolder holder, int position) {
        // Tapping the row opens the opportunity detail screen.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No extras are put in the intent, so the opened screen gets no data about this
                // record.
                Intent i = new Intent(context, MyOpportunitiesFullviewActivity.class);
                context.startActivity(i);
            }
        });

        holder.txtEnquiryTitle.setText(newData.get(position).getName());

        // A relation field is either a Boolean for no value or a list whose index 1 is the display
        // text. Lists shorter than two entries make get(1) throw.
        // Cleared first: a row is reused, and a record with no customer or model shows none.
        holder.txtCustomer.setText("");
        if (newData.get(position).getSales_lead_id() != null) {
            if (newData.get(position).getSales_lead_id() instanceof Boolean) {
                Log.d("inside array:", "no");
            } else {
                Log.d("inside array:", "yes");
                // The runtime cast checks only for ArrayList; any other non-Boolean value throws
                // ClassCastException.
                ArrayList<String> relation = (ArrayList<String>) newData.get(position).getSales_lead_id();
                Log.d("inside array:", relation.get(1).toString());
                holder.txtCustomer.setText(relation.get(1));
            }
        }

        holder.txtModel.setText("");
        if (newData.get(position).getCar_model() != null) {
            if (newData.get(position).getCar_model() instanceof Boolean) {
                Log.d("inside array:", "no");
            } else {
                Log.d("inside array:", "yes");
                ArrayList<String> relation = (ArrayList<String>) newData.get(position).getCar_model();
                Log.d("inside array:", relation.get(1).toString());
                holder.txtModel.setText(relation.get(1));
            }
        }

        // Shows the revenue's string form with ' Rs' after it, e.g. 800 becomes '800 Rs'.
        holder.txtEnquiryAmount.setText(newData.get(position).getPlanned_revenue() + " Rs");


        // These are per-bind locals, so a reused row keeps nothing from its previous record; a
        // Boolean relation maps to an empty string.
        String showName = null, empName = null;

        if (newData.get(position).getShowroom_id() != null) {
            if (newData.get(position).getShowroom_id() instanceof Boolean) {
                Log.d("inside array:", "no");
                showName = "";
            } else {
                Log.d("inside array:", "yes");
                ArrayList<String> relation = (ArrayList<String>) newData.get(position).getShowroom_id();
                Log.d("inside array:", relation.get(1).toString());
                showName = relation.get(1);
            }
        }

        StringBuilder sb = new StringBuilder();
        // Every entry after index 0 is appended without separators: ['9', 'P', 'Q'] becomes 'PQ',
        // while a length of 0 or 1 leaves the builder empty.
        int length = newData.get(position).getTelecaller_id().length;
        if (length > 0) {
            // skip the first entry
            for (int j = 1; j < length; j++) {
                sb.append(newData.get(position).getTelecaller_id()[j]);
            }
        }

        if (newData.get(position).getSales_consultant() != null) {
            if (newData.get(position).getSales_consultant() instanceof Boolean) {
                Log.d("inside array:", "no");
                empName = "";
            } else {
                Log.d("inside array:", "yes");
                ArrayList<String> relation = (ArrayList<String>) newData.get(position).getSales_consultant();
                Log.d("inside array:", relation.get(1).toString());
                empName = relation.get(1);
            }
        }

        // Phone, showroom, telecaller text and consultant are joined by single spaces; empty parts
        // keep their spaces, e.g. '12', 'S', '', 'C' gives '12 S  C'.
        holder.txtEnquiryAssigned.setText(newData.get(position).getPhone()+" "+showName+" "+sb+" "+empName);
        // The priority string must parse as a float; '4' sets four stars and non-numeric text
        // throws NumberFormatException while binding.
        holder.rating.setRating(Float.parseFloat(newData.get(position).getPriority()));

    }

    /**
     * Row count is the list size; an empty list shows nothing.
     */
    @Override
    public int getItemCount() {

        return newData.size();
    }

    /**
     * Holds one row's views, looked up once when the row is inflated and then reused on every
     * bind.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{

        TextView txtEnquiryTitle, txtModel, txtCustomer, txtEnquiryAmount, txtEnquiryAssigned;
        RatingBar rating;
        RecyclerView recycleLatestNew;

        public ViewHolder(View itemView) {
            super(itemView);

            // Each id must be in newlistitem; a missing one gives null, which fails on first use
            // in onBindViewHolder.
            txtEnquiryTitle = itemView.findViewById(R.id.txtEnquiryTitle);
            txtModel = itemView.findViewById(R.id.txtModel);
            txtCustomer = itemView.findViewById(R.id.txtCustomer);
            txtEnquiryAmount = itemView.findViewById(R.id.txtEnquiryAmount);
            txtEnquiryAssigned = itemView.findViewById(R.id.txtEnquiryAssigned);
            rating = itemView.findViewById(R.id.rating);
            recycleLatestNew = itemView.findViewById(R.id.recycleLatestNew);
        }
    }
}
