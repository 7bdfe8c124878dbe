package com.mellalor.Copy2SIM;

import static org.junit.Assert.assertEquals;

import android.provider.ContactsContract.CommonDataKinds.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    private final Host host = new Host();

    @Test
    public void opensWithBothListsSortedAndWithoutDuplicates() throws Exception {
        host.simContact(Host.SIM, "Zoe", "555 0100");
        host.simContact(Host.SIM, "Adam/W", "5550101");
        host.phoneContact("Mia", "555-0200", Phone.TYPE_MOBILE);
        host.phoneContact("Ben", "5550201", Phone.TYPE_HOME);
        host.phoneContact("Mia", "5550200", Phone.TYPE_WORK);
        Copy2SIM activity = host.launch();
        Host.waitFor(() -> Host.rows(activity, Copy2SIM.PAGE_PHONE).size() == 2);
        assertEquals(Arrays.asList("Adam\t5550101", "Zoe\t555 0100"), Host.rows(activity, Copy2SIM.PAGE_SIM));
        assertEquals(Arrays.asList("Ben\t5550201", "Mia\t5550200"), Host.rows(activity, Copy2SIM.PAGE_PHONE));
    }
}
