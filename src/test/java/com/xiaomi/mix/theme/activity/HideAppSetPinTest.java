/*
 * Checks HideAppSetPin in two modes. When setting a first pin, the old-pin field is hidden. When
 * the "isSetPin" extra is false the pin is being changed, and the old pin must match the stored
 * "hideAppPin" preference. enter fills the three fields and taps done, error reads a
 * TextInputLayout's error text, and storedPin reads the preference, which is null until a pin is
 * saved.
 */
package com.xiaomi.mix.theme.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.EditText;

import com.mi.home.xiaomix.launcher.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HideAppSetPinTest {
    private HideAppSetPin activity;

    /**
     * All three fields are set on every call, including the old-pin field while it is hidden in
     * set mode.
     */
    private void enter(String oldPin, String pin, String confirm) {
        ((EditText) activity.findViewById(R.id.et_enter_old_pin)).setText(oldPin);
        ((EditText) activity.findViewById(R.id.et_enter_pin)).setText(pin);
        ((EditText) activity.findViewById(R.id.et_confirm_pin)).setText(confirm);
        activity.findViewById(R.id.tv_done).performClick();
    }

    private CharSequence error(int id) {
        return ((TextInputLayout) activity.findViewById(id)).getError();
    }

    private String storedPin() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getString("hideAppPin", null);
    }

    @Test
    public void setsPinWithItsChecks() {
        activity = Robolectric.buildActivity(HideAppSetPin.class).setup().get();
        assertEquals(View.GONE, activity.findViewById(R.id.et_enter_old_pin).getVisibility());
        // An empty pin puts "Empty" on its own layout. Once the pin is filled that error is
        // cleared and the confirm layout gets "Empty" instead.
        enter("", "", "");
        assertEquals("Empty", error(R.id.input_layout_pin));
        enter("", "1234", "");
        assertNull(error(R.id.input_layout_pin));
        assertEquals("Empty", error(R.id.input_layout_confirm_pin));
        // A mismatch only shows a toast: nothing is stored and the screen stays open.
        enter("", "1234", "1235");
        assertEquals("Pin doesn't match", ShadowToast.getTextOfLatestToast());
        assertNull(storedPin());
        assertFalse(activity.isFinishing());
        enter("", "1234", "1234");
        assertEquals("1234", storedPin());
        assertEquals("Hide app pin setup successful", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void changesPinWithItsChecks() {
        // commit stores the old pin synchronously, before the screen reads it.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("hideAppPin", "1234").commit();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HideAppSetPin.class).putExtra("isSetPin", false);
        activity = Robolectric.buildActivity(HideAppSetPin.class, intent).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.et_enter_old_pin).getVisibility());
        enter("", "5678", "5678");
        assertEquals("Empty", error(R.id.input_layout_old_pin));
        // A wrong old pin is reported even though the new pins match, so the old pin is checked
        // before the new pins are compared.
        enter("9999", "5678", "5678");
        assertEquals("Incorrect old Pin", ShadowToast.getTextOfLatestToast());
        // A mismatched new pin with the right old pin leaves "1234" stored.
        enter("1234", "5678", "5679");
        assertEquals("New Pin doesn't match", ShadowToast.getTextOfLatestToast());
        assertEquals("1234", storedPin());
        // Success overwrites the stored pin, shows a toast and finishes the screen.
        enter("1234", "5678", "5678");
        assertEquals("5678", storedPin());
        assertEquals("Hide app pin updated successfully", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }
}
