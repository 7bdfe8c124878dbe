/*
 * Static helpers that read app settings from the default shared preferences, each returning a
 * fixed default and logging when the read throws. The class also holds the preference key names
 * and context-menu ids used by other classes, plus two helpers for contact lists. Several readers
 * check a newer key first and fall back to an older key name when the newer one is absent.
 */
package com.mellalor.Copy2SIM;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class SettingUtil {

    /**
     * SettingFragment looks up its preferences by these keys, so each must match a key in its
     * preference resource.
     */
    public static String keysimcardpickednew = "simcardpickednew";
    public static String keymaxlennew = "maxlennew";
    public static String keymaxlentested = "maxlentested";
    public static String keycontactgroup = "contactgroup";
    public static String keyselectgroup = "selectgroupnew";
    public static String keyusepostfixwhencopy2sim = "usepostfixwhencopy2sim";
    private static final String keyputlastnamefirstnew = "putlastnamefirstnew";

    public static final int CONTEXT_MENU_DELETE_CONTACT = 10; // 1-31
    public static final int CONTEXT_MENU_SHARE_SELECTED_SIM = 35; // >32
    public static final int CONTEXT_MENU_COPY_CONTACT_TO_SIM = 31; // 1-31
    public static final int CONTEXT_MENU_COPY_CONTACT_TO_PHONE = 33;
    public static final int CONTEXT_MENU_GEN_QRCODE_PHONE = 16;
    public static final int CONTEXT_MENU_GEN_QRCODE_SIM = 14;
    public static final int CONTEXT_MENU_EDIT_CONTACT = 12;
    public static final int CONTEXT_MENU_DIAL_PHONE_NUM = 39; // >32
    public static final int CONTEXT_MENU_SHARE_SELECTED_PHONE = 37; // >32
    public static final int CONTEXT_MENU_SEND_SMS = 41; // >32

    /**
     * Returns false when the setting is unset or the read fails.
     */
    public static boolean usePosfix(Context context) {
        try {
            final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
            return pref.getBoolean(SettingUtil.keyusepostfixwhencopy2sim, false);
        } catch (Exception e) {
            Log.e("usePosfix", " ", e);
            return false;
        }
    }

    /**
     * The newer key holds a string written by the drop-down, so it is parsed; -1 means all cards,
     * matching the fragment's first entry. The older key holds an int. An unparseable string ends
     * in the catch and gives -1.
     */
    public static int simcardpicked(Context context) {
        try {
            final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
            if (pref.contains(keysimcardpickednew)) {
                return Integer.parseInt(pref.getString(keysimcardpickednew, "-1"));
            } else {
                return pref.getInt("simcardpicked", -1);
            }
        } catch (Exception e) {
            Log.e("simcardpicked", " ", e);
            return -1;
        }
    }

    /**
     * Under the newer key the string "0" means last name first and any other number means not;
     * without it, the older boolean is used, defaulting to true.
     */
    public static boolean getlastnamefirstsetting(Context context) {
        try {
            final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
            if (pref.contains(keyputlastnamefirstnew)) {
                return Integer.parseInt(pref.getString(keyputlastnamefirstnew, "0")) == 0;
            } else {
                return pref.getBoolean("putlastnamefirst", true);
            }
        } catch (Exception e) {
            Log.e("getlastnamefirstsetting", " ", e);
            return true;
        }
    }

    /**
     * The stored drop-down value is floored at 12: a missing key or the auto-detect value "0"
     * gives 12, "8" gives 12 and "16" gives 16.
     */
    public static int getMaxLen(Context context) {
        final int minLen = 12;
        try {
            final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
            int maxlen = 0;
            if (pref.contains(keymaxlennew)) {
                maxlen = Integer.parseInt(pref.getString(keymaxlennew, String.valueOf(minLen)));
            }
            return (maxlen > minLen) ? maxlen : minLen;
        } catch (Exception e) {
            Log.e("getMaxLen", " ", e);
            return minLen;
        }
    }

    /**
     * Without a saved set, each group counts as selected when an int stored under its own id
     * equals 1, defaulting to its GROUP_VISIBLE flag. Returns null only when something throws,
     * which SettingFragment treats as selecting every group.
     */
    public static Set<String> getSelectGroup(Context context,ArrayList<ContactGroupType> allgroups) {
        try {
            final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);

            if (pref.getStringSet(keycontactgroup, null) == null) {
                int size = allgroups.size();
                Set<String> set = new HashSet<>();
                for (int i = 0; i < size ; i++) {
                    String groupId = String.valueOf(allgroups.get(i)._ID);
                    if (pref.getInt(groupId, allgroups.get(i).GROUP_VISIBLE) == 1) set.add(groupId);
                }
                return set;
            } else {
                return pref.getStringSet(keycontactgroup, null);
            }
        } catch (Exception e) {
            Log.e("getselectgroup", " ", e);
            return null;
        }
    }

    /**
     * Writes each contact's list index into mPosition; a null list is ignored and a failing
     * element is logged and skipped.
     */
    public static void assignIndex(ArrayList<MyContact> mfiltedcontactlist) {
        if (mfiltedcontactlist != null) {
            for (int i = 0; i < mfiltedcontactlist.size(); i++) {
                try {
                    mfiltedcontactlist.get(i).mPosition = i;
                } catch (Exception e) {
                    Log.e("assignIndex", "", e);
                }
            }
        }
    }

    /**
     * A null or empty filter returns the same list object. Otherwise the result is a new list of
     * the non-null items whose searchKeyword matches, in their original order; an item that throws
     * is logged and left out.
     */
    public static ArrayList<MyContact> matchedContactList(String newFilter, ArrayList<MyContact> filted) {
        if (newFilter == null || newFilter.isEmpty()) {
            return filted;
        }
        ArrayList<MyContact> ret = new ArrayList<>();
        for (int i = 0; i < filted.size(); i++) {
            try {
                MyContact item = filted.get(i);
                if (item != null && item.searchKeyword(newFilter)) {
                    ret.add(item);
                }
            } catch (Exception e) {
                Log.e("onViewCreated", "", e);
            }
        }
        return ret;
    }

}
