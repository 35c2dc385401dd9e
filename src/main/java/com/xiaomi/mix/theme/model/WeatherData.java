/*
 * Mutable holder for one weather display, storing location, condition text, icon and temperature,
 * all as strings. The no-argument constructor leaves every field null until its setter runs.
 * Getters return whatever was last set, with no checks or conversion.
 */
package com.xiaomi.mix.theme.model;

public class WeatherData {

    private String location;
    private String weatherConditiongString;
    private String weatherIcon;
    private String temprature;

    public WeatherData() {
    }

    public String getLocation() {
        return location;
    }

    public String getTemprature() {
        return temprature;
    }

    public String getWeatherConditiongString() {
        return weatherConditiongString;
    }

    public String getWeatherIcon() {
        return weatherIcon;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setTemprature(String temprature) {
        this.temprature = temprature;
    }

    public void setWeatherConditiongString(String weatherConditiongString) {
        this.weatherConditiongString = weatherConditiongString;
    }

    public void setWeatherIcon(String weatherIcon) {
        this.weatherIcon = weatherIcon;
    }
}
