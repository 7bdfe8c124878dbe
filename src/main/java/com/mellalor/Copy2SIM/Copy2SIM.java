/*
 * Hosts two ContactListFragment pages in a ViewPager2 with tabs, floating buttons and an options
 * menu, and turns each request into a ContactViewModel call shown behind a WaitingFragment dialog.
 * The pages and this activity share one view model: a positive task status dismisses the dialog,
 * progress text is passed to it, and share status sends a pending vCard. At start it checks the
 * contacts and phone state permissions and asks for them if any is missing. Both lists load only
 * when all of them are held. Results from the editor, settings and document pickers return through
 * launchers registered as fields.
 */
package com.mellalor.Copy2SIM;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayoutMediator;
import com.mellalor.Copy2SIM.databinding.MainBinding;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The main screen: a page of the SIM card's contacts and a page of the phone's contacts, with the
 * buttons and the options menu that act on them.
 */
public class Copy2SIM extends AppCompatActivity {
    /**
     * Static so code can read it without a context; onCreate sets it, and it is null before that.
     */
    public static SharedPreferences preferences;
    /**
     * List kinds passed to viewModel.shareContacts.
     */
    public static final int TYPE_SIM = 0;
    public static final int TYPE_PHONE = 1;
    /**
     * Pager positions, also used in the "f" tag that page() looks up.
     */
    static final int PAGE_SIM = 0;
    static final int PAGE_PHONE = 1;
    /**
     * All three must be granted before either list is loaded.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.READ_CONTACTS,
            Manifest.permission.WRITE_CONTACTS, Manifest.permission.READ_PHONE_STATE};

    private MainBinding binding;
    private ContactViewModel viewModel;
    /**
     * The open progress dialog, or null; the task status observer dismisses it and clears this
     * field.
     */
    private WaitingFragment mWaitingFragment;
    private MyContact mEditedContact; //the SIM contact being edited, null while one is added
    /**
     * The file a menu share is writing. It is kept until the share status fires, then cleared so
     * later status changes do not send it again.
     */
    private Uri mShareUri;

    /**
     * Launchers are field initializers because registerForActivityResult must be called before the
     * activity starts.
     */
    private final ActivityResultLauncher<String[]> permissionLauncher = registerForActivityResult(
            new ActivityResultContracts.RequestMultiplePermissions(), result -> {
                // Reloads only if every requested permission was granted; any denial leaves the
                // lists unloaded.
                if (!result.containsValue(false)) {
                    reloadAllContacts();
                }
            });

    private final ActivityResultLauncher<Intent> editLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), result -> {
                if (result.getResultCode() == RESULT_OK && result.getData() != null) {
                    // The two-argument constructor parses a type suffix back out of the name. This
                    // matches nameWithType, which filled the editor.
                    MyContact contact = new MyContact(result.getData().getStringExtra(EditContactActivity.EXTRA_NAME),
                            result.getData().getStringExtra(EditContactActivity.EXTRA_PHONE));
                    // Captured now, because mEditedContact changes if another edit starts before
                    // the background task runs.
                    MyContact old = mEditedContact;
                    // The SIM write runs off the main thread. shutdown only stops new tasks, so
                    // the queued write still runs and the thread then ends.
                    ExecutorService executor = Executors.newSingleThreadExecutor();
                    executor.execute(() -> {
                        if (old != null) {
                            viewModel.ReplaceSIMContacts(this, old, contact);
                        } else {
                            viewModel.AddSIMContacts(this, contact);
                        }
                    });
                    executor.shutdown();
                }
            });

    /**
     * Any return from settings, even a cancel, reloads both lists.
     */
    private final ActivityResultLauncher<Intent> settingLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), result -> reloadAllContacts());

    private final ActivityResultLauncher<String> exportSimLauncher = registerForActivityResult(
            new ActivityResultContracts.CreateDocument(), uri -> {
                // A null uri means the file picker was cancelled, so no dialog is shown and
                // nothing is exported.
                if (uri != null) {
                    showWaiting(getString(R.string.working));
                    viewModel.exportsimContactsToVcardFile(uri, this);
                }
            });

    private final ActivityResultLauncher<String> exportPhoneLauncher = registerForActivityResult(
            new ActivityResultContracts.CreateDocument(), uri -> {
                if (uri != null) {
                    showWaiting(getString(R.string.working));
                    viewModel.exportPhoneContactsToVcardFile(uri, this);
                }
            });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        binding = MainBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        viewModel = new ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory.getInstance(getApplication()))
                .get(ContactViewModel.class);

        binding.pager.setAdapter(new FragmentStateAdapter(this) {
            @NonNull
            @Override
            public Fragment createFragment(int position) {
                // Position 0 becomes the SIM page and any other position the phone page.
                return ContactListFragment.newInstance(position == PAGE_SIM);
            }

            @Override
            public int getItemCount() {
                return 2;
            }
        });
        // With only two pages, an offscreen limit of 1 keeps both fragments alive, so both are in
        // the fragment manager for page() and for context menu dispatch.
        binding.pager.setOffscreenPageLimit(1);
        new TabLayoutMediator(binding.tabLayout, binding.pager, (tab, position) ->
                tab.setText(position == PAGE_SIM ? R.string.tab_sim : R.string.tab_phone)).attach();
        binding.pager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                // The add, edit, delete and copy-to-phone buttons show only on the SIM page;
                // copy-to-SIM shows only on the phone page.
                int onSim = position == PAGE_SIM ? View.VISIBLE : View.GONE;
                binding.fabAddSimContact.setVisibility(onSim);
                binding.fabEdit.setVisibility(onSim);
                binding.fabDel.setVisibility(onSim);
                binding.fabCopy2Phone.setVisibility(onSim);
                binding.fabCopy.setVisibility(position == PAGE_PHONE ? View.VISIBLE : View.GONE);
            }
        });

        // Each button reads the checked rows of its own page. The called methods ignore an empty
        // list.
        binding.fabCopy.setOnClickListener(v -> copyToSim(page(PAGE_PHONE).getCheckedContacts()));
        binding.fabCopy2Phone.setOnClickListener(v -> copyToPhone(page(PAGE_SIM).getCheckedContacts()));
        binding.fabDel.setOnClickListener(v -> deleteSimContacts(page(PAGE_SIM).getCheckedContacts()));
        binding.fabEdit.setOnClickListener(v -> {
            ArrayList<MyContact> checked = page(PAGE_SIM).getCheckedContacts();
            // Edit acts only with exactly one checked contact; zero or several do nothing.
            if (checked.size() == 1) {
                editSimContact(checked.get(0));
            }
        });
        // A null contact opens the editor empty, and its result is added instead of replacing an
        // entry.
        binding.fabAddSimContact.setOnClickListener(v -> editSimContact(null));

        viewModel.getTaskStatus().observe(this, time -> {
            if (time > 0 && mWaitingFragment != null) {
                // dismissAllowingStateLoss avoids an exception if the status arrives after the
                // activity saved its state.
                mWaitingFragment.dismissAllowingStateLoss();
                mWaitingFragment = null;
            }
        });
        viewModel.getProgress().observe(this, text -> {
            if (mWaitingFragment != null) {
                mWaitingFragment.updateProgress(text);
            }
        });
        viewModel.getShareVcardTaskStatus().observe(this, time -> {
            if (time > 0 && mShareUri != null) {
                sendVcard(mShareUri);
                mShareUri = null;
            }
        });

        // granted starts true and each check is ANDed in, so one missing permission makes it
        // false.
        boolean granted = true;
        for (String permission : PERMISSIONS) {
            granted &= ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            reloadAllContacts();
        } else {
            permissionLauncher.launch(PERMISSIONS);
        }
    }

    /**
     * FragmentStateAdapter tags each page "f" plus its item id, which here equals its position.
     * The lookup returns null until that page exists.
     */
    private ContactListFragment page(int position) {
        return (ContactListFragment) getSupportFragmentManager().findFragmentByTag("f" + position);
    }

    private void showWaiting(String text) {
        mWaitingFragment = WaitingFragment.newInstance(text);
        mWaitingFragment.show(getSupportFragmentManager(), "waiting");
    }

    void reloadAllContacts() {
        showWaiting(getString(R.string.loading));
        viewModel.reloadAllContacts(this);
    }

    void copyToSim(ArrayList<MyContact> contacts) {
        if (!contacts.isEmpty()) {
            // Unlike showWaiting, this builds the dialog with a second argument: the SIM name
            // length from SettingUtil.getMaxLen.
            mWaitingFragment = WaitingFragment.newInstance(getString(R.string.copying_to_sim), SettingUtil.getMaxLen(this));
            mWaitingFragment.show(getSupportFragmentManager(), "waiting");
            viewModel.AddContactListFromPhone2Sim(contacts, this);
        }
    }

    void copyToPhone(ArrayList<MyContact> contacts) {
        if (!contacts.isEmpty()) {
            showWaiting(getString(R.string.copying_to_phone));
            viewModel.AddContactListFromSim2Phone(this, contacts);
        }
    }

    void deleteSimContacts(ArrayList<MyContact> contacts) {
        if (!contacts.isEmpty()) {
            showWaiting(getString(R.string.deleting));
            viewModel.DeleteSIMContactList(contacts, this);
        }
    }

    void editSimContact(MyContact contact) {
        // Remembered for the edit result. Non-null means replace this entry; null means add a new
        // one.
        mEditedContact = contact;
        Intent intent = new Intent(this, EditContactActivity.class);
        if (contact != null) {
            // Sends the name with its type suffix so the editor shows the full SIM tag.
            intent.putExtra(EditContactActivity.EXTRA_NAME, contact.nameWithType());
            intent.putExtra(EditContactActivity.EXTRA_PHONE, contact.phone);
        }
        editLauncher.launch(intent);
    }

    void showQrCode(MyContact contact) {
        startActivity(new Intent(this, ShowQRCodeActivity.class)
                .putExtra(ShowQRCodeActivity.EXTRA_NAME, contact.name())
                .putExtra(ShowQRCodeActivity.EXTRA_PHONE, contact.phone)
                .putExtra(ShowQRCodeActivity.EXTRA_PHONE_TYPE, contact.phoneType));
    }

    void shareContacts(ArrayList<MyContact> contacts) {
        Uri uri = Helper.saveSelectContacts2File(this, contacts);
        // A null uri from Helper ends the share with nothing sent.
        if (uri != null) {
            sendVcard(uri);
        }
    }

    private void sendVcard(Uri uri) {
        Intent send = new Intent(Intent.ACTION_SEND)
                .setType("text/x-vcard")
                .putExtra(Intent.EXTRA_STREAM, uri)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(send, getString(R.string.share_title)));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.menu_settings) {
            settingLauncher.launch(new Intent(this, SettingActivity.class));
        } else if (id == R.id.menu_show_diff) {
            showWaiting(getString(R.string.working));
            viewModel.showDiffContactsOnly(this);
        } else if (id == R.id.menu_export_sim) {
            exportSimLauncher.launch("sim_contacts.vcf");
        } else if (id == R.id.menu_export_phone) {
            exportPhoneLauncher.launch("phone_contacts.vcf");
        } else if (id == R.id.menu_share_sim || id == R.id.menu_share_phone) {
            // Both share items use this branch. The list type also picks the file name in the
            // app's files directory; the view model writes the file and the share status observer
            // then sends it.
            int type = id == R.id.menu_share_sim ? TYPE_SIM : TYPE_PHONE;
            mShareUri = FileProvider.getUriForFile(this, getPackageName() + ".provider",
                    new File(getFilesDir(), type == TYPE_SIM ? "sim_contacts.vcf" : "phone_contacts.vcf"));
            viewModel.shareContacts(mShareUri, type, this);
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }
}
