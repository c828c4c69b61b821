/*
 * Adds lumber inputs and output to the shared knock pipeline. A length slider, a density field and
 * a coniferous/deciduous choice each write to Settings as soon as the user changes them. For every
 * knock, showVelocityResults reads density and kind back from Settings to show the MOE and grade.
 * A species picked in SpeciesActivity returns through onActivityResult and is applied by setting
 * those same views, so their listeners do the storing. Each view receives its stored value before
 * its listener is attached.
 */
package com.lannerio.resonancegrader;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * Grades a piece of lumber: from the velocity of a knock and the density it gives the MOE and the
 * EN 338 grade for the kind of wood. Length, density and kind are stored in Settings as they
 * change; the slider runs in centimetres.
 */
public class LumberGraderActivity extends GraderActivity {

    /**
     * Request code that links the species picker's result to onActivityResult.
     */
    private static final int REQUEST_SPECIES = 2;

    private TextView twLumberLength;
    private EditText etDensity;
    private RadioGroup rgKind;
    private TextView twMoe;
    private TextView twGrade;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setGraderContentView(R.layout.activity_lumbergrader);

        twMoe = findViewById(R.id.twMoe);
        twGrade = findViewById(R.id.twGrade);

        twLumberLength = findViewById(R.id.twLumberLength);
        SeekBar seekLength = findViewById(R.id.seekLength);
        // Settings keeps metres and the slider centimetres, so 2.5 m becomes progress 250.
        seekLength.setProgress((int) Math.round(settings.getLumberLength() * 100));
        showLength();
        seekLength.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Only user moves are stored, so setProgress calls from code do not write back.
                // Settings may clamp the length, which is why showLength reads the stored value
                // rather than i.
                if(b){
                    settings.setLumberLen(i / 100.0);
                    showLength();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        etDensity = findViewById(R.id.etDensity);
        // The density is shown rounded to a whole number, matching the integer the listener
        // stores.
        etDensity.setText("" + Math.round(settings.getDensity()));
        etDensity.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String tValue = etDensity.getText().toString();
                // An empty field leaves the stored density unchanged.
                if(!tValue.equals("")){
                    settings.setDensity(Integer.valueOf(tValue));
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        rgKind = findViewById(R.id.rgKind);
        showKind(settings.getKind());
        rgKind.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any checked id other than the coniferous button counts as deciduous.
                settings.setKind(checkedId == R.id.radioConiferous ? SpeciesModel.Kind.C : SpeciesModel.Kind.D);
            }
        });

        findViewById(R.id.button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(LumberGraderActivity.this, SpeciesActivity.class), REQUEST_SPECIES);
            }
        });
    }

    /**
     * The picked species sets the density and the kind through their views, which store them.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == REQUEST_SPECIES && resultCode == Activity.RESULT_OK && data != null){
            // The species arrives serialized under the key selectedSpecies, the same key
            // SpeciesActivity's result carries.
            SpeciesModel species = (SpeciesModel) data.getSerializableExtra("selectedSpecies");
            // Rounded, so a fractional species density is stored as its nearest integer.
            etDensity.setText("" + Math.round(species.getDensity()));
            showKind(species.getKind());
        }
    }

    @Override
    void showVelocityResults(double velocity){
        // MOE in GPa from the velocity and the stored density; for example, 5000 m/s and 450 give
        // 10.35, which grades C22 for coniferous wood.
        double moe = Util.getMoeGpa(velocity, settings.getDensity());
        twMoe.setText(getString(R.string.moe, moe));
        twGrade.setText(getString(R.string.grade, Util.getEn338Grade(moe, settings.getKind())));
    }

    private void showLength(){
        // Rounded back to centimetres, so a stored 2.5 shows as 250.
        twLumberLength.setText(getString(R.string.log_length) + ": " + Math.round(settings.getLumberLength() * 100) + " " + getString(R.string.cm));
    }

    private void showKind(SpeciesModel.Kind kind){
        // Checking a button fires the kind listener, which stores that kind again.
        rgKind.check(kind == SpeciesModel.Kind.C ? R.id.radioConiferous : R.id.radioDeciduous);
    }
}
