/*
 * Reuses the category rows for sub-categories and narrows getItem to the subclass type.
 */
package com.brivirio.controls.adapters;

import android.content.Context;

import com.brivirio.objects.StoreSubCategory;

import java.util.ArrayList;

/**
 * Store sub-categories, shown with the same rows as StoreCategoryAdapter.
 */
public class StoreSubCategoryAdapter extends StoreCategoryAdapter {

	public StoreSubCategoryAdapter(Context context, ArrayList<StoreSubCategory> subCategories) {
		super(context, subCategories);
	}

	@Override
	public StoreSubCategory getItem(int position) {
		// The cast holds because the constructor accepts only sub-categories.
		return (StoreSubCategory) super.getItem(position);
	}
}
