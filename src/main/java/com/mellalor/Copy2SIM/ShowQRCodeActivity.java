/*
 * Rebuilds a contact from the intent extras, shows its name, and draws its vCard text as a 512 by
 * 512 black and white QR code.
 */
package com.mellalor.Copy2SIM;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.mellalor.Copy2SIM.databinding.ActivityShowQrcodeBinding;

import java.util.Collections;

/**
 * Shows a contact as the QR code of its vCard.
 */
public class ShowQRCodeActivity extends AppCompatActivity {
    static final String EXTRA_NAME = "name";
    static final String EXTRA_PHONE = "phone";
    static final String EXTRA_PHONE_TYPE = "phoneType";
    private static final int SIZE = 512;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityShowQrcodeBinding binding = ActivityShowQrcodeBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // The three-argument constructor keeps the name as given. A missing type extra defaults to
        // TYPE_OTHER.
        MyContact contact = new MyContact(getIntent().getStringExtra(EXTRA_NAME), getIntent().getStringExtra(EXTRA_PHONE),
                getIntent().getIntExtra(EXTRA_PHONE_TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_OTHER));
        binding.vcardNameLabel.setText(contact.name());
        try {
            // The UTF-8 hint makes ZXing encode names outside ASCII as UTF-8.
            BitMatrix matrix = new QRCodeWriter().encode(Helper.generateVcardEntry(contact).toString(), BarcodeFormat.QR_CODE,
                    SIZE, SIZE, Collections.singletonMap(EncodeHintType.CHARACTER_SET, "UTF-8"));
            int[] pixels = new int[SIZE * SIZE];
            for (int y = 0; y < SIZE; y++) {
                for (int x = 0; x < SIZE; x++) {
                    // BitMatrix is read as (x, y), while the pixel array is row after row, so
                    // pixel (x, y) lands at y*512 + x.
                    pixels[y * SIZE + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            binding.imageViewQRCode.setImageBitmap(Bitmap.createBitmap(pixels, SIZE, SIZE, Bitmap.Config.ARGB_8888));
        } catch (WriterException e) {
            // If encoding fails, the image stays empty but the name label and button still work.
            Log.e("ShowQRCodeActivity", "", e);
        }
        binding.button.setOnClickListener(v -> finish());
    }
}
