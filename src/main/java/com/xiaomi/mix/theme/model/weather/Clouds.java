package com.xiaomi.mix.theme.model.weather;

import java.io.Serializable;

/**
 * The "clouds" part of a weather response: cloudiness in percent.
 */
public class Clouds implements Serializable {

    private String all;
}
