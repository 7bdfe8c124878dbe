/*
 * Tests MyContact directly, with no Host or activity: reading and writing the type suffix, the GSM
 * 7-bit check, shortening names to a card's length, comparison, sorting and search.
 */
package com.mellalor.Copy2SIM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.provider.ContactsContract.CommonDataKinds.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MyContactTest {

    @Test
    public void typeSuffixIsReadFromTheSimAndWrittenBack() {
        // A lowercase "/w" is read as a work number and written back in upper case; without a
        // suffix the type is TYPE_OTHER and nameWithType adds nothing.
        MyContact work = new MyContact("Ann/w", "111");
        assertEquals("Ann", work.name());
        assertEquals(Phone.TYPE_WORK, work.phoneType);
        assertEquals("Ann/W", work.nameWithType());
        MyContact plain = new MyContact("Ann", "111");
        assertEquals(Phone.TYPE_OTHER, plain.phoneType);
        assertEquals("Ann", plain.nameWithType());
    }

    @Test
    public void gsm7TestKnowsTheDefaultAlphabetAndItsExtensionTable() {
        // Å, ü and Ø belong to the default alphabet, and [, ] and € to the extension table; ë is
        // in neither, so that one character makes the whole string fail.
        assertTrue(MyContact.testStringIfAllCharsAreGSM7Bit("Åsa Müller-Ødegård"));
        assertTrue(MyContact.testStringIfAllCharsAreGSM7Bit("Ann [work] €5"));
        assertFalse(MyContact.testStringIfAllCharsAreGSM7Bit("王小明"));
        assertFalse(MyContact.testStringIfAllCharsAreGSM7Bit("Zoë"));
    }

    @Test
    public void normalizeCutsTheNameToWhatTheCardTakes() {
        MyContact latin = new MyContact("Bartholomew Smith", "555-01 02", Phone.TYPE_MOBILE);
        latin.email = "b@example.com";
        // With a limit of 12 and no suffix, the name keeps its first 12 characters, including the
        // trailing space. The number loses its space and dash, and the type and email carry over.
        MyContact cut = latin.normalizeContact(false, 12);
        assertEquals("Bartholomew ", cut.name());
        assertEquals("5550102", cut.phone);
        assertEquals(Phone.TYPE_MOBILE, cut.phoneType);
        assertEquals("b@example.com", cut.email);
        // With the suffix on, two of the 12 characters go to "/M", leaving 10 for the name.
        assertEquals("Bartholome/M", latin.normalizeContact(true, 12).nameWithType());
        // A name shorter than the limit is kept whole.
        assertEquals("Bob", new MyContact("Bob", "1", Phone.TYPE_MOBILE).normalizeContact(true, 12).name());
        // A name outside the GSM alphabet gets fewer characters: with a limit of 12, five of the
        // seven Chinese characters are kept.
        assertEquals("王小明李四", new MyContact("王小明李四张三", "1", Phone.TYPE_OTHER).normalizeContact(false, 12).name());
    }

    @Test
    public void compareFindsTheSameEntryWrittenTwoWaysAndOrdersOthers() {
        MyContact ann = new MyContact("Ann", "+1 555-0100", Phone.TYPE_MOBILE);
        // compareTo treats "+1 555-0100" and "15550100" as the same entry, and compareTelTo
        // compares only the numbers, ignoring the names.
        assertEquals(0, ann.compareTo(new MyContact("Ann", "15550100")));
        assertEquals(0, ann.compareTelTo(new MyContact("Zed", "+15550100")));
        assertTrue(ann.compareTo(new MyContact("Ann", "5550199")) != 0);
        // Different names order by name before number.
        assertTrue(ann.compareTo(new MyContact("Bob", "+15550100")) < 0);
        assertTrue(ann.compareTelTo(new MyContact("Ann", "+15550200")) < 0);

        List<MyContact> list = new ArrayList<>(Arrays.asList(new MyContact("bob", "2"), new MyContact("Ann", "3"),
                new MyContact("Ann", "1")));
        // The comparator orders by name, then by number: the two Ann rows go by phone, and
        // lowercase "bob" still comes after "Ann".
        Collections.sort(list, MyContact.theCustomComparator);
        assertEquals(Arrays.asList("Ann 1", "Ann 3", "bob 2"), Arrays.asList(list.get(0).name() + " " + list.get(0).phone,
                list.get(1).name() + " " + list.get(1).phone, list.get(2).name() + " " + list.get(2).phone));
    }

    @Test
    public void searchMatchesTheNameIgnoringCaseOrTheNumber() {
        MyContact ann = new MyContact("Ann Lee", "5550100");
        // The name matches ignoring case, and the number matches a part of its digits.
        assertTrue(ann.searchKeyword("LEE"));
        assertTrue(ann.searchKeyword("0100"));
        assertFalse(ann.searchKeyword("Bob"));
    }
}
