package com.telnonix.goldentemplelivekirtan.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.telnonix.goldentemplelivekirtan.utils.Preference;

/**
 * The launcher: opens MainActivity and finishes. A start by AlarmService carries "isFromService",
 * which MainActivity reads back from Preference to play the kirtan.
 */
public class SplashScreenActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Preference.setPlayFromService(this, getIntent().getBooleanExtra(Preference.IS_FROM_SERVICE, false));
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
