/*
 * Inflates each generated binding with a themed inflater under Robolectric and checks one bound
 * view per layout, so any layout that fails to inflate with the app theme, or loses the checked
 * id, fails this single test.
 */
package com.mellalor.Copy2SIM;

import static org.junit.Assert.assertNotNull;

import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;

import com.mellalor.Copy2SIM.databinding.ActivityEditContactBinding;
import com.mellalor.Copy2SIM.databinding.ActivitySettingBinding;
import com.mellalor.Copy2SIM.databinding.ActivityShowQrcodeBinding;
import com.mellalor.Copy2SIM.databinding.FragmentPhoneContactBinding;
import com.mellalor.Copy2SIM.databinding.FragmentSimContactBinding;
import com.mellalor.Copy2SIM.databinding.FragmentWaitingBinding;
import com.mellalor.Copy2SIM.databinding.ListItemBinding;
import com.mellalor.Copy2SIM.databinding.MainBinding;
import com.mellalor.Copy2SIM.databinding.RecyclerSectionHeaderBinding;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BindingsTest {
    @Test
    public void everyBindingInflatesItsLayout() {
        // Wraps the application in R.style.AppTheme so that inflation resolves theme attributes
        // against the app's own theme rather than the application default.
        LayoutInflater inflater = LayoutInflater.from(new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme));
        // Each line inflates one layout and reads one of its view fields; an inflation error in
        // any layout throws here and fails the whole test.
        assertNotNull(MainBinding.inflate(inflater).pager);
        assertNotNull(ListItemBinding.inflate(inflater).imageViewSIM3);
        assertNotNull(FragmentSimContactBinding.inflate(inflater).fastSimIndexView);
        assertNotNull(FragmentPhoneContactBinding.inflate(inflater).fastPhoneIndexView);
        assertNotNull(FragmentWaitingBinding.inflate(inflater).circularIndicator);
        assertNotNull(ActivityEditContactBinding.inflate(inflater).okButton);
        assertNotNull(ActivityShowQrcodeBinding.inflate(inflater).imageViewQRCode);
        assertNotNull(ActivitySettingBinding.inflate(inflater).fragmentContainer);
        assertNotNull(RecyclerSectionHeaderBinding.inflate(inflater).listItemSectionText);
    }
}
