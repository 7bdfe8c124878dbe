package com.mellalor.Copy2SIM;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.mellalor.Copy2SIM.databinding.ActivityEditContactBinding;

/**
 * Edits the name and number of a SIM contact, or takes a new one, and returns them to the caller.
 */
public class EditContactActivity extends AppCompatActivity {
    static final String EXTRA_NAME = "name";
    static final String EXTRA_PHONE = "phone";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityEditContactBinding binding = ActivityEditContactBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        if (savedInstanceState == null) {
            binding.NameEditText.setText(getIntent().getStringExtra(EXTRA_NAME));
            binding.PhoneNumEditText.setText(getIntent().getStringExtra(EXTRA_PHONE));
        }
        binding.cancelButton.setOnClickListener(v -> finish());
        binding.okButton.setOnClickListener(v -> {
            String name = textOf(binding.NameEditText);
            String phone = textOf(binding.PhoneNumEditText);
            if (name != null && phone != null) {
                setResult(RESULT_OK, new Intent().putExtra(EXTRA_NAME, name).putExtra(EXTRA_PHONE, phone));
                finish();
            }
        });
    }

    //the field's text, or null with an error shown on the field when it is empty
    private String textOf(EditText field) {
        String text = field.getText().toString().trim();
        if (text.isEmpty()) {
            field.setError(getString(R.string.field_empty));
            return null;
        }
        return text;
    }
}
