/*
 * Sets up or changes the PIN stored under "hideAppPin" in the default shared preferences. The
 * intent extra isSetPin (default true) selects first-time setup; false is update mode, which shows
 * an old-PIN field that must equal the stored value. The Done button runs one combined check: on
 * any failure checkPinValidation marks the problem and explains it, otherwise setOrUpdatePin saves
 * the PIN and closes the screen.
 */
package com.xiaomi.mix.theme.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.mi.home.xiaomix.launcher.R;

public class HideAppSetPin extends AppCompatActivity {
    private EditText et_enter_pin;
    private EditText et_confirm_pin;
    private EditText et_enter_old_pin;
    private SharedPreferences sharedPreferences;
    private boolean isSetPin;

    /**
     * Runs only after the Done check failed. It walks the fields in order (old, new, confirm),
     * flags the first empty one and stops. When none is empty, it picks the mismatch message
     * instead. Example in update mode: correct old PIN, new "1234", confirm "1243" gives "New Pin
     * doesn't match".
     */
    private void checkPinValidation() {

        if (!isSetPin && et_enter_old_pin.getText().toString().isEmpty()) {
            ((TextInputLayout) findViewById(R.id.input_layout_old_pin)).setError("Empty");
        } else {

            ((TextInputLayout) findViewById(R.id.input_layout_old_pin)).setErrorEnabled(false);
            if (et_enter_pin.getText().toString().isEmpty()) {
                ((TextInputLayout) findViewById(R.id.input_layout_pin)).setError("Empty");
            } else {
                ((TextInputLayout) findViewById(R.id.input_layout_pin)).setErrorEnabled(false);
                if (et_confirm_pin.getText().toString().isEmpty()) {
                    ((TextInputLayout) findViewById(R.id.input_layout_confirm_pin)).setError("Empty");
                } else {
                    ((TextInputLayout) findViewById(R.id.input_layout_confirm_pin)).setErrorEnabled(false);

                    // In setup mode, with no field empty, the only possible failure is new and
                    // confirm differing. In update mode, a wrong old PIN is reported before a
                    // new/confirm mismatch.
                    Toast.makeText(this, isSetPin ? "Pin doesn't match" : (
                            !et_enter_old_pin.getText().toString().equals(sharedPreferences.getString("hideAppPin",
                                    "")) ? "Incorrect old Pin" : "New Pin doesn't match"), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    private void setOrUpdatePin() {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // The PIN is stored as entered, under the same key that the old-PIN check reads.
        editor.putString("hideAppPin", et_enter_pin.getText().toString());
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so a later read in this process sees the new PIN.
        editor.apply();
        Toast.makeText(this, isSetPin ? "Hide app pin setup successful" :
                "Hide app pin updated successfully", Toast.LENGTH_SHORT).show();

        finish();
        overridePendingTransition(R.anim.anim_left_in, R.anim.anim_left_out);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.anim_left_in, R.anim.anim_left_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hide_app_set_pin_layout);
        isSetPin = getIntent().getBooleanExtra("isSetPin", true);
        et_enter_pin = (EditText) findViewById(R.id.et_enter_pin);
        et_confirm_pin = (EditText) findViewById(R.id.et_confirm_pin);
        et_enter_old_pin = (EditText) findViewById(R.id.et_enter_old_pin);
        // The old-PIN field is made visible only in update mode.
        if (!isSetPin) {
            et_enter_old_pin.setVisibility(View.VISIBLE);
        }

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        findViewById(R.id.tv_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setup mode fails if either new field is empty or they differ. Update mode also
                // fails on an empty old PIN or one that differs from the stored value.
                if (isSetPin ? et_enter_pin.getText().toString().isEmpty() ||
                        et_confirm_pin.getText().toString().isEmpty() ||
                        !et_enter_pin.getText().toString().equals(et_confirm_pin.getText().toString()) :
                        et_enter_old_pin.getText().toString().isEmpty() || et_enter_pin.getText().toString().isEmpty() ||
                                et_confirm_pin.getText().toString().isEmpty() || !et_enter_old_pin.getText().toString()
                                .equals(sharedPreferences.getString("hideAppPin", "")) || !et_enter_pin.getText().toString().equals
                                (et_confirm_pin.getText().toString()))
                    checkPinValidation();
                else {

                    setOrUpdatePin();
                }
            }
        });
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                overridePendingTransition(R.anim.anim_left_in, R.anim.anim_left_out);
            }
        });

    }

}
