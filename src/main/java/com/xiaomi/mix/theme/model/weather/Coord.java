package com.xiaomi.mix.theme.model.weather;

import java.io.Serializable;

/**
 * The "coord" part of a weather response: the location's longitude and latitude.
 */
public class Coord implements Serializable {

    private String lon;

    private String lat;
}
