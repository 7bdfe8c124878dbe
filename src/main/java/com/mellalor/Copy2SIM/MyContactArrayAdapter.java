/*
 * Binds a list of contacts to RecyclerView rows: each row shows a trimmed name and the phone on
 * one tab-aligned line, a checkbox, and a foldable extra-info panel with action icons. The adapter
 * keeps the caller's list object itself, so the mChecked and folded flags written here are seen by
 * whoever holds that list. Checkbox and icon taps go to the OnMyItemClickListener with the item's
 * adapter position. A long click on the row text stores its position for getSelectContact before
 * the context menu opens. Opening a panel, or checking a box, folds every other open panel and
 * rebinds those rows.
 */
package com.mellalor.Copy2SIM;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.provider.ContactsContract;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.TabStopSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

class MyContactArrayAdapter extends RecyclerView.Adapter<MyContactArrayAdapter.MyViewHolder> {
    /**
     * The same list object the caller passed in. The mChecked and folded flags on its items carry
     * the checkbox and panel state across rebinds, because row views are recycled.
     */
    private ArrayList<MyContact> mContacts;
    /**
     * Chooses the SIM or the phone set of context-menu items, and whether the edit, delete and SIM
     * icons appear in the panel.
     */
    private boolean mIsSimFragment;
    private final OnMyItemClickListener mlistener;
    private ContactViewModel mViewModel;
    private final  Activity m_context;
    /**
     * Set by a long click on the row text and read by getSelectContact. It starts at 0, so before
     * any long click it points at the first item.
     */
    private int mselPosition;

    public MyContactArrayAdapter(Activity m_context, ArrayList<MyContact> mContacts, OnMyItemClickListener mlistener, boolean isSimFragment, ContactViewModel model) {
        this.mContacts = mContacts;
        this.m_context = m_context;
        this.mlistener = mlistener;
        this.mIsSimFragment = isSimFragment;
        this.mViewModel = model;
    }

    /**
     * Holds one row's views and builds its context menu. Registering itself on the item view makes
     * a long press anywhere in the row reach onCreateContextMenu.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder implements  View.OnCreateContextMenuListener {
        private TextView textView;
        private CheckBox checkBox;
        private LinearLayout extraInfo;

        private MyViewHolder(@NonNull View itemView) {
            super(itemView);
            if ( itemView == null)
                return;

            textView = itemView.findViewById(R.id.tv_text);
            checkBox = itemView.findViewById(R.id.simpleCheckBox);
            extraInfo = itemView.findViewById(R.id.extra_info_panel);

            // Set up the onCreateContextMenuListener
            itemView.setOnCreateContextMenuListener(this);
        }

        public TextView getTv() {
            return textView;
        }

        public CheckBox getCb() { return checkBox; }


        @Override
        public void onCreateContextMenu(@NonNull ContextMenu menu, @NonNull View v, @Nullable ContextMenu.ContextMenuInfo menuInfo)
        {
            // The menu ids identify the action in the menu handler, so keep them unique per list.
            // Edit and QR code are added only when at most one item is checked.
            int checkedItems = getCheckedItemCount();
            // The SIM list offers copy to phone, edit, delete, QR code and share. The phone list
            // offers only copy to SIM, QR code and share, which matches the panel hiding edit and
            // delete for phone rows.
            if (mIsSimFragment)
            {
                // Create the context menu items
                menu.add(0, SettingUtil.CONTEXT_MENU_COPY_CONTACT_TO_PHONE, 0, v.getResources().getString(R.string.context_menu_item_copy2phone)); //Copy to phone
                if ( checkedItems<=1)
                    menu.add(0, SettingUtil.CONTEXT_MENU_EDIT_CONTACT, 0, v.getResources().getString(R.string.context_menu_item_edit)); //Edit
                menu.add(0, SettingUtil.CONTEXT_MENU_DELETE_CONTACT, 0, v.getResources().getString(R.string.context_menu_item_delete)); //Delete
                if ( checkedItems<=1)
                    menu.add(0, SettingUtil.CONTEXT_MENU_GEN_QRCODE_SIM, 0, v.getResources().getString(R.string.context_menu_item_Qrcode)); //Qr Code
                menu.add(0, SettingUtil.CONTEXT_MENU_SHARE_SELECTED_SIM, 0, v.getResources().getString(R.string.context_menu_item_share_selected));
            }else
            {
                menu.add(0, SettingUtil.CONTEXT_MENU_COPY_CONTACT_TO_SIM, 0, v.getResources().getString(R.string.context_menu_item_copy2sim)); //Copy to SIM
                if ( checkedItems<=1)
                    menu.add(0, SettingUtil.CONTEXT_MENU_GEN_QRCODE_PHONE, 0, v.getResources().getString(R.string.context_menu_item_Qrcode)); //Qr Code
                menu.add(0, SettingUtil.CONTEXT_MENU_SHARE_SELECTED_PHONE, 0, v.getResources().getString(R.string.context_menu_item_share_selected));
            }

        }
    }

    /**
     * Inflates list_item without attaching it to the parent, because the RecyclerView attaches the
     * row itself.
     */
    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item, parent, false);
        return new MyViewHolder(view);
    }

    /**
     * Each listener reads getBindingAdapterPosition when it fires instead of capturing position,
     * so a tap on a moved or recycled row acts on the item now bound to it. Each bind also
     * replaces the earlier listeners.
     */
    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {

        if(null != mContacts ) {
            try {
                // Set up the OnLongClickListener for the item view
                holder.textView.setOnLongClickListener((View v) -> {
                    try {
                        setPosition(holder.getBindingAdapterPosition());
                    }catch (Exception ex)
                    {
                        Log.e("itemView", " ", ex);
                    }
                    // Returning false lets the framework go on to show the context menu, and that
                    // menu then reads the position stored just above.
                    return false; // the long click is not consumed here
                });
            }catch (Exception ex)
            {
                Log.e("onBindViewHolder1","",ex);
            }

            try {
                // If the position is -1 (NO_POSITION), get throws and the catch below logs it,
                // leaving the row as it was.
                MyContact contact = mContacts.get(holder.getBindingAdapterPosition());

                setInitialText(contact, holder.getTv());

                // The checkbox is reset from the model on every bind, because a recycled row still
                // shows the previous item's check state.
                holder.getCb().setChecked(contact.mChecked);

                holder.getCb().setOnClickListener((View v) -> {
                    try {

                        int clickedItem = holder.getBindingAdapterPosition();
                        boolean curr_status = mContacts.get(clickedItem).mChecked;
                        // The flag is flipped before onItemClick runs, so the listener already
                        // sees the new state.
                        mContacts.get(clickedItem).mChecked = !curr_status;

                        mlistener.onItemClick(clickedItem);

                        // Other panels are folded only when the box becomes checked; unchecking
                        // leaves them alone. For example, checking item 2 while item 5 is open
                        // sets item 5 to folded and rebinds row 5 through notifyItemChanged.
                        if (!curr_status) {
                            for (int i = 0; i < mContacts.size(); i++) {
                                if (clickedItem == i) continue;
                                if (!mContacts.get(i).folded) {
                                    mContacts.get(i).folded = true;
                                    notifyItemChanged(i);
                                }

                            }
                        }

                    } catch (Exception ex) {
                        Log.e("getCb", " ", ex);
                    }
                });

                // Visibility follows the stored flag, so a recycled view that last showed an open
                // panel is hidden for a folded item.
                holder.extraInfo.setVisibility(contact.folded ? View.GONE:View.VISIBLE);
                // An open panel also replaces the row text with the untrimmed name, as done in
                // updateExtraInfoPanelUI.
                if (!contact.folded)
                    updateExtraInfoPanelUI(holder, contact,  holder.getBindingAdapterPosition() );

                holder.getTv().setOnClickListener((View v) -> { //Fold / hidden extra information
                    try {
                        int clickItem = holder.getBindingAdapterPosition();
                        MyContact contact2 = mContacts.get(clickItem);

                        //show or fold current extraInfo panel
                        if (contact2.folded) {
                            holder.extraInfo.setVisibility(View.VISIBLE);
                            updateExtraInfoPanelUI(holder, contact2, clickItem);
                        } else {
                            holder.extraInfo.setVisibility(View.GONE);
                            // Closing restores the trimmed name and phone text that the open panel
                            // had replaced with the plain name.
                            setInitialText(contact2, holder.getTv());
                        }

                        //hide or fold other extraInfo panel at the same time
                        for (int i = 0; i < mContacts.size(); i++) {
                            if (i == clickItem)
                                mContacts.get(clickItem).folded = !mContacts.get(clickItem).folded;
                            else if (!mContacts.get(i).folded) {
                                mContacts.get(i).folded = true;
                                notifyItemChanged(i);
                            }
                        }
                    } catch (Exception ex) {
                        Log.e("getCb", " ", ex);
                    }
                });
            }catch (Exception ex)
            {
                Log.e("onBindViewHolder2","",ex);
            }
        }
    }
    /**
     * Fills an open row's panel with the name, the phone, a label for the phone type and the icon
     * listeners. The given index is captured by each icon lambda and stays in place until the row
     * is bound again.
     */
    private void updateExtraInfoPanelUI(MyViewHolder holder, MyContact contact, int contactIndx_in_list )
    {
        holder.getTv().setText(contact.name());
        TextView subItemName = holder.extraInfo.findViewById(R.id.sub_item_name);
        subItemName.setText(contact.name());
        TextView subItemPhone = holder.extraInfo.findViewById(R.id.sub_item_phone);
        subItemPhone.setText(contact.phone);
        TextView subItemPhoneType = holder.extraInfo.findViewById(R.id.sub_item_phone_type);
        LinearLayout line3 = holder.extraInfo.findViewById(R.id.line_3);
        line3.setVisibility(View.VISIBLE);


        switch ( contact.phoneType )
        {

            case ContactsContract.CommonDataKinds.Phone.TYPE_HOME:
                subItemPhoneType.setText(m_context.getText(R.string.phone_type_home));
                break;

            case ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE:
                subItemPhoneType.setText(m_context.getText(R.string.phone_type_mobile));
                break;

            case ContactsContract.CommonDataKinds.Phone.TYPE_WORK:
            case ContactsContract.CommonDataKinds.Phone.TYPE_COMPANY_MAIN:
            case ContactsContract.CommonDataKinds.Phone.TYPE_WORK_MOBILE:
            case ContactsContract.CommonDataKinds.Phone.TYPE_WORK_PAGER:
                subItemPhoneType.setText(m_context.getText(R.string.phone_type_work));
                break;

            case ContactsContract.CommonDataKinds.Phone.TYPE_FAX_HOME:
            case ContactsContract.CommonDataKinds.Phone.TYPE_FAX_WORK:
                subItemPhoneType.setText(m_context.getText(R.string.phone_type_fax));
                break;
            default:
                line3.setVisibility(View.GONE);
                break;

        }

        ImageView iCopy = holder.extraInfo.findViewById(R.id.imageViewCopy);
        iCopy.setOnClickListener((View v) -> mlistener.onCopyButtonClick(contactIndx_in_list));

        ImageView iShare= holder.extraInfo.findViewById(R.id.imageViewShare);
        iShare.setOnClickListener((View v) -> mlistener.onShareButtonClick(contactIndx_in_list));


        ImageView iQr = holder.extraInfo.findViewById(R.id.imageViewQrcode);
        iQr.setOnClickListener((View v) -> mlistener.onQrButtonClick(contactIndx_in_list));


        ImageView iEdit = holder.extraInfo.findViewById(R.id.imageViewEdit);
        ImageView iDel = holder.extraInfo.findViewById(R.id.imageViewDel);
        // Both branches set the edit and delete visibility, because a recycled panel may come from
        // the other list kind.
        if (mIsSimFragment) {

            iEdit.setOnClickListener((View v) -> mlistener.onEditButtonClick(contactIndx_in_list));
            iEdit.setVisibility(View.VISIBLE);

            iDel.setOnClickListener((View v) -> mlistener.onDelButtonClick(contactIndx_in_list));
            iDel.setVisibility(View.VISIBLE);

            int simIdx_picked = SettingUtil.simcardpicked(m_context);
            LinearLayout simCardIcons = holder.extraInfo.findViewById(R.id.line_sim_card_icons);
            ImageView  sim1Icon = holder.extraInfo.findViewById(R.id.imageViewSIM1);
            ImageView  sim2Icon = holder.extraInfo.findViewById(R.id.imageViewSIM2);
            ImageView  sim3Icon = holder.extraInfo.findViewById(R.id.imageViewSIM3);
            // All SIM icons and their row are hidden first, so a recycled panel shows none unless
            // the check below turns them on.
            sim1Icon.setVisibility(View.GONE);
            sim2Icon.setVisibility(View.GONE);
            sim3Icon.setVisibility(View.GONE);
            simCardIcons.setVisibility(View.GONE);

            // Icons are shown only when the device reports more than one SIM card and the
            // picked-SIM setting returns -1.
            if( ContactViewModel.getNumOfSimCards(m_context) >1 && simIdx_picked == -1) { //there are multiple SIM cards.
                simCardIcons.setVisibility(View.VISIBLE);
                int simAttr = contact.simCardNo;
                // simCardNo is read as a bit set: bit 0 is SIM 1, bit 1 is SIM 2 and bit 2 is SIM
                // 3. For example, 5 (binary 101) shows the SIM 1 and SIM 3 icons.
                if ((simAttr & 0x01) == 0x01) {
                    sim1Icon.setVisibility(View.VISIBLE);
                }

                if ((simAttr & 0b10) == 0b10) {
                    sim2Icon.setVisibility(View.VISIBLE);
                }

                if ((simAttr & 0b100) == 0b100) {
                    sim3Icon.setVisibility(View.VISIBLE);
                }
            }
        }else
        {
            iEdit.setVisibility(View.GONE);
            iDel.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return mContacts == null ? 0 : mContacts.size();
    }

    /**
     * Finds the longest prefix whose drawn width, at the given pixel text size, fits in (width -
     * 20) * 2 / 5 pixels, computed in integer math. If the string had to be cut, one more
     * character is dropped and "…" is appended. For example, width 1080 gives 424 px; if only 12
     * of 20 characters fit, the result is 11 characters plus "…". An empty string, or one whose
     * first character alone does not fit, comes back whole, and a null input is caught and
     * returned as null.
     */
    private String trimTextIfTooLong( float textSize, String inputStr, int width )
    {
        try {
            Paint textPaint = new Paint();
            textPaint.setTextSize(textSize);    //get real text width based on the current font size.

            String trimmedStr;
            int len = inputStr.length();
            int totalLen = len;
            while (len > 0) {
                trimmedStr = inputStr.substring(0, len);
                if (textPaint.measureText(trimmedStr) <= (width - 20) * 2 / 5)
                    return totalLen == len ? trimmedStr : trimmedStr.substring(0, len - 1) + "…";
                len--;
            }
        }catch (Exception ex)
        {
            Log.e("copy2sim", "trimTextIfTooLong", ex);
        }

        return inputStr;
    }

    // Set the name and phone text of a list item
    public void setInitialText(MyContact contact, TextView tv ) {

        // Resetting to 16sp before the measure below makes getTextSize return the pixel size of
        // 16sp, so the trim is computed at the normal size.
        if (tv != null )
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);  //set the text size to original size.

        // A null contact leaves the earlier text in place, with only the size reset.
        if ( contact == null)
            return;

        try {
            // The settings choose between nameWithType() and name() for the row.
            String final_name = SettingUtil.usePosfix(m_context) ? contact.nameWithType() : contact.name();

            DisplayMetrics displayMetrics = new DisplayMetrics();
            WindowManager windowManager = (WindowManager) m_context.getSystemService(Context.WINDOW_SERVICE);
            Display display = windowManager.getDefaultDisplay();
            display.getMetrics(displayMetrics);
            // This is the full width of the default display, not the width of the TextView.
            int width = displayMetrics.widthPixels;

            float textSizeInPx = tv.getTextSize();  //px
            String nameStr = trimTextIfTooLong(textSizeInPx, final_name,  width);
            nameStr += "\t";
            final_name = nameStr + contact.phone;

            SpannableString spannableString = new SpannableString(final_name);
            float proportion = 0.9f;
            // Both spans start at nameStr.length(), which already includes the tab, so they cover
            // only the phone. For example, with "Ann\t" the spans run from 4 to the end.
            spannableString.setSpan(new RelativeSizeSpan(proportion), nameStr.length(), spannableString.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(Color.DKGRAY), nameStr.length(), spannableString.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

            //tab stops only work for left aligned text.
            spannableString.setSpan(new TabStopSpan.Standard(width * 2 / 5), 0, spannableString.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);  //set the text size to original size.
            tv.setText(spannableString, TextView.BufferType.SPANNABLE);

        }catch (Exception ex)
        {
            Log.e("setInitialText", " ",ex);
        }
    }

    /**
     * Counts the checked items across the whole list, not only the visible rows. An item that
     * throws, for example a null entry, is logged and not counted.
     */
    public int getCheckedItemCount()
    { int cnt = 0;
        if ( mContacts == null ) return cnt;
        for (int i =0; i < mContacts.size(); i++) {
            try {
                if (mContacts.get(i).mChecked) {
                    cnt++;
                }
            }catch (Exception ex)
            {
                Log.e("getCheckedItemCount", " ",ex);
            }
        }
        return cnt;
    }

    /**
     * This changes only the model flags and does not notify the adapter, so the caller must
     * refresh the list before the checkboxes show the change.
     */
    public void setAllItemChecked( boolean checked )
    {
        if(null != mContacts ) {
            for (int i = 0; i < mContacts.size(); i++) {
                try {
                    mContacts.get(i).mChecked = checked;
                }catch (Exception ex)
                {
                    Log.e("setAllItemChecked", " ",ex);
                }
            }
        }
    }


    /**
     * Returns null for a null or empty list, but an empty list when items exist and none is
     * checked. The result holds the same MyContact objects, not copies.
     */
    public ArrayList<MyContact> getCheckedItemsInAdapter()
    {
        if ( mContacts == null || mContacts.isEmpty()) return null;

        ArrayList<MyContact> contacts2BModified = new ArrayList<>();
        for (int i =0; i < mContacts.size(); i++) {
            try {
                if (mContacts.get(i).mChecked) {
                    contacts2BModified.add(mContacts.get(i));
                }
            }catch (Exception ex)
            {
                Log.e("getCheckedItems", " ",ex);
            }
        }

        return contacts2BModified;
    }

    public int getPosition() {
        return mselPosition;
    }

    public void setPosition(int position) {
        this.mselPosition = position;
    }

    /**
     * An index that is out of range, such as -1 or a position past a shrunk list, is caught and
     * gives null.
     */
    public MyContact getSelectContact()
    {
        try {
            return mContacts.get(mselPosition);
        }catch ( Exception ex)
        {
            Log.e("getSelectContact", " " , ex);
        }
        return null;
    }

    /**
     * Returns the live list that the adapter uses, not a copy.
     */
    public ArrayList<MyContact> getContactList()
    {
        return mContacts;
    }

    public void setContactList(ArrayList<MyContact> contacts)
    {
        mContacts = contacts;
    }

}
