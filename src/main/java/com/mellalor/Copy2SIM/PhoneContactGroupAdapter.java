/*
 * Feeds a list of contact groups to an Android list, one row per group with its title and a
 * checkbox. The checkbox shows each group's GROUP_VISIBLE field (1 checked, 0 unchecked), and a
 * click writes the new state back into the group in the list passed to the constructor. Rows are
 * recycled, so each checkbox carries the position it was last bound to.
 */
package com.mellalor.Copy2SIM;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.ArrayList;

public class PhoneContactGroupAdapter extends BaseAdapter {
	private final LayoutInflater mInflater;
	private ArrayList<ContactGroupType> mGroup = null;

	public PhoneContactGroupAdapter(Context context,
			ArrayList<ContactGroupType> allGroups) {
		mGroup = allGroups;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// A null list is treated as zero rows.
		return mGroup == null ? 0 : mGroup.size();
	}

	@Override
	public Object getItem(int position) {
		return mGroup == null ? null : mGroup.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (mGroup != null) {
			// Reuses a recycled row when given one; otherwise inflates a new row without attaching
			// it to the parent.
			final View row = convertView != null ? convertView : mInflater
					.inflate(R.layout.select_contact_group, parent, false);

			final TextView line1 = (TextView) row.findViewById(R.id.line1);
			line1.setText(mGroup.get(position).TITLE);

			final MyCheckBox chk = (MyCheckBox) row
					.findViewById(R.id.checkBox);

			chk.setChecked(mGroup.get(position).GROUP_VISIBLE == 1);

			// Rebinding a recycled row resets this position, so the click handler updates the
			// group now shown in the row.
			chk.setPosition(position);
			chk.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int aPos = ((MyCheckBox) v).getPosition();
					mGroup.get(aPos).GROUP_VISIBLE = ((CheckBox) v).isChecked() ? 1
							: 0;
				}
			});

			return row;
		}
		return convertView;
	}
}
