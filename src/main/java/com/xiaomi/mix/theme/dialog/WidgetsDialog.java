/*
 * Dialog of six widget checkboxes (search, clock, battery, storage, weather, RAM) that syncs the
 * desktop's widget set with the user's choice. showDialog reads the widgets on record, checks the
 * matching boxes and remembers which widgets were present. OK then adds each newly checked widget
 * through MainActivity.addWidgetViews, removes each newly unchecked one through
 * DesktopItemRecord.removeWidget, leaves unchanged ones alone, and refreshes the grid. The context
 * must be a MainActivity, and closing the dialog calls its setFlags.
 */
package com.xiaomi.mix.theme.dialog;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;

import com.mi.home.xiaomix.launcher.R;
import com.screena.DesktopItemRecord;
import com.screenb.DesktopItem;
import com.brinovex.DesktopDataManager;
import com.xiaomi.mix.theme.activity.MainActivity;
import com.xiaomi.mix.theme.util.FileUtils;

import java.util.ArrayList;

public class WidgetsDialog {

    private Context context;
    /**
     * Holds the widget records read in showDialog; only their widgetId is examined.
     */
    private ArrayList<DesktopItem> desktopItems = new ArrayList<>();
    /**
     * Presence flags set from the stored widgets. OK compares each box against its flag, so only
     * changes touch the desktop.
     */
    private boolean isSearchWidgetAlreadyAdded = false, isClockWidgetAlreadyAdded = false;
    private boolean isBatteryWidgetAlreadyAdded = false, isStorageWidgetAlreadyAdded = false;
    private boolean isWeatherWidgetAlreadyAdded = false, isRAMWidgetAlreadyAdded = false;

    public WidgetsDialog(Context context) {
        this.context = context;
    }

    @SuppressLint("RestrictedApi")
    public void showDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.AlertDialogCustom));
        @SuppressLint("InflateParams") View layout = LayoutInflater.from(context)
                .inflate(R.layout.widgets_dialog_layout, null);
        builder.setTitle("Select Launcher Widgets");
        // Not cancelable, so back or outside taps do not close it; only Cancel and OK do.
        builder.setCancelable(false);
        builder.setView(layout);
        final CheckBox cb_search_widget = layout.findViewById(R.id.cb_search_widget);
        final CheckBox cb_time_widget = layout.findViewById(R.id.cb_time_widget);
        final CheckBox cb_battery_widget = layout.findViewById(R.id.cb_battery_widget);
        final CheckBox cb_storage_widget = layout.findViewById(R.id.cb_storage_widget);
        final CheckBox cb_weather_widget = layout.findViewById(R.id.cb_weather_widget);
        final CheckBox cb_ram_widget = layout.findViewById(R.id.cb_ram_widget);
        // Each record is compared against the six known ids in turn; a record with any other id
        // changes nothing.
        desktopItems.addAll(DesktopDataManager.getWidgetsData());
        for (int i = 0; i < desktopItems.size(); i++) {
            if (desktopItems.get(i).widgetId == DesktopDataManager.SEARCH_WIDGET_ID) {
                cb_search_widget.setChecked(true);
                isSearchWidgetAlreadyAdded = true;
            } else if (desktopItems.get(i).widgetId == DesktopDataManager.CLOCK_WIDGET_ID) {
                cb_time_widget.setChecked(true);
                isClockWidgetAlreadyAdded = true;
            } else if (desktopItems.get(i).widgetId == DesktopDataManager.BATTERY_WIDGET_ID) {
                cb_battery_widget.setChecked(true);
                isBatteryWidgetAlreadyAdded = true;
            } else if (desktopItems.get(i).widgetId == DesktopDataManager.STORAGE_WIDGET_ID) {
                cb_storage_widget.setChecked(true);
                isStorageWidgetAlreadyAdded = true;
            } else if (desktopItems.get(i).widgetId == DesktopDataManager.WEATHER_WIDGET_ID) {
                cb_weather_widget.setChecked(true);
                isWeatherWidgetAlreadyAdded = true;
            } else if (desktopItems.get(i).widgetId == DesktopDataManager.RAM_WIDGET_ID) {
                cb_ram_widget.setChecked(true);
                isRAMWidgetAlreadyAdded = true;
            }
        }

        // Cancel discards the toggles: nothing is written, and the widgets stay as they were.
        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
                dialog.dismiss();
            }
        });

        builder.setPositiveButton(android.R.string.ok,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Pairing each box with its flag gives four cases: checked and absent
                        // adds, unchecked and present removes, and the other two do nothing. The
                        // grid refresh at the end runs on every OK, even when nothing changed.
                        if (cb_search_widget.isChecked()) {
                            // The search widget's first argument is derived: desktop height minus
                            // convertDpToPixel(75), passed through convertPixelsToDp and truncated
                            // to int. If both helpers scale by a density of 2, a 1200 px view
                            // gives (1200 - 150) / 2 = 525.
                            if (!isSearchWidgetAlreadyAdded) {
                                ((MainActivity) context).addWidgetViews((int) FileUtils
                                                .convertPixelsToDp(
                                                        (((MainActivity) context).desktopView
                                                                .getHeight() - FileUtils
                                                                .convertDpToPixel(75.0f, context)),
                                                        context),

                                        DesktopDataManager.SEARCH_WIDGET_ID, false);
                            }
                        } else {
                            if (isSearchWidgetAlreadyAdded) {
                                DesktopItemRecord.removeWidget(DesktopDataManager.SEARCH_WIDGET_ID);
                            }
                        }
                        if (cb_time_widget.isChecked()) {
                            // The clock, battery, storage, weather and RAM widgets pass fixed
                            // first arguments of 20, 155, 220, 83 and 275, and all six calls pass
                            // false as the last argument.
                            if (!isClockWidgetAlreadyAdded) {
                                ((MainActivity) context).addWidgetViews(20, DesktopDataManager.CLOCK_WIDGET_ID, false);
                            }
                        } else {
                            if (isClockWidgetAlreadyAdded) {
                                DesktopItemRecord.removeWidget(DesktopDataManager.CLOCK_WIDGET_ID);
                            }
                        }

                        if (cb_battery_widget.isChecked()) {
                            if (!isBatteryWidgetAlreadyAdded) {
                                ((MainActivity) context).addWidgetViews(155, DesktopDataManager.BATTERY_WIDGET_ID, false);
                            }
                        } else {
                            if (isBatteryWidgetAlreadyAdded) {
                                // Removing the battery, storage, weather or RAM widget also nulls
                                // the matching MainActivity field; removing search or clock clears
                                // no field.
                                DesktopItemRecord.removeWidget(DesktopDataManager.BATTERY_WIDGET_ID);
                                ((MainActivity) context).batteryWidget = null;
                            }
                        }
                        if (cb_storage_widget.isChecked()) {
                            if (!isStorageWidgetAlreadyAdded) {
                                ((MainActivity) context).addWidgetViews(220, DesktopDataManager.STORAGE_WIDGET_ID, false);
                            }
                        } else {
                            if (isStorageWidgetAlreadyAdded) {
                                DesktopItemRecord.removeWidget(DesktopDataManager.STORAGE_WIDGET_ID);
                                ((MainActivity) context).storageWidget = null;
                            }
                        }
                        if (cb_weather_widget.isChecked()) {
                            if (!isWeatherWidgetAlreadyAdded) {
                                ((MainActivity) context).addWidgetViews(83, DesktopDataManager.WEATHER_WIDGET_ID, false);
                            }
                        } else {
                            if (isWeatherWidgetAlreadyAdded) {
                                DesktopItemRecord.removeWidget(DesktopDataManager.WEATHER_WIDGET_ID);
                                ((MainActivity) context).weatherWidget = null;
                            }
                        }
                        if (cb_ram_widget.isChecked()) {
                            if (!isRAMWidgetAlreadyAdded) {
                                ((MainActivity) context).addWidgetViews(275, DesktopDataManager.RAM_WIDGET_ID, false);
                            }
                        } else {
                            if (isRAMWidgetAlreadyAdded) {
                                DesktopItemRecord.removeWidget(DesktopDataManager.RAM_WIDGET_ID);
                                ((MainActivity) context).ramWidget = null;
                            }
                        }
                        ((MainActivity) context).desktopView.refreshAppGrid();
                    }
                }
        );
        AlertDialog dialog = builder.create();
        // The dialog is not shown while MainActivity is finishing, but the dismiss listener is
        // attached either way. Once shown, the listener fires after either button, so setFlags
        // runs whatever the choice.
        if (!((MainActivity) context).isFinishing()) {
            dialog.show();
        }
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                ((MainActivity) context).setFlags();
            }
        });

    }
}
