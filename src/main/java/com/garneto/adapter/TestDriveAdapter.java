/*
 * Lists demo cars as cards, each showing the car's name and, when it has one, the name of its
 * parent product. Tapping a card starts TestDriveFullviewActivity and passes the car's id as the
 * "id" extra that the activity reads. refresh swaps in a new list and redraws every row.
 */
package com.garneto.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garneto.R;
import com.garneto.TestDriveFullviewActivity;
import com.garneto.response.response.searchreaddemocar.RecordsNew;

import java.util.ArrayList;
import java.util.List;

public class TestDriveAdapter extends RecyclerView.Adapter<TestDriveAdapter.ViewHolder> {
    Context context;
    /**
     * Holds a reference to the caller's list, not a copy; both the bound rows and the item count
     * read from it.
     */
    List<RecordsNew> records;

    public TestDriveAdapter(Context context, List<RecordsNew> records) {
        this.context = context;
        this.records = records;
    }

    @Override
    public TestDriveAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.list_item_testdrive, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(TestDriveAdapter.ViewHolder holder, int position) {
        holder.bindDataToView(records.get(position));
        // Set again on each bind, so a reused card gets the listener for its new position in place
        // of the old one.
        holder.cardTestDrive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Log.d("id", "onClick: "+records.get(position).getId());

                Intent i = new Intent(context, TestDriveFullviewActivity.class);
                // The key "id" must match the name TestDriveFullviewActivity reads with
                // getIntExtra, or that screen falls back to 0.
                i.putExtra("id", records.get(position).getId());
                context.startActivity(i);


            }
        });
    }

    @Override
    public int getItemCount() {
        Log.d("sizeeeee", "getItemCount: " + records.size());
        return records.size();
    }

    /**
     * Replaces the list reference; notifyDataSetChanged then rebinds every visible row and reads
     * the new size.
     */
    public void refresh(ArrayList<RecordsNew> NewData) {
        this.records = NewData;
        this.notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        CardView cardTestDrive;
        ImageView imgTestDrive;
        TextView txttestDriveTitle, txttestDriveDescription;


        public ViewHolder(View itemView) {
            super(itemView);
            cardTestDrive = itemView.findViewById(R.id.cardTestDrive);
            imgTestDrive = itemView.findViewById(R.id.imgTestDrive);
            txttestDriveTitle = itemView.findViewById(R.id.txttestDriveTitle);
            txttestDriveDescription = itemView.findViewById(R.id.txttestDriveDescription);

        }

        public void bindDataToView(RecordsNew car) {
            txttestDriveTitle.setText(car.getName());
            // Cleared first: a card is reused, and a car with no parent product shows none.
            txttestDriveDescription.setText("");

            if (car.getParent_product_id() != null) {

                // the server sends false when no parent product is set
                if (car.getParent_product_id() instanceof Boolean) {
                    Log.d("inside array:", "no");
                } else {
                    Log.d("inside array:", "yes");
                    // A many2one value comes as [id, display name], so index 1 is the parent
                    // product's name shown in the description.
                    ArrayList<String> parentProduct = (ArrayList<String>) car.getParent_product_id();
                    Log.d("inside array:", parentProduct.get(1).toString());

                    txttestDriveDescription.setText(parentProduct.get(1));
                }
            }
        }


    }
}
