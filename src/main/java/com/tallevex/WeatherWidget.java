/*
 * Shows temperature, location, condition text and icon from a WeatherData. The constructor
 * registers the widget on MainActivity, so the context must be a MainActivity, shows weather saved
 * earlier through FileUtils if any, and wires the refresh icon to MainActivity's location
 * permission request; new data arrives through updateWeather.
 */
package com.tallevex;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mi.home.xiaomix.launcher.R;
import com.xiaomi.mix.theme.activity.MainActivity;
import com.xiaomi.mix.theme.model.WeatherData;
import com.xiaomi.mix.theme.util.FileUtils;

public class WeatherWidget {

    private View viewContainer;

    private TextView tv_temp, tv_weather_loc, tv_weather_cond;
    private ImageView iv_weather_cond;

    public WeatherWidget(Context context) {
        viewContainer = LayoutInflater.from(context).inflate(R.layout.weather_widget, null, false);

        tv_weather_cond = viewContainer.findViewById(R.id.tv_weather_cond);
        tv_temp = viewContainer.findViewById(R.id.tv_temp);
        tv_weather_loc = viewContainer.findViewById(R.id.tv_weather_loc);
        iv_weather_cond = viewContainer.findViewById(R.id.iv_weather_cond);

        ImageView iv_refresh_weather_loc = viewContainer.findViewById(R.id.iv_refresh_weather_loc);
        ((MainActivity) context).weatherWidget = this;
        iv_refresh_weather_loc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainActivity) context).getLocationPermission(true);
            }
        });

        // Show the stored weather, if any
        WeatherData data = FileUtils.RetriveWeatherInfo(context);
        if (data != null) {
            updateWeather(data, context);
        }
    }

    public View getViewContainer() {
        return viewContainer;
    }

    public void updateWeather(WeatherData weather, Context context) {
        if (weather != null) {
            // A missing temperature leaves the previous temperature text in place, while location,
            // condition and icon are always overwritten.
            if (weather.getTemprature() != null) {
                FileUtils.setTemp(context, tv_temp, weather.getTemprature());
            }
            tv_weather_loc.setText(weather.getLocation());
            tv_weather_cond.setText(weather.getWeatherConditiongString());
            FileUtils.setWeatherIcon(weather.getWeatherIcon(), iv_weather_cond);
        } else {
            Toast.makeText(context, "Error getting weather!", Toast.LENGTH_LONG).show();
        }
    }
}
