/*
 * Turns a list of NewOppoRecord into RecyclerView rows built from lostlatestlistitem.
 * onCreateViewHolder inflates a row and its ViewHolder finds the child views once.
 * onBindViewHolder fills them from the record at the given position whenever a row is shown or
 * reused. Several fields are either a Boolean or a list whose element at index 1 is the shown
 * text, and the code branches on them with instanceof. The adapter holds the caller's own list, so
 * any change to it needs a notify call before rows reflect it.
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

public class Lostlatestadapter extends RecyclerView.Adapter<Lostlatestadapter.ViewHolder> {

    /**
     * The same list object the constructor received, read by each bind and by getItemCount, so it
     * must not be null.
     */
    ArrayList<NewOppoRecord> lostData;
    Context context;

    public Lostlatestadapter(Context context, ArrayList<NewOppoRecord> lostData) {
        this.context = context;
        this.lostData = lostData;
    }

    @Override
    public Lostlatestadapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // attachToRoot is false: RecyclerView adds the row itself, and the parent only provides
        // layout params.
        View view = LayoutInflater.from(context).inflate(R.layout.lostlatestlistitem,viewGroup,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(Lostlatestadapter.ViewHolder viewHolder, int position) {
        // Tapping the row opens the opportunity detail screen.
        viewHolder.linearLost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each bind sets a fresh listener, replacing the one a reused row had before. The
                // intent holds no extras.
                Intent i = new Intent(context, MyOpportunitiesFullviewActivity.class);
                context.startActivity(i);
            }
        });
        viewHolder.txtEnquiryTitle.setText(lostData.get(position).getName());

        // The lead field is either a Boolean or a list. Only a list is read, and it needs a String
        // at index 1 or get(1) and the cast throw.
        // Cleared first: a row is reused, and a record with no customer or model shows none.
        viewHolder.txtCustomer.setText("");
        if(lostData.get(position).getSales_lead_id()!=null) {
            if (lostData.get(position).getSales_lead_id() instanceof Boolean) {
                Log.d("inside array:", "no");
            } else {
                Log.d("inside array:", "yes");
                ArrayList relation = (ArrayList) lostData.get(position).getSales_lead_id();
                Log.d("inside array:", relation.get(1).toString());
                viewHolder.txtCustomer.setText((CharSequence) relation.get(1));
            }
        }

        viewHolder.txtModel.setText("");
        if(lostData.get(position).getCar_model()!=null) {
            if (lostData.get(position).getCar_model() instanceof Boolean) {

                Log.d("inside array:","no");
            }
            else {
                Log.d("inside array:","yes");
                ArrayList relation = (ArrayList) lostData.get(position).getCar_model();
                Log.d("inside array:", relation.get(1).toString());
                viewHolder.txtModel.setText((CharSequence) relation.get(1));
            }
        }

        // The revenue is joined to " Rs", so 1500 becomes "1500 Rs".
        viewHolder.txtEnquiryAmount.setText(lostData.get(position).getPlanned_revenue()+" Rs");

        // Stays null when the field is absent. A Boolean sets it empty, and a list gives its
        // index-1 element cast to String, which throws if it is not a String.
        String showroom=null;

        if(lostData.get(position).getShowroom_id()!=null) {
            if (lostData.get(position).getShowroom_id() instanceof Boolean) {

                Log.d("inside array:","no");
                showroom = "";
            }
            else {
                Log.d("inside array:","yes");
                ArrayList relation = (ArrayList) lostData.get(position).getShowroom_id();
                Log.d("inside array:", relation.get(1).toString());
                showroom = (String) relation.get(1);
            }
        }

        // Collects telecaller entries with no separator between them.
        StringBuilder TelecallerId = new StringBuilder();

        // getTelecaller_id() must not be null, or reading length throws.
        int length = lostData.get(position).getTelecaller_id().length;

        if(length > 0)
        {
            // Counting from 1 skips index 0. With three elements, elements 1 and 2 are joined
            // directly; with one element, nothing is added.
            for(int i=1;i<length;i++)
            {
                TelecallerId.append(lostData.get(position).getTelecaller_id()[i]);
            }
        }

        String salescons = null;
        // Uses the same rule as showroom: Boolean gives empty, a list gives its String at index 1.
        if(lostData.get(position).getSales_consultant()!=null) {
            if (lostData.get(position).getSales_consultant() instanceof Boolean) {
                Log.d("inside array:", "no");
                salescons = "";
            } else {
                Log.d("inside array:", "yes");
                ArrayList relation = (ArrayList) lostData.get(position).getSales_consultant();
                Log.d("inside array:", relation.get(1).toString());
                salescons = (String) relation.get(1);
            }
        }

        // The four parts are joined with single spaces, and empty parts keep their space, so an
        // empty showroom leaves a double space after the phone.
        viewHolder.txtEnquiryAssigned.setText(lostData.get(position).getPhone()+" "+showroom+" "+TelecallerId+" "+salescons);

        // The priority string is parsed to stars, so "3" shows three. Non-numeric text throws
        // NumberFormatException, and null throws NullPointerException.
        viewHolder.rating.setRating(Float.parseFloat(lostData.get(position).getPriority()));
    }

    @Override
    public int getItemCount() {
        return lostData.size();
    }

    /**
     * Finds each view once per created row, so binding only assigns values. Each id must exist in
     * lostlatestlistitem, or the field is null and binding throws.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        LinearLayout linearLost;
        TextView txtEnquiryTitle;
        TextView txtCustomer,txtModel;
        TextView txtEnquiryAmount;
        TextView  txtEnquiryAssigned;
        RatingBar rating;

        public ViewHolder(View itemView) {
            super(itemView);
            linearLost = itemView.findViewById(R.id.linearLost);
            txtEnquiryTitle = itemView.findViewById(R.id.txtEnquiryTitle);
            txtCustomer = itemView.findViewById(R.id.txtCustomer);
            txtModel = itemView.findViewById(R.id.txtModel);
            txtEnquiryAmount = itemView.findViewById(R.id.txtEnquiryAmount);
            txtEnquiryAssigned = itemView.findViewById(R.id.txtEnquiryAssigned);
            rating = itemView.findViewById(R.id.rating);

        }
    }
}
