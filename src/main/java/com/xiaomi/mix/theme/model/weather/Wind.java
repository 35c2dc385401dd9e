package com.xiaomi.mix.theme.model.weather;

import java.io.Serializable;

/**
 * The "wind" part of a weather response: speed and direction in degrees.
 */
public class Wind implements Serializable {

    private String speed;

    private String deg;
}
