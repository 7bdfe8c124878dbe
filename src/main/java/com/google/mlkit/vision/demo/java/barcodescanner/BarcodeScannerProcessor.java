/*
 * Runs ML Kit barcode detection on camera frames and turns a scanned vCard into a contact import.
 * The base class passes each InputImage to detectInImage, then sends the detected list to
 * onSuccess or the exception to onFailure. onSuccess draws each barcode on the overlay; for a raw
 * value that Helper.checkVcard accepts, it writes the text to a cache file, opens it with a view
 * intent and finishes the activity. A timestamp in the default shared preferences throttles these
 * imports to one per 1500 ms. stop closes the scanner client after the base class stops.
 */
package com.google.mlkit.vision.demo.java.barcodescanner;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.google.android.gms.tasks.Task;
import com.google.mlkit.vision.barcode.BarcodeScanner;
import com.google.mlkit.vision.barcode.BarcodeScanning;
import com.google.mlkit.vision.barcode.common.Barcode;
import com.google.mlkit.vision.common.InputImage;
import com.google.mlkit.vision.demo.GraphicOverlay;
import com.google.mlkit.vision.demo.java.VisionProcessorBase;
import com.mellalor.Copy2SIM.Helper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.List;
import java.util.Objects;

/**
 * Barcode Detector Demo.
 */
public class BarcodeScannerProcessor extends VisionProcessorBase<List<Barcode>> {

    private static final String TAG = "BarcodeProcessor";

    private final BarcodeScanner barcodeScanner;

	/**
	 * Activity used for preferences, the cache directory, starting the viewer intent and finishing
	 * after an import.
	 */
	private final Activity mContext;

    public BarcodeScannerProcessor(Activity context) {
        super(context);
		mContext = context;
        barcodeScanner = BarcodeScanning.getClient();
    }

    @Override
    public void stop() {
        super.stop();
        // Releases the scanner client; detectInImage cannot be used on this instance afterwards.
        barcodeScanner.close();
    }

    @Override
    protected Task<List<Barcode>> detectInImage(InputImage image) {
        // Returns an asynchronous task; the base class attaches the success and failure handling.
        return barcodeScanner.process(image);
    }

    @Override
    protected void onSuccess(List<Barcode> barcodes, GraphicOverlay graphicOverlay) {
		if (!barcodes.isEmpty()) {
			if (barcodes.size() != 0) {
				for (int i = 0; i < barcodes.size(); i++) {
					// Any exception for one barcode is swallowed so the loop continues with the
					// next barcode, including a null raw value rejected by requireNonNull.
					try {
						Barcode barc = barcodes.get(i);
						graphicOverlay.add(new BarcodeGraphic(graphicOverlay, barc));
						String validateBarcode = barc.getRawValue();

						if (Helper.checkVcard(Objects.requireNonNull(validateBarcode))) {
							try {
								// ignore repeated scans within a short interval
								SharedPreferences shp = PreferenceManager.getDefaultSharedPreferences(mContext);
								// A missing key reads as 0, so the first vCard scan always passes
								// the interval check.
								Long val=shp.getLong("lasttimescanned",0);
								long currtime=System.currentTimeMillis();
								// Example: stored 10000 and now 11200 gives 1200, so the scan is
								// ignored; at 11600 the difference is 1600 and the import runs.
								if((currtime-val)>1500) { // miliseconds
									SharedPreferences.Editor editor = shp.edit();
									editor.putLong("lasttimescanned",currtime);
									// commit writes synchronously, so the new timestamp is stored
									// before the import starts and any later check sees it.
									editor.commit();
									importvCard(validateBarcode);
									// The loop goes on after finish, but another vCard in the same
									// list falls inside the 1500 ms window just stored and is
									// skipped.
									mContext.finish();
								}

							} catch (Exception e) {
								Log.e("checklock", " ",e);
							}
						}
					} catch (Exception ignored) {

					}
				}
			}
		}
    }

	private void importvCard2(String data) {

		Intent intentOpenContact = new Intent(Intent.ACTION_VIEW);
		Uri intentUriOpenContact = intentOpenContact.getParcelableExtra("uriClass");
		OutputStream os = null;

		try {
			os = mContext.getContentResolver().openOutputStream(intentUriOpenContact);
			os.write(data.getBytes());
			os.flush();
		} catch (Exception e) {
		} finally {
			if (os != null) {
				try {
					os.close();
				} catch (IOException e) {

				}
			}
		}

		// The vCard MIME type lets a contacts app pick up the view intent.
		intentOpenContact.setDataAndType(intentUriOpenContact, "text/x-vcard");
		mContext.startActivity(intentOpenContact);
	}

	private void importvCard3(String vCardString) {

		File vCardFile = null;
		try {
			// The file goes in the app cache directory with a unique generated name between prefix
			// and suffix.
			java.io.File file = java.io.File.createTempFile("my_tmp_vcard", ".vcf", mContext.getCacheDir());
			vCardFile = file;
			FileOutputStream fos = new FileOutputStream(file);
			PrintWriter out = new PrintWriter(fos);
			out.print(vCardString);
			out.flush();
			out.close();
			fos.close();
		} catch (FileNotFoundException e) {
			Log.e(TAG, "FileNotFoundException", e);
		} catch (IOException e) {
			Log.e(TAG, "IOException", e);
		}
		// Add vCard data to an Intent
		Intent intent = new Intent(Intent.ACTION_VIEW);

		try {
			// Uri.fromFile yields a file scheme URI, unlike the content URI built in importvCard.
			intent.setDataAndType(Uri.fromFile(vCardFile), "text/x-vcard");
			mContext.startActivity(intent);
		} catch (Exception e) {
			Log.e("",  " ", e);
		}
	}

	private void importvCard(String vCardString) {


		File vCardFile = null;
		try {
			// createTempFile inserts a unique part into the name, so successive imports do not
			// overwrite each other's file.
			File file = File.createTempFile("copy2sim_tmp_vcard", ".vcf", mContext.getCacheDir());
			vCardFile = file;
			FileOutputStream fos = new FileOutputStream(file);
			PrintWriter out = new PrintWriter(fos);
			out.print(vCardString);
			out.flush();
			out.close();
			fos.close();
		} catch (FileNotFoundException e) {
			Log.e(TAG, "******* File not found. Did you" +
					" add a WRITE_EXTERNAL_STORAGE permission to the   manifest?", e);
			// On a write failure no viewer is launched.
			return;
		} catch (IOException e) {
			Log.e("IOException", "ERR: ", e);
			return;
		}

		Intent intent = new Intent(Intent.ACTION_VIEW);

		Uri vCardUri;

		// The authority is the package name plus ".provider"; it must match a FileProvider
		// declared in the manifest whose paths cover the cache directory, or getUriForFile throws
		// IllegalArgumentException.
		vCardUri = FileProvider.getUriForFile(
				mContext,
				mContext.getApplicationContext()
						.getPackageName() + ".provider", vCardFile.getAbsoluteFile());

		intent.setDataAndType(vCardUri, "text/x-vcard");
		// Lets the receiving app read the content URI without holding any storage permission
		// itself.
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		mContext.startActivity(intent);
	}

    /**
     * Writes a barcode's bounding box, corner points, display and raw values and any driver
     * license fields at verbose level under one fixed tag.
     */
    private static void logExtrasForTesting(Barcode barcode) {
        if (barcode != null) {
            if (barcode.getBoundingBox() != null) {
                Log.v(
                        "LogTagForTest",
                        String.format(
                                "Detected barcode's bounding box: %s", barcode.getBoundingBox().flattenToString()));
            }
            if (barcode.getCornerPoints() != null) {
                Log.v(
                        "LogTagForTest",
                        String.format("Expected corner point size is 4, get %d", barcode.getCornerPoints().length));
            }
            for (Point point : barcode.getCornerPoints()) {
                Log.v(
                        "LogTagForTest",
                        String.format("Corner point is located at: x = %d, y = %d", point.x, point.y));
            }
            Log.v("LogTagForTest", "barcode display value: " + barcode.getDisplayValue());
            Log.v("LogTagForTest", "barcode raw value: " + barcode.getRawValue());
            Barcode.DriverLicense dl = barcode.getDriverLicense();
            if (dl != null) {
                Log.v("LogTagForTest", "driver license city: " + dl.getAddressCity());
                Log.v("LogTagForTest", "driver license state: " + dl.getAddressState());
                Log.v("LogTagForTest", "driver license street: " + dl.getAddressStreet());
                Log.v("LogTagForTest", "driver license zip code: " + dl.getAddressZip());
                Log.v("LogTagForTest", "driver license birthday: " + dl.getBirthDate());
                Log.v("LogTagForTest", "driver license document type: " + dl.getDocumentType());
                Log.v("LogTagForTest", "driver license expiry date: " + dl.getExpiryDate());
                Log.v("LogTagForTest", "driver license first name: " + dl.getFirstName());
                Log.v("LogTagForTest", "driver license middle name: " + dl.getMiddleName());
                Log.v("LogTagForTest", "driver license last name: " + dl.getLastName());
                Log.v("LogTagForTest", "driver license gender: " + dl.getGender());
                Log.v("LogTagForTest", "driver license issue date: " + dl.getIssueDate());
                Log.v("LogTagForTest", "driver license issue country: " + dl.getIssuingCountry());
                Log.v("LogTagForTest", "driver license number: " + dl.getLicenseNumber());
            }
        }
    }

    @Override
    protected void onFailure(Exception e) {
        // Failures are only logged; onFailure itself does no retry or user feedback.
        Log.e(TAG, "Barcode detection failed ", e);
    }

}
