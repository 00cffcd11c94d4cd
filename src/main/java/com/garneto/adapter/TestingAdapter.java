/*
 * An outer list with a fixed five rows, each holding a nested horizontal RecyclerView. The nested
 * lists are configured when each holder is created. Binding sets no data and no adapter on them.
 */
package com.garneto.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garneto.R;
import com.garneto.latestadapter.Newlatestadapter;

public class TestingAdapter extends RecyclerView.Adapter<TestingAdapter.ViewHolder> {
    Context context;
    Newlatestadapter newlatestadapter;

    public TestingAdapter(Context context  ) {
        this.context = context;

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.newcyclerviewlistitem,parent,false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {




    }

    @Override
    public int getItemCount() {
        // The count is fixed at five and does not depend on any data.
        return 5;
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        RecyclerView recycleLatestNew;

        public ViewHolder(View itemView) {
            super(itemView);
            recycleLatestNew= itemView.findViewById(R.id.recycleLatestNew);
            // Set once in the holder constructor, so the horizontal layout manager stays with the
            // holder across recycling.
            recycleLatestNew.setLayoutManager(new LinearLayoutManager(context,LinearLayoutManager.HORIZONTAL,false));
            // Tells the nested RecyclerView that adapter changes do not alter its own size, which
            // lets it skip re-measuring itself on those changes.
            recycleLatestNew.setHasFixedSize(true);






        }
    }
}
