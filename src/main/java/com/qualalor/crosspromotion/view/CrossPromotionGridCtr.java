/*
 * One page of the promotion grid: an inflated layout whose GridView shows up to nine apps from a
 * shared list, chosen by the page index. GridAdapter maps each cell position to an offset in the
 * full list and binds its name, download marker, icon, theme tag and hot/new badges, reusing cells
 * through a ViewHolder. Tapping an icon launches the app through CrossPromotion if its installed
 * flag is set, and otherwise opens its promotion.
 */
package com.qualalor.crosspromotion.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualalor.crosspromotion.AppInfoData;
import com.qualalor.crosspromotion.CrossPromotion;
import com.qualalor.crosspromotion.R;
import com.qualalor.crosspromotion.util.Utils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class CrossPromotionGridCtr
{
	private View rootView=null;
	private GridView gridView=null;
	/**
	 * The full app list, not a slice; pageIndex picks the window shown.
	 */
	private ArrayList<AppInfoData> apps;
	private int pageIndex=0;

	public CrossPromotionGridCtr(Activity activity,int pageIndex,ArrayList<AppInfoData> appList)
	{
		this.pageIndex=pageIndex;
		this.apps=appList;
		// Inflated with no parent; PageAdapter attaches it to the pager later.
		rootView = LayoutInflater.from(activity).inflate(R.layout.cross_promotion_view_page, null);
		gridView = (GridView)rootView.findViewById(R.id.gridView);
		// A transparent selector hides the grid's press and selection highlight.
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gridView.setAdapter(new GridAdapter(activity));
	}

	public View getRootView() {
		return rootView;
	}
	
	private class GridAdapter extends BaseAdapter
	{
		private LayoutInflater inflater;
		private Activity context;

	    public GridAdapter(Activity context)
	    {
	    	this.context=context;
	    	inflater=LayoutInflater.from(context);
	    }
		@Override
		public int getCount()
		{
			int appCount=apps.size();
			int gridNum=9;
			// A full page shows nine cells, and the last page shows the remainder. With 20 apps,
			// page 0 gives 9 because 20 >= 9, and page 2 gives 20 - 18 = 2 because 20 < 27.
			return appCount>=(pageIndex+1)*gridNum ? gridNum:(appCount-pageIndex*gridNum);
		}
		@Override
		public Object getItem(int position)
		{
			// Page 1, position 3 reads list index 9 + 3 = 12.
			return apps.get(pageIndex*9 + position);
		}
		@Override
		public long getItemId(int position)
		{
			// Every item reports id 0.
			return 0;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			final AppInfoData appInfo;
			
			ViewHolder holder;
			// A new cell is inflated only when no recycled view is offered; its child views are
			// cached in the tag.
			if( convertView == null ) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.cross_promotion_view_item, null);
				holder.iconView=(ImageView)convertView.findViewById(R.id.app_image_icon);
				holder.nameView=(TextView)convertView.findViewById(R.id.app_text_name);
				holder.downloadView=convertView.findViewById(R.id.image_download);
				holder.themeView=convertView.findViewById(R.id.tag_theme);
				holder.hotView=convertView.findViewById(R.id.image_hot);
				holder.newView=(ImageView) convertView.findViewById(R.id.image_new);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			// Final so the click listener below captures this cell's current app.
			appInfo = (AppInfoData) getItem(position);
			if(appInfo!=null)
			{
				holder.nameView.setText(appInfo.getName());
			if(appInfo.installed) {
				holder.downloadView.setVisibility(View.GONE);
			} else {
				holder.downloadView.setVisibility(View.VISIBLE);
			}
				
				// The listener is replaced on every bind, so a recycled cell acts for the app it
				// now shows.
				holder.iconView.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						if(appInfo.installed) {
							CrossPromotion.getInstance().launchApp(appInfo);
						} else {
							CrossPromotion.getInstance().openPromotion(appInfo);
						}
					}
		        });
				
				// Picasso shows the default drawable while loading and on error.
				if(appInfo.iconUrl != null) {
					Picasso.with(context)
					.load(appInfo.iconUrl)
					.placeholder(R.drawable.cross_promotion_default)
					.error(R.drawable.cross_promotion_default)
					.into(holder.iconView);
				} else {
					// A recycled cell drops the previous app's icon and any load still running for
					// it.
					Picasso.with(context).cancelRequest(holder.iconView);
					holder.iconView.setImageResource(R.drawable.cross_promotion_default);
				}
				
				if(appInfo.isTheme) {
					holder.themeView.setVisibility(View.VISIBLE);
				} else {
					holder.themeView.setVisibility(View.GONE);
				}
				
				// Hot and new come from one badge value, so at most one of them is visible.
				int badgeType = appInfo.getBadgeType();
				if(badgeType == AppInfoData.BADGE_HOT) {
					holder.hotView.setVisibility(View.VISIBLE);
				} else {
					holder.hotView.setVisibility(View.GONE);
				}
				
				if(badgeType == AppInfoData.BADGE_NEW) {
					holder.newView.setVisibility(View.VISIBLE);
					holder.newView.setBackgroundResource(getNewBadgeResource());
				} else {
					holder.newView.setVisibility(View.GONE);
				}
				
			}
			
			return convertView;
		}
		
		class ViewHolder
		{
			ImageView iconView;
			TextView nameView;
			View downloadView;
			View themeView;
			View hotView;
			ImageView newView;
		}
	}
	
	/**
	 * Every language, including "en", maps to the same drawable.
	 */
	private int getNewBadgeResource() {
		int res = 0;
		String lang = Utils.getSysLanguage();
		switch (lang) {
		case "en":
			res = R.drawable.cross_promotion_new;
			break;
		default:
			res = R.drawable.cross_promotion_new;
		}
		return res;
	}
	
}
