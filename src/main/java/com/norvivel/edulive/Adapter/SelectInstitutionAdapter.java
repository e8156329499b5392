/*
 * Lists institution names and copies a tapped name into the given text field, acting as a
 * pick-from-suggestions list. filterList swaps in a new list and redraws every row.
 */
package com.norvivel.edulive.Adapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputEditText;
import com.norvivel.edulive.Model.db_entities.Institution;
import com.norvivel.edulive.R;

import java.util.List;

public class SelectInstitutionAdapter extends RecyclerView.Adapter<SelectInstitutionAdapter.SelectInstitutionViewHolder> {
    /**
     * The field that receives the chosen name; every row writes into this same field.
     */
    private final TextInputEditText inputEditText;
    private List<Institution> institutionList;

    public SelectInstitutionAdapter(List<Institution> institutionList, TextInputEditText inputEditText) {
        this.institutionList = institutionList;
        this.inputEditText = inputEditText;
    }

    @NonNull
    @Override
    public SelectInstitutionViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        @SuppressLint("InflateParams") View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_institution, viewGroup, false);
        return new SelectInstitutionViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SelectInstitutionViewHolder holder, int position) {
        final Institution institution = institutionList.get(position);
        String institutionName = institution.institutionName;
        holder.institutionTextView.setText(institutionName);

        holder.itemView.setOnClickListener(v -> {
            // Reads the name back from the row's TextView at tap time, so it is whatever this
            // holder last displayed.
            String name = (String) holder.institutionTextView.getText();
            inputEditText.setText(name);
            // Moves the cursor to the end of the inserted name, for example index 5 for "Alpha".
            inputEditText.setSelection(name.length());
        });
    }

    @Override
    public int getItemCount() {
        return institutionList.size();
    }

    public void filterList(List<Institution> filteredInstitutions) {
        // The given list replaces the old reference, not a copy; an empty list leaves zero rows.
        institutionList = filteredInstitutions;
        notifyDataSetChanged();
    }

    static class SelectInstitutionViewHolder extends RecyclerView.ViewHolder {
        final TextView institutionTextView;

        public SelectInstitutionViewHolder(View itemView) {
            super(itemView);
            this.institutionTextView = itemView.findViewById(R.id.institution_text);
        }
    }
}
