/*
 * Lists test drive history records. Each row shows the car-not-available date, the from date and
 * the state, and tapping a row opens the detail screen for that single record. The list the caller
 * passes in is kept as is, and it is both displayed and handed out by getArrayList.
 */
package com.garneto.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garneto.R;
import com.garneto.TestDriveDetailViewActivity;
import com.garneto.response.response.searchdrivehistory.TestDriveHistoryRecords;

import java.util.ArrayList;
import java.util.List;

public class TestHistoryAdapter extends RecyclerView.Adapter<TestHistoryAdapter.ViewHolder> {
    Context context;
    /**
     * This is the caller's list itself. Both getItemCount and binding read it directly, so any
     * change to it needs a notify call on the adapter.
     */
    ArrayList<TestDriveHistoryRecords>records;

    public TestHistoryAdapter(Context context, ArrayList<TestDriveHistoryRecords> records) {
        this.context = context;
        this.records = records;

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.list_item_testhistory,parent,false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        // The listener is reset on every bind so a recycled row uses its current position. For
        // example, position 2 passes subList(2, 3), a one-element view of the backing list.
        holder.linearHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes only the tapped record, so the detail screen shows that row.
                TestDriveDetailViewActivity.startTestDrive(context,records.subList(position, position + 1));
            }
        });


        // Each of the three text fields is overwritten on every bind, so a recycled row keeps no
        // earlier values.
        holder.txtcarnotavailable.setText(records.get(position).getCar_not_avl_from());
        holder.txtfromdate.setText(records.get(position).getFrom_date());
        holder.status.setText(records.get(position).getState());






    }
    /**
     * Returns the backing list, not a copy, so changes made through it alter what the adapter
     * shows.
     */
    public List<TestDriveHistoryRecords> getArrayList(){
        return records;
    }

    @Override
    public int getItemCount() {
        return records.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        TextView txtdemo;
        TextView txtcarnotavailable;
        TextView txtfromdate;
        TextView status;
        LinearLayout linearHistory;

        public ViewHolder(View itemView) {
            super(itemView);

            // The whole row layout is the tap target that opens the detail screen.
            linearHistory=itemView.findViewById(R.id.linearHistory);
            txtdemo=itemView.findViewById(R.id.txtdemo);
            txtcarnotavailable=itemView.findViewById(R.id.txtcarnotavailable);
            txtfromdate=itemView.findViewById(R.id.txtfromdate);
            status=itemView.findViewById(R.id.status);






        }
    }
}
