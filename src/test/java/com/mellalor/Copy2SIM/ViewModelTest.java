/*
 * Seeds both stores through Host and saves the chosen contact groups in the default shared
 * preferences. It then checks what ContactViewModel loads from them: order, duplicate removal and
 * group filtering.
 */
package com.mellalor.Copy2SIM;

import static org.junit.Assert.assertEquals;

import android.provider.ContactsContract.CommonDataKinds.Phone;

import androidx.lifecycle.LiveData;
import androidx.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ViewModelTest {
    private final Host host = new Host();

    /**
     * Waits through Host.waitFor until the LiveData holds a list, then renders each contact as
     * name() and phone joined by a space.
     */
    private static List<String> entries(LiveData<ArrayList<MyContact>> list) {
        Host.waitFor(() -> list.getValue() != null);
        List<String> entries = new ArrayList<>();
        for (MyContact contact : list.getValue()) {
            entries.add(contact.name() + " " + contact.phone);
        }
        return entries;
    }

    @Test
    public void listsAreSortedWithoutDuplicatesAndLimitedToTheChosenGroups() throws Exception {
        host.simContact(Host.SIM, "Zoe", "333");
        // The expectation below requires name() to show this entry as "Ann". Ann is added after
        // Zoe yet listed first, so the SIM list is sorted by name.
        host.simContact(Host.SIM, "Ann/H", "111");
        long family = host.group("Family");
        long work = host.group("Work");
        // The two Mia entries differ only by a space in the number, and only "Mia 5550200" is
        // expected. The duplicate is dropped, and the kept entry shows no space.
        host.phoneContact("Mia", "555 0200", Phone.TYPE_MOBILE, family);
        host.phoneContact("Mia", "5550200", Phone.TYPE_HOME, family);
        // Ben is only in Work, which is not chosen, so he is left out. Cy is in no group and still
        // appears, because other_group_id is chosen.
        host.phoneContact("Ben", "5550201", Phone.TYPE_HOME, work);
        host.phoneContact("Cy", "5550202", Phone.TYPE_HOME);
        // commit() writes synchronously, so the view model created next reads the chosen groups.
        PreferenceManager.getDefaultSharedPreferences(host.app).edit().putStringSet(SettingUtil.keycontactgroup,
                new java.util.HashSet<>(Arrays.asList(String.valueOf(family), String.valueOf(ContactGroupType.other_group_id)))).commit();
        ContactViewModel viewModel = new ContactViewModel();
        assertEquals(Arrays.asList("Ann 111", "Zoe 333"), entries(viewModel.getsimContactList(host.app)));
        assertEquals(Arrays.asList("Cy 5550202", "Mia 5550200"), entries(viewModel.getphoneContactList(host.app)));
        ArrayList<MyContact> withNameless = new ArrayList<>(Arrays.asList(new MyContact("Ann", "111", Phone.TYPE_MOBILE),
                new MyContact(null, "222", Phone.TYPE_MOBILE), new MyContact("Cy", "333", Phone.TYPE_MOBILE)));
        assertEquals(3, viewModel.removeDuplicationFromSortedArray(withNameless).size()); //the entry after the nameless one stays
    }
}
