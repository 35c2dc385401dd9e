/*
 * Provides a search bar widget with a text search button and a voice search button. Text search
 * opens the system's global search activity; voice search tries a fixed voice activity by class
 * name and falls back to the platform speech recognizer. The constructor registers the widget on
 * MainActivity, so the context must be a MainActivity.
 */
package com.tallevex;

import android.app.SearchManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.mi.home.xiaomix.launcher.R;
import com.xiaomi.mix.theme.activity.MainActivity;

public class SearchWidget {
    /**
     * Passed with the recognizer fallback so the returned result can be matched to this request in
     * the activity's onActivityResult.
     */
    public static final int RECOGNIZER_REQ_CODE = 1234;
    private View viewContainer;

    public SearchWidget(Context context) {

        viewContainer = LayoutInflater.from(context).inflate(R.layout.search_widget, null, false);

        TextView tv_ok_google = viewContainer.findViewById(R.id.tv_ok_google);
        View iv_search_btn = viewContainer.findViewById(R.id.iv_search_btn);
        iv_search_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSearch(context);
            }
        });

        View iv_voice_search = viewContainer.findViewById(R.id.iv_voice_search);
        iv_voice_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent voiceService = new Intent(Intent.ACTION_MAIN);
                // Any exception, including the package not being installed, leads to the fallback
                // below.
                voiceService.setClassName("com.google.android.googlequicksearchbox", "com.google.android.googlequicksearchbox.VoiceSearchActivity");
                try {
                    context.startActivity(voiceService);
                } catch (Exception e) {
                    // Fall back to the generic speech recognizer
                    try {
                        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
                        ((MainActivity) context).startActivityForResult(intent, RECOGNIZER_REQ_CODE);
                    } catch (Exception e2) {
                        Toast.makeText(context, "Feature not supported on this device", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
        ((MainActivity) context).searchWidget = this;
    }

    public View getViewContainer() {
        return viewContainer;
    }

    /**
     * Returns true only when the global search activity was started; false when the search service
     * or its global search activity is absent, or the launch fails.
     */
    public boolean openSearch(Context context) {
        SearchManager searchManager = (SearchManager) context.getSystemService(Context.SEARCH_SERVICE);
        ComponentName componentName = null;
        if (searchManager != null) {
            componentName = searchManager.getGlobalSearchActivity();
        }
        if (componentName == null) {
            return false;
        }
        Intent searchIntent = new Intent(SearchManager.INTENT_ACTION_GLOBAL_SEARCH);
        // The new-task flag lets the launch work even when the passed context is not an activity.
        searchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        searchIntent.setComponent(componentName);

        Bundle appSearchData = new Bundle();
        // The package name goes in the app data bundle under "source" so the search UI can tell
        // which app opened it.
        appSearchData.putString("source", context.getPackageName());
        searchIntent.putExtra(SearchManager.APP_DATA, appSearchData);

        // Search opens with no prefilled text, and EXTRA_SELECT_QUERY asks it to select any
        // initial query.
        searchIntent.putExtra(SearchManager.QUERY, "");

        searchIntent.putExtra(SearchManager.EXTRA_SELECT_QUERY, true);
        try {
            context.startActivity(searchIntent);
            return true;
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "You mobile does't support this feature!", Toast.LENGTH_LONG).show();
            return false;
        }
    }

    /**
     * Stretches the background view to its parent's width; the new width takes effect at the next
     * layout pass.
     */
    public void updateWidth() {
        View widgetBg = viewContainer.findViewById(R.id.ll_bg);
        widgetBg.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
    }
}
