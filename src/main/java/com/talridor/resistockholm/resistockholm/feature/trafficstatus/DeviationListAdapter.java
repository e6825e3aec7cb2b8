/*
 * Feeds a list of Deviation objects to a RecyclerView. Each view holder gets a new DeviationCell,
 * which is filled on bind from the Deviation at that position. The adapter keeps the caller's list
 * reference, so the item count and the bound content follow that list, and the adapter has to be
 * notified after the list changes.
 */
package com.talridor.resistockholm.resistockholm.feature.trafficstatus;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.talridor.resistockholm.resistockholm.backend.model.deviations.Deviation;

import java.util.List;

public class DeviationListAdapter extends RecyclerView.Adapter<DeviationListAdapter.ViewHolder>{
    private List<Deviation> deviations;

    public DeviationListAdapter(List<Deviation> deviations){
        this.deviations = deviations;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every holder's itemView is a DeviationCell, and the cast in setDeviation relies on this.
        DeviationCell cell = new DeviationCell(parent.getContext());
        return new ViewHolder(cell);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Deviation deviation = deviations.get(position);
        holder.setDeviation(deviation);
    }

    @Override
    public int getItemCount() {
        return deviations.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View view) {
            super(view);
        }

        void setDeviation(Deviation deviation){
            DeviationCell deviationCell = (DeviationCell)itemView;
            // The scope text comes directly from ScopeElements, and the creation time is formatted
            // using the item view's Context.
            deviationCell.setDeviationTexts(deviation.Header,
                    deviation.Details,
                    deviation.ScopeElements,
                    deviation.getCreatedReadable(itemView.getContext()));
        }
    }

}
