/*
 * Holds one weather lookup result: nested Coord, Main, Clouds, Wind and Sys objects, a list of
 * WeatherCondition entries, and string fields for visibility, base, cod, name, id and dt. Every
 * field has a plain getter and setter with no validation, and all fields start null. Values such
 * as visibility and dt are kept as strings, so callers must parse them themselves.
 */
package com.xiaomi.mix.theme.model.weather;

import java.io.Serializable;
import java.util.ArrayList;

public class WeatherResponse implements Serializable {

    private Coord coord;

    private String visibility;

    private String base;

    private Main main;

    private Clouds clouds;

    private Wind wind;

    private ArrayList<WeatherCondition> weather;

    /**
     * Declared ahead of the field it returns; the matching setSys sits further down with the other
     * setters.
     */
    public Sys getSys() {
        return sys;
    }

    /**
     * cod, name, sys, id and dt have no private modifier, so classes in this package can also read
     * and write them directly, bypassing the accessors.
     */
    String cod;

    String name;

    Sys sys;

    String id;

    String dt;

    public Coord getCoord() {
        return coord;
    }

    public void setCoord(Coord coord) {
        this.coord = coord;
    }

    public String getVisibility() {
        return visibility;
    }

    public void setVisibility(String visibility) {
        this.visibility = visibility;
    }

    public String getBase() {
        return base;
    }

    public void setBase(String base) {
        this.base = base;
    }

    public Main getMain() {
        return main;
    }

    public void setMain(Main main) {
        this.main = main;
    }

    public Clouds getClouds() {
        return clouds;
    }

    public void setClouds(Clouds clouds) {
        this.clouds = clouds;
    }

    public Wind getWind() {
        return wind;
    }

    public void setWind(Wind wind) {
        this.wind = wind;
    }

    /**
     * Returns the stored list itself, so any change a caller makes to it shows up in this object.
     */
    public ArrayList<WeatherCondition> getWeather() {
        return weather;
    }

    public void setWeather(ArrayList<WeatherCondition> weather) {
        this.weather = weather;
    }

    public void setCod(String cod) {
        this.cod = cod;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSys(Sys sys) {
        this.sys = sys;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setDt(String dt) {
        this.dt = dt;
    }

    public String getCod() {
        return cod;
    }


    public String getName() {
        return name;
    }


    public String getId() {
        return id;
    }

    public String getDt() {
        return dt;
    }
}
