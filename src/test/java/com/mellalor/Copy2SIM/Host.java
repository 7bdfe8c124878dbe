/*
 * Prepares each test for Copy2SIM. It registers SimCardProvider under "icc" and
 * ContactsStoreProvider under the contacts authority, so the app's resolver calls reach them. It
 * also sets the active subscriptions and inserts SIM entries, groups and raw contacts. It then
 * launches the activity and pumps the main looper until a condition holds. The constructor resets
 * static state and must run before any inserts or launch. Static helpers read rows back from the
 * RecyclerViews of the pager's page fragments.
 */
package com.mellalor.Copy2SIM;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.net.Uri;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.mellalor.Copy2SIM.stubs.ContactsStoreProvider;
import com.mellalor.Copy2SIM.stubs.SimCardProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSubscriptionManager.SubscriptionInfoBuilder;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * The host's part: registers the SIM card and contacts store stand-ins, fills them, sets the SIM
 * cards, grants the permissions and launches Copy2SIM.
 */
class Host {
    /**
     * The base SIM URI; per-card URIs append "/subId/" and the subscription id, as MainScreenTest
     * does.
     */
    static final String SIM = "content://icc/adn";
    final Application app = RuntimeEnvironment.getApplication();
    /**
     * Field initializers run before the constructor body, so both providers are registered before
     * simCards and before any insert.
     */
    final SimCardProvider sim = Robolectric.setupContentProvider(SimCardProvider.class, "icc");
    final ContactsStoreProvider store = Robolectric.setupContentProvider(ContactsStoreProvider.class, ContactsContract.AUTHORITY);

    Host() {
        ContactViewModel.getSimInfo().clear(); //the view model keeps the cards it found in a static list
        //FileProvider keeps the files folder of the first test in a static cache; each test has its own
        try {
            // Reaches the private static field sCache by reflection; any reflective failure
            // becomes an AssertionError, so setup fails loudly instead of letting tests share the
            // cache.
            Field cache = FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        // Every test starts with one active card; calling simCards again replaces that list.
        simCards(1);
    }

    /**
     * Ids start at 1 and names read "Card 1", "Card 2" and so on; a count of 0 leaves no active
     * subscription.
     */
    void simCards(int count) {
        SubscriptionInfo[] infos = new SubscriptionInfo[count];
        for (int i = 0; i < count; i++) {
            infos[i] = SubscriptionInfoBuilder.newBuilder().setId(i + 1).setDisplayName("Card " + (i + 1)).buildSubscriptionInfo();
        }
        shadowOf(app.getSystemService(SubscriptionManager.class)).setActiveSubscriptionInfos(infos);
    }

    void simContact(String url, String name, String number) {
        ContentValues values = new ContentValues();
        // Inserts put the name in the "tag" column, while simEntries reads it back from "name".
        values.put("tag", name);
        values.put("number", number);
        app.getContentResolver().insert(Uri.parse(url), values);
    }

    long group(String title) {
        ContentValues values = new ContentValues();
        values.put(ContactsContract.Groups.TITLE, title);
        // The new group's id is the last path segment of the returned URI, for example 3 from a
        // URI ending in "/3"; membership rows and the settings choice use this id.
        return Long.parseLong(app.getContentResolver().insert(ContactsContract.Groups.CONTENT_URI, values).getLastPathSegment());
    }

    void phoneContact(String name, String number, int type, long... groups) throws Exception {
        ArrayList<ContentProviderOperation> ops = new ArrayList<>();
        // Operation 0 inserts the raw contact, and every data row built by row() back-references
        // its id from result 0, so one batch attaches all rows to the same contact.
        ops.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI).build());
        ops.add(row(StructuredName.CONTENT_ITEM_TYPE).withValue(StructuredName.DISPLAY_NAME, name).build());
        ops.add(row(Phone.CONTENT_ITEM_TYPE).withValue(Phone.NUMBER, number).withValue(Phone.TYPE, type).build());
        // Adds one membership row per given group id; with no ids the contact belongs to no group,
        // which settings list as "Other".
        for (long group : groups) {
            ops.add(row(GroupMembership.CONTENT_ITEM_TYPE).withValue(GroupMembership.GROUP_ROW_ID, group).build());
        }
        app.getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
    }

    /**
     * Starts a Data insert whose RAW_CONTACT_ID comes from the result of operation 0, tagged with
     * the given MIME type.
     */
    private static ContentProviderOperation.Builder row(String mimeType) {
        return ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                .withValue(ContactsContract.Data.MIMETYPE, mimeType);
    }

    //the card's entries as "name number"
    List<String> simEntries(String url) {
        List<String> entries = new ArrayList<>();
        // A null projection returns every column; the cursor is closed by try-with-resources.
        try (android.database.Cursor c = app.getContentResolver().query(Uri.parse(url), null, null, null, null)) {
            while (c.moveToNext()) {
                entries.add(c.getString(c.getColumnIndex("name")) + " " + c.getString(c.getColumnIndex("number")));
            }
        }
        return entries;
    }

    //the store's numbers as "name number type"
    List<String> phoneEntries() {
        List<String> entries = new ArrayList<>();
        try (android.database.Cursor c = app.getContentResolver().query(Phone.CONTENT_URI, null, null, null, null)) {
            while (c.moveToNext()) {
                // The type is read as an int, so entries end in numeric codes such as the value of
                // Phone.TYPE_WORK.
                entries.add(c.getString(c.getColumnIndex(Phone.DISPLAY_NAME)) + " " + c.getString(c.getColumnIndex(Phone.NUMBER))
                        + " " + c.getInt(c.getColumnIndex(Phone.TYPE)));
            }
        }
        return entries;
    }

    Copy2SIM launch() {
        // Permissions are granted before setup so the activity can read contacts and SIM info on
        // its first start.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS,
                Manifest.permission.READ_PHONE_STATE);
        Copy2SIM activity = Robolectric.buildActivity(Copy2SIM.class).setup().get();
        // Returns only after the "waiting" fragment has gone, that is, once the first load has
        // finished.
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("waiting") == null);
        return activity;
    }

    /**
     * Polls for up to 15 seconds of wall time. Each round advances the main looper by 50 ms of
     * simulated time and sleeps 20 ms to let background threads run. The first idle happens even
     * when the condition already holds, so waitFor(() -> true) just flushes pending main-thread
     * work.
     */
    static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        ShadowLooper looper = shadowOf(android.os.Looper.getMainLooper());
        looper.idleFor(Duration.ofMillis(50));
        while (!condition.getAsBoolean()) {
            // Fails with "timed out" once the deadline has passed and the condition is still
            // false.
            assertTrue("timed out", System.currentTimeMillis() < end);
            looper.idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    static ViewGroup pageView(Copy2SIM activity, int page) {
        // Page fragments are found by the tag "f" followed by the page number; if a page has no
        // fragment yet, getView is called on null and throws.
        return (ViewGroup) activity.getSupportFragmentManager().findFragmentByTag("f" + page).getView();
    }

    static RecyclerView list(Copy2SIM activity, int page) {
        // Any page other than PAGE_SIM is taken to be the phone page.
        return pageView(activity, page).findViewById(page == Copy2SIM.PAGE_SIM ? R.id.tvsimrecycleview : R.id.tvphonerecycleview);
    }

    //the text of each row on the page, as it shows
    static List<String> rows(Copy2SIM activity, int page) {
        RecyclerView list = list(activity, page);
        List<String> rows = new ArrayList<>();
        // Only laid-out children are read, so rows scrolled out of view are missing from the
        // result.
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_text)).getText().toString());
        }
        return rows;
    }

    static View row(Copy2SIM activity, int page, int position) {
        RecyclerView list = list(activity, page);
        // Scrolls first so the row gets bound, then waits for layout before reading its holder;
        // position is an adapter position, not a child index.
        list.scrollToPosition(position);
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
