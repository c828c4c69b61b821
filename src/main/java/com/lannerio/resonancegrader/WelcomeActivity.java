/*
 * Start screen whose two handlers each open one grader activity, the lumber grader or the log
 * grader, while leaving this screen on the back stack.
 */
package com.lannerio.resonancegrader;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

public class WelcomeActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
    }

    public void onClickStartLumberGrader(View view){
        Intent intent = new Intent(this, LumberGraderActivity.class);
        startActivity(intent);
    }

    public void onClickStartLogGrader(View view){
        Intent intent = new Intent(this, LogGraderActivity.class);
        startActivity(intent);
    }
}
