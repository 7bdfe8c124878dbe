/*
 * Drives Copy2SIM over a SIM card filled through Host, checking editing, adding, the QR code
 * screen and sharing. For edits, the request that Copy2SIM started is captured,
 * EditContactActivity is built from that intent, filled and confirmed, and its result is fed back
 * through receiveResult. The test then waits until both the card and the on-screen list show the
 * change. The QR test decodes the shown bitmap with ZXing. The share test reads the vCard file
 * through the content resolver, using the stream URI of the chooser's inner send intent.
 */
package com.mellalor.Copy2SIM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class EditShareTest {
    /**
     * JUnit makes a new instance for each test method, so each test gets its own Host, which
     * clears static caches and sets one SIM card before any contact is added.
     */
    private final Host host = new Host();

    //fills the edit screen that Copy2SIM opened, presses OK and hands its result back
    private static EditContactActivity edit(Copy2SIM activity, String name, String phone) {
        // This takes and removes the pending request, so each call consumes one started edit
        // screen; a second edit needs a second button press first.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        EditContactActivity edit = Robolectric.buildActivity(EditContactActivity.class, request.intent).setup().get();
        ((EditText) edit.findViewById(R.id.NameEditText)).setText(name);
        ((EditText) edit.findViewById(R.id.PhoneNumEditText)).setText(phone);
        edit.findViewById(R.id.ok_button).performClick();
        // A result is delivered only when OK finished the screen; a refused entry leaves the
        // screen open and sends nothing back, so the caller can inspect the error on the returned
        // activity.
        if (edit.isFinishing()) {
            shadowOf(activity).receiveResult(request.intent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        }
        return edit;
    }

    /**
     * The stream is read fully into bytes and decoded as UTF-8; try-with-resources closes it even
     * when reading throws.
     */
    private static String read(Activity activity, Uri uri) throws Exception {
        try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
            return new String(Helper.readVcardBytes(in), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void editingASimContactChangesTheCardAndTheList() {
        host.simContact(Host.SIM, "Ann", "111");
        Copy2SIM activity = host.launch();
        // Checking the only row selects Ann, so the edit button acts on her.
        Host.row(activity, Copy2SIM.PAGE_SIM, 0).findViewById(R.id.simpleCheckBox).performClick();
        activity.findViewById(R.id.fab_edit).performClick();
        // peek leaves the request pending so that edit() can still take it.
        Intent started = shadowOf(activity).peekNextStartedActivityForResult().intent;
        assertEquals("Ann", started.getStringExtra(EditContactActivity.EXTRA_NAME));
        edit(activity, "Anna", "112");
        // The card is checked first, then the list, which shows the new entry only after it
        // reloads; rows join name and number with a tab.
        Host.waitFor(() -> host.simEntries(Host.SIM).equals(Collections.singletonList("Anna 112")));
        Host.waitFor(() -> Host.rows(activity, Copy2SIM.PAGE_SIM).equals(Collections.singletonList("Anna\t112")));
    }

    @Test
    public void addingASimContactPutsItOnTheCardAndAnEmptyFieldIsRefused() {
        Copy2SIM activity = host.launch();
        activity.findViewById(R.id.fab_add_sim_contact).performClick();
        // A phone field holding only a space is refused: the screen stays open with an error on
        // the phone field and no result goes back.
        EditContactActivity refused = edit(activity, "Neo", " ");
        assertFalse(refused.isFinishing());
        assertNotNull(((EditText) refused.findViewById(R.id.PhoneNumEditText)).getError());
        // A second press is needed because the refused attempt already consumed the first request.
        activity.findViewById(R.id.fab_add_sim_contact).performClick();
        edit(activity, "Neo", "777");
        Host.waitFor(() -> host.simEntries(Host.SIM).equals(Collections.singletonList("Neo 777")));
    }

    @Test
    public void qrCodeScreenShowsTheContactsVcard() throws Exception {
        // The "/H" suffix is not shown in the label ("Ann") but appears in the vCard as
        // TEL;TYPE=HOME,VOICE.
        host.simContact(Host.SIM, "Ann/H", "111");
        Copy2SIM activity = host.launch();
        Host.row(activity, Copy2SIM.PAGE_SIM, 0).findViewById(R.id.tv_text).performLongClick();
        // The long click registers the row for the context menu, and the QR item is then selected
        // directly instead of driving the menu's UI.
        activity.onMenuItemSelected(Window.FEATURE_CONTEXT_MENU, new RoboMenuItem(SettingUtil.CONTEXT_MENU_GEN_QRCODE_SIM));
        Intent started = shadowOf(activity).getNextStartedActivity();
        ShowQRCodeActivity qr = Robolectric.buildActivity(ShowQRCodeActivity.class, started).setup().get();
        assertEquals("Ann", ((TextView) qr.findViewById(R.id.vcard_name_label)).getText().toString());
        Bitmap bitmap = ((BitmapDrawable) ((ImageView) qr.findViewById(R.id.imageViewQRCode)).getDrawable()).getBitmap();
        // getPixels fills one ARGB int per pixel, row after row with a stride of the bitmap width,
        // which is the layout RGBLuminanceSource reads.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
        // The decoded text is the assertion message, so a failure shows what the code held.
        assertTrue(text, text.contains("FN;CHARSET=UTF-8:Ann") && text.contains("TEL;TYPE=HOME,VOICE:111"));
    }

    @Test
    public void shareSelectedSendsAVcardFileOfTheCheckedContacts() throws Exception {
        host.simContact(Host.SIM, "Ann", "111");
        host.simContact(Host.SIM, "Bob", "222");
        host.simContact(Host.SIM, "Cy", "333");
        Copy2SIM activity = host.launch();
        // Rows 0 and 2 are Ann and Cy in the sorted list; Bob at row 1 stays unchecked.
        Host.row(activity, Copy2SIM.PAGE_SIM, 0).findViewById(R.id.simpleCheckBox).performClick();
        Host.row(activity, Copy2SIM.PAGE_SIM, 2).findViewById(R.id.simpleCheckBox).performClick();
        activity.onMenuItemSelected(Window.FEATURE_CONTEXT_MENU, new RoboMenuItem(SettingUtil.CONTEXT_MENU_SHARE_SELECTED_SIM));
        // The started activity is a chooser; the send intent itself travels in its EXTRA_INTENT
        // extra.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/x-vcard", send.getType());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(uri.getPath().endsWith(".vcf"));
        String vcards = read(activity, uri);
        assertTrue(vcards, vcards.contains("FN;CHARSET=UTF-8:Ann") && vcards.contains("FN;CHARSET=UTF-8:Cy"));
        // Bob's absence shows that only the checked contacts are written.
        assertFalse(vcards.contains("Bob"));
    }
}
