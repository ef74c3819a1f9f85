/*
 * Fills the dock from a list of favourites with the same cell layout the app pages use, replacing
 * the cells it held before.
 */
package com.eltero.plus8.launcher;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import java.util.List;

/**
 * The dock under the pages. A tap starts the item's intent; an item with none does nothing.
 */
public class ApplicationsStackLayout extends LinearLayout {

	public ApplicationsStackLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setFavorites(List<AppItem> favorites) {
		// Clearing first lets setFavorites be called again to rebuild the dock without duplicating
		// cells.
		removeAllViews();
		LayoutInflater inflater = LayoutInflater.from(getContext());
		for (final AppItem item : favorites) {
			View cell = AppPageFragment.newCell(inflater, this, item);
			cell.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					if (item.intent != null) {
						getContext().startActivity(item.intent);
					}
				}
			});
			addView(cell);
		}
	}
}
