/*
 * Lets the user pick a launchable app from a searchable list and returns the choice to the caller
 * through setResult. loadApps fills apps with every activity matching ACTION_MAIN and
 * CATEGORY_LAUNCHER. loadListView copies apps into applications, the list the adapter actually
 * shows, and search text rebuilds applications from apps. onCreate must call loadApps before
 * loadListView, because the copy needs apps. addClickListener must come after loadListView,
 * because it uses the list view assigned there.
 */
package com.xiaomi.mix.theme.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.mi.home.xiaomix.launcher.R;
import com.xiaomi.mix.theme.adapter.AppListAdapter;
import com.xiaomi.mix.theme.model.AppInfo;

import java.util.ArrayList;
import java.util.List;

public class AppsListActivity extends Activity {
    AppListAdapter adapter;
    boolean isTaskBar;
    String name;
    /**
     * Caller-supplied slot from the intent; the default of -1 selects the second result shape in
     * the click handler.
     */
    int position;
    String section;
    /**
     * The full unfiltered set of apps; applications holds the currently shown subset and is the
     * list the adapter is bound to.
     */
    private List<AppInfo> apps;
    private ListView list;
    /**
     * The Applications.
     */
    private ArrayList<AppInfo> applications = new ArrayList<>();

    /**
     * The row index parameter shadows the field, hence AppsListActivity.this.position. With a
     * caller position other than -1, the result carries that position, the row's label as "name",
     * section, package and activity class name. Otherwise it carries the caller's own name,
     * package, activity class name, isTaskBar and the label as "appName".
     */
    private void addClickListener() {
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Intent intent = new Intent();
                if (AppsListActivity.this.position != -1) {
                    intent.putExtra("position", AppsListActivity.this.position);
                    intent.putExtra("name", applications.get(position).label);
                    intent.putExtra("section", section);
                    intent.putExtra("pkg", applications.get(position).pkg);
                    intent.putExtra("activity_info", applications.get(position).info.name);


                } else {
                    intent.putExtra("name", name);
                    intent.putExtra("pkg", applications.get(position).pkg);
                    intent.putExtra("activity_info", applications.get(position).info.name);
                    intent.putExtra("isTaskBar", isTaskBar);
                    intent.putExtra("appName", applications.get(position).label);
                }
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    /**
     * Case-insensitive prefix match on labels that keeps the original order: the prefix "ca" keeps
     * "Camera" and "Calculator" but not "Google Calendar". Results replace the shown list in place
     * so the existing adapter can refresh.
     */
    private void getFilteredList(String prefix) {
        List<AppInfo> matches = new ArrayList<>();

        for (int i = 0; i < apps.size(); i++)
            if (apps.get(i).label.toLowerCase().startsWith(prefix.toLowerCase()))
                matches.add(apps.get(i));
        applications.clear();
        applications.addAll(matches);
        adapter.notifyDataSetChanged();
    }

    /**
     * Reuses the apps list when it already exists, so a repeat call does not leave stale entries.
     * An exception is printed and leaves only the apps added before it.
     */
    private void loadApps() {
        try {
            PackageManager packageManager = getPackageManager();

            if (apps != null) {
                apps.clear();

            } else {

                apps = new ArrayList<>();
            }
            Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
            mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);

            List<ResolveInfo> availableActivities = packageManager
                    .queryIntentActivities(mainIntent, 0);

            for (ResolveInfo ri : availableActivities) {
                AppInfo app = new AppInfo();
                // The label resolved through the PackageManager is what search and display use;
                // the package name and ActivityInfo go back to the caller.
                app.label = ri.loadLabel(packageManager).toString();
                app.pkg = ri.activityInfo.packageName;
                app.info = ri.activityInfo;
                apps.add(app);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void loadListView() {
        EditText et_search = (EditText) findViewById(R.id.et_search);
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Empty search text restores the full list directly instead of filtering.
                if (!editable.toString().equals(""))
                    getFilteredList(editable.toString());
                else {
                    applications.clear();
                    applications.addAll(apps);
                    adapter.notifyDataSetChanged();

                }
            }
        });

        list = (ListView) findViewById(R.id.apps_list);

        applications.clear();
        applications.addAll(apps);
        adapter = new AppListAdapter(this, applications);
        list.setAdapter(adapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.apps_list_activity);


        name = getIntent().getStringExtra("name");
        section = getIntent().getStringExtra("section");
        // isTaskBar defaults to true when the caller does not send it.
        isTaskBar = getIntent().getBooleanExtra("isTaskBar", true);
        position = getIntent().getIntExtra("position", -1);

        loadApps();
        loadListView();
        addClickListener();

    }
}
