package com.xiaomi.mix.theme.model.weather;

import java.io.Serializable;

/**
 * One entry of the "weather" array: condition id, group, description and icon code (e.g. "01d").
 */
public class WeatherCondition implements Serializable {

    private String id;

    private String main;

    private String description;

    private String icon;

    public String getMain() {
        return main;
    }

    public String getIcon() {
        return icon;
    }
}
