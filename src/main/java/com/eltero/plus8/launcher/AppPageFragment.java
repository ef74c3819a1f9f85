/*
 * Builds one page of icons as nested LinearLayouts. Taps start apps, and on editable pages long
 * presses and badges lead to uninstalling. setApps must be called before the view is created,
 * because onCreateView reads the list directly. Edit mode is the shared Home.app.editMode flag, so
 * each call of refreshAnimations reads it afresh instead of keeping a copy.
 */
package com.eltero.plus8.launcher;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eltero.plus8.R;

import java.util.List;

/**
 * One page of icons: rows of four cells in rowsContainer. Each cell holds the icon (child 0),
 * the delete badge (child 1) and the title (child 2). On an editable page a long press starts
 * edit mode: the icons wiggle and user apps show the badge.
 */
public class AppPageFragment extends Fragment {

	/**
	 * Cells per row. A cell's index in apps is row * COLUMNS + column, which refreshAnimations
	 * relies on.
	 */
	private static final int COLUMNS = 4;
	/**
	 * Milliseconds per wiggle swing.
	 */
	private static final int WIGGLE_DURATION = 120;

	private List<AppItem> apps;
	private boolean editable;

	LinearLayout rowsContainer;
	/**
	 * One animation per column, alternating in direction and size, so neighbours in a row swing
	 * out of step. Each one is shared by the cells of that column in every row.
	 */
	Animation firstAnimation = wiggle(2);
	Animation secondAnimation = wiggle(-2);
	Animation thirdAnimation = wiggle(3);
	Animation fourthAnimation = wiggle(-3);

	public static AppPageFragment newInstance() {
		return new AppPageFragment();
	}

	public void setApps(List<AppItem> apps, boolean editable) {
		this.apps = apps;
		this.editable = editable;
	}

	/**
	 * Rotates about the view's centre from -degrees to +degrees, and REVERSE makes each repeat
	 * swing back. For example, 2 gives -2 to 2 to -2 degrees. Duration and repeat count are set
	 * later, by refreshAnimations.
	 */
	private static Animation wiggle(float degrees) {
		Animation animation = new RotateAnimation(-degrees, degrees,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		animation.setRepeatMode(Animation.REVERSE);
		return animation;
	}

	/**
	 * Shared with the dock. It inflates app_cell without attaching it, so the caller decides where
	 * to add it, and fills the icon (child 0) and the title (child 2); the badge (child 1) is left
	 * as inflated.
	 */
	static RelativeLayout newCell(LayoutInflater inflater, ViewGroup parent, AppItem item) {
		RelativeLayout cell = (RelativeLayout) inflater.inflate(R.layout.app_cell, parent, false);
		((ImageView) cell.getChildAt(0)).setImageDrawable(item.icon);
		((TextView) cell.getChildAt(2)).setText(item.title);
		return cell;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rowsContainer = new LinearLayout(getActivity());
		rowsContainer.setOrientation(LinearLayout.VERTICAL);
		LinearLayout row = null;
		// A new row starts at every fourth item. With 17 apps, i = 0, 4, 8, 12 and 16 open rows,
		// leaving one cell in the last row; an empty list leaves the container empty.
		for (int i = 0; i < apps.size(); i++) {
			if (i % COLUMNS == 0) {
				row = new LinearLayout(getActivity());
				row.setWeightSum(COLUMNS);
				rowsContainer.addView(row, new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT));
			}
			final AppItem item = apps.get(i);
			RelativeLayout cell = newCell(inflater, row, item);
			cell.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (item.intent != null) {
						startActivity(item.intent);
					} else {
						Home.showMoreApps();
					}
				}
			});
			if (editable) {
				cell.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View view) {
						// Setting the shared flag before refreshing means any page built later
						// also wiggles as it is created. Returning true consumes the press, so no
						// click follows it.
						Home.app.editMode = true;
						refreshAnimations();
						return true;
					}
				});
				cell.getChildAt(1).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// ACTION_DELETE with a package: URI asks the system to uninstall that
						// package.
						startActivity(new Intent(Intent.ACTION_DELETE, Uri.parse("package:"
								+ item.intent.getComponent().getPackageName())));
					}
				});
			}
			row.addView(cell);
		}
		// Applies the current edit state to the new cells, so a page built while edit mode is on
		// wiggles at once.
		refreshAnimations();
		return rowsContainer;
	}

	/**
	 * In edit mode, on an editable page, restarts the wiggle (resetPageAnimations shortens it
	 * to one repeat of 1 ms) and shows the badges of user apps; otherwise stops both.
	 */
	public void refreshAnimations() {
		Animation[] animations = { firstAnimation, secondAnimation, thirdAnimation,
				fourthAnimation };
		// Only editable pages ever wiggle, whatever the flag says.
		boolean wiggle = editable && Home.app.editMode;
		for (int n = 0; n < rowsContainer.getChildCount(); n++) {
			LinearLayout row = (LinearLayout) rowsContainer.getChildAt(n);
			for (int m = 0; m < row.getChildCount(); m++) {
				RelativeLayout cell = (RelativeLayout) row.getChildAt(m);
				// Recovers the item from the cell's position: row 1, column 2 is apps[1 * 4 + 2] =
				// apps[6].
				AppItem item = apps.get(n * COLUMNS + m);
				if (wiggle) {
					// Setting these before startAnimation undoes a shortened one-repeat run.
					// Starting the same object on every row's cell keeps a column in step.
					animations[m].setRepeatCount(Animation.INFINITE);
					animations[m].setDuration(WIGGLE_DURATION);
					cell.getChildAt(0).startAnimation(animations[m]);
				} else {
					cell.getChildAt(0).clearAnimation();
				}
				// Badges depend on both the mode and userApp, so system apps never show one, even
				// while wiggling.
				cell.getChildAt(1).setVisibility(wiggle && item.userApp ? View.VISIBLE : View.GONE);
			}
		}
	}
}
