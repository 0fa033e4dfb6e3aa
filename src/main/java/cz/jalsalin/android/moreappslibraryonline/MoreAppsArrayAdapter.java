/*
 * Binds a list of MyApp entries to rows showing a name, a description and an icon loaded
 * asynchronously by Universal Image Loader. The constructor keeps the given list and configures
 * the shared ImageLoader singleton. getCount and getView read from that list rather than from
 * ArrayAdapter's own storage, and getApp lets the activity map a clicked position back to its
 * MyApp.
 */
package cz.jalsalin.android.moreappslibraryonline;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.List;

public class MoreAppsArrayAdapter extends ArrayAdapter<MyApp> {

	private List<MyApp> mApps;
	private Activity mContext;

	private ImageLoader mImageLoader;
	DisplayImageOptions mDisplayImageOptions;

	public MoreAppsArrayAdapter(Activity context, List<MyApp> apps) {
		// The superclass gets no items; the overridden getCount supplies the row count from mApps
		// instead.
		super(context, R.layout.moreapps_row, R.id.moreapps_name);
		this.mApps = apps;
		this.mContext = context;

		final ImageLoaderConfiguration c = new ImageLoaderConfiguration.Builder(mContext.getApplicationContext())
				.memoryCache(new LruMemoryCache(2 * 1024 * 1024)).memoryCacheSize(2 * 1024 * 1024)
				.memoryCacheSizePercentage(13).build();

		mDisplayImageOptions = new DisplayImageOptions.Builder().cacheInMemory(true).build();

		mImageLoader = ImageLoader.getInstance();
		// Configures the process-wide singleton with a 2 MB LRU memory cache each time an adapter
		// is built.
		mImageLoader.init(c);

	}

	@Override
	public int getCount() {
		return mApps.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final MyApp app = mApps.get(position);
		View rowView = convertView;

		// reuse views
		if (rowView == null) {
			LayoutInflater inflater = mContext.getLayoutInflater();
			// A recycled convertView already carries its ViewHolder tag, so inflation and the
			// findViewById lookups run only for new rows.
			rowView = inflater.inflate(R.layout.moreapps_row, null);
			// configure view holder
			ViewHolder viewHolder = new ViewHolder();
			viewHolder.name = (TextView) rowView.findViewById(R.id.moreapps_name);
			viewHolder.description = (TextView) rowView.findViewById(R.id.moreapps_description);
			viewHolder.icon = (ImageView) rowView.findViewById(R.id.moreapps_icon);
			rowView.setTag(viewHolder);
		}

		// fill data
		ViewHolder holder = (ViewHolder) rowView.getTag();
		holder.name.setText(app.getName());
		holder.description.setText(app.getDescription());

		// Runs on every bind, including recycled rows, so the icon view is pointed at this row's
		// URL rather than keeping the previous one.
		mImageLoader.displayImage(app.getIconUrl(), holder.icon, mDisplayImageOptions);

		return rowView;
	}

	static class ViewHolder {
		public TextView name;
		public TextView description;
		public ImageView icon;
	}

	public MyApp getApp(int position) {
		return mApps.get(position);
	}
}
