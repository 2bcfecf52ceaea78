/*
 * Binds a Fjala's list of descriptions to a RecyclerView, one item_pershkrim row per entry, each
 * showing its text in the pershkrimi view.
 */
package com.bralalor.fesh.ui.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bralalor.fesh.R;
import com.bralalor.fesh.model.Fjala;

/**
 * One row for each description of a word.
 */
public class FjalaAdapter extends RecyclerView.Adapter<FjalaAdapter.Holder> {
    public final Fjala fjala;
    public final Context context;

    public FjalaAdapter(Fjala fjala, Context context) {
        this.fjala = fjala;
        this.context = context;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_pershkrim, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        // RecyclerView only asks for positions below getItemCount, so a null description list
        // never reaches this line.
        holder.text.setText(fjala.getPershkrimet().get(position));
    }

    @Override
    public int getItemCount() {
        // A word without a description list yields zero rows instead of throwing.
        return fjala.getPershkrimet() == null ? 0 : fjala.getPershkrimet().size();
    }

    public static class Holder extends RecyclerView.ViewHolder {
        public final TextView text;

        public Holder(View view) {
            super(view);
            // The text view is looked up once per holder, so each bind only sets the text.
            text = view.findViewById(R.id.pershkrimi);
        }
    }
}
