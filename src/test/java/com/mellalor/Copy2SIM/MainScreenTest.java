/*
 * Exercises the main screen end to end. Host fills the SIM card and the contacts store and
 * launches Copy2SIM, and the tests act through clicks, context menu items and touch events. They
 * then check rows, toasts, stored entries and preferences. Results arrive after background work,
 * so checks go through Host.waitFor or waitForToast, which pump the main looper until the expected
 * state shows. Some tests write the shared Copy2SIM.preferences to pick a card or turn on the type
 * suffix.
 */
package com.mellalor.Copy2SIM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    private final Host host = new Host();

    /**
     * One looper round after the click lets the adapter rebind before the row is looked up again.
     */
    private static void click(Copy2SIM activity, int page, int position, int id) {
        Host.row(activity, page, position).findViewById(id).performClick();
        Host.waitFor(() -> true);
    }

    /**
     * On timeout, assertEquals replaces the bare "timed out" failure with one that shows the
     * expected and the latest toast text.
     */
    private static void waitForToast(String text) {
        try {
            Host.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        } catch (AssertionError timedOut) {
            assertEquals(text, ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void opensWithBothListsSortedAndWithoutDuplicates() throws Exception {
        host.simContact(Host.SIM, "Zoe", "555 0100");
        host.simContact(Host.SIM, "Adam/W", "5550101");
        host.phoneContact("Mia", "555-0200", Phone.TYPE_MOBILE);
        host.phoneContact("Ben", "5550201", Phone.TYPE_HOME);
        host.phoneContact("Mia", "5550200", Phone.TYPE_WORK);
        Copy2SIM activity = host.launch();
        // Waits for two phone rows because the three inserted contacts show as two: both Mia
        // numbers have the same digits.
        Host.waitFor(() -> Host.rows(activity, Copy2SIM.PAGE_PHONE).size() == 2);
        // SIM names show without their "/W" suffix and are sorted by name, and each number keeps
        // the spacing it was stored with.
        assertEquals(Arrays.asList("Adam\t5550101", "Zoe\t555 0100"), Host.rows(activity, Copy2SIM.PAGE_SIM));
        assertEquals(Arrays.asList("Ben\t5550201", "Mia\t5550200"), Host.rows(activity, Copy2SIM.PAGE_PHONE));
    }

    @Test
    public void twoSimCardsAreMergedAndEachRowShowsItsCards() {
        host.simCards(2);
        host.simContact(Host.SIM + "/subId/1", "Ann", "111");
        host.simContact(Host.SIM + "/subId/1", "Bob", "222");
        host.simContact(Host.SIM + "/subId/1", "Bob", "222"); //held twice by the first card
        host.simContact(Host.SIM + "/subId/1", "Dee", "333"); //the number of another name on the second card
        host.simContact(Host.SIM + "/subId/2", "Ann", "111");
        host.simContact(Host.SIM + "/subId/2", "Cy", "333");
        Copy2SIM activity = host.launch();
        // Each name and number pair appears once: Bob, held twice by card 1, gives one row, while
        // Cy and Dee share 333 but stay separate because their names differ.
        assertEquals(Arrays.asList("Ann\t111", "Bob\t222", "Cy\t333", "Dee\t333"), Host.rows(activity, Copy2SIM.PAGE_SIM));
        // One pair per sorted row gives the card-1 and card-2 icon visibility: Ann on both cards,
        // Bob and Dee on card 1 only, Cy on card 2 only.
        int[][] shown = {{View.VISIBLE, View.VISIBLE}, {View.VISIBLE, View.GONE}, {View.GONE, View.VISIBLE}, {View.VISIBLE, View.GONE}};
        for (int i = 0; i < 4; i++) {
            // Each row is clicked and then fetched again through Host.row, so the checks read the
            // currently bound view.
            click(activity, Copy2SIM.PAGE_SIM, i, R.id.tv_text);
            View row = Host.row(activity, Copy2SIM.PAGE_SIM, i);
            assertEquals(shown[i][0], row.findViewById(R.id.imageViewSIM1).getVisibility());
            assertEquals(shown[i][1], row.findViewById(R.id.imageViewSIM2).getVisibility());
            // Only two cards exist, so the third card icon stays hidden on every row.
            assertEquals(View.GONE, row.findViewById(R.id.imageViewSIM3).getVisibility());
        }
        Copy2SIM.preferences.edit().putString(SettingUtil.keysimcardpickednew, "1").commit(); //the second card only
        // After the reload only the second card's entries, Ann and Cy, remain.
        activity.reloadAllContacts();
        Host.waitFor(() -> Host.rows(activity, Copy2SIM.PAGE_SIM).equals(Arrays.asList("Ann\t111", "Cy\t333")));
    }

    @Test
    public void copyToSimSkipsDuplicatesAndShortensNamesTheCardRefuses() throws Exception {
        // The card accepts names of at most 10 characters.
        host.sim.nameLimit = 10;
        host.simContact(Host.SIM, "Ann", "111");
        host.phoneContact("Ann", "111", Phone.TYPE_MOBILE);
        host.phoneContact("Bartholomew Smith", "222", Phone.TYPE_MOBILE);
        Copy2SIM activity = host.launch();
        Host.pageView(activity, Copy2SIM.PAGE_PHONE).findViewById(R.id.phoneselectallcheckbox).performClick();
        activity.findViewById(R.id.fab_copy).performClick();
        // Ann with 111 is already on the card and counts as already there; only Bartholomew is
        // copied.
        waitForToast("1 copied, 1 already there");
        // "Bartholomew Smith" is cut to its first 10 characters, "Bartholome".
        assertEquals(Arrays.asList("Ann 111", "Bartholome 222"), host.simEntries(Host.SIM));
        assertEquals(12, Copy2SIM.preferences.getInt(SettingUtil.keymaxlentested, 0)); //13 was probed and refused
        Host.waitFor(() -> Host.rows(activity, Copy2SIM.PAGE_SIM).size() == 2);
    }

    @Test
    public void copyToSimWritesTheTypeSuffixWhenItIsChosen() throws Exception {
        host.phoneContact("Ann", "111", Phone.TYPE_MOBILE);
        Copy2SIM activity = host.launch();
        // Turns on the type suffix for the copy below.
        Copy2SIM.preferences.edit().putBoolean(SettingUtil.keyusepostfixwhencopy2sim, true).commit();
        Field view = WaitingFragment.class.getDeclaredField("mView");
        view.setAccessible(true);
        view.set(null, null); //as in a new process: no waiting dialog has made its view yet
        Host.row(activity, Copy2SIM.PAGE_PHONE, 0).findViewById(R.id.tv_text).performLongClick();
        activity.onMenuItemSelected(Window.FEATURE_CONTEXT_MENU, new RoboMenuItem(SettingUtil.CONTEXT_MENU_COPY_CONTACT_TO_SIM));
        // The tip is read as soon as the waiting fragment has a view, before the copy ends and the
        // fragment goes away.
        Host.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("waiting").getView() != null);
        TextView tip = activity.getSupportFragmentManager().findFragmentByTag("waiting").getView().findViewById(R.id.label_tips);
        assertEquals("Names longer than 10 characters are shortened.", tip.getText().toString()); //12, less 2 for the suffix
        waitForToast("1 copied");
        // A mobile number is written with the "/M" suffix.
        assertEquals(Collections.singletonList("Ann/M 111"), host.simEntries(Host.SIM));
    }

    @Test
    public void rowCopyButtonCopiesASimContactToThePhone() throws Exception {
        // "Zed/W" should arrive on the phone as Zed with Phone.TYPE_WORK.
        host.simContact(Host.SIM, "Zed/W", "999");
        Copy2SIM activity = host.launch();
        // Clicking the text unfolds the row's details, then the row's copy button is pressed.
        click(activity, Copy2SIM.PAGE_SIM, 0, R.id.tv_text);
        click(activity, Copy2SIM.PAGE_SIM, 0, R.id.imageViewCopy);
        waitForToast("1 copied");
        assertEquals(Collections.singletonList("Zed 999 " + Phone.TYPE_WORK), host.phoneEntries());
        Host.waitFor(() -> Host.rows(activity, Copy2SIM.PAGE_PHONE).size() == 1);
        // Copying the same contact again finds it in the store and copies nothing.
        click(activity, Copy2SIM.PAGE_SIM, 0, R.id.imageViewCopy);
        waitForToast("0 copied, 1 already there");
    }

    @Test
    public void deleteRemovesTheCheckedSimContacts() {
        host.simContact(Host.SIM, "Ann", "111");
        host.simContact(Host.SIM, "Bob", "222");
        Copy2SIM activity = host.launch();
        // Only Ann is checked, so only she is deleted.
        click(activity, Copy2SIM.PAGE_SIM, 0, R.id.simpleCheckBox);
        activity.findViewById(R.id.fab_del).performClick();
        waitForToast("1 deleted");
        assertEquals(Collections.singletonList("Bob 222"), host.simEntries(Host.SIM));
        Host.waitFor(() -> Host.rows(activity, Copy2SIM.PAGE_SIM).equals(Collections.singletonList("Bob\t222")));
    }

    @Test
    public void contextMenuActsOnTheLongPressedRowWhenNoneIsChecked() {
        host.simContact(Host.SIM, "Ann", "111");
        host.simContact(Host.SIM, "Bob", "222");
        Copy2SIM activity = host.launch();
        // With no row checked, the long-pressed row, Bob, is the only one the delete item removes.
        Host.row(activity, Copy2SIM.PAGE_SIM, 1).findViewById(R.id.tv_text).performLongClick();
        activity.onMenuItemSelected(Window.FEATURE_CONTEXT_MENU, new RoboMenuItem(SettingUtil.CONTEXT_MENU_DELETE_CONTACT));
        waitForToast("1 deleted");
        assertEquals(Collections.singletonList("Ann 111"), host.simEntries(Host.SIM));
    }

    @Test
    public void searchFiltersByNameOrNumber() {
        host.simContact(Host.SIM, "Ann", "111");
        host.simContact(Host.SIM, "Bob", "222");
        host.simContact(Host.SIM, "Cy", "333");
        Copy2SIM activity = host.launch();
        EditText search = Host.pageView(activity, Copy2SIM.PAGE_SIM).findViewById(R.id.simSearchKeyword);
        // Names match ignoring case ("bO" finds Bob), and numbers match by digits ("33" finds Cy).
        search.setText("bO");
        Host.waitFor(() -> Host.rows(activity, Copy2SIM.PAGE_SIM).equals(Collections.singletonList("Bob\t222")));
        search.setText("33");
        Host.waitFor(() -> Host.rows(activity, Copy2SIM.PAGE_SIM).equals(Collections.singletonList("Cy\t333")));
    }

    @Test
    public void checkAllCountsTheCheckedRowsAndARowUnfoldsItsDetails() {
        host.simContact(Host.SIM, "Ann/H", "111");
        host.simContact(Host.SIM, "Bob", "222");
        Copy2SIM activity = host.launch();
        View page = Host.pageView(activity, Copy2SIM.PAGE_SIM);
        TextView count = page.findViewById(R.id.tv_howmanyselectedsim);
        // The count updates at once, with no wait: both rows are checked, then unchecking Bob
        // leaves 1.
        page.findViewById(R.id.simselectallcheckbox).performClick();
        assertEquals("2 selected", count.getText().toString());
        click(activity, Copy2SIM.PAGE_SIM, 1, R.id.simpleCheckBox);
        assertEquals("1 selected", count.getText().toString());
        click(activity, Copy2SIM.PAGE_SIM, 0, R.id.tv_text);
        View row = Host.row(activity, Copy2SIM.PAGE_SIM, 0);
        // The unfolded details show the name without its suffix and "Home" for the "/H" type.
        assertEquals(View.VISIBLE, row.findViewById(R.id.extra_info_panel).getVisibility());
        assertEquals("Ann", ((TextView) row.findViewById(R.id.sub_item_name)).getText().toString());
        assertEquals("Home", ((TextView) row.findViewById(R.id.sub_item_phone_type)).getText().toString());
        // A second click on the text folds the details again.
        click(activity, Copy2SIM.PAGE_SIM, 0, R.id.tv_text);
        assertEquals(View.GONE, row.findViewById(R.id.extra_info_panel).getVisibility());
    }

    @Test
    public void fastIndexJumpsToTheFirstContactWithTheTouchedLetter() {
        for (char c = 'A'; c <= 'Z'; c++) {
            // Adds 26 contacts, "Ax" through "Zx", so each letter starts exactly one row; each
            // number is "1" followed by the char code.
            host.simContact(Host.SIM, c + "x", "1" + (int) c);
        }
        Copy2SIM activity = host.launch();
        View page = Host.pageView(activity, Copy2SIM.PAGE_SIM);
        FastIndexView index = page.findViewById(R.id.fastSimIndexView);
        TextView letter = page.findViewById(R.id.current_letter_label_sim);
        // Touches 12.5 letter slots down, the middle of zero-based slot 12, which the test expects
        // to be M.
        float y = index.getHeight() * 12.5f / FastIndexView.LETTERS.length();
        index.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, y, 0));
        Host.waitFor(() -> true);
        assertEquals("M", letter.getText().toString());
        assertEquals(View.VISIBLE, letter.getVisibility());
        LinearLayoutManager layout = (LinearLayoutManager) Host.list(activity, Copy2SIM.PAGE_SIM).getLayoutManager();
        // The jump scrolls row 12, "Mx", to the top.
        assertEquals(12, layout.findFirstVisibleItemPosition());
        index.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, y, 0));
        // Lifting the finger hides the letter label again.
        assertEquals(View.GONE, letter.getVisibility());
    }

    @Test
    public void pullToRefreshReloadsTheLists() throws Exception {
        Copy2SIM activity = host.launch();
        // The contact is added after launch, so only a refresh can show it.
        host.simContact(Host.SIM, "Ann", "111");
        SwipeRefreshLayout swipe = Host.pageView(activity, Copy2SIM.PAGE_SIM).findViewById(R.id.my_swipe_layout_sim);
        // The private mListener is read by reflection and called directly, as a swipe gesture
        // would call it.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        Host.waitFor(() -> Host.rows(activity, Copy2SIM.PAGE_SIM).equals(Collections.singletonList("Ann\t111")));
        // A pull-to-refresh reload shows no waiting dialog.
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("waiting") == null);
    }
}
