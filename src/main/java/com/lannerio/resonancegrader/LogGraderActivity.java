package com.lannerio.resonancegrader;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Gives a log's sound velocity from a knock. The length is typed in centimetres; Settings keeps
 * metres.
 */
public class LogGraderActivity extends GraderActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setGraderContentView(R.layout.activity_loggrader);

        final EditText etLength = findViewById(R.id.etLength);
        etLength.setText("" + Math.round(settings.getLumberLength() * 100));
        etLength.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String tValue = etLength.getText().toString();
                // An empty field leaves the stored length unchanged.
                if(!tValue.equals("")){
                    settings.setLumberLen(Integer.valueOf(tValue) / 100.0);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }
}
