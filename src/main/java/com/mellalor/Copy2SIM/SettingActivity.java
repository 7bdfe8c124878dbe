/*
 * Shows the settings screen by placing a SettingFragment in its container.
 */
package com.mellalor.Copy2SIM;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.mellalor.Copy2SIM.databinding.ActivitySettingBinding;

/**
 * Hosts the settings screen.
 */
public class SettingActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivitySettingBinding binding = ActivitySettingBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // Added only on first creation; after recreation the framework restores the existing
        // fragment, and adding it again would stack a second one.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, new SettingFragment())
                    .commit();
        }
    }
}
