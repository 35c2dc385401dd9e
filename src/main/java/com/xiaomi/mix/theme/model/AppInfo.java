/*
 * Serializable record for one app activity entry, holding its label, package, ActivityInfo and
 * flags; isSection returns false for every instance.
 */
package com.xiaomi.mix.theme.model;

import android.content.pm.ActivityInfo;

import java.io.Serializable;

public class AppInfo implements Serializable {
    	public boolean isSection()
        {
            return false;
        }

        public int images;
        public boolean isHidden;
        public ActivityInfo info;
        public String label;
        public String pkg;
        public boolean isSorted;

}
