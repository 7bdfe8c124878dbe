/*
 * Shows one contact list (the SIM's or the phone's) with a search box, a select-all box, a count
 * of checked rows and a letter index, and hands every action on chosen contacts to the hosting
 * Copy2SIM activity. onCreateView binds one of two layouts and the view model shared with the
 * activity. Once the task status first turns positive, it subscribes to the SIM or phone list.
 * After that, each new list and each search edit runs showContacts, which filters and indexes the
 * full list and gives the result to the adapter. Context menu items and row buttons take their
 * contacts from that filtered list.
 */
package com.mellalor.Copy2SIM;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.mellalor.Copy2SIM.databinding.FragmentPhoneContactBinding;
import com.mellalor.Copy2SIM.databinding.FragmentSimContactBinding;

import java.util.ArrayList;
import java.util.Collections;

/**
 * One page of the main screen: the SIM card's contacts or the phone's contacts.
 */
public class ContactListFragment extends Fragment implements OnMyItemClickListener {
    /**
     * Key under which newInstance stores the page kind in the arguments, which the framework keeps
     * when it recreates the fragment.
     */
    private static final String ARG_IS_SIM = "isSim";

    private boolean mIsSim;
    /**
     * Full, unfiltered list from the view model; it starts empty so a search typed before any list
     * arrives still works.
     */
    private ArrayList<MyContact> mAllContacts = new ArrayList<>();
    private MyContactArrayAdapter mAdapter;
    private RecyclerView mRecyclerView;
    private EditText mSearchKeyword;
    private CheckBox mSelectAll;
    private TextView mHowManySelected;
    private TextView mCurrentLetter;
    /**
     * Set by the task status observer so the list LiveData gets one observer per view;
     * onCreateView resets it because each new view has a new lifecycle owner.
     */
    private boolean mListObserved;

    public static ContactListFragment newInstance(boolean isSim) {
        ContactListFragment fragment = new ContactListFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARG_IS_SIM, isSim);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // requireArguments throws if the fragment was built without newInstance.
        mIsSim = requireArguments().getBoolean(ARG_IS_SIM);
        View root;
        SwipeRefreshLayout swipe;
        FastIndexView fastIndex;
        // Both layouts hold the same widgets under different ids, so each branch only maps its
        // binding onto the shared fields and the rest of the method serves either page.
        if (mIsSim) {
            FragmentSimContactBinding binding = FragmentSimContactBinding.inflate(inflater, container, false);
            root = binding.getRoot();
            mRecyclerView = binding.tvsimrecycleview;
            mSearchKeyword = binding.simSearchKeyword;
            mSelectAll = binding.simselectallcheckbox;
            mHowManySelected = binding.tvHowmanyselectedsim;
            mCurrentLetter = binding.currentLetterLabelSim;
            swipe = binding.mySwipeLayoutSim;
            fastIndex = binding.fastSimIndexView;
        } else {
            FragmentPhoneContactBinding binding = FragmentPhoneContactBinding.inflate(inflater, container, false);
            root = binding.getRoot();
            mRecyclerView = binding.tvphonerecycleview;
            mSearchKeyword = binding.phoneSearchKeyword;
            mSelectAll = binding.phoneselectallcheckbox;
            mHowManySelected = binding.tvHowmanyselectedphone;
            mCurrentLetter = binding.currentLetterLabelPhone;
            swipe = binding.mySwipeLayoutPhone;
            fastIndex = binding.fastPhoneIndexView;
        }

        // Scoped to the activity, so both pages and Copy2SIM share one ContactViewModel and see
        // the same task status and lists.
        ContactViewModel viewModel = new ViewModelProvider(requireActivity(),
                ViewModelProvider.AndroidViewModelFactory.getInstance(requireActivity().getApplication()))
                .get(ContactViewModel.class);
        // The adapter starts empty until showContacts fills it, and it reports row events back
        // through this fragment as OnMyItemClickListener.
        mAdapter = new MyContactArrayAdapter(requireActivity(), new ArrayList<>(), this, mIsSim, viewModel);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setAdapter(mAdapter);

        //the list is taken once the first reload has made it, so that no second read runs beside that one
        mListObserved = false;
        viewModel.getTaskStatus().observe(getViewLifecycleOwner(), time -> {
            // Observing replays the latest value, so a status that is not yet above zero
            // subscribes nothing.
            if (time > 0 && !mListObserved) {
                mListObserved = true;
                LiveData<ArrayList<MyContact>> contacts = mIsSim ? viewModel.getsimContactList(requireContext())
                        : viewModel.getphoneContactList(requireContext());
                contacts.observe(getViewLifecycleOwner(), list -> {
                    // A null list is treated as empty so filtering and the count still run.
                    mAllContacts = list == null ? new ArrayList<>() : list;
                    showContacts();
                });
            }
        });

        mSearchKeyword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit refilters from mAllContacts, so clearing the box brings the whole list
                // back.
                showContacts();
            }
        });
        mSelectAll.setOnClickListener(v -> {
            mAdapter.setAllItemChecked(mSelectAll.isChecked());
            // All rows are redrawn because any check box may have changed, then the count is read
            // back from the adapter.
            mAdapter.notifyDataSetChanged();
            showHowManySelected();
        });
        swipe.setOnRefreshListener(() -> {
            // The pull spinner stops at once; the activity's waiting dialog covers the reload
            // instead.
            swipe.setRefreshing(false);
            ((Copy2SIM) requireActivity()).reloadAllContacts();
        });
        fastIndex.setOnLetterTouchedListener(this::scrollToLetter);
        return root;
    }

    /**
     * Rebuilds the displayed rows from mAllContacts and the current search text, runs the result
     * through SettingUtil.assignIndex, then updates the checked count.
     */
    private void showContacts() {
        ArrayList<MyContact> shown = SettingUtil.matchedContactList(mSearchKeyword.getText().toString(), mAllContacts);
        SettingUtil.assignIndex(shown);
        mAdapter.setContactList(shown);
        mAdapter.notifyDataSetChanged();
        showHowManySelected();
    }

    private void showHowManySelected() {
        mHowManySelected.setText(getString(R.string.selected_count, mAdapter.getCheckedItemCount()));
    }

    /**
     * A null letter means the finger lifted, so the floating label is hidden and the scroll stays.
     * Otherwise it scans the shown rows in order and scrolls the first match to the top. If no row
     * matches, the list does not move.
     */
    private void scrollToLetter(String letter) {
        if (letter == null) {
            mCurrentLetter.setVisibility(View.GONE);
            return;
        }
        mCurrentLetter.setText(letter);
        mCurrentLetter.setVisibility(View.VISIBLE);
        ArrayList<MyContact> shown = mAdapter.getContactList();
        for (int i = 0; i < shown.size(); i++) {
            String name = shown.get(i).name().toUpperCase();
            boolean initialIsLetter = !name.isEmpty() && name.charAt(0) >= 'A' && name.charAt(0) <= 'Z';
            // "#" matches the first name whose uppercased first character is not A to Z, such as
            // "9 Lives" or "émile", whose first character is uppercased to "É".
            if (letter.equals("#") ? !initialIsLetter : name.startsWith(letter)) {
                ((LinearLayoutManager) mRecyclerView.getLayoutManager()).scrollToPositionWithOffset(i, 0);
                return;
            }
        }
    }

    //the checked contacts, or an empty list
    ArrayList<MyContact> getCheckedContacts() {
        // A null from the adapter becomes an empty list, so callers such as the floating buttons
        // in Copy2SIM can test isEmpty without a null check.
        ArrayList<MyContact> checked = mAdapter.getCheckedItemsInAdapter();
        return checked == null ? new ArrayList<>() : checked;
    }

    /**
     * Context menu selections are offered to each fragment in turn, and both pages are alive at
     * once, so this page returns false for ids meant for the other page.
     */
    @Override
    public boolean onContextItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();
        // The SIM page also handles edit and delete. The phone page handles only copy, QR and
        // share.
        boolean forThisPage = mIsSim ? id == SettingUtil.CONTEXT_MENU_COPY_CONTACT_TO_PHONE || id == SettingUtil.CONTEXT_MENU_EDIT_CONTACT
                || id == SettingUtil.CONTEXT_MENU_DELETE_CONTACT || id == SettingUtil.CONTEXT_MENU_GEN_QRCODE_SIM
                || id == SettingUtil.CONTEXT_MENU_SHARE_SELECTED_SIM
                : id == SettingUtil.CONTEXT_MENU_COPY_CONTACT_TO_SIM || id == SettingUtil.CONTEXT_MENU_GEN_QRCODE_PHONE
                || id == SettingUtil.CONTEXT_MENU_SHARE_SELECTED_PHONE;
        if (!forThisPage) {
            return false;
        }
        //the checked contacts, or the long-pressed row when none is checked
        ArrayList<MyContact> chosen = getCheckedContacts();
        if (chosen.isEmpty() && mAdapter.getSelectContact() != null) {
            chosen.add(mAdapter.getSelectContact());
        }
        // Nothing checked and no long-pressed row: the item is still consumed so no other page
        // acts on it.
        if (chosen.isEmpty()) {
            return true;
        }
        Copy2SIM activity = (Copy2SIM) requireActivity();
        switch (id) {
            case SettingUtil.CONTEXT_MENU_COPY_CONTACT_TO_SIM:
                activity.copyToSim(chosen);
                break;
            case SettingUtil.CONTEXT_MENU_COPY_CONTACT_TO_PHONE:
                activity.copyToPhone(chosen);
                break;
            case SettingUtil.CONTEXT_MENU_DELETE_CONTACT:
                activity.deleteSimContacts(chosen);
                break;
            case SettingUtil.CONTEXT_MENU_EDIT_CONTACT:
                // Edit and QR take only the first contact when several are checked.
                activity.editSimContact(chosen.get(0));
                break;
            case SettingUtil.CONTEXT_MENU_GEN_QRCODE_SIM:
            case SettingUtil.CONTEXT_MENU_GEN_QRCODE_PHONE:
                activity.showQrCode(chosen.get(0));
                break;
            // After the forThisPage check, only the two share ids reach this case.
            default:
                activity.shareContacts(chosen);
                break;
        }
        return true;
    }

    /**
     * The position indexes the filtered list on screen, not mAllContacts.
     */
    private MyContact contactAt(int position) {
        return mAdapter.getContactList().get(position);
    }

    @Override
    public void onItemClick(int position) {
        showHowManySelected();
    }

    @Override
    public void onCopyButtonClick(int position) {
        // Wrapped in a new ArrayList because the activity methods take an ArrayList and
        // singletonList returns a fixed list. Copying goes to the other side from this page.
        ArrayList<MyContact> one = new ArrayList<>(Collections.singletonList(contactAt(position)));
        if (mIsSim) {
            ((Copy2SIM) requireActivity()).copyToPhone(one);
        } else {
            ((Copy2SIM) requireActivity()).copyToSim(one);
        }
    }

    @Override
    public void onQrButtonClick(int position) {
        ((Copy2SIM) requireActivity()).showQrCode(contactAt(position));
    }

    @Override
    public void onShareButtonClick(int position) {
        ((Copy2SIM) requireActivity()).shareContacts(new ArrayList<>(Collections.singletonList(contactAt(position))));
    }

    @Override
    public void onEditButtonClick(int position) {
        ((Copy2SIM) requireActivity()).editSimContact(contactAt(position));
    }

    @Override
    public void onDelButtonClick(int position) {
        ((Copy2SIM) requireActivity()).deleteSimContacts(new ArrayList<>(Collections.singletonList(contactAt(position))));
    }
}
