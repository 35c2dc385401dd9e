/*
 * Shows one server list in a two-column grid. onCreateView reads the "url" and "isThemeActivity"
 * arguments, builds the adapter over themeItems and starts a Volley GET. The response is parsed
 * into that same list, and the adapter is then notified. The base address comes from
 * ThemeSettings.getServerUrl, so a stored server_url overrides the default given here. The url
 * string decides which model class the response is parsed as.
 */
package com.xiaomi.mix.theme.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.mi.home.xiaomix.launcher.R;
import com.xiaomi.mix.theme.FileExplorerApp;
import com.xiaomi.mix.theme.activity.ItemSpacingDecoration;
import com.xiaomi.mix.theme.adapter.ThemeListAdapter;
import com.xiaomi.mix.theme.model.AppThemeList;
import com.xiaomi.mix.theme.model.CsAppsList;
import com.xiaomi.mix.theme.model.NewAppsList;
import com.xiaomi.mix.theme.model.ThemeItem;
import com.xiaomi.mix.theme.util.ThemeSettings;

import java.util.ArrayList;

/**
 * One tab of the themes / more apps screen: the list named by the "url" argument.
 */
public class ThemeListFragment extends Fragment {

    /**
     * parseList clears and refills this list in place and then only calls notifyDataSetChanged;
     * the adapter is never given a new list.
     */
    private ArrayList<ThemeItem> themeItems = new ArrayList<>();
    private ThemeListAdapter adapter;
    private ProgressBar pbLoader;
    private boolean isThemeActivity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.theme_list_fragment, container, false);
        // getArguments() returns null when the fragment was created without a bundle, and this
        // line would then throw.
        String url = getArguments().getString("url");
        // A missing flag defaults to true, which is the themes variant.
        isThemeActivity = getArguments().getBoolean("isThemeActivity", true);
        pbLoader = (ProgressBar) view.findViewById(R.id.pbLoader);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recycler);
        recyclerView.addItemDecoration(new ItemSpacingDecoration(getActivity(), R.dimen.large_margin));
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        // The third argument is 20 for themes and 24 otherwise. These are the same values
        // DesktopMenusTest expects as request codes when the desktop menu opens those two screens.
        adapter = new ThemeListAdapter(getActivity(), themeItems, isThemeActivity ? 20 : 24);
        recyclerView.setAdapter(adapter);
        // The fetch starts on every view creation, so a recreated view loads the list again.
        fetchList(url);
        return view;
    }

    private void fetchList(final String url) {
        pbLoader.setVisibility(View.VISIBLE);
        // The address is the base, then "/", then the url argument. With no stored server_url and
        // url "AppsNew", that is the default base followed by "/AppsNew".
        StringRequest request = new StringRequest(Request.Method.GET,
                ThemeSettings.getServerUrl(getActivity(), "http://themes.example/api") + "/" + url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The reply can arrive after the fragment has left its activity. Returning
                        // here avoids calling getString in parseList on a detached fragment, which
                        // would throw.
                        if (getActivity() == null) {
                            return;
                        }
                        pbLoader.setVisibility(View.GONE);
                        parseList(response, url);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The spinner is hidden either way; the toast needs an attached activity.
                pbLoader.setVisibility(View.GONE);
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), R.string.msg_list_fetch_error, Toast.LENGTH_LONG).show();
                }
            }
        });
        // Caching is off, so every open fetches a fresh list.
        request.setShouldCache(false);
        // The request goes on the application-wide queue owned by FileExplorerApp.
        FileExplorerApp.getInstance().addToRequestQueue(request);
    }

    private void parseList(String response, String url) {
        Gson gson = new Gson();
        // Clearing first makes a refetch replace the list instead of appending to it.
        themeItems.clear();
        try {
            // "AppsNew" and "AppsPopular" share the NewAppsList shape, "AppCSApps" uses
            // CsAppsList, and any other url is read as a theme list.
            if (url.equals("AppsNew") || url.equals("AppsPopular")) {
                themeItems.addAll(gson.fromJson(response, NewAppsList.class).NewApps);
            } else if (url.equals("AppCSApps")) {
                themeItems.addAll(gson.fromJson(response, CsAppsList.class).AppsCSApps);
            } else {
                // The theme lists start with the default theme.
                themeItems.add(new ThemeItem(getString(R.string.default_theme)));
                themeItems.addAll(gson.fromJson(response, AppThemeList.class).appThems);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        adapter.notifyDataSetChanged();
    }
}
