/*
 * Shows battery level and charging state from a battery-status Intent. The constructor registers
 * the widget on MainActivity, so the context must be a MainActivity, and MainActivity can later
 * push new intents through batteryInfo; an intent it already holds is shown at once.
 */
package com.tallevex;

import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mi.home.xiaomix.launcher.R;
import com.xiaomi.mix.theme.activity.MainActivity;
import com.xiaomi.mix.theme.util.FileUtils;

public class BatteryWidget {
    private View viewContainer;

    private ImageView iv_battery;
    private TextView tv_battery, tv_battery_info;

    public BatteryWidget(Context context) {
        viewContainer = LayoutInflater.from(context).inflate(R.layout.battery_widget, null, false);

        iv_battery = viewContainer.findViewById(R.id.iv_battery);
        tv_battery = viewContainer.findViewById(R.id.tv_battery);
        tv_battery_info = viewContainer.findViewById(R.id.tv_battery_info);

        MainActivity mainActivity = (MainActivity) context;
        mainActivity.batteryWidget = this;

        // Show the last known battery state right away, if any
        if (mainActivity.batteryIntent != null) {
            batteryInfo(mainActivity.batteryIntent);
        }
    }

    public View getViewContainer() {
        return viewContainer;
    }

    public void batteryInfo(Intent batteryIntent) {
        int status = batteryIntent.getIntExtra(BatteryManager.EXTRA_STATUS, 0);
        // A full battery still on the charger counts as charging; missing extras read as 0, which
        // falls to the discharging branch with "0%".
        boolean isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL;

        int rawlevel = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
        tv_battery.setText(rawlevel + "%");

        if (isCharging) {
            iv_battery.setImageResource(R.drawable.battery_charging);
            // Example: charging at 87 shows "Charging", while a level of 100 shows "Battery Full"
            // whether the status is charging or full.
            if (rawlevel < 100) {
                tv_battery_info.setText("Charging");
            } else {
                tv_battery_info.setText("Battery Full");
            }
        } else {
            FileUtils.levels(batteryIntent, iv_battery, true);
            tv_battery_info.setText("Discharging");
        }
    }
}
