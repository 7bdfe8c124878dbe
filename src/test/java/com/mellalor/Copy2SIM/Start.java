/*
 * Seeds the SIM card and the phone's contacts through Host from two text files, launches the
 * activity, then prints the title of each of the first two tabs and the text of every row in that
 * tab's list. Each list is read row by row, scrolling and waiting for each row to be bound before
 * its text is read.
 */
package com.mellalor.Copy2SIM;

import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The start: fills the SIM card and contacts store stand-ins from stubs/sim.txt and
 * stubs/phone.txt (or the files that -Dsim= and -Dphone= name; one "name,number" a line), launches
 * Copy2SIM and prints what each page shows. Run: mvn -B test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() throws Exception {
        Host host = new Host();
        // Lines without a comma, such as blank lines, are skipped. The split is at the last comma,
        // so a name may hold commas: "Doe, Jane,555" gives the name "Doe, Jane" and the number
        // "555".
        for (String line : Files.readAllLines(Paths.get(System.getProperty("sim", "stubs/sim.txt")), StandardCharsets.UTF_8)) {
            if (line.contains(",")) {
                host.simContact(Host.SIM, line.substring(0, line.lastIndexOf(',')), line.substring(line.lastIndexOf(',') + 1));
            }
        }
        for (String line : Files.readAllLines(Paths.get(System.getProperty("phone", "stubs/phone.txt")), StandardCharsets.UTF_8)) {
            if (line.contains(",")) {
                // Every phone contact from the file is stored with the mobile type.
                host.phoneContact(line.substring(0, line.lastIndexOf(',')), line.substring(line.lastIndexOf(',') + 1), Phone.TYPE_MOBILE);
            }
        }
        Copy2SIM activity = host.launch();
        TabLayout tabs = activity.findViewById(R.id.tab_layout);
        for (int page = 0; page < 2; page++) {
            System.out.println("== " + tabs.getTabAt(page).getText());
            RecyclerView list = Host.list(activity, page);
            for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
                // A RecyclerView only has view holders for laid-out rows, so row i is scrolled
                // into view and awaited. Without this, findViewHolderForAdapterPosition gives null
                // for rows off screen.
                list.scrollToPosition(i);
                // The lambda needs an effectively final copy of i.
                int position = i;
                Host.waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
                TextView row = list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.tv_text);
                System.out.println(row.getText().toString().replace('\t', ' '));
            }
        }
    }
}
