/*
 * Binds a list of NewOppoRecord opportunities to rows of the scheduletestdrivelistitem layout in a
 * RecyclerView. onCreateViewHolder inflates a row, ViewHolder looks up its views once, and
 * onBindViewHolder fills them for one position from the list given to the constructor, whose size
 * getItemCount reports. Relation fields are read as either a Boolean or a list, and the list's
 * index-1 name is shown. A tap on any row starts MyOpportunitiesFullviewActivity. The adapter
 * keeps the caller's list reference, so a caller that changes that list must notify the adapter
 * itself.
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

public class Scheduletestdriveadapter extends RecyclerView.Adapter<Scheduletestdriveadapter.ViewHolder> {
    Context context;
    ArrayList<NewOppoRecord> scheduletestdriveData;
    /**
     * The list is stored by reference. The context is used both to inflate rows and to start the
     * detail activity.
     */
    public Scheduletestdriveadapter(Context context, ArrayList<NewOppoRecord> scheduletestdriveData) {
        this.context = context;
        this.scheduletestdriveData = scheduletestdriveData;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false, so the row gets the parent's layout params while RecyclerView
        // attaches it itself.
        View view= LayoutInflater.from(context).inflate(R.layout.scheduletestdrivelistitem,viewGroup,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        // Tapping the row opens the opportunity detail screen.
        viewHolder.linearSchedule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(context, MyOpportunitiesFullviewActivity.class);
                context.startActivity(i);
            }
        });
        // Every field is read through get(i), so i must be a valid index into the stored list at
        // bind time.
        viewHolder.txtEnquiryTitle.setText(scheduletestdriveData.get(i).getName());
        String customer=null;
        // A relation field arrives either as a Boolean or as a list whose element at index 1 is
        // the display name. The list must hold at least two entries, and index 1 must be a String.
        // Cleared first: a row is reused, and a record with no customer or model shows none.
        viewHolder.txtCustomer.setText("");
        if (scheduletestdriveData.get(i).getSales_lead_id()!=null){
            // A Boolean leaves the customer text blank from the clear above.
            if (scheduletestdriveData.get(i).getSales_lead_id() instanceof Boolean){
                Log.d("inside array:","no");
            }
            else {
                Log.d("inside array:","yes");
                // The getter's value is cast to a raw ArrayList, so any other non-Boolean type
                // throws ClassCastException. Example: [12, "Customer A"] shows Customer A.
                ArrayList jsonArray=(ArrayList)scheduletestdriveData.get(i).getSales_lead_id();
                // get(1) is read here before the cast, so a list with fewer than two entries
                // throws IndexOutOfBoundsException at this point.
                Log.d("inside array:",jsonArray.get(1).toString());
                 customer = (String) jsonArray.get(1);
                viewHolder.txtCustomer.setText(customer);
            }
        }
        String carModel=null;
        viewHolder.txtModel.setText("");
        if (scheduletestdriveData.get(i).getCar_model()!=null){
            // A Boolean model leaves txtModel blank, because the field was cleared just above.
            if (scheduletestdriveData.get(i).getCar_model() instanceof Boolean){
                Log.d("inside array:","no");
            }
            else {
                Log.d("inside array:","yes");
                ArrayList jsonArray=(ArrayList)scheduletestdriveData.get(i).getCar_model();
                Log.d("inside array:",jsonArray.get(1).toString());
                carModel = (String) jsonArray.get(1);
                viewHolder.txtModel.setText(carModel);
            }
        }

        // The text is the revenue's string form followed by " Rs".
        viewHolder.txtEnquiryAmount.setText(scheduletestdriveData.get(i).getPlanned_revenue()+" Rs");
        String showRoom=null;
        // A Boolean showroom becomes "", while a null field leaves showRoom null. The
        // concatenation below then writes the word null.
        if (scheduletestdriveData.get(i).getShowroom_id()!=null){
            if (scheduletestdriveData.get(i).getShowroom_id() instanceof Boolean){
                Log.d("inside array:","no");
                showRoom = "";
            }
            else {
                Log.d("inside array:","yes");
                ArrayList jsonArray=(ArrayList)scheduletestdriveData.get(i).getShowroom_id();
                Log.d("inside array:",jsonArray.get(1).toString());
                showRoom = (String) jsonArray.get(1);
            }
        }
        // Telecaller entries after the first one are joined together
        StringBuilder telecaller_id = new StringBuilder();
        // getTelecaller_id() must return a non-null array. The loop starts at 1, so element 0 is
        // skipped and the rest are appended with no separator. For example, three elements a, b, c
        // give "bc", and a one-element array gives "".
        int length=scheduletestdriveData.get(i).getTelecaller_id().length;
        if(length>0) {
            for (int k = 1; k < length; k++) {
                telecaller_id.append(scheduletestdriveData.get(i).getTelecaller_id()[k]);
            }
        }
        String salesConsultant=null;
        // Same rule as the showroom: a Boolean gives "", and null stays null.
        if (scheduletestdriveData.get(i).getSales_consultant()!=null){
            if (scheduletestdriveData.get(i).getSales_consultant() instanceof Boolean){
                Log.d("inside array:","no");
                salesConsultant = "";
            }
            else {
                Log.d("inside array:","yes");
                ArrayList jsonArray=(ArrayList)scheduletestdriveData.get(i).getSales_consultant();
                Log.d("inside array:",jsonArray.get(1).toString());
                salesConsultant = (String) jsonArray.get(1);
            }
        }
        // The four parts are joined with single spaces, and an empty part keeps its spaces. For
        // example, phone P, showroom "", telecaller "T" and consultant C give "P  T C".
        viewHolder.txtEnquiryAssigned.setText(scheduletestdriveData.get(i).getPhone()+" "+showRoom+" "+telecaller_id+" "+salesConsultant);
        // Priority must be a numeric string. parseFloat throws NumberFormatException on other text
        // and NullPointerException on null. "2" sets the rating to 2.0.
        float rating=Float.parseFloat(scheduletestdriveData.get(i).getPriority());
        viewHolder.rating.setRating(rating);

    }

    @Override
    public int getItemCount() {
        return scheduletestdriveData.size();
    }

    /**
     * Each view is found once when the holder is created, and binding reuses it. An id that is
     * missing from the layout leaves its field null.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout linearSchedule;
        TextView txtEnquiryTitle;
        TextView txtCustomer;
        TextView txtModel;
        TextView txtEnquiryAmount;
        TextView txtEnquiryAssigned;
        RatingBar rating;
        public ViewHolder(View itemView) {
            super(itemView);
            linearSchedule=itemView.findViewById(R.id.linearSchedule);
            txtEnquiryTitle=itemView.findViewById(R.id.txtEnquiryTitle);
            txtCustomer=itemView.findViewById(R.id.txtCustomer);
            txtModel=itemView.findViewById(R.id.txtModel);
            txtEnquiryAmount=itemView.findViewById(R.id.txtEnquiryAmount);
            txtEnquiryAssigned=itemView.findViewById(R.id.txtEnquiryAssigned);

            rating=itemView.findViewById(R.id.rating);
        }
    }
}
