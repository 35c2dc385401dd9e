/*
 * Builds a floating folder panel from an inflated layout, hosting a FolderView that shares the
 * given DesktopView's icon background and scrolls inside a LockableScrollView. Both the close
 * button and item taps go to the single ItemClickListener set through setOnViewClickListener, so
 * it must be set before any tap arrives. showMenu places the panel at once and fills the
 * FolderView a moment later.
 */
package com.elmeto;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.mi.home.xiaomix.launcher.R;
import com.velmeLia.DesktopView;
import com.velmeLia.FolderView;
import com.velmeLia.LockableScrollView;
import com.screenb.DesktopItem;
import com.jalleren.ItemClickListener;
import com.brinovex.DesktopDataManager;

import java.util.ArrayList;

public class AppFolderWindow {
	private View viewContainer;
	private ArrayList<DesktopItem> viewItem;
	private Context context;
	private ItemClickListener mOnViewClickListener;
	private FolderView folderView;

	public AppFolderWindow(Context context, ArrayList<DesktopItem> viewItem, String label, DesktopView desktopView) {
		this.context = context;
		this.viewItem = viewItem;
		viewContainer = LayoutInflater.from(context).inflate(R.layout.folder_window, null, false);

		folderView = (FolderView) viewContainer.findViewById(R.id.folderView);
		folderView.enableShadow = true;
		folderView.desktopView = desktopView;
		folderView.setIconBg(desktopView.getIconBg());
		folderView.setFolderViewScroll((LockableScrollView) viewContainer.findViewById(R.id.folderViewScroll));

		// The close button reports row 0 and column 0 to the same listener that receives item
		// taps.
		viewContainer.findViewById(R.id.cross_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mOnViewClickListener.onItemClick(0, 0);
			}
		});

		((TextView) viewContainer.findViewById(R.id.item_lable)).setText(label);
		folderView.setOnViewClickListener(new ItemClickListener() {
			@Override
			public void onItemClick(int row, int column) {
				mOnViewClickListener.onItemClick(row, column);
			}
		});

	}

	public View getMenu() {
		return viewContainer;
	}

	public void setOnViewClickListener(ItemClickListener onViewClickListener) {
		mOnViewClickListener = onViewClickListener;
	}

	public void showMenu(int x, int y) {
		// Lay out the folder items once the view has been attached
		folderView.postDelayed(new Runnable() {
			@Override
			public void run() {
				// The list returned by setViews replaces viewItem, so a later showMenu lays out
				// that returned list; the two sizes are converted from dp to pixels for the
				// current screen density.
				viewItem = folderView.setViews(viewItem, DesktopDataManager.convertDpToPixel(context, 65.0F), DesktopDataManager.convertDpToPixel(context, 25.0F));
				folderView.invalidate();
			}
		}, 100);
		viewContainer.setVisibility(View.VISIBLE);
		viewContainer.setX(x);
		viewContainer.setY(y);
	}

}
