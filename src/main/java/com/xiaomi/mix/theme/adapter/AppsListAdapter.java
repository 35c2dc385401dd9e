/*
 * Binds installed-app entries to a RecyclerView grid. Each row shows the label, an icon and a
 * hidden marker, and forwards taps and long presses to the hosting MainActivity. Icons come
 * through a Picasso instance built per adapter with an AppIconRequestHandler that gets the same
 * list: rows request a URI built from a key, and the handler resolves it. The activity passed in
 * must be a MainActivity, since both listeners cast to it. The Picasso instance lives until the
 * adapter is detached from its RecyclerView.
 */
package com.xiaomi.mix.theme.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.mi.home.xiaomix.launcher.R;
import com.xiaomi.mix.theme.activity.MainActivity;
import com.xiaomi.mix.theme.handler.AppIconRequestHandler;
import com.xiaomi.mix.theme.model.AppInfo;

import java.util.ArrayList;

public class AppsListAdapter extends RecyclerView.Adapter<AppsListAdapter.AppViewHolder> {

    private ArrayList<AppInfo> appsList;
    private Activity mContext;
    private Picasso.Builder builder;
    private Picasso mPicasso;

    public AppsListAdapter(Activity mContext, ArrayList<AppInfo> appsList) {
        this.mContext = mContext;
        this.appsList = appsList;
        if (builder == null) {
            // Each adapter builds a Picasso of its own, and the added handler is what lets it load
            // the URIs made by AppIconRequestHandler.getUri.
            builder = new Picasso.Builder(mContext);
            builder.addRequestHandler(new AppIconRequestHandler(mContext, appsList));
            mPicasso = builder.build();
        }
    }

    @Override
    public AppViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = mContext.getLayoutInflater().inflate(R.layout.start_apps_grid_items, parent, false);
        return new AppViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final AppViewHolder holder, final int position) {

        holder.tv_app_name.setText(appsList.get(position).label);
        // The icon key is the label followed by the package name with no separator; for example,
        // label "Mail" and package "a.mail" give "Maila.mail".
        mPicasso.load(AppIconRequestHandler.getUri(appsList.get(position).label + appsList.get(position).pkg)).into(holder.iv_icon);
        // INVISIBLE rather than GONE keeps the marker's space, so rows with and without it lay out
        // the same.
        holder.iv_hidden_icon.setVisibility(appsList.get(position).isHidden ? View.VISIBLE : View.INVISIBLE);
        // The listeners read holder.getAdapterPosition() at tap time rather than the bound
        // position, so they stay correct after rows move. Each tap also increments MainActivity's
        // count and stores it as "adCount" with apply(), which writes in the background.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainActivity) mContext).listClickListener(holder.getAdapterPosition());
                ((MainActivity) mContext).count++;
                ((MainActivity) mContext).editor.putInt("adCount", ((MainActivity) mContext).count);
                ((MainActivity) mContext).editor.apply();
            }
        });

        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                ((MainActivity) mContext).listLongClickShowPopup(view, appsList.get(holder.getAdapterPosition()), holder.getAdapterPosition());
                return true;
            }
        });
    }

    /**
     * Called when the list gets a new adapter: this adapter's loader and its threads are released.
     */
    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        mPicasso.shutdown();
    }

    @Override
    public int getItemCount() {
        return appsList.size();
    }

    class AppViewHolder extends RecyclerView.ViewHolder {

        ImageView iv_icon;
        TextView tv_app_name;
        ImageView iv_hidden_icon;

        AppViewHolder(View itemView) {
            super(itemView);
            iv_icon = (ImageView) itemView.findViewById(R.id.iv_icon);
            tv_app_name = (TextView) itemView.findViewById(R.id.tv_app_name);
            iv_hidden_icon = (ImageView) itemView.findViewById(R.id.iv_hidden_icon);
        }
    }
}
