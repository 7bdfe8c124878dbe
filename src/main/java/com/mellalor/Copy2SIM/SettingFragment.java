/*
 * Builds the settings screen from an XML preference resource, then fills three preferences at run
 * time: a SIM card picker, a maximum name length picker and a multi-select contact group list. The
 * SIM and group data come from a ContactViewModel scoped to the hosting activity, while stored
 * choices are read back through SettingUtil from the default shared preferences. Change listeners
 * write back through the same preferences: picking a SIM removes the tested-length key, picking a
 * length stores or removes it, and a group change only rewrites the summary. The SIM and group
 * sections each sit in their own try/catch, so an exception there is logged and the rest of the
 * screen is still built.
 */
package com.mellalor.Copy2SIM;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.telephony.SubscriptionInfo;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;

import androidx.lifecycle.ViewModelProvider;
import androidx.preference.DropDownPreference;
import androidx.preference.MultiSelectListPreference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class SettingFragment extends PreferenceFragmentCompat {
    final private String TAG = "_SettingFragment";
    private EditTextPreference passwordTxt;


    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {

        try {
            // A failure to inflate is only logged, and setup carries on with the steps below.
            setPreferencesFromResource(R.xml.preference_setting, rootKey);
        } catch (Exception e) {
            Log.e(TAG, "ERR ", e);
        }

        // Get a reference to the ContactViewModel
        ContactViewModel viewModel = new ViewModelProvider(getActivity(), ViewModelProvider.AndroidViewModelFactory.getInstance(getActivity().getApplication()))
                .get(ContactViewModel.class);
        try {
            DropDownPreference simcardpicked = findPreference(SettingUtil.keysimcardpickednew);
            int simCount = viewModel.getNumOfSimCards(getContext());
            CharSequence[] entries;
            CharSequence[] entryValues;
            // With more than one SIM an extra "all SIM cards" entry with value -1 goes first, and
            // offset shifts each card by one slot; for example, two SIMs give three entries with
            // values "-1", "0" and "1".
            int offset = 0;
            if (simCount > 1) {
                entryValues = new CharSequence[simCount + 1];
                entries = new CharSequence[simCount + 1];
                entries[0] = getString(R.string.all_sim_card);
                entryValues[0] = String.valueOf(-1);
                offset = 1;
            } else {
                // With zero or one SIM the arrays hold exactly simCount slots and there is no
                // all-cards choice.
                entryValues = new CharSequence[simCount];
                entries = new CharSequence[simCount];
            }
            // Populate the dropdown menu with the SIM card information
            for (int i = 0; i < simCount; i++) {
                // A null subscription at this index leaves its slot null in both arrays.
                if (viewModel.getSimInfo().get(i) != null) {
                    String simCardNum = Integer.toString(i + 1);
                    SubscriptionInfo simInfo = viewModel.getSimInfo().get(i);
                    String number = simInfo.getNumber();
                    if (simCount > 1) {
                        entries[i + offset] = getString(R.string.dropdown_option_sim_card_label) + " " + simCardNum + ": " + simInfo.getDisplayName();
                    } else {
                        entries[i + offset] = simInfo.getDisplayName();
                    }
                    // The phone number is appended only when the subscription reports one.
                    if (number != null) {
                        entries[i + offset] = entries[i + offset] + " " + number;
                    }
                    entryValues[i + offset] = String.valueOf(i);
                }
            }
            simcardpicked.setEntries(entries);
            simcardpicked.setEntryValues(entryValues);
            if (simCount > 1) {
                // The stored value runs from -1 to simCount-1, so adding 1 turns it into an index;
                // -1 (all cards) selects entry 0.
                simcardpicked.setValueIndex(SettingUtil.simcardpicked(getContext()) + 1);
            } else if (simCount <= 1) {
                // With a single SIM or none the picker is shown disabled and no value index is
                // set.
                simcardpicked.setEnabled(false);
            }
            // Changing the SIM removes the tested length, so the length picker below falls back to
            // auto detect the next time this screen is built; commit writes synchronously.
            simcardpicked.setOnPreferenceChangeListener((preference, newValue) -> {
                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this.getContext()).edit();
                editor.remove(SettingUtil.keymaxlentested);
                editor.commit();
                Log.d("onCreatePreferences", "deleted keymaxlentested, re-run the test later.");
                return true;
            });
        } catch (Exception ex) {
            Log.e(TAG, "ERR: ", ex);
        }

        int maxLen = SettingUtil.getMaxLen(this.getContext());
        DropDownPreference maxlennew = findPreference(SettingUtil.keymaxlennew);
        // Index 0 is auto detect with value "0", and indices 1 to maxLen hold values 5 to
        // maxLen+4; for example, maxLen 12 gives values 0 and 5 through 16.
        final CharSequence[] entries = new CharSequence[maxLen + 1];
        final CharSequence[] entryValues = new CharSequence[maxLen + 1];
        entries[0] = getContext().getResources().getString(R.string.auto_detect);
        entryValues[0] = String.valueOf(0);

        for (int i = 5; i < maxLen + 5; i++) {
            entries[i - 4] = String.valueOf(i);
            entryValues[i - 4] = String.valueOf(i);
        }

        maxlennew.setEntries(entries);
        maxlennew.setEntryValues(entryValues);

        // Index i holds value i+4, so maxLen-4 is the index whose value equals maxLen; for
        // example, 12 gives index 8, which holds "12".
        int savedValue = maxLen - 4;
        boolean isDefault = true;
        try {
            // The stored maximum is preselected only once a tested length has been saved;
            // otherwise the picker shows auto detect.
            if (PreferenceManager.getDefaultSharedPreferences(this.getContext()).contains(SettingUtil.keymaxlentested)) {
                maxlennew.setValueIndex(savedValue);
                isDefault = false;
            } else {
                maxlennew.setValueIndex(0);
                isDefault = true;
            }
        } catch (Exception e) {
            maxlennew.setValueIndex(0);
            isDefault = true;
        }

        // Integer division gives the CJK allowance; 12 and 13 both give 5.
        String summaryString = String.format(getResources().getString(R.string.numofcjkcharatersallowed), maxLen / 2 - 1);
        if (isDefault) {
            maxlennew.setSummary(R.string.auto_detect_summary);
        } else {
            maxlennew.setSummary(maxLen + " " + summaryString);
        }

        maxlennew.setOnPreferenceChangeListener((preference, newValue) -> {
            String str = (String) newValue;
            int chosenLength = Integer.parseInt(str);
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this.getContext()).edit();
            // The chosen length is staged before the summary is decided, so every branch below
            // commits it unless the auto-detect branch removes it.
            editor.putInt(SettingUtil.keymaxlentested, chosenLength);

            // Only the four highest options (maxLen+1 to maxLen+4) exceed maxLen and get the
            // warning summary.
            if (chosenLength > maxLen) {
                String warn = str + ". ";
                warn += getContext().getResources().getString(R.string.MaxSinContactLenCampanion);
                Spannable wordtoSpan = new SpannableString(warn);
                // The red span starts at the total length minus the companion text's length, so
                // only that trailing text is coloured and the "N. " prefix keeps its normal
                // colour.
                wordtoSpan.setSpan(new ForegroundColorSpan(Color.RED), warn.length() - getContext().getResources().getString(R.string.MaxSinContactLenCampanion).length(),
                        wordtoSpan.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                preference.setSummary(wordtoSpan);
            } else {
                preference.setSummary(str + " " + String.format(getResources().getString(R.string.numofcjkcharatersallowed), chosenLength / 2 - 1));
                // Picking auto detect (value 0) replaces the summary, and the remove on the same
                // editor overrides the putInt above, so the key is absent after commit.
                if (chosenLength == 0) {
                    preference.setSummary(getContext().getResources().getString(R.string.auto_detect_summary));
                    editor.remove(SettingUtil.keymaxlentested);
                }
            }
            editor.commit();
            // Returning true lets the preference save the new value under its own key.
            return true;
        });

        try {
            MultiSelectListPreference selectGroup = findPreference(SettingUtil.keycontactgroup);
            ArrayList<ContactGroupType> contactgroupList = viewModel.getContactGroups(getContext());
            int size = contactgroupList.size();
            final CharSequence[] groups = new CharSequence[size];
            final CharSequence[] groupsIds = new CharSequence[size];

            for (int i = 0; i < size; i++) {
                // A null group leaves its slot null in both arrays.
                if (contactgroupList.get(i) != null) {
                    groups[i] = contactgroupList.get(i).TITLE;
                    groupsIds[i] = String.valueOf(contactgroupList.get(i)._ID);
                }
            }

            // SettingUtil returns null only when reading fails; in that case every listed group id
            // is marked selected.
            Set<String> savedGroups = SettingUtil.getSelectGroup(getContext(), contactgroupList);
            if (savedGroups == null) {
                savedGroups = new HashSet<>();
                for (int i = 0; i < size; i++) {
                    savedGroups.add(groupsIds[i].toString());
                }
            }

            selectGroup.setEntries(groups);
            selectGroup.setEntryValues(groupsIds);
            selectGroup.setValues(savedGroups);
            // The summary is built by convertSet2String from the saved set before any user change.
            selectGroup.setSummary(convertSet2String(this.getContext(), savedGroups, contactgroupList));
            // With no groups the list is shown disabled.
            if (size == 0) {
                selectGroup.setEnabled(false);
            }

            // Builds the summary from the newly picked ids by looking up each title in
            // contactgroupList; returning true lets the preference store the set.
            selectGroup.setOnPreferenceChangeListener((preference, newValue) -> {
                HashSet<String> groupSaved = (HashSet<String>) newValue;
                StringBuilder gNames = new StringBuilder();
                for (String gId : groupSaved) {
                    long groupId = Long.parseLong(gId);
                    String groupName = null;
                    for (int i = 0; i < contactgroupList.size(); i++) {
                        if (contactgroupList.get(i) != null) {
                            if (contactgroupList.get(i)._ID == groupId) {
                                groupName = contactgroupList.get(i).TITLE;
                                break;
                            }
                        }
                    }
                    // A separator goes only before the second and later names, so "Family" and
                    // "Work" give "Family, Work", in the set's iteration order.
                    if (!gNames.toString().isEmpty()) {
                        gNames.append(", ");
                    }
                    gNames.append(groupName);
                }
                selectGroup.setSummary(gNames.toString());
                return true;
            });

        } catch (Exception e) {
            Log.e(TAG, "ERR: ", e);
        }
    }

    /**
     * Returns the show-all text when the set is null or when no non-null group has GROUP_VISIBLE
     * 0; otherwise it joins the titles of the saved ids with commas. The show-all check looks only
     * at the groups' visibility flags, not at the saved set, so if every group is visible the
     * summary reads show-all even if only one id is saved.
     */
    public String convertSet2String(Context context, Set<String> groupSaved, ArrayList<ContactGroupType> contactgroupList) {
        boolean showall = true;
        if (groupSaved == null) {
            return context.getResources().getString(R.string.showall);
        }
        for (int i = 0; i < contactgroupList.size(); i++) {
            if (contactgroupList.get(i) != null) {
                if (contactgroupList.get(i).GROUP_VISIBLE == 0) {
                    showall = false;
                }
            }
        }
        if (showall) {
            return context.getResources().getString(R.string.showall);
        }
        StringBuilder gNames = new StringBuilder();

        for (String gId : groupSaved) {
            // A non-numeric id makes Long.parseLong throw, and the exception goes to the caller.
            long groupId = Long.parseLong(gId);
            String groupName = null;
            for (int i = 0; i < contactgroupList.size(); i++) {
                if (contactgroupList.get(i) != null) {
                    if (contactgroupList.get(i)._ID == groupId) {
                        groupName = contactgroupList.get(i).TITLE;
                        break;
                    }
                }
            }
            if (!gNames.toString().isEmpty()) {
                gNames.append(", ");
            }
            gNames.append(groupName);
        }
        return gNames.toString();
    }
}
