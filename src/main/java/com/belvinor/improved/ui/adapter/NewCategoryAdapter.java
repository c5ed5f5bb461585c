/*
 * Feeds a slide-menu ListView from one of three sources: WordPress categories, RSS feeds or theme
 * tabs. Each setter swaps in its list and switches the mode, and getCount, getItem and getView all
 * read whichever list that mode selects, so the caller sets the data before the list asks for
 * rows. getView reuses rows through a ViewHolder, repaints the theme colours on every bind, and
 * fills in the name and icon for the current mode. It then highlights the row that matches the
 * selected category ID or the selected tab.
 */
package com.belvinor.improved.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvinor.API.network.RSS.response.Rss;
import com.belvinor.API.network.wordpress.response.Category;
import com.belvinor.GlobalVariables;
import com.belvinor.R;
import com.belvinor.model.Tab;
import com.belvinor.model.ThemeInfo;
import com.belvinor.util.ALCSettings;
import com.belvinor.util.ALCUtils;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.List;

import belrinix.utils.MCLog;

public class NewCategoryAdapter extends BaseAdapter {
	/**
	 * Chooses which of the three lists the adapter reads; it starts as TAB until a setter changes
	 * it.
	 */
	private enum Type { RSS, WP, TAB };
	private Type mType = Type.TAB;

	/**
	 * Static, so every instance shares one inflater and each constructor replaces it; getDP and
	 * the blank-image fallback also take their Context from it.
	 */
	private static LayoutInflater inflater = null;
	private List<Category> mWPCategoryList = null;
	private List<Rss> mRssList = null;
	private List<Tab> mTabList = null;
	
	/**
	 * Compared case-insensitively with each WP or RSS row's ID to pick the highlighted row; it is
	 * not used in TAB mode.
	 */
	private String selectedCategoryID = "";
	private Tab selectedTab;

	private ThemeInfo mThemeInfo;
	
	private Context mContext;

	public NewCategoryAdapter(Context context, ThemeInfo themeInfo) {
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mThemeInfo = themeInfo;
		mContext = context;
	}

	public void setRSSListInfo(List<Rss> rssList) {
		mRssList = rssList;
		mType = Type.RSS;
	}

	/**
	 * Falls back to the global theme when none was given, because getView reads colours from
	 * mThemeInfo for every row.
	 */
	public void setWPCategoryInfo(List<Category> categories) {
		mWPCategoryList = categories;
		mType = Type.WP;
		if (mThemeInfo == null)
			mThemeInfo = GlobalVariables.getInstance().getThemeInfo();
	}
	
	/**
	 * Takes the tab list from the theme itself, so the rows and the colours come from the same
	 * ThemeInfo.
	 */
	public void setTabListInfo(ThemeInfo themeInfo) {
		MCLog.d("", "setTabListInfo()");
		mThemeInfo = themeInfo;
		mTabList = themeInfo.getTabsList();
		mType = Type.TAB;
	}

	@Override
	public int getCount() {
		// Returns the size of the list the current mode selects, or 0 when that list has not been
		// set.
		int count = 0;
		if (mType == Type.WP) {
			if (mWPCategoryList != null)
				count = mWPCategoryList.size();
		} else if (mType == Type.RSS) {
			if (mRssList != null)
				count = mRssList.size();
		} else if (mTabList != null)
			count = mTabList.size();
		return count;
	}

	@Override
	public Object getItem(int position) {
		// Returns the element of whichever list the current mode selects, at the same position
		// getView renders.
		return (mType == Type.WP) ? mWPCategoryList.get(position) : mType == Type.RSS ? mRssList.get(position) : mTabList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Caches a row's child views on the row through setTag, so a reused row skips findViewById.
	 */
	public static class ViewHolder{
		TextView categoryName;
		TextView categoryBadge;
		ImageView categoryIcon;
		LinearLayout cellContainer;
		View cellTopDivider;
		View cellBottomDivider;
	}
	
	public void setSelectedCategoryID(String catID) {
		selectedCategoryID = catID;
	}
	
	public void setSelectedTab(Tab tab) {
		selectedTab = tab;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		ViewHolder holder;
		// Only a new row is inflated and gets a new holder; a reused row takes the holder stored
		// in its tag.
		if(convertView == null) { 
			vi = inflater.inflate(R.layout.slide_menu_list_item, null);

			holder = new ViewHolder();
			holder.categoryName = (TextView) vi.findViewById(R.id.category_name);
			holder.categoryIcon = (ImageView) vi.findViewById(R.id.cat_icon);
			holder.cellBottomDivider = vi.findViewById(R.id.cell_bottom_divider);
			holder.cellContainer = (LinearLayout) vi.findViewById(R.id.cell_container);
			holder.categoryBadge = (TextView) vi.findViewById(R.id.category_badge);
			vi.setTag(holder);
		} else {
			holder = (ViewHolder)vi.getTag();
		}
		
		// Colours are applied on every bind, so a reused row that was highlighted goes back to the
		// normal background before the selection checks below may repaint it.
		holder.categoryName.setTextColor(ALCUtils.getColorInt(mThemeInfo.getSlideCellFont()));
		holder.categoryName.setTypeface(ALCSettings.TITLE_FONT_DEFAULT_TYPEFACE);
		holder.cellBottomDivider.setBackgroundColor(ALCUtils.getColorInt(mThemeInfo.getSlideCellLineShadow()));
		holder.cellContainer.setBackgroundColor(ALCUtils.getColorInt(mThemeInfo.getSlideCellBG()));

		String categoryID = "";
		if  (mType == Type.WP) {
			categoryID = mWPCategoryList.get(position).getCategoryID();
			holder.categoryIcon.getLayoutParams().width = getDP(36);
			holder.categoryIcon.getLayoutParams().height = getDP(40);
			// In WP mode the first row gets the latest-posts icon and every other row gets the
			// category-list icon, both at 36 by 40 dp.
			if (position == 0)
				holder.categoryIcon.setImageResource(R.drawable.ic_latest);
			else
				holder.categoryIcon.setImageResource(R.drawable.ic_category_list);
			holder.categoryName.setText(mWPCategoryList.get(position).getCategoryName());
		}

		if (mType == Type.RSS) {
			categoryID = mRssList.get(position).getId();
			holder.categoryName.setText(mRssList.get(position).getCaption());
            // Only a feed with a non-empty icon URL gets a 24 dp icon loaded by Picasso. The tag
            // name joins the feed ID and the icon date, so ID 7 with date abc becomes rssc7_abc.
            if (mRssList.get(position).getIcon().length() > 0){
                holder.categoryIcon.getLayoutParams().width = getDP(24);
                holder.categoryIcon.getLayoutParams().height = getDP(24);
                GlobalVariables.getInstance().getLoadingThumbImage();
                String rssIconName = String.format("rssc%s_%s", mRssList.get(position).getId(), mRssList.get(position).getIconDate());

                holder.categoryIcon.setImageResource(R.drawable.ic_blank_img);
                Picasso.with(mContext)
                        .load(mRssList.get(position).getIcon())
                        .placeholder(mThemeInfo.getPlaceHolderImage())
                        .into(holder.categoryIcon);
                holder.categoryIcon.setTag(rssIconName);
            } else {
                // A recycled row drops the icon of the feed it showed before.
                Picasso.with(mContext).cancelRequest(holder.categoryIcon);
                holder.categoryIcon.setImageDrawable(null);
            }
		} else if (mType == Type.TAB) {
			// The tab is read from the theme's list rather than from mTabList; setTabListInfo
			// fills both from the same ThemeInfo.
			Tab tab = mThemeInfo.getTabsList().get(position);
            final ViewHolder tabHolder = holder;
            // Both result callbacks store a bitmap on the Tab, the blank image on failure, so
            // later binds of this tab do not load it again.
            final Target target = new Target()
            {
                @Override public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    tabHolder.categoryIcon.setImageBitmap(bitmap);
                    tab.setTabBitmap(bitmap);
                }
                @Override public void onBitmapFailed(Drawable errorDrawable) {
                    Bitmap blankImage =  BitmapFactory.decodeResource(inflater.getContext().getResources(), R.drawable.ic_blank_img);
                    tabHolder.categoryIcon.setImageBitmap(blankImage);
                    tab.setTabBitmap(blankImage);
                }
                @Override public void onPrepareLoad(Drawable placeHolderDrawable) {
                    tabHolder.categoryIcon.setImageDrawable(placeHolderDrawable);
                }
            };
			holder.categoryName.setText(tab.getTitle());
            // Keeps a strong reference to the target while Picasso loads
            holder.categoryIcon.setTag(target);
            // A tab with a stored bitmap shows it directly; otherwise Picasso loads the 2x image
            // URL into the target above.
            if (tab.getTabBitmap() != null)
                holder.categoryIcon.setImageBitmap(tab.getTabBitmap());
            else
                Picasso.with(mContext)
                    .load(tab.getImgUrl2x())
                    .placeholder(R.drawable.ic_blank_img)
                    .into(target);

			// The badge shows only for a positive count, and a count of exactly 2439 is displayed
			// as N instead of the number.
			if (tab.getTabBadgeCount() > 0) {
				String badgeValue = String.valueOf(tab.getTabBadgeCount());
				if( tab.getTabBadgeCount() == 2439 )
					badgeValue = "N";
				
				holder.categoryBadge.setText(badgeValue);
				holder.categoryBadge.setVisibility(View.VISIBLE);
			} else
				holder.categoryBadge.setVisibility(View.GONE);
			
			// A tab counts as selected when its type matches, ignoring case, and its index is
			// equal.
			if (selectedTab != null && selectedTab.getType().equalsIgnoreCase(tab.getType()) && selectedTab.getIndex() == tab.getIndex())
				holder.cellContainer.setBackgroundColor(ALCUtils.getColorInt(mThemeInfo.getSlideCellSelected()));
		}
		
		// WP and RSS rows are highlighted by ID; TAB rows are left out here because they were
		// matched by type and index above.
		if (mType != Type.TAB && categoryID.equalsIgnoreCase(selectedCategoryID))
			holder.cellContainer.setBackgroundColor(ALCUtils.getColorInt(mThemeInfo.getSlideCellSelected()));

		return vi;
	}

    /**
     * Converts dp to pixels using the display density and truncates the result; at density 2.0,
     * getDP(36) gives 72.
     */
    public int getDP(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,  (inflater.getContext().getResources().getDisplayMetrics()));
    }
}
