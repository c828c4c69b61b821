/*
 * Checks that SpeciesActivity lists eight species and shows name, locale text and density in each
 * row. On a tap it must return that species as its result and finish.
 */
package com.lannerio.resonancegrader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SpeciesActivityTest {

    @Test
    public void listsTheJsonSpeciesAndReturnsTheTappedOne() {
        SpeciesActivity activity = Robolectric.buildActivity(SpeciesActivity.class).setup().get();
        ListView list = activity.getListView();
        assertEquals(8, list.getAdapter().getCount());

        // Row 5 is the one GraderActivityTest picks for its deciduous case.
        View row = list.getAdapter().getView(5, null, list);
        assertEquals("Eiche", ((TextView) row.findViewById(R.id.twSpeciesName)).getText().toString());
        assertEquals("English oak", ((TextView) row.findViewById(R.id.twSpeciesLocale)).getText().toString());
        assertEquals("710", ((TextView) row.findViewById(R.id.twSpeciesDensity)).getText().toString());

        shadowOf(list).performItemClick(5);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The species travels serialized under selectedSpecies, the key the lumber grader reads.
        SpeciesModel species = (SpeciesModel) shadowOf(activity).getResultIntent().getSerializableExtra("selectedSpecies");
        assertEquals("Eiche", species.getName());
        assertEquals(710, species.getDensity(), 0);
        assertEquals(SpeciesModel.Kind.D, species.getKind());
        assertTrue(activity.isFinishing());
    }
}
