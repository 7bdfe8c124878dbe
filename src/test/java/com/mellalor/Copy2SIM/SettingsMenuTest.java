/*
 * Tests the settings screen and the main menu actions: card and name-length choices, the group
 * filter, the differences view, export to a chosen file, sharing and deleting phone contacts.
 * Settings are built as a separate SettingActivity whose fragment lists the cards and groups Host
 * set up. Menu tests capture the intents Copy2SIM starts, answer them with receiveResult and read
 * the written files. JoinedContactStore takes over the contacts authority to serve a stream that
 * holds two vCards.
 */
package com.mellalor.Copy2SIM;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import androidx.preference.DropDownPreference;
import androidx.preference.MultiSelectListPreference;

import com.mellalor.Copy2SIM.stubs.ContactsStoreProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class SettingsMenuTest {
    private final Host host = new Host();

    /**
     * Builds a new SettingActivity on each call, so each call sees the card list and preferences
     * as they are at that moment.
     */
    private static SettingFragment settings() {
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        return (SettingFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private static String[] strings(CharSequence[] entries) {
        return Arrays.stream(entries).map(CharSequence::toString).toArray(String[]::new);
    }

    @Test
    public void settingsListTheChoicesAndAChangedGroupChangesThePhoneListAfterComingBack() throws Exception {
        host.simCards(2);
        long family = host.group("Family");
        long work = host.group("Work");
        host.phoneContact("Ann", "111", Phone.TYPE_MOBILE, family);
        host.phoneContact("Bob", "222", Phone.TYPE_MOBILE, work);
        host.phoneContact("Cy", "333", Phone.TYPE_MOBILE);
        Copy2SIM activity = host.launch();
        // With no group filter all three contacts show, including Cy, who is in no group.
        assertEquals(3, Host.rows(activity, Copy2SIM.PAGE_PHONE).size());
        shadowOf(activity).clickMenuItem(R.id.menu_settings);
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(SettingActivity.class.getName(), request.intent.getComponent().getClassName());

        SettingFragment fragment = settings();
        DropDownPreference sims = fragment.findPreference(SettingUtil.keysimcardpickednew);
        // The first entry stands for all cards, followed by one entry per subscription with its
        // display name.
        assertArrayEquals(new String[]{"All SIM cards", "SIM card 1: Card 1", "SIM card 2: Card 2"}, strings(sims.getEntries()));
        DropDownPreference lengths = fragment.findPreference(SettingUtil.keymaxlennew);
        assertEquals(13, lengths.getEntries().length); //auto-detect, then 5 to 16
        MultiSelectListPreference groups = fragment.findPreference(SettingUtil.keycontactgroup);
        // Groups are listed by title, plus "Other" for contacts in no group.
        assertArrayEquals(new String[]{"Family", "Work", "Other"}, strings(groups.getEntries()));
        HashSet<String> chosen = new HashSet<>(Collections.singleton(String.valueOf(family)));
        // callChangeListener runs the fragment's listener as a user choice would and returns
        // whether it accepted; setValues then stores the choice.
        assertTrue(groups.callChangeListener(chosen));
        groups.setValues(chosen);

        // Coming back from settings, even with RESULT_CANCELED, reloads the phone list under the
        // Family filter, so only Ann remains.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        Host.waitFor(() -> Host.rows(activity, Copy2SIM.PAGE_PHONE).equals(Collections.singletonList("Ann\t111")));
    }

    @Test
    public void settingsRules() {
        host.simCards(2);
        host.launch();
        DropDownPreference sims = settings().findPreference(SettingUtil.keysimcardpickednew);
        assertTrue(sims.isEnabled());
        // With two cards the choice is enabled, and its value "-1" stands for all cards.
        assertEquals("-1", sims.getValue()); //all cards

        host.simCards(1);
        // The static card list is cleared so the second launch finds only one card.
        ContactViewModel.getSimInfo().clear();
        host.launch();
        sims = settings().findPreference(SettingUtil.keysimcardpickednew);
        // With one card the list holds only that card's name and is disabled.
        assertArrayEquals(new String[]{"Card 1"}, strings(sims.getEntries()));
        assertFalse(sims.isEnabled());

        Copy2SIM.preferences.edit().putInt(SettingUtil.keymaxlentested, 14).commit();
        DropDownPreference lengths = settings().findPreference(SettingUtil.keymaxlennew);
        // Auto-detect ("0") removes the tested length so it is probed again, while a fixed length
        // such as "9" is stored as the tested length.
        assertTrue(lengths.callChangeListener("0"));
        assertFalse(Copy2SIM.preferences.contains(SettingUtil.keymaxlentested));
        assertTrue(lengths.callChangeListener("9"));
        assertEquals(9, Copy2SIM.preferences.getInt(SettingUtil.keymaxlentested, 0));
    }

    @Test
    public void differencesOnlyLeavesTheContactsOnOneSideAlone() throws Exception {
        host.simContact(Host.SIM, "Ann", "111");
        host.simContact(Host.SIM, "Bob", "222");
        host.phoneContact("Ann", "111", Phone.TYPE_MOBILE);
        host.phoneContact("Cy", "333", Phone.TYPE_MOBILE);
        Copy2SIM activity = host.launch();
        shadowOf(activity).clickMenuItem(R.id.menu_show_diff);
        // Ann, with the same number on both sides, is hidden; only Bob on the SIM and Cy on the
        // phone remain.
        Host.waitFor(() -> Host.rows(activity, Copy2SIM.PAGE_SIM).equals(Collections.singletonList("Bob\t222"))
                && Host.rows(activity, Copy2SIM.PAGE_PHONE).equals(Collections.singletonList("Cy\t333")));
    }

    @Test
    public void exportWritesTheChosenFile() throws Exception {
        host.simContact(Host.SIM, "Ann", "111");
        host.phoneContact("Cy", "333", Phone.TYPE_MOBILE);
        host.phoneContact("Di", "444", Phone.TYPE_WORK);
        Copy2SIM activity = host.launch();
        int[] items = {R.id.menu_export_sim, R.id.menu_export_phone};
        // SIM export writes FN with CHARSET=UTF-8 and a TEL;VOICE line, while phone export writes
        // plain FN and TEL lines carrying the type.
        String[][] expected = {{"FN;CHARSET=UTF-8:Ann", "TEL;VOICE:111"}, {"FN:Cy", "TEL;TYPE=CELL:333", "FN:Di", "TEL;TYPE=WORK:444"}};
        for (int i = 0; i < 2; i++) {
            // Each run writes its own file in the cache folder, whose URI is handed back as the
            // data of the create-document result.
            File file = new File(activity.getCacheDir(), "export" + i + ".vcf");
            // Clearing toasts first lets the wait below see only this export's toast.
            ShadowToast.reset();
            shadowOf(activity).clickMenuItem(items[i]);
            ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
            assertEquals(Intent.ACTION_CREATE_DOCUMENT, request.intent.getAction());
            shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
            // The toast marks the end of the export; the file is read only after it.
            Host.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
            String vcards = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
            for (String line : expected[i]) {
                assertTrue(vcards, vcards.contains(line));
            }
        }
    }

    //a contacts store whose vCard stream of a contact holds two vCards
    public static class JoinedContactStore extends ContactsStoreProvider {
        @Override
        public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
            // Every request gets the same two-vCard file, rewritten each time and opened read-only
            // with unknown length.
            File file = new File(getContext().getCacheDir(), "joined.vcf");
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write("BEGIN:VCARD\r\nFN:Cy\r\nEND:VCARD\r\nBEGIN:VCARD\r\nFN:Cyrus\r\nEND:VCARD\r\n".getBytes(StandardCharsets.UTF_8));
            } catch (IOException e) {
                // The IOException is wrapped because openAssetFile may throw only
                // FileNotFoundException.
                throw new FileNotFoundException(e.getMessage());
            }
            return new AssetFileDescriptor(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY), 0, AssetFileDescriptor.UNKNOWN_LENGTH);
        }
    }

    @Test
    public void phoneExportWritesEachVcardOfAStreamOnceAndClosesTheStreams() throws Exception {
        // Registered after Host, this subclass now answers the contacts authority, so the inserts
        // below reach it.
        Robolectric.setupContentProvider(JoinedContactStore.class, ContactsContract.AUTHORITY);
        // All 20 contacts open the same two-vCard stream, yet the file must hold those two vCards
        // once; splitting with limit -1 gives one more piece than there are matches.
        for (int i = 0; i < 20; i++) {
            host.phoneContact("Cy", "5550" + (100 + i), Phone.TYPE_MOBILE);
        }
        Copy2SIM activity = host.launch();
        File file = new File(activity.getCacheDir(), "export.vcf");
        // Counts the process's open file descriptors before the export; afterwards fewer than 10
        // more may remain, so the streams opened for 20 contacts must have been closed.
        int descriptors = new File("/proc/self/fd").list().length;
        ShadowToast.reset();
        shadowOf(activity).clickMenuItem(R.id.menu_export_phone);
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(file)));
        Host.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        String vcards = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        assertEquals(vcards, 2, vcards.split("BEGIN:VCARD", -1).length - 1);
        assertTrue(vcards, vcards.contains("FN:Cyrus"));
        assertTrue("descriptors left open", new File("/proc/self/fd").list().length < descriptors + 10);
    }

    @Test
    public void shareAllSendsTheFile() throws Exception {
        host.phoneContact("Cy", "333", Phone.TYPE_MOBILE);
        Copy2SIM activity = host.launch();
        shadowOf(activity).clickMenuItem(R.id.menu_share_phone);
        Host.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // The started activity is a chooser, and the send intent is its EXTRA_INTENT extra.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/x-vcard", send.getType());
        try (InputStream in = activity.getContentResolver().openInputStream(send.getParcelableExtra(Intent.EXTRA_STREAM))) {
            String vcards = new String(Helper.readVcardBytes(in), StandardCharsets.UTF_8);
            assertTrue(vcards, vcards.contains("FN:Cy") && vcards.contains("TEL;TYPE=CELL:333"));
        }
    }

    @Test
    public void deletePhoneContactRemovesItFromTheStoreWhenTheNameMatches() throws Exception {
        host.phoneContact("Cy", "333", Phone.TYPE_MOBILE);
        host.phoneContact("Di", "444", Phone.TYPE_MOBILE);
        // The view model is built directly, with no activity, and given the application as
        // context.
        ContactViewModel viewModel = new ContactViewModel();
        // A matching number alone is not enough: "Dee" at 444 leaves Di in place, while lowercase
        // "cy" at 333 removes Cy, so the name compares ignoring case.
        assertFalse(viewModel.DeletePhoneContact(new MyContact("Dee", "444", Phone.TYPE_MOBILE), host.app));
        assertTrue(viewModel.DeletePhoneContact(new MyContact("cy", "333", Phone.TYPE_MOBILE), host.app));
        assertEquals(Collections.singletonList("Di 444 " + Phone.TYPE_MOBILE), host.phoneEntries());
    }
}
