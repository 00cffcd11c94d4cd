/*
 * Turns a list of NewOppoRecord into RecyclerView rows, inflating bookedlatestlistitem for each
 * one. onCreateViewHolder builds a row, and its ViewHolder looks up the child views once.
 * onBindViewHolder then fills those views from the record at the given position every time a row
 * is shown or reused. Several record fields arrive either as a Boolean or as a list whose element
 * at index 1 is the text to show, and each is branched on with instanceof. The adapter keeps the
 * caller's list itself, so the caller must notify it after changing that list.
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

public class Bookedlatesadapter extends RecyclerView.Adapter<Bookedlatesadapter.ViewHolder> {

    /**
     * The very list passed to the constructor. getItemCount and every bind read it directly, so it
     * must not be null.
     */
    ArrayList<NewOppoRecord> bookedData;
    Context context;

    public Bookedlatesadapter(Context context, ArrayList<NewOppoRecord> bookedData) {
        this.context = context;
        this.bookedData = bookedData;
    }

    @Override
    public Bookedlatesadapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself, while the parent
        // still supplies the layout params.
        View view = LayoutInflater.from(context).inflate(R.layout.bookedlatestlistitem,viewGroup,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(Bookedlatesadapter.ViewHolder viewHolder, int position) {
        // Tapping the row opens the opportunity detail screen.
        viewHolder.linearBooked.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new listener replaces the previous one on each bind, so a reused row never
                // keeps an old handler. No extras are put on the intent.
                Intent i = new Intent(context, MyOpportunitiesFullviewActivity.class);
                context.startActivity(i);
            }
        });

        viewHolder.txtEnquiryTitle.setText(bookedData.get(position).getName());

        // The lead field is either a Boolean or a list. Only the list case is read, and it must
        // hold a String at index 1 or get(1) and the cast throw.
        // Cleared first: a row is reused, and a record with no customer or model shows none.
        viewHolder.txtCustomer.setText("");
        if(bookedData.get(position).getSales_lead_id()!=null) {
            if (bookedData.get(position).getSales_lead_id() instanceof Boolean) {
                Log.d("inside array:", "no");
            } else {
                Log.d("inside array:", "yes");
                ArrayList relation = (ArrayList) bookedData.get(position).getSales_lead_id();
                Log.d("inside array:", relation.get(1).toString());
                viewHolder.txtCustomer.setText((CharSequence) relation.get(1));
            }
        }

        viewHolder.txtModel.setText("");
        if(bookedData.get(position).getCar_model()!=null) {
            if (bookedData.get(position).getCar_model() instanceof Boolean) {

                Log.d("inside array:","no");
            }
            else {
                Log.d("inside array:","yes");
                ArrayList relation = (ArrayList) bookedData.get(position).getCar_model();
                Log.d("inside array:", relation.get(1).toString());
                viewHolder.txtModel.setText((CharSequence) relation.get(1));
            }
        }

        // The revenue and " Rs" are concatenated, so 1500 becomes "1500 Rs".
        viewHolder.txtEnquiryAmount.setText(bookedData.get(position).getPlanned_revenue()+" Rs");

        // Left null when the field is absent. A Boolean makes it empty, and a list supplies its
        // element at index 1 cast to String, which throws if that element is not a String.
        String showroom=null;

        if(bookedData.get(position).getShowroom_id()!=null) {
            if (bookedData.get(position).getShowroom_id() instanceof Boolean) {

                Log.d("inside array:","no");
                showroom = "";
            }
            else {
                Log.d("inside array:","yes");
                ArrayList relation = (ArrayList) bookedData.get(position).getShowroom_id();
                Log.d("inside array:", relation.get(1).toString());
                showroom = (String) relation.get(1);
            }
        }

        // Holds the telecaller entries joined with no separator between them.
        StringBuilder TelecallerId = new StringBuilder();

        // getTelecaller_id() must not return null, or reading length throws.
        int length = bookedData.get(position).getTelecaller_id().length;

        if(length > 0)
        {
            // The loop starts at 1, so index 0 is never shown. For a three-element array, elements
            // 1 and 2 are appended back to back; a one-element array adds nothing.
            for(int i=1;i<length;i++)
            {
                TelecallerId.append(bookedData.get(position).getTelecaller_id()[i]);
            }
        }

        String salescons = null;
        // Follows the same Boolean-or-list rule as showroom: Boolean gives empty, a list gives its
        // String at index 1.
        if(bookedData.get(position).getSales_consultant()!=null) {
            if (bookedData.get(position).getSales_consultant() instanceof Boolean) {
                Log.d("inside array:", "no");
                salescons = "";
            } else {
                Log.d("inside array:", "yes");
                ArrayList relation = (ArrayList) bookedData.get(position).getSales_consultant();
                Log.d("inside array:", relation.get(1).toString());
                salescons = (String) relation.get(1);
            }
        }

        // Phone, showroom, telecaller text and consultant are joined with single spaces. An empty
        // part still keeps its space, so an empty showroom leaves two spaces after the phone.
        viewHolder.txtEnquiryAssigned.setText(bookedData.get(position).getPhone()+" "+showroom+" "+TelecallerId+" "+salescons);

        // Priority is a string parsed here, so "2" fills two stars. Non-numeric text throws
        // NumberFormatException, and null throws NullPointerException.
        viewHolder.rating.setRating(Float.parseFloat(bookedData.get(position).getPriority()));
    }

    @Override
    public int getItemCount() {
        return bookedData.size();
    }

    /**
     * Looks each view up once, when the row is created, so binding only sets values. The ids must
     * exist in bookedlatestlistitem, or the fields stay null and binding throws.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        LinearLayout linearBooked;
        TextView txtEnquiryTitle;
        TextView txtCustomer,txtModel;
        TextView txtEnquiryAmount;
        TextView  txtEnquiryAssigned;
        RatingBar rating;

        public ViewHolder(View itemView) {
            super(itemView);
            linearBooked = itemView.findViewById(R.id.linearBooked);
            txtEnquiryTitle = itemView.findViewById(R.id.txtEnquiryTitle);
            txtCustomer = itemView.findViewById(R.id.txtCustomer);
            txtModel = itemView.findViewById(R.id.txtModel);
            txtEnquiryAmount = itemView.findViewById(R.id.txtEnquiryAmount);
            txtEnquiryAssigned = itemView.findViewById(R.id.txtEnquiryAssigned);
            rating = itemView.findViewById(R.id.rating);
        }
    }
}
