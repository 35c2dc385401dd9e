package com.xiaomi.mix.theme.model.weather;

import java.io.Serializable;

/**
 * The "main" part of a weather response; temperatures are in kelvin.
 */
public class Main implements Serializable {

    private String temp;

    private String pressure;

    private String humidity;

    private String temp_min;

    private String temp_max;

    public String getTemp() {
        return temp;
    }
}
