/*
 * Turns phone signal-strength callbacks into one of five signal icons on the ImageView given to
 * setImageView. Each callback first asks the platform for a signal level through reflection. If
 * that throws, it tries the public getLevel on API 23 and later. Only if that second attempt also
 * throws does it bucket a dBm value computed from the GSM strength. Both level-based paths go
 * through setGSMSignalLevel, which does nothing until an ImageView has been set.
 */
package com.xiaomi.mix.theme.activity;

import android.os.Build;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.util.Log;
import android.widget.ImageView;

import com.mi.home.xiaomix.launcher.R;

import java.lang.reflect.Method;

class GsmSignalListener extends PhoneStateListener {
    private ImageView iv_gsmSignalInfo;

    GsmSignalListener() {
    }

    public void onSignalStrengthsChanged(SignalStrength signalStrength) {
        super.onSignalStrengthsChanged(signalStrength);
        // GSM strength in ASU maps linearly to dBm: 0 gives -113, 10 gives -93 and 31 gives -51.
        int dbm = (signalStrength.getGsmSignalStrength() * 2) - 113;
        Log.i("Signal dBm",String.valueOf(dbm));
        try {
            Method getLevelMethod = SignalStrength.class.getDeclaredMethod("getLevel", (Class[]) null);
            getLevelMethod.setAccessible(true);
            setGSMSignalLevel((Integer) getLevelMethod.invoke(signalStrength, (Object[]) null));
        } catch (Exception e) {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    setGSMSignalLevel(signalStrength.getLevel());
                }
            } catch (Exception e2) {
                // The buckets are: exactly -113 gives signal_00, above -113 up to -104 gives 01,
                // up to -94 gives 02, up to -78 gives 03, and above -78 gives 04. Below -113 the
                // method returns with the icon unchanged. For -93 the value is not -113, is above
                // -104, is above -94 and is not above -78, so it gets signal_03.
                if (dbm == -113) {
                    this.iv_gsmSignalInfo.setImageResource(R.drawable.signal_00);
                } else if (dbm <= -113 || dbm > -104) {
                    if (dbm <= -104 || dbm > -94) {
                        if (dbm <= -94 || dbm > -78) {
                            if (dbm <= -78) {
                                return;
                            }
                            this.iv_gsmSignalInfo.setImageResource(R.drawable.signal_04);
                        } else {
                            this.iv_gsmSignalInfo.setImageResource(R.drawable.signal_03);
                        }
                    } else {
                        this.iv_gsmSignalInfo.setImageResource(R.drawable.signal_02);
                    }
                } else {
                    this.iv_gsmSignalInfo.setImageResource(R.drawable.signal_01);
                }
            }
        }
    }

    private void setGSMSignalLevel(int gsmLevel) {
        if (this.iv_gsmSignalInfo != null) {
            // Levels 0 to 3 each pick their own icon; any other value, 4 or out of range, shows
            // signal_04.
            switch (gsmLevel) {
                case 0:
                    this.iv_gsmSignalInfo.setImageResource(R.drawable.signal_00);
                    return;
                case 1:
                    this.iv_gsmSignalInfo.setImageResource(R.drawable.signal_01);
                    return;
                case 2:
                    this.iv_gsmSignalInfo.setImageResource(R.drawable.signal_02);
                    return;
                case 3:
                    this.iv_gsmSignalInfo.setImageResource(R.drawable.signal_03);
                    return;
                default:
                    this.iv_gsmSignalInfo.setImageResource(R.drawable.signal_04);
                    return;
            }
        }
    }

    public void setImageView(ImageView iv_gsmSignalInfo) {
        this.iv_gsmSignalInfo = iv_gsmSignalInfo;
    }
}
