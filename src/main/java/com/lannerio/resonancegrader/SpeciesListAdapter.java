/*
 * Adapts a list of SpeciesModel to rows showing name, locale name and density. It holds the list
 * it was given rather than a copy, so changes to that list show through, and each item's id is
 * simply its position.
 */
package com.lannerio.resonancegrader;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

public class SpeciesListAdapter extends BaseAdapter {

    List<SpeciesModel> speciesList;

    @Override
    public int getCount() {
        return speciesList.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public SpeciesModel getItem(int position) {
        return speciesList.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        SpeciesModel thisSpecies = speciesList.get(position);

        LayoutInflater inflater = (LayoutInflater) viewGroup.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Rows take their inflater from the parent view's context, and a new row is inflated on
        // each call.
        View v = inflater.inflate(R.layout.species_row, null);

        TextView twName = v.findViewById(R.id.twSpeciesName);
        TextView twLocaleName = v.findViewById(R.id.twSpeciesLocale);
        TextView twDensity = v.findViewById(R.id.twSpeciesDensity);

        twName.setText(thisSpecies.getName());
        twLocaleName.setText(thisSpecies.getLocaleName());
        // Density is cast to int, so 545.9 shows as 545.
        twDensity.setText("" + (int) thisSpecies.getDensity());

        return v;
    }

    public SpeciesListAdapter(Context context, List<SpeciesModel> species) {
        this.speciesList = species;
    }

}
