/*
 * Gates the app behind registration. It shows the device UID from Settings and accepts a key,
 * which is valid when the SHA-1 of the UID combined with the key bytes matches a fixed digest. A
 * valid key is stored and the app moves on to WelcomeActivity. On every launch the stored key is
 * checked the same way, so a registered device skips this screen.
 */
package com.lannerio.resonancegrader;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

public class RegisterActivity extends AppCompatActivity {

    Settings settings;

    public void startWelcomeActivity(){
        Intent intent = new Intent(this,WelcomeActivity.class);
        startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        settings = new Settings(this);

        setContentView(R.layout.activity_register);

        String devUid = Util.binToReadable(settings.getUid());

        Button btnRegister = findViewById(R.id.btnRegister);

        TextView twDeviceId = findViewById(R.id.twDeviceId);
        EditText etKey = findViewById(R.id.etKey);

        twDeviceId.setText(devUid);

        btnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String key = etKey.getText().toString();
                // Left-pads the key with zeros to at least six characters before it is uppercased
                // and converted; for example, 1A2 becomes 0001A2.
                while (key.length() < 6) {
                    key = "0" + key;
                }
                String keyBytes = Util.binToReadable(Util.getSha1Bytes(Util.Comb(settings.getUid(), Util.readableToBin(key.toUpperCase()))));
                if (keyBytes.equals("07DC0D1B5178D7BE68471A4FB805525EDA5FB554")) {
                    Toast.makeText(getApplicationContext(), "Registered.", Toast.LENGTH_LONG).show();
                    // The padded key is saved as typed, and the startup check uppercases it again,
                    // so letter case does not matter.
                    settings.setRegKey(key);
                    startWelcomeActivity();
                    finish();
                } else {
                    Toast.makeText(getApplicationContext(), "Invalid registration key.", Toast.LENGTH_LONG).show();
                }
            }
        });

        String keyBytes = Util.binToReadable(Util.getSha1Bytes(Util.Comb(settings.getUid(), Util.readableToBin(settings.getRegKey().toUpperCase()))));
        if( keyBytes.equals("07DC0D1B5178D7BE68471A4FB805525EDA5FB554") ){
            startWelcomeActivity();
            finish();
        }
    }
}
