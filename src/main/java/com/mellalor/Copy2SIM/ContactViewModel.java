package com.mellalor.Copy2SIM;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.telephony.PhoneNumberUtils;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ContactViewModel extends ViewModel {

    /**
     * Both lists stay null until a getter, a reload or a write creates them. Each method that
     * posts to them first creates the MutableLiveData if it is missing, so the order in which
     * screens call these methods does not matter.
     */
    private MutableLiveData<ArrayList<MyContact>> simContactList;
    private MutableLiveData<ArrayList<MyContact>> phoneContactsList;

    /**
     * Holds the System.currentTimeMillis() of the last finished operation and starts at 0. Most
     * background operations end by posting a fresh timestamp, so observers see a change even when
     * two runs leave the same lists.
     */
    private MutableLiveData<Long> taskFinished = new MutableLiveData<>(0L);

    /**
     * Progress text posted for each contact handled, usually "done/total" such as "3/10". The
     * multi-SIM delete path posts only the running index.
     */
    private MutableLiveData<String> mProgress = new MutableLiveData<>();

    /**
     * Timestamp posted when shareContacts has written its vCard. It is separate from taskFinished,
     * so its observers react only to sharing.
     */
    private MutableLiveData<Long> sharevCardTaskFinished = new MutableLiveData<>(0L);

    /**
     * Exposed through getMaxSimLengthDetected and starts at 0.
     */
    private MutableLiveData<Long> maxSimLengthDetected = new MutableLiveData<>(0L);

    public MutableLiveData<Long> getTaskStatus() {
        return taskFinished;
    }

    public MutableLiveData<String> getProgress() {
        return mProgress;
    }

    public MutableLiveData<Long> getShareVcardTaskStatus() {
        return sharevCardTaskFinished;
    }

    public MutableLiveData<Long> getMaxSimLengthDetected() {
        return maxSimLengthDetected;
    }

    /**
     * Static, so every instance and the static helpers share one list of SIM subscriptions.
     * checkValidSim clears and refills it. getSimUrl and the multi-SIM branches index it by card
     * number k, and k is also the bit 1 << k in simCardNo.
     */
    private static List<SubscriptionInfo> mAllSimInfo = new ArrayList<>();

    /**
     * The count comes from mAllSimInfo alone, so it is 0 until ReadAllSIMContacts has run
     * checkValidSim. Callers compare it with 1 to choose between the single-card path and the
     * every-card path.
     */
    public static int getNumOfSimCards(Context context) {
        return mAllSimInfo.size();
    }

    /**
     * Returns the live static list itself, so its contents change whenever checkValidSim runs.
     */
    public static List<SubscriptionInfo> getSimInfo() {
        return mAllSimInfo;
    }


    /**
     * Reads SIM and phone contacts again on a background thread, then publishes both lists
     * followed by a taskFinished timestamp. If either read throws, null is posted for that list,
     * because its variable keeps its initial null.
     */
    public void reloadAllContacts(final Context context) {
        // shutdown right after execute lets the queued task finish and then releases the thread.
        // Each call builds its own executor, so two calls made close together run in parallel.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(() -> { //backgroud thread
            ArrayList<MyContact> newSimContacts = null;
            ArrayList<MyContact> newPhoneContacts = null;
            try {
                if (simContactList == null) {
                    simContactList = new MutableLiveData<>();
                }
                long readSIM = System.currentTimeMillis();
                newSimContacts = ReadAllSIMContacts(Objects.requireNonNull(context));
                long tt = System.currentTimeMillis();
                Log.d("ReadSIMContacts", Long.toString(tt - readSIM) + " milli seconds");
            } catch (Exception e) {
                Log.e("reloadAllContacts", " ", e);
            }
            try {
                if (phoneContactsList == null) {
                    phoneContactsList = new MutableLiveData<>();
                }
                long readPhone = System.currentTimeMillis();
                newPhoneContacts = ReadPhoneContacts(context);
                long tt = System.currentTimeMillis();
                Log.d("ReadPhoneContacts", Long.toString(tt - readPhone) + " milli seconds");
                long cnt = tt - readPhone;

                // The padding counts only the phone read. If that read took 300 ms, the thread
                // sleeps 700 ms, so the completion signal comes no sooner than one second after
                // the phone read began.
                if (cnt < 1000) { //take at least 1000 milli seconds in total
                    Thread.sleep(1000 - cnt);
                }
            } catch (Exception e) {
                Log.e("sleep", " ", e);
            }
            simContactList.postValue(newSimContacts);
            phoneContactsList.postValue(newPhoneContacts);
            taskFinished.postValue(System.currentTimeMillis());
        });
        executor.shutdown();
    }

    /**
     * Creates the LiveData and starts one background load only on the first call. Later calls
     * return the same object without reloading, and its value stays null until that load posts.
     * The write methods below read getValue() from here, so they see whatever was last posted.
     */
    public LiveData<ArrayList<MyContact>> getsimContactList(final Context context) {
        if (simContactList == null) {
            simContactList = new MutableLiveData<>();
            loadsimUsers(context);
        }
        return simContactList;
    }

    /**
     * Background load behind getsimContactList. If the read throws, nothing is posted and the
     * value stays null.
     */
    private void loadsimUsers(final Context context) {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(() -> { //backgroud thread
            try {
                ArrayList<MyContact> retlist = ReadAllSIMContacts(Objects.requireNonNull(context));
                if (simContactList == null) {
                    simContactList = new MutableLiveData<>();
                }
                simContactList.postValue(retlist);
            } catch (Exception e) {
                Log.e("loadsimUsers", " ", e);
            }

        });
        executor.shutdown();
    }


    public LiveData<ArrayList<MyContact>> getphoneContactList(final Context context) {
        if (phoneContactsList == null) {
            phoneContactsList = new MutableLiveData<>();
            loadphoneUsers(context);
        }
        return phoneContactsList;
    }

    /**
     * Background load behind getphoneContactList. If the read throws, nothing is posted and the
     * value stays null.
     */
    private void loadphoneUsers(final Context context) {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(() -> { //backgroud thread
            try {
                if (phoneContactsList == null) {
                    phoneContactsList = new MutableLiveData<>();
                }
                phoneContactsList.postValue(ReadPhoneContacts(context));
            } catch (Exception e) {
                Log.e("loadphoneUsers", "loadphoneUsers", e);
            }
        });
        executor.shutdown();
    }

    //reads the contacts of a single SIM card
    private ArrayList<MyContact> ReadSIMContacts(Context context, int sim_card_number) {
        // Used when there is one card or a picked card. The provider's name column is read, while
        // writes use the tag column. A query exception returns the empty list. simCardNo is left
        // as the MyContact constructor sets it.
        ArrayList<MyContact> sim_list = new ArrayList<>();
        String url = getSimUrl(context, sim_card_number);
        MyContact myc;

        Cursor cp;
        try {
            Uri simuri = Uri.parse(url);
            cp = context.getContentResolver().query(simuri, null, null, null, " name COLLATE LOCALIZED ASC");
        } catch (Exception err) {
            Log.e("ReadSIMContactserr", " ", err);
            return sim_list;
        }

        if (cp != null) {
            try {
                while (cp.moveToNext()) {
                    try {
                        String name = cp.getString(cp.getColumnIndex("name"));
                        String phone = cp.getString(cp.getColumnIndex("number"));
                        myc = new MyContact(name, phone);

                        // Rows without a number are dropped, while a null name is kept. The list
                        // is sorted again with theCustomComparator after the localized ORDER BY.
                        if (phone != null && phone.length() > 0) {
                            sim_list.add(myc);
                        }
                    } catch (Exception err) {
                        Log.e("copy2sim read sim err:", " ", err);
                    }
                }
            } catch (Exception err) {
                Log.e("ReadSIMContacts 4", " ", err);
            } finally {
                cp.close();
            }

            try {
                Collections.sort(sim_list, MyContact.theCustomComparator);
            } catch (Exception err) {
                Log.e("ReadSIMContacts - sort", " ", err);

            }
        }
        return sim_list;
    }

    /**
     * Returns one MyContact per phone row of each selected contact, with separators stripped. With
     * included true it keeps contacts whose id is in groupcontactids. With included false it keeps
     * contacts that belong to no group, meaning their id is absent from groupcontactids_all.
     * Contacts without a number contribute nothing, and a failed contacts query returns an empty
     * list.
     */
    private ArrayList<MyContact> getPhoneContactsByGroupId(Context context, List<String> groupcontactids, List<String> groupcontactids_all, boolean included) {
        ArrayList<MyContact> NameList = new ArrayList<>();

        ContentResolver cr = context.getContentResolver();
        Cursor contacts;

        try {
            contacts = cr.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
        } catch (Exception e) {
            return NameList;
        }

        if (contacts != null && contacts.getCount() > 0) {


            while (contacts.moveToNext()) {
                try {

                    String id = contacts.getString(contacts.getColumnIndex(ContactsContract.Contacts._ID));

                    // && binds before ||, so this reads (included && in a visible group) ||
                    // (!included && in no group). Ids are compared as strings with List.contains,
                    // which is a linear scan for each contact.
                    if (included && groupcontactids.contains(id) || (!included && !groupcontactids_all.contains(id))) {

                        String name = contacts.getString(contacts.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                        if (contacts.getInt(contacts.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER)) > 0) {
                            // One query per contact. A contact with three numbers yields three
                            // MyContact entries sharing the display name, each carrying its own
                            // phone TYPE.
                            Cursor phoneCursor = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{id}, null);
                            while (phoneCursor.moveToNext()) {
                                try {
                                    String phone_number = phoneCursor.getString(phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                                    if (phone_number == null || phone_number.length() < 1) {
                                        continue;
                                    }
                                    MyContact con = new MyContact(name, PhoneNumberUtils.stripSeparators(phone_number), phoneCursor.getInt(phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE)));
                                    NameList.add(con);
                                } catch (Exception erd) {
                                    Log.e("getPhoneContactsById1", erd.toString());
                                }
                            }
                            phoneCursor.close();
                        }
                    }
                } catch (Exception er) {
                    Log.e("getPhoneContactsById2", er.toString());
                }
            }
            contacts.close();
        } else if (contacts != null) {
            contacts.close();
        }

        try {
            Collections.sort(NameList, MyContact.theCustomComparator);
        } catch (Exception err) {
            Log.e("ReadSIMContacts - sort", " ", err);
        }

        return NameList;
    }

    /**
     * Builds the list for the group filter from ContactsContract.Groups sorted by title, plus one
     * synthetic entry with ContactGroupType.other_group_id for contacts in no group. The string
     * set under SettingUtil.keycontactgroup holds the ids of the groups to show. When the key is
     * absent every group is visible (1); when it is present only the listed ids are. If the groups
     * query gives null, the list is empty and has no synthetic entry.
     */
    public ArrayList<ContactGroupType> getContactGroups(Context context) {
        ArrayList<ContactGroupType> groupList = new ArrayList<>();

        String[] projection = new String[]{
                ContactsContract.Groups._ID,
                ContactsContract.Groups.TITLE,
                ContactsContract.Groups.GROUP_VISIBLE
        };

        Cursor c_group = null;
        Set<String> uncheckedsets = new HashSet<>();
        boolean contain = true;
        try {
            // If reading the preferences throws, contain stays true with an empty set, which marks
            // every group hidden.
            SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
            contain = preference.contains(SettingUtil.keycontactgroup);
            if (contain) {
                uncheckedsets = preference.getStringSet(SettingUtil.keycontactgroup, new HashSet<>());
            }

        } catch (Exception e) {
            Log.e("getContactGroups", " ", e);
        }

        try {
            c_group = context.getContentResolver().query(ContactsContract.Groups.CONTENT_URI, projection, null, null, "title ASC");
        } catch (Exception e) {
            Log.e("getContactGroups", " ", e);
        }
        if (c_group != null) {
            while (c_group.moveToNext()) {
                try {
                    long groupId = c_group.getLong(c_group.getColumnIndex(ContactsContract.Groups._ID));
                    String groupName = c_group.getString(c_group.getColumnIndex(ContactsContract.Groups.TITLE));
                    int visible = 1;
                    // Example: a stored set {"3"} makes group 3 visible and group 5 hidden, and
                    // with no stored key both are visible.
                    if (contain && !uncheckedsets.contains(Long.toString(groupId))) {
                        visible = 0;
                    }
                    groupList.add(new ContactGroupType(groupId, groupName, visible));
                } catch (Exception er) {
                    Log.e("getContactGroups", " ", er);
                }
            }

            // The synthetic group follows the same rule, keyed by other_group_id written as a
            // string.
            String other_string = context.getString(R.string.contact_group_string_other);
            if (contain && !uncheckedsets.contains(Long.toString(ContactGroupType.other_group_id))) {
                groupList.add(new ContactGroupType(ContactGroupType.other_group_id, other_string, 0));
            } else {
                groupList.add(new ContactGroupType(ContactGroupType.other_group_id, other_string, 1));
            }
            if (c_group != null) {
                c_group.close();
            }
        }
        return groupList;
    }


    /**
     * Returns the ids of every contact group, ignoring the filter. ReadPhoneContacts uses them to
     * find contacts that belong to no group. A failed query or a null cursor gives an empty list.
     */
    public ArrayList<Long> getAllContactGroups(Context context) {
        ArrayList<Long> groupList = new ArrayList<>();

        String[] projection = new String[]{
                ContactsContract.Groups._ID,
                ContactsContract.Groups.TITLE,
                ContactsContract.Groups.GROUP_VISIBLE
        };

        Cursor c_group = null;
        try {
            c_group = context.getContentResolver().query(ContactsContract.Groups.CONTENT_URI, projection, null, null, "title ASC");
        } catch (Exception e) {
            Log.e("getContactGroups", " ", e);
        }
        if (c_group != null) {
            while (c_group.moveToNext()) {

                try {
                    long groupId = c_group.getLong(c_group.getColumnIndex(ContactsContract.Groups._ID));
                    groupList.add(groupId);
                } catch (Exception er) {
                    Log.e("getContactGroups", " ", er);
                }
            }
            if (c_group != null) {
                c_group.close();
            }
        }
        return groupList;
    }

    /**
     * Returns the contact ids of Data rows whose data1 value is one of groupIDs, using an IN list
     * such as "data1 in ( 3,5 )". An id appears once per matching row, so it can repeat. A null or
     * empty id list returns early, which keeps the selection from becoming "in (  )".
     */
    private ArrayList<String> getContactIdWithGroup(List<Long> groupIDs, Context context) {
        ArrayList<String> listNullGroupId = new ArrayList<>();
        ContentResolver cr = context.getContentResolver();
        if (cr == null || groupIDs == null || groupIDs.size() == 0) {
            return listNullGroupId;
        }
        try {
            Cursor cursorNullGroupId = cr.query(ContactsContract.Data.CONTENT_URI,
                    null,
                    "data1  in ( " + TextUtils.join(",", groupIDs) + " )"
                    , null,
                    null);

            while (cursorNullGroupId.moveToNext()) {
                try {
                    String id = cursorNullGroupId.getString(cursorNullGroupId.getColumnIndex(ContactsContract.Data.CONTACT_ID));
                    if (id != null) {
                        listNullGroupId.add(id);
                    }
                } catch (Exception er) {
                    Log.e("getContactListForNull", " ", er);
                }
            }
            if (cursorNullGroupId != null) {
                cursorNullGroupId.close();
            }
        } catch (Exception erd) {
            Log.e("getContactListForNullG", " ", erd);
        }

        return listNullGroupId;
    }


    /**
     * Collects the phone contacts allowed by the group filter. The visible real groups give the
     * ids of included contacts. All groups together give the ids used to find ungrouped contacts,
     * and those are added only when the synthetic group is visible. The merged list is sorted with
     * theCustomComparator and then deduplicated, and the deduplication needs that sort to put
     * equal names side by side.
     */
    private ArrayList<MyContact> ReadPhoneContacts(Context context) {
        ArrayList<MyContact> phone_list = new ArrayList<>();

        ArrayList<ContactGroupType> groupList = getContactGroups(context);

        List<Long> groupListWithIds = new ArrayList<>();

        boolean other_group_visible = false;
        for (int i = 0; i < groupList.size(); i++) {
            if (groupList.get(i).GROUP_VISIBLE == 1) {
                // The synthetic group has no Groups row, so its id is kept out of the data1 query
                // and only switches on the ungrouped pass.
                if (groupList.get(i)._ID == ContactGroupType.other_group_id) {// for other contacts groups
                    other_group_visible = true;
                    continue;
                }
                groupListWithIds.add(groupList.get(i)._ID);
            }
        }

        ArrayList<String> groupContactIds = getContactIdWithGroup(groupListWithIds, context);

        List<Long> groupListAllIDs = getAllContactGroups(context);
        // Membership of every group is fetched so that ungrouped contacts can be found by
        // exclusion.
        ArrayList<String> groupContactIdsAll = getContactIdWithGroup(groupListAllIDs, context);

        if (other_group_visible) {
            phone_list.addAll(getPhoneContactsByGroupId(context, groupContactIds, groupContactIdsAll, false));
        }

        phone_list.addAll(getPhoneContactsByGroupId(context, groupContactIds, groupContactIdsAll, true));
        try {
            Collections.sort(phone_list, MyContact.theCustomComparator);
        } catch (Exception er) {
            Log.e("ReadPhoneContacts", " ", er);
        }
        try {
            phone_list = removeDuplicationFromSortedArray(phone_list);
        } catch (Exception er) {
            Log.e("ReadPhoneContacts", " ", er);
        }
        return phone_list;
    }

    /**
     * Expects a list sorted so that equal names are adjacent. An entry is dropped only when an
     * earlier kept entry has the same name under the default-locale Collator and a number that
     * PhoneNumberUtils.compare treats as equal. Example: Ann 555, Ann 555, Ann 777, Bob 555
     * becomes Ann 555, Ann 777, Bob 555. Null returns null, and a list with fewer than two entries
     * is returned as it is.
     */
    ArrayList<MyContact> removeDuplicationFromSortedArray(ArrayList<MyContact> mList) {
        if (mList == null) {
            return null;
        }

        if (mList.size() < 2) {
            return mList;
        }
        ArrayList<MyContact> retList = new ArrayList<>();
        retList.add(0, mList.get(0));
        // Numbers already kept under the current name. The list is cleared whenever the name
        // changes, so the same number under another name is kept.
        ArrayList<String> sameNamePhoneList = new ArrayList<>();
        sameNamePhoneList.add(mList.get(0).phone);
        String phoneName = mList.get(0).name();
        int ct = 0;
        for (int i = 1; i < mList.size(); i++) {
            try {
                // A null current name is never compared, so the next entry starts a new name group
                // and is kept.
                if (phoneName == null) {
                    sameNamePhoneList.clear();
                    phoneName = mList.get(i).name();
                } else {
                    // If the Collator throws, -1 treats the entry as a new name and it is kept.
                    int comp_ret = -1;
                    try {
                        comp_ret = Collator.getInstance(Locale.getDefault()).compare(phoneName, mList.get(i).name());
                    } catch (Exception err1) {
                        Log.e("removeDup", "", err1);
                    }
                    if (comp_ret == 0) {
                        boolean duplicated = false;
                        for (int j = 0; j < sameNamePhoneList.size(); j++) {
                            boolean rc = false;
                            try {
                                rc = PhoneNumberUtils.compare(sameNamePhoneList.get(j), mList.get(i).phone);
                            } catch (Exception err2) {
                                Log.e("removeDup", "", err2);
                            }
                            if (rc) {
                                duplicated = true;
                                break;
                            }
                        }
                        if (duplicated) {
                            continue;
                        }
                    } else {
                        sameNamePhoneList.clear();
                        phoneName = mList.get(i).name();
                    }
                }

                sameNamePhoneList.add(mList.get(i).phone);
                // ct is raised to retList.size() before the add, so add(ct, ...) always appends.
                ct++;
                retList.add(ct, mList.get(i));
            } catch (Exception err2) {
                Log.e("removeDuplication", "", err2);
            }
        }
        return retList;
    }

    /**
     * A SIM URL counts as readable unless the query throws IllegalArgumentException. A null cursor
     * still counts as readable, and other exceptions reach the caller.
     */
    private static boolean testSimCardReadable(Context context, String url) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(Uri.parse(url), null, null, null, null);
        } catch (IllegalArgumentException e) {
            return false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return true;
    }

    /**
     * Refills mAllSimInfo from the active subscriptions. A single subscription is taken without
     * probing. With several, each is kept only if its /subId/ URL passes testSimCardReadable, and
     * if none passes the first one is kept so that reads still have a card. A null subscription
     * list leaves mAllSimInfo empty.
     */
    private static void checkValidSim(Context mContext) {
        mAllSimInfo.clear();
        List<SubscriptionInfo> subInfoRecords = null;
        try {
            SubscriptionManager sm = SubscriptionManager.from(mContext);
            if (sm != null) {
                subInfoRecords = sm.getActiveSubscriptionInfoList();
            }
            if (subInfoRecords != null) {
                if (subInfoRecords.size() == 1) {
                    mAllSimInfo.add(subInfoRecords.get(0));
                } else {
                    for (SubscriptionInfo si : subInfoRecords) {
                        try {
                            String url = getBaseSimURL() + "/subId/" + si.getSubscriptionId();
                            // An exception while probing one subscription is swallowed and skips
                            // only that card.
                            boolean readable = testSimCardReadable(mContext, url);
                            if (readable) {
                                Log.d("info", "VALID SIM: " + url);
                                mAllSimInfo.add(si);
                            }
                        } catch (Exception err2) {
                        }
                    }
                    if (mAllSimInfo.isEmpty() && !subInfoRecords.isEmpty()) {
                        mAllSimInfo.add(subInfoRecords.get(0));
                    }
                }
            }
        } catch (Exception err) {
            Log.e("subscriptionManager", "", err);
        }
    }

    /**
     * With two or more cards the URL names the card's subscription: base URL + "/subId/" + the
     * subscription id of card k. With one card or none, or with an index out of range such as -1
     * when no card is picked, the base URL is returned.
     */
    private static String getSimUrl(Context context, int sim_card_number) {
        if (mAllSimInfo.size() > 1) {
            try {
                return getBaseSimURL() + "/subId/" + mAllSimInfo.get(sim_card_number).getSubscriptionId();
            } catch (Exception e) {
                return getBaseSimURL();
            }
        }
        return getBaseSimURL();
    }

    /**
     * Base URI of the SIM phonebook provider. Per-card URIs append /subId/ and the subscription
     * id.
     */
    private static String getBaseSimURL() {
        return "content://icc/adn";
    }


    /**
     * Writes one contact to the SIM at url and records it in mSim_list. Returns -1 when an equal
     * entry already exists, 1 when the entry count at url grew after an insert, and 0 when every
     * shortened attempt failed. The caller's list is updated in place, which lets batch callers
     * catch duplicates against contacts added earlier in the same run.
     */
    private static int AddaOneContact2SIMCard(Context context, ContentResolver cr, MyContact mycon, ArrayList<MyContact> mSim_list, String url, int sim_card_number) {
        try {
            //first, test whether the contact is in SIM card already.
            if (ContactViewModel.getNumOfSimCards(context) != 1 && SettingUtil.simcardpicked(Objects.requireNonNull(context)) < 0) { //several SIM cards, none picked: check this card only
                for (int ij = 0; ij < Objects.requireNonNull(mSim_list).size(); ij++) {
                    if (mSim_list.get(ij).compareTo(mycon) == 0) {
                        // Bit test: card 2 checks mask 0b100, and a negative card number tests bit
                        // 0. An equal contact stored only on another card does not count as a
                        // duplicate here.
                        if ((mSim_list.get(ij).simCardNo & (1 << (sim_card_number < 0 ? 0 : sim_card_number))) > 0) {
                            return -1;
                        }
                    }
                }
            } else { //one SIM card or a picked one
                for (int ij = 0; ij < Objects.requireNonNull(mSim_list).size(); ij++) {
                    if (mSim_list.get(ij).compareTo(mycon) == 0) {
                        return -1;
                    }
                }
            }
        } catch (Exception err) {
            // If the duplicate check throws, the rest of the method records into this fresh list
            // instead of the caller's.
            mSim_list = new ArrayList<>();
            Log.e("copy2sim:AddaSIMContact", "", err);
        }
        ContentValues values;
        int max_len;
        // Entry count before the insert. Success is judged by this count growing, not by what
        // insert returns.
        int prevNum = numOfEntriesOnSim(context, url);
        // Stored name length known to fit, 12 by default. It is halved for names with any
        // character outside the GSM 7-bit set, so 12 becomes 6.
        int maxSIMIDLen = PreferenceManager.getDefaultSharedPreferences(context).getInt(SettingUtil.keymaxlentested, 12);
        boolean all_gsm_7_bit = MyContact.testStringIfAllCharsAreGSM7Bit(mycon.name());
        if (!all_gsm_7_bit) {
            maxSIMIDLen /= 2;
        }
        // Example: with a limit of 12 and a 15-character name, lengths 13, 14 and 15 are tried in
        // that order. Each length is saved to the preferences before it is tested, and the loop
        // stops at the first length TestSIMEntryLength rejects.
        if (mycon.name().length() > maxSIMIDLen) { //probe the longest name the SIM card accepts
            SharedPreferences.Editor ed = Copy2SIM.preferences.edit();
            for (int vv = maxSIMIDLen + 1; vv <= mycon.name().length(); vv++) {
                ed.putInt(SettingUtil.keymaxlentested, vv);
                ed.commit();
                Log.d("Testing name length", "testing name length: " + vv);
                if (!MyContact.TestSIMEntryLength(context, vv, ed, url, mycon)) {
                    break;
                }
            }
        }

        max_len = SettingUtil.getMaxLen(context);
        boolean posfx = SettingUtil.usePosfix(context);
        // Every failed attempt normalizes again with max_len one shorter. Starting at 14, attempts
        // run at 14 down to 2. After the attempt at 2, max_len drops to 1 and the method returns
        // 0.
        while (true) {
            try {
                MyContact newmycon = mycon.normalizeContact(posfx, max_len);
                // Cards 0, 1 and 2 map to bits 0b1, 0b10 and 0b100. Any other number, including
                // -1, falls back to 0b1.
                if (sim_card_number == 0) {
                    newmycon.simCardNo = 0b1;
                } else if (sim_card_number == 1) {
                    newmycon.simCardNo = 0b10;
                } else if (sim_card_number == 2) { //simcard3
                    newmycon.simCardNo = 0b100;
                } else {
                    newmycon.simCardNo = 0b1;
                }
                values = new ContentValues();
                if (posfx) {
                    values.put("tag", newmycon.nameWithType());
                } else {
                    values.put("tag", newmycon.name());
                }
                values.put("number", newmycon.phone);

                // The email is taken from the original contact, not from the normalized copy.
                values.put("emails", mycon.email);
                try {
                    Log.d("AddaSIMContact", "try to write to SIM card, name = " + newmycon.name());
                    cr.insert(Uri.parse(url), values);
                } catch (Exception err) {
                    Log.e("AddaSIMContact", "", err);
                }
                int curNum = numOfEntriesOnSim(context, url);
                // If an equal entry is already listed, this card's bit is ORed into it, for
                // example 0b01 | 0b10 = 0b11. Otherwise the normalized contact is appended.
                if (curNum > prevNum) { //the entry was written
                    for (int i = 0; i < mSim_list.size(); i++) {
                        if (mSim_list.get(i).compareTo(newmycon) == 0) {
                            mSim_list.get(i).simCardNo = mSim_list.get(i).simCardNo | newmycon.simCardNo;
                            return 1;
                        }

                    }
                    mSim_list.add(newmycon);
                    return 1;
                }
            } catch (Exception err) {
                Log.e("copy2simAddaSIMContact", "", err);

            }
            max_len--; //retry with a shorter entry
            if (max_len <= 1) {
                break;
            }
        }
        return 0;
    }


    /**
     * Number of rows the provider returns for url, or 0 on any exception, including a null cursor.
     * The add and delete paths compare this count before and after to see whether the SIM really
     * changed.
     */
    public static int numOfEntriesOnSim(Context context, String url) {
        int count = 0;
        try {
            Uri simuri = Uri.parse(url);
            Cursor cp = context.getContentResolver().query(simuri, null, null, null, null);
            count = cp.getCount();
            cp.close();

        } catch (Exception e) {
            Log.e("copy2sim:numOfEntriesOn", "", e);
        }
        return count;
    }

    /**
     * Deletes the given contacts from the SIM in the background and updates a copy of the SIM
     * list. The copy is posted only when something was deleted. taskFinished is then always posted
     * and a toast shows the success count. A null list returns at once.
     */
    public void DeleteSIMContactList(ArrayList<MyContact> DelList, Context context) {
        if (DelList == null) {
            return;
        }

        ExecutorService executor = Executors.newSingleThreadExecutor();
        // Toasts are shown on the main thread, so this Handler on the main looper carries them
        // after the background work ends.
        Handler handler = new Handler(Looper.getMainLooper());

        final ResultData finalRet = new ResultData();

        executor.execute(() -> { //backgroud thread
            // Copying leaves the LiveData's current list untouched until the new one is posted.
            ArrayList<MyContact> new_sim_list = getsimContactList(context).getValue();
            if (new_sim_list == null) {
                new_sim_list = new ArrayList<>();
            } else {
                new_sim_list = new ArrayList<>(new_sim_list);
            }
            try {
                ArrayList<MyContact> cpdel_list = new ArrayList<>(DelList);
                int sim_card_number;
                sim_card_number = SettingUtil.simcardpicked(Objects.requireNonNull(context));
                // With several cards and none picked, each contact is tried on every card. A
                // contact held by one of two cards therefore adds one success and one failure. The
                // two-argument removEntryFromList drops the whole entry on the first card that
                // deletes it.
                if (ContactViewModel.getNumOfSimCards(context) > 1 && sim_card_number < 0) { //several SIM cards, none picked
                    for (int k = 0; k < mAllSimInfo.size(); k++) {
                        String url = getSimUrl(context, k);
                        for (int i = 0; i < cpdel_list.size(); i++) {
                            MyContact myc = cpdel_list.get(i);
                            int ret = DeleteSIMContactsOnSimCard(context, myc, url);
                            if (ret == 1) {
                                finalRet.nSuccessful++;
                                new_sim_list = removEntryFromList(new_sim_list, myc);
                                // This branch's progress shows only the index, without the total.
                                String percentage = String.format("%d", i + 1);
                                mProgress.postValue(percentage);
                            } else { //failed
                                finalRet.nFailed++;
                            }
                        }
                    }
                } else {
                    String url = getSimUrl(context, sim_card_number);
                    for (int i = 0; i < cpdel_list.size(); i++) {
                        MyContact myc = cpdel_list.get(i);
                        int ret = DeleteSIMContactsOnSimCard(context, myc, url);
                        if (ret == 1) {
                            finalRet.nSuccessful++;
                            new_sim_list = removEntryFromList(new_sim_list, myc);
                            String percentage = String.format("%d/%d", i + 1, cpdel_list.size());
                            mProgress.postValue(percentage);
                        } else { //failed
                            finalRet.nFailed++;
                        }
                    }
                }
                finalRet.timestamp = System.currentTimeMillis();
            } catch (Exception err) {
                Log.e("DeleteSIMContactList", "", err);
            }
            if (finalRet.nSuccessful > 0) {
                if (simContactList == null) {
                    simContactList = new MutableLiveData<>();
                }
                simContactList.postValue(new_sim_list);
            }
            taskFinished.postValue(System.currentTimeMillis());


            handler.post(() -> {
                try {
                    String show_status = String.format(Objects.requireNonNull(context).getString(R.string.show_num_of_contacts_delete), finalRet.nSuccessful);
                    Toast.makeText(context.getApplicationContext(), show_status, Toast.LENGTH_LONG).show();
                } catch (Exception err) {
                    Log.e("DeleteSIMContactList", "", err);
                }
            });
        });
        executor.shutdown();
    }


    /**
     * Tries both stored forms of the name, because an entry may have been written with or without
     * the type suffix. The form that matches the current usePosfix setting goes first, and the
     * other is tried only if nothing was deleted.
     */
    private static int DeleteSIMContactsOnSimCard(Context context, MyContact contact, String url) {
        int sucessNo = 0;
        try {
            if (SettingUtil.usePosfix(context)) {
                sucessNo = DeleteSIMContactsOnSimCard(context, contact.nameWithType(), contact.phone, url);
                if (sucessNo == 0) {
                    sucessNo = DeleteSIMContactsOnSimCard(context, contact.name(), contact.phone, url);
                }
            } else {
                sucessNo = DeleteSIMContactsOnSimCard(context, contact.name(), contact.phone, url);
                if (sucessNo == 0) {
                    sucessNo = DeleteSIMContactsOnSimCard(context, contact.nameWithType(), contact.phone, url);
                }
            }
        } catch (Exception err2) {
            Log.e("DeleteSIMContactsonSim", "", err2);
        }
        return sucessNo;
    }

    /**
     * Deletes rows whose tag and number equal the given strings and returns how many entries the
     * count shows went away. If more than one went away, one copy is written back and the result
     * drops by one: three identical entries give delNum 3, one insert, and a result of 2. If the
     * write-back throws, the full count is returned. 0 means nothing was removed.
     */
    static int DeleteSIMContactsOnSimCard(Context context, String tag, String number, String url) {
        int SucessNo = 0;
        try {
            String where = "tag='" + tag + "' AND number='" + number + "'";
            int oldnum = numOfEntriesOnSim(context, url);
            int rowDeleted = 0;
            try {
                if (context.getContentResolver() != null) {
                    rowDeleted = context.getContentResolver().delete(Uri.parse(url), where, null);
                    Log.d("Copy2Simdel", "rows deleted: " + rowDeleted);
                }
            } catch (Exception err) {
                Log.e("Copy2Simdel", "", err);
            }
            int delNum = oldnum - numOfEntriesOnSim(context, url);
            if (delNum > 1) { //more than one entry went away: write one back
                try {
                    ContentValues values = new ContentValues();
                    values.put("tag", tag);
                    values.put("number", number);
                    context.getContentResolver().insert(Uri.parse(url), values);
                } catch (Exception err) {
                    Log.e("copy2sim:Del error 2", "", err);
                    return delNum;
                }
                delNum--;
            }
            SucessNo = delNum;
        } catch (Exception err2) {
            Log.e("DeleteSIMContacts", "", err2);
        }
        return SucessNo;
    }

    /**
     * Inserts a phone contact in one batch: a raw contact with null account type and name, then
     * name, phone and email rows that get the raw contact id through back reference 0. The phone
     * type fills exactly one phone row. Home, work and mobile keep their type, and any other type
     * is stored as TYPE_OTHER. Returns 1 when applyBatch succeeds and 0 on any exception.
     */
    private static int AddaPhoneContact(Context context, MyContact mContact) {
        try {
            String name = mContact.name();
            String phone = null;
            String phone_mobile = null;
            String phone_work = null;
            String phone_other = null;

            if (mContact.phoneType == ContactsContract.CommonDataKinds.Phone.TYPE_HOME) {
                phone = mContact.phone;
            } else if (mContact.phoneType == ContactsContract.CommonDataKinds.Phone.TYPE_WORK) {
                phone_work = mContact.phone;
            } else if (mContact.phoneType == ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE) {
                phone_mobile = mContact.phone;
            } else {
                phone_other = mContact.phone;
            }
            String email = mContact.email;

            ArrayList<ContentProviderOperation> ops = new ArrayList<>();

            ops.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
                    .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
                    .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null).build());

            if (name != null) {
                ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                        .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                        .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
                        .withValue(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, name).build());
            }

            if (phone_mobile != null) {
                ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                        .withValueBackReference(ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID, 0)
                        .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                        .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, phone_mobile)
                        .withValue(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE).build());
            }

            if (phone != null) {
                ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                        .withValueBackReference(ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID, 0)
                        .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                        .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, phone)
                        .withValue(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_HOME).build());
            }

            if (phone_work != null) {
                ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                        .withValueBackReference(ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID, 0)
                        .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                        .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, phone_work)
                        .withValue(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_WORK).build());
            }

            if (phone_other != null) {
                ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                        .withValueBackReference(ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID, 0)
                        .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                        .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, phone_other)
                        .withValue(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_OTHER).build());
            }
            // The email row is added only for a non-empty address and is always typed TYPE_WORK.
            if (email != null && !email.isEmpty()) {
                ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                        .withValueBackReference(ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID, 0)
                        .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE)
                        .withValue(ContactsContract.CommonDataKinds.Email.DATA, email)
                        .withValue(ContactsContract.CommonDataKinds.Email.TYPE, ContactsContract.CommonDataKinds.Email.TYPE_WORK).build());
            }
            context.getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
            return 1;
        } catch (Exception e) {
            Log.e("insertphonecontact", "", e);
            return 0;
        }
    }


    /**
     * Runs on the calling thread. Deletes old_contact from the SIM and writes new_contact, which
     * takes over old_contact's simCardNo. With a picked card or at most one card, a failed delete
     * stops everything. Otherwise each card that deletes the old entry gets the new one. The list
     * is posted only after a successful write, and a null SIM list value throws in the copy and is
     * logged.
     */
    public void ReplaceSIMContacts(Context context, MyContact old_contact, MyContact new_contact) {
        try {
            ArrayList<MyContact> simlis = new ArrayList<>(getsimContactList(context).getValue());
            new_contact.simCardNo = old_contact.simCardNo;

            try {
                int sim_card_number = SettingUtil.simcardpicked(context);
                if (sim_card_number >= 0 || ContactViewModel.getNumOfSimCards(context) <= 1) {
                    String url = getSimUrl(context, sim_card_number);
                    int ret = DeleteSIMContactsOnSimCard(context, old_contact, url);
                    if (ret == 0) {
                        return;
                    }
                    simlis = removEntryFromList(simlis, old_contact);
                    if (AddaOneContact2SIMCard(context, context.getContentResolver(), new_contact, simlis, url, sim_card_number) == 1) {
                        Collections.sort(simlis, MyContact.theCustomComparator);
                        if (simContactList == null) {
                            simContactList = new MutableLiveData<>();
                        }
                        simContactList.postValue(simlis);
                    }
                } else {//several SIM cards, none picked
                    for (int k = 0; k < mAllSimInfo.size(); k++) {
                        String url2 = getSimUrl(context, k);
                        int ret2 = DeleteSIMContactsOnSimCard(context, old_contact, url2);
                        if (ret2 == 0) {
                            continue;
                        }
                        // Clears only card k's bit, so the entry stays listed while another card
                        // still holds it.
                        if (ret2 > 0) {
                            simlis = removEntryFromList(simlis, old_contact, k, context);
                        }
                        if (AddaOneContact2SIMCard(context, context.getContentResolver(), new_contact, simlis, url2, k) == 1) {
                            Collections.sort(simlis, MyContact.theCustomComparator);
                            if (simContactList == null) {
                                simContactList = new MutableLiveData<>();
                            }
                            simContactList.postValue(simlis);
                        }
                    }
                }
            } catch (Exception err) {
                Log.e("ReplaceSIMContacts", "", err);
            }
        } catch (Exception err) {
            Log.e("ReplaceSIMContacts", "", err);
        }
    }


    /**
     * Adds SIM contacts to the phone in the background. A contact equal under compareTo to a phone
     * contact, or to one added earlier in this run, counts as duplicated; the others go through
     * AddaPhoneContact. The phone list with the additions is posted sorted, then taskFinished,
     * then a toast with the success, duplicate and failure counts.
     */
    public void AddContactListFromSim2Phone(Context context, ArrayList<MyContact> phcl) {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        Handler handler = new Handler(Looper.getMainLooper());
        final ResultData finalRet = new ResultData();

        executor.execute(() -> { //backgroud thread
            ArrayList<MyContact> new_phone_list = new ArrayList<>();
            try {
                ArrayList<MyContact> basePhoneList = getphoneContactList(context).getValue();
                // If the phone list has not been loaded yet, this throws, the loop is skipped and
                // an empty list is posted.
                Objects.requireNonNull(basePhoneList);
                new_phone_list.addAll(basePhoneList);
                ArrayList<MyContact> new_contact_list = new ArrayList<>(phcl);
                for (int i = 0; i < new_contact_list.size(); i++) {
                    try {
                        boolean already_phone_contact = false; //check if this contact has been added to phone already
                        int addedphonecontact = 0; // 1 - success, 0 - failed , -1 - already added
                        for (int ij = 0; ij < new_phone_list.size(); ij++) {
                            MyContact mycon1 = new_phone_list.get(ij);
                            MyContact mycon2 = new_contact_list.get(i);
                            // Added contacts join new_phone_list, so a repeat later in the same
                            // batch counts as duplicated.
                            if (mycon2.compareTo(mycon1) == 0) {
                                already_phone_contact = true;
                                addedphonecontact = -1;
                                break;
                            }
                        }
                        if (!already_phone_contact) { //add to phone contact
                            addedphonecontact = AddaPhoneContact(context, new_contact_list.get(i));
                        }
                        if (addedphonecontact == 1) {
                            finalRet.nSuccessful++;
                            MyContact myadd = new_contact_list.get(i);
                            new_phone_list.add(myadd);
                            String percentage = String.format("%d/%d", i + 1, new_contact_list.size());
                            mProgress.postValue(percentage);
                        } else if (addedphonecontact == -1) {
                            finalRet.nDuplicated++;
                        } else {
                            finalRet.nFailed++;
                        }
                    } catch (Exception er) {
                        finalRet.nFailed++;
                    }
                }
                Collections.sort(new_phone_list, MyContact.theCustomComparator);
                finalRet.timestamp = System.currentTimeMillis();
            } catch (Exception err) {
                Log.e("loadsimUsers", "", err);
            }
            if (phoneContactsList == null) {
                phoneContactsList = new MutableLiveData<>();
            }
            phoneContactsList.postValue(new_phone_list);

            taskFinished.postValue(System.currentTimeMillis());
            handler.post(() -> {
                try {
                    StringBuilder show_status = new StringBuilder();
                    show_status.append(String.format(context.getResources().getString(R.string.copy_status_phone_success), finalRet.nSuccessful));
                    if (finalRet.nDuplicated > 0) {
                        show_status.append(", ");
                        show_status.append(String.format(context.getResources().getString(R.string.copy_status_phone_duolicated), finalRet.nDuplicated));
                    }
                    if (finalRet.nFailed > 0) {
                        show_status.append(", ");
                        show_status.append(String.format(context.getResources().getString(R.string.copy_status_phone_failed), finalRet.nFailed));
                    }
                    Toast.makeText(context.getApplicationContext(), show_status, Toast.LENGTH_LONG).show();
                } catch (Exception err) {
                }
            });
        });
        executor.shutdown();
    }

    /**
     * Copies phone contacts to one SIM card in the background: the picked card, or card 0 when
     * none is picked. AddaOneContact2SIMCard's results 1, 0 and -1 become the success, failure and
     * duplicate counts. The SIM list is posted only when something was written, and taskFinished
     * and a toast follow in every case.
     */
    public void AddContactListFromPhone2Sim(ArrayList<MyContact> phcl, Context context) {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        Handler handler = new Handler(Looper.getMainLooper());
        final ResultData finalRet = new ResultData();

        executor.execute(() -> { //backgroud thread
            // A copy, so the LiveData's list is not changed until the sorted result is posted.
            ArrayList<MyContact> new_sim_list = getsimContactList(context).getValue();
            if (new_sim_list == null) {
                new_sim_list = new ArrayList<>();
            } else {
                new_sim_list = new ArrayList<>(new_sim_list);
            }
            ContentResolver cr = context.getContentResolver();
            long start = System.currentTimeMillis();
            try {
                ArrayList<MyContact> new_contact_list = Objects.requireNonNull(phcl);
                int sim_card_number;
                sim_card_number = SettingUtil.simcardpicked(Objects.requireNonNull(context));
                // -1 means no card is picked, and then writes go to card 0.
                if (sim_card_number < 0) {
                    sim_card_number = 0;
                }
                String url = getSimUrl(context, sim_card_number);

                for (int i = 0; i < new_contact_list.size(); i++) {
                    try {
                        int resultnum = AddaOneContact2SIMCard(context, cr, new_contact_list.get(i), new_sim_list, url, sim_card_number);
                        if (resultnum == 1) {
                            finalRet.nSuccessful++;
                            String percentage = String.format("%d/%d", i + 1, new_contact_list.size());
                            mProgress.postValue(percentage);
                        } else if (resultnum == 0) {
                            finalRet.nFailed++;

                        } else {
                            finalRet.nDuplicated++;
                        }
                    } catch (Exception err1) {
                        Log.e("copyPhoneContacttoSim", "", err1);
                    }
                }
                if (finalRet.nSuccessful > 0) {
                    try {
                        Collections.sort(new_sim_list, MyContact.theCustomComparator);
                    } catch (Exception err) {
                        Log.e("copyPhoneContacttoSim", "", err);
                    }
                    if (simContactList == null) {
                        simContactList = new MutableLiveData<>();
                    }
                    simContactList.postValue(new_sim_list);
                }
            } catch (Exception err2) {
                Log.e("copyPhoneContacttoSim", "", err2);
            }
            try {
                // The padding counts from before the loop, so a run of 250 ms sleeps for another
                // 750 ms.
                long cnt = System.currentTimeMillis() - start;
                finalRet.timestamp = System.currentTimeMillis();
                if (cnt < 1000) { //take at least 1 second in total
                    Thread.sleep(1000 - cnt);
                }
            } catch (Exception e) {
                Log.e("sleep", "", e);
            }
            taskFinished.postValue(System.currentTimeMillis());
            handler.post(() -> {
                try {
                    Objects.requireNonNull(context);
                    StringBuilder show_status = new StringBuilder();
                    show_status.append(String.format(context.getResources().getString(R.string.copy_status_phone_success), finalRet.nSuccessful));
                    if (finalRet.nDuplicated > 0) {
                        show_status.append(", ");
                        show_status.append(String.format(context.getResources().getString(R.string.copy_status_phone_duolicated), finalRet.nDuplicated));
                    }
                    if (finalRet.nFailed > 0) {
                        show_status.append(", ");
                        show_status.append(String.format(context.getResources().getString(R.string.copy_status_phone_failed), finalRet.nFailed));
                    }
                    Toast.makeText(context.getApplicationContext(), show_status, Toast.LENGTH_LONG).show();
                } catch (Exception err) {
                }
            });
        });
        executor.shutdown();
    }


    /**
     * Removes only the first entry equal under compareTo and returns the same list, changed in
     * place. Null stays null.
     */
    private static ArrayList<MyContact> removEntryFromList(ArrayList<MyContact> plis, MyContact mc) {
        if (plis == null) {
            return null;
        }
        for (int i = 0; i < plis.size(); i++) {
            try {
                if (mc.compareTo(plis.get(i)) == 0) {
                    plis.remove(i);
                    break;
                }
            } catch (Exception err2) {
                Log.e("removeDuplication", "", err2);
            }
        }
        return plis;
    }

    //clears the bit of the given SIM card; drops the entry once no card holds it
    private static ArrayList<MyContact> removEntryFromList(ArrayList<MyContact> plis, MyContact mc, int sim_card_number, Context context) {
        if (ContactViewModel.getNumOfSimCards(context) <= 1) {
            return removEntryFromList(plis, mc);
        }
        if (plis == null) {
            return null;
        }
        for (int i = 0; i < plis.size(); i++) {
            try {
                if (mc.compareTo(plis.get(i)) == 0) {
                    // Example: simCardNo 0b011 and card 1 give 0b010 ^ 0b011 = 0b001, so the entry
                    // stays for card 0. With 0b010 the result is 0 and the entry is removed. XOR
                    // flips the bit, and ReplaceSIMContacts calls this only after that card
                    // deleted the entry. The & 0x07 keeps three card bits.
                    int newSimno = plis.get(i).simCardNo;
                    int no = 1 << sim_card_number;
                    no = no ^ newSimno;
                    no = no & 0x07;// 0b111
                    if (no == 0) {
                        plis.remove(i);
                    } else {
                        plis.get(i).simCardNo = no;
                    }

                    break;
                }
            } catch (Exception err2) {
                Log.e("removeDuplication", "", err2);
            }
        }
        return plis;
    }

    /**
     * Exports the current SIM list value, not a fresh read, to the vCard file at fnuri. The task
     * status and the finished toast follow whether or not the export threw.
     */
    public void exportsimContactsToVcardFile(Uri fnuri, final Context context) {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        Handler handler = new Handler(Looper.getMainLooper());

        executor.execute(() -> { //backgroud thread
            try {
                Helper.exportsimContactsToVcardFile(Objects.requireNonNull(context), fnuri, getsimContactList(context).getValue());
            } catch (Exception err) {
                Log.e("loadsimUsers", "", err);
            }
            getTaskStatus().postValue(System.currentTimeMillis());
            handler.post(() -> {
                String info = Objects.requireNonNull(context).getResources().getString(R.string.save_sim_contacts_as_vcard_finished);
                Toast.makeText(context, info, Toast.LENGTH_LONG).show();
            });
        });
        executor.shutdown();
    }

    /**
     * Helper reads the phone contacts itself, so no list from this model is passed.
     */
    public void exportPhoneContactsToVcardFile(Uri fnuri, final Context context) {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        Handler handler = new Handler(Looper.getMainLooper());

        executor.execute(() -> { //backgroud thread
            try {
                Helper.exportContactsToVcardFile(Objects.requireNonNull(context), fnuri);
            } catch (Exception err) {
                Log.e("loadphoneUsers", "", err);
            }
            getTaskStatus().postValue(System.currentTimeMillis());
            handler.post(() -> {
                String info = Objects.requireNonNull(context).getResources().getString(R.string.save_phone_contacts_as_vcard_finished);
                Toast.makeText(context, info, Toast.LENGTH_LONG).show();
            });
        });
        executor.shutdown();
    }


    /**
     * Replaces both LiveData lists with the contacts found on only one side, matched by number on
     * fresh reads. The lists keep these subsets until something posts full lists again.
     */
    public void showDiffContactsOnly(final Context ct) {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(() -> { //backgroud thread
            Objects.requireNonNull(ct);
            ArrayList<MyContact> result_phone = new ArrayList<>();
            ArrayList<MyContact> result_sim = new ArrayList<>();
            try {
                ArrayList<MyContact> simList = ReadAllSIMContacts(ct);
                ArrayList<MyContact> phoneList = ReadPhoneContacts(ct);
                Objects.requireNonNull(simList);
                Objects.requireNonNull(phoneList);

                try {
                    // The merge below relies on compareTelTo ordering entries the same way
                    // theCustomTelComparator sorts them.
                    Collections.sort(simList, MyContact.theCustomTelComparator);
                    Collections.sort(phoneList, MyContact.theCustomTelComparator);

                } catch (Exception err) {
                    Log.e("showDiffContactsOnly", "", err);
                }

                //walk both lists sorted by number and keep the entries found on one side only
                int i_sim = 0, j_phone = 0;
                // Example: SIM 111, 333 and phone 111, 222. 111 matches, so j_phone moves to 1.
                // 333 sorts after 222, so 222 becomes phone-only and j_phone reaches the end. The
                // loop then breaks with i_sim still on 333, and the tail loop adds 333 as
                // SIM-only.
                simLoop:
                for (; i_sim < simList.size(); i_sim++) {
                    int result = 0;
                    phoneLoop:
                    while (j_phone < phoneList.size()) {
                        // A result above 0 means the SIM number sorts after the phone number, so
                        // that phone entry has no SIM match. A result below 0 means the SIM entry
                        // has no phone match.
                        result = simList.get(i_sim).compareTelTo(phoneList.get(j_phone));
                        if (result > 0) {
                            result_phone.add(phoneList.get(j_phone));
                            j_phone++;
                            if (j_phone >= phoneList.size()) {
                                break phoneLoop;
                            }
                        }
                        if (result > 0) {
                            continue;
                        }
                        if (result < 0) {
                            result_sim.add(simList.get(i_sim));
                        } else if (result == 0) {
                            // On a match, runs of equal numbers are skipped on both sides, so
                            // duplicates within one list are not reported as differences.
                            while (j_phone + 1 < phoneList.size()) {
                                if (phoneList.get(j_phone).compareTelTo(phoneList.get(j_phone + 1)) == 0) {
                                    j_phone++;
                                } else {
                                    break;
                                }
                            }

                            while (i_sim + 1 < simList.size()) {
                                if (simList.get(i_sim).compareTelTo(simList.get(i_sim + 1)) == 0) {
                                    i_sim++;
                                } else {
                                    break;
                                }
                            }


                            j_phone++;
                        }

                        continue simLoop;
                    }
                    // Reached only once the phone list is used up. i_sim has not advanced, so the
                    // current SIM entry is left for the tail loop.
                    break;
                }

                for (; i_sim < simList.size(); i_sim++) {
                    result_sim.add(simList.get(i_sim));
                }

                for (; j_phone < phoneList.size(); j_phone++) {
                    result_phone.add(phoneList.get(j_phone));
                }

                try {
                    Collections.sort(result_sim, MyContact.theCustomComparator);
                    Collections.sort(result_phone, MyContact.theCustomComparator);
                } catch (Exception err) {
                    Log.e("showDiffContactsOnly", "", err);
                }

            } catch (Exception err) {
                Log.e("showDiffContactsOnly", "", err);
            }

            if (phoneContactsList == null) {
                phoneContactsList = new MutableLiveData<>();
            }
            phoneContactsList.postValue(result_phone);

            if (simContactList == null) {
                simContactList = new MutableLiveData<>();
            }
            simContactList.postValue(result_sim);

            taskFinished.postValue(System.currentTimeMillis());

        });
        executor.shutdown();
    }

    /**
     * Writes a vCard for sharing. Type Copy2SIM.TYPE_SIM reads the SIM again, and any other type
     * exports phone contacts. Exceptions are ignored and sharevCardTaskFinished is posted in every
     * case.
     */
    public void shareContacts(Uri uri, int type, Context context) {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(() -> { //backgroud thread
            try {
                if (type == Copy2SIM.TYPE_SIM) {
                    ArrayList<MyContact> simList = ReadAllSIMContacts(context);
                    if (simList != null) {
                        Helper.exportsimContactsToVcardFile(context, uri, simList);
                    }
                } else {
                    Helper.exportContactsToVcardFile(context, uri);
                }
            } catch (Exception ignored) {

            }
            sharevCardTaskFinished.postValue(System.currentTimeMillis());
        });
        executor.shutdown();
    }

    /**
     * Runs on the calling thread. Looks up contacts by the number through PhoneLookup and deletes
     * the first one whose display name equals the contact's name ignoring case. The delete goes
     * through its lookup-key URI, which addresses the aggregated contact. Returns false when no
     * name matches or an exception is caught.
     */
    public boolean DeletePhoneContact(MyContact contact, Context context) {
        String phone = contact.phone;
        String contactName = contact.name();
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
                Uri.encode(phone));

        String nameColumn = ContactsContract.PhoneLookup.DISPLAY_NAME;

        ContentResolver contactResolver = context.getContentResolver();
        Cursor contactLookup = contactResolver.query(uri, null, null, null, null);
        try {
            if (contactLookup.moveToFirst()) {
                do {
                    String s = contactLookup.getString(contactLookup.getColumnIndex(nameColumn));
                    if (s.equalsIgnoreCase(contactName)) {
                        String str = contactLookup.getString(contactLookup.getColumnIndex(ContactsContract.PhoneLookup.LOOKUP_KEY));
                        Uri contactUri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_LOOKUP_URI, str);
                        context.getContentResolver().delete(contactUri, null, null);
                        return true;
                    }
                }
                while (contactLookup.moveToNext());
            }
        } catch (Exception e) {
            System.out.println(e.getStackTrace());
        } finally {
            contactLookup.close();
        }
        return false;
    }


    /**
     * Runs on the calling thread and writes one contact to the picked card, or to card 0. Returns
     * AddaOneContact2SIMCard's 1, 0 or -1, or 0 when anything throws, such as a SIM list that was
     * never loaded. The sorted list is posted only on 1.
     */
    public int AddSIMContacts(Context context, MyContact contact) {

        try {
            ArrayList<MyContact> simlis = new ArrayList<>(getsimContactList(context).getValue());
            try {
                int sim_card_number;
                sim_card_number = SettingUtil.simcardpicked(context);
                if (sim_card_number < 0) {
                    sim_card_number = 0;
                }
                String url = getSimUrl(context, sim_card_number);
                int resultnum = AddaOneContact2SIMCard(context, context.getContentResolver(), contact, simlis, url, sim_card_number);
                if (resultnum == 1) {
                    Collections.sort(simlis, MyContact.theCustomComparator);
                    if (simContactList == null) {
                        simContactList = new MutableLiveData<>();
                    }
                    simContactList.postValue(simlis);
                }
                return resultnum;
            } catch (Exception err) {
                Log.e("ReplaceSIMContacts", "", err);
            }
        } catch (Exception err) {
            Log.e("ReplaceSIMContacts", "", err);
        }

        return 0;
    }

    /**
     * Entry point for SIM reads. It fills mAllSimInfo first when that list is empty, so the first
     * call decides which cards exist, and while checkValidSim finds nothing each call tries again.
     * With several cards and none picked, every card is read and merged; otherwise only the picked
     * card or the single card is read.
     */
    private ArrayList<MyContact> ReadAllSIMContacts(Context context) {
        if (mAllSimInfo == null || mAllSimInfo.size() == 0) {
            checkValidSim(context);
        }
        int sim_card_number = SettingUtil.simcardpicked(context);
        if (mAllSimInfo.size() > 1 && sim_card_number < 0) {
            ArrayList<MyContact> sim_list = new ArrayList<>();
            for (int k = 0; k < mAllSimInfo.size(); k++) {
                String url = getSimUrl(context, k);
                MyContact myc;

                Cursor cp;
                try {
                    Uri simuri = Uri.parse(url);
                    cp = context.getContentResolver().query(simuri, null, null, null, " name COLLATE LOCALIZED ASC");
                } catch (Exception err) {
                    Log.e("ReadSIMContactserr", " ", err);
                    // A failed query on card k returns what earlier cards gave, without sorting.
                    return sim_list;
                }

                if (cp != null) {
                    try {
                        rows:
                        while (cp.moveToNext()) {
                            try {
                                String name = cp.getString(cp.getColumnIndex("name"));
                                String phone = cp.getString(cp.getColumnIndex("number"));
                                if (phone == null || phone.length() == 0) {
                                    continue;
                                }
                                myc = new MyContact(name, phone);

                                // Equal contacts on several cards merge into one entry: Ann 555 on
                                // cards 0 and 1 gives simCardNo 0b01 | 0b10 = 0b11.
                                myc.simCardNo = 1 << k;
                                for (int i = 0; i < sim_list.size(); i++) {
                                    if (sim_list.get(i).compareTo(myc) == 0) {
                                        sim_list.get(i).simCardNo = sim_list.get(i).simCardNo | myc.simCardNo;
                                        continue rows;
                                    }
                                }
                                sim_list.add(myc);
                            } catch (Exception err) {
                                Log.e("copy2sim read sim err:", " ", err);
                            }
                        }
                    } catch (Exception err) {
                        Log.e("ReadSIMContacts 4", " ", err);
                    } finally {
                        cp.close();
                    }
                }
            }

            try {
                Collections.sort(sim_list, MyContact.theCustomComparator);
            } catch (Exception err) {
                Log.e("ReadSIMContacts - sort", " ", err);

            }
            return sim_list;
        } else { //one SIM card or a picked one
            // A pick of -1 with one card reaches getSimUrl, which returns the base URL.
            return ReadSIMContacts(context, sim_card_number);
        }
    }
}
