package com.mellalor.Copy2SIM;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.telephony.PhoneNumberUtils;
import android.util.Log;

import java.text.Collator;
import java.util.Comparator;

/**
 * One contact of either list: a SIM entry or a phone contact's number.
 */
public class MyContact implements Comparable<MyContact> {
    // GSM 03.38 default alphabet, then its extension table
    private static final String GSM_7_BIT_CHARS = "@£$¥èéùìòÇ\nØø\rÅåΔ_ΦΓΛΩΠΨΣΘΞ\u001BÆæßÉ !\"#¤%&'()*+,-./0123456789:;<=>?"
            + "¡ABCDEFGHIJKLMNOPQRSTUVWXYZÄÖÑÜ§¿abcdefghijklmnopqrstuvwxyzäöñüà" + "\f^{}\\[~]|€";

    private final String name;
    String phone;
    int phoneType;
    String email;
    int simCardNo = 0; //bit mask of the SIM cards that hold the entry: bit 0 is SIM 1
    boolean mChecked = false;
    boolean folded = true; //the row's detail panel is hidden
    int mPosition;

    //an entry read from the SIM card, whose name may end in a type suffix such as "Ann/W"
    public MyContact(String name, String phone) {
        NamePhoneTypePair pair = new NamePhoneTypePair(name);
        this.name = pair.name;
        this.phone = phone;
        this.phoneType = pair.phoneType;
    }

    public MyContact(String name, String phone, int phoneType) {
        this.name = name;
        this.phone = phone;
        this.phoneType = phoneType;
    }

    public String name() {
        return name;
    }

    public String nameWithType() {
        return new NamePhoneTypePair(name, phoneType).exportNameWithPhoneType();
    }

    public static final Comparator<MyContact> theCustomComparator = (a, b) -> {
        int ret = Collator.getInstance().compare(a.name, b.name);
        return ret != 0 ? ret : a.compareTelTo(b);
    };

    public static final Comparator<MyContact> theCustomTelComparator = MyContact::compareTelTo;

    //0 for the same entry: the same name and the same number
    @Override
    public int compareTo(MyContact other) {
        int ret = Collator.getInstance().compare(name, other.name);
        if (ret != 0 || PhoneNumberUtils.compare(phone, other.phone)) {
            return ret;
        }
        ret = compareTelTo(other);
        return ret != 0 ? ret : phone.compareTo(other.phone);
    }

    public int compareTelTo(MyContact other) {
        return PhoneNumberUtils.stripSeparators(phone).compareTo(PhoneNumberUtils.stripSeparators(other.phone));
    }

    public boolean searchKeyword(String keyword) {
        return name.toLowerCase().contains(keyword.toLowerCase()) || phone.contains(keyword);
    }

    public static boolean testStringIfAllCharsAreGSM7Bit(String str) {
        for (int i = 0; i < str.length(); i++) {
            if (GSM_7_BIT_CHARS.indexOf(str.charAt(i)) < 0) {
                return false;
            }
        }
        return true;
    }

    //a copy fit to write to the SIM card, whose names take max_len GSM-7 characters
    public MyContact normalizeContact(boolean posfx, int max_len) {
        int len = testStringIfAllCharsAreGSM7Bit(name) ? max_len : max_len / 2 - 1;
        if (posfx) {
            len -= nameWithType().length() - name.length();
        }
        String newName = name.length() > len ? name.substring(0, Math.max(len, 0)) : name;
        MyContact contact = new MyContact(newName, PhoneNumberUtils.stripSeparators(phone), phoneType);
        contact.email = email;
        return contact;
    }

    //writes and removes a test entry whose name has len characters; false when the card refuses it
    public static boolean TestSIMEntryLength(Context context, int len, SharedPreferences.Editor ed, String url, MyContact mycon) {
        String tag = mycon.name.substring(0, Math.min(len, mycon.name.length()));
        int prevNum = ContactViewModel.numOfEntriesOnSim(context, url);
        ContentValues values = new ContentValues();
        values.put("tag", tag);
        values.put("number", mycon.phone);
        try {
            context.getContentResolver().insert(Uri.parse(url), values);
        } catch (Exception err) {
            Log.e("TestSIMEntryLength", "", err);
        }
        if (ContactViewModel.numOfEntriesOnSim(context, url) > prevNum) {
            ContactViewModel.DeleteSIMContactsOnSimCard(context, tag, mycon.phone, url);
            return true;
        }
        ed.putInt(SettingUtil.keymaxlentested, len - 1);
        ed.commit();
        return false;
    }
}
