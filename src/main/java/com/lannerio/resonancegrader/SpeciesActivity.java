/*
 * Shows a pickable list of species read from a bundled JSON resource and returns the chosen one to
 * the calling activity. The whole resource is read into one string, each array element becomes a
 * SpeciesModel whose id is its array index, and the list is shown through SpeciesListAdapter.
 * Tapping a row puts that model into the result intent under "selectedSpecies" and closes the
 * screen.
 */
package com.lannerio.resonancegrader;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SpeciesActivity extends ListActivity {
    ArrayList<SpeciesModel> speciesModelArrayList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        speciesModelArrayList = new ArrayList<>();

        try {
            InputStream src = getBaseContext().getResources().openRawResource(R.raw.lumber_density);
            BufferedReader r = new BufferedReader(new InputStreamReader(src, "utf8"));

            StringBuilder total = new StringBuilder();
            String line;
            // Lines are joined without separators, which JSON parsing accepts since line breaks
            // between tokens are only whitespace.
            while ((line = r.readLine()) != null) {
                total.append(line);
            }

            src.close();

            JSONArray jsonArray = new JSONArray(total.toString());
            for(int i = 0; i < jsonArray.length(); ++i){
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                // Each element needs name, name_en, density and kind, and a missing key throws and
                // stops loading; any kind text other than C, in either case, becomes D.
                SpeciesModel model = new SpeciesModel(
                        i,
                        jsonObject.getString("name"),
                        jsonObject.getString("name_en"),
                        jsonObject.getDouble("density"),
                        SpeciesModel.Kind.fromString(jsonObject.getString("kind"))
                );
                speciesModelArrayList.add(model);
            }

            SpeciesListAdapter adapter = new SpeciesListAdapter(getApplicationContext(), speciesModelArrayList);
            setListAdapter(adapter);

            getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    SpeciesModel selectedModel = (SpeciesModel) getListAdapter().getItem(i);
                    Intent returnIntent = new Intent();
                    // SpeciesModel is Serializable, which lets it travel as an intent extra.
                    returnIntent.putExtra("selectedSpecies",selectedModel);
                    setResult(Activity.RESULT_OK,returnIntent);
                    finish();
                }
            });

        } catch (Exception e) {
            // A read or parse failure is only logged, leaving the screen with no list adapter and
            // the caller with the default cancelled result.
            Log.d(Util.tag(), e.getMessage());
        }
    }
}
