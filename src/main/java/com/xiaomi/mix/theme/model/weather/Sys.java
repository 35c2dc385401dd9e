package com.xiaomi.mix.theme.model.weather;

import java.io.Serializable;

/**
 * The "sys" part of a weather response: country code, sunrise and sunset.
 */
public class Sys implements Serializable {

    private String country;

    private String sunrise;

    private String sunset;
}
