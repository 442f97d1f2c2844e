/*
 * Binds a list of activity-inbox entries to list rows, each showing the creator's first and last
 * name, a message line and a thumbnail loaded through ImageLoader. getView inflates
 * friendlist_item only when no recycled row is given, keeps its three child views in a ViewHolder
 * stored as the row's tag, and then refills them from the entry at the requested position.
 */
package com.brabelor.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brabelor.fiftytopnurseryrhymes.R;
import com.brabelor.lazylist.ImageLoader;
import com.brabelor.template.ActivityInboxCls;

import java.util.ArrayList;

public class FriendsAdapter extends BaseAdapter {
	LayoutInflater mInflater;
	Activity activity;
	ArrayList<ActivityInboxCls> alActivityInboxCls;
	ImageLoader imageLoader;
	/**
	 * Shared across calls and overwritten by every getView, so it only describes the row being
	 * bound in the current call.
	 */
	ViewHolder holder;

	public FriendsAdapter(Activity activity,
			ArrayList<ActivityInboxCls> alActivityInboxCls) {
		super();
		this.activity = activity;
		this.alActivityInboxCls = alActivityInboxCls;
		this.imageLoader = new ImageLoader(activity, true, false, false);
		mInflater = LayoutInflater.from(activity);
	}

	@Override
	public int getCount() {
		return alActivityInboxCls.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the boxed position rather than the entry, so callers that need the entry must
		// index alActivityInboxCls themselves.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		try {
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.friendlist_item, null);
				convertView.setTag(holder);

				holder.txtvwFbProfileName = (TextView) convertView
						.findViewById(R.id.xtxtvwFbProfileName);
				holder.txtvwMsg =  (TextView) convertView
						.findViewById(R.id.xtxtvwMsg);
				holder.imgvwThumb= (ImageView) convertView
						.findViewById(R.id.ximgvwThumb);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.txtvwFbProfileName.setText(alActivityInboxCls.get(position)
					.getCreatorContainer().getAttributesCls().getStrFirstName()
					+ " "
					+ alActivityInboxCls.get(position).getCreatorContainer()
							.getAttributesCls().getStrLastName());
			// The check is case-sensitive: a title such as "Listening to X" is shown as is, while
			// "Baa Baa" becomes "Listening song Baa Baa".
			if(alActivityInboxCls.get(position).getStrActivityTitle().contains("Listening"))
			{
				holder.txtvwMsg.setText(alActivityInboxCls.get(position) .getStrActivityTitle());	
			}else
			{
				holder.txtvwMsg.setText("Listening song "+ alActivityInboxCls.get(position) .getStrActivityTitle());	
			}
			

			imageLoader.DisplayImage(alActivityInboxCls.get(position)
					.getCreatorContainer().getAttributesCls().getStrPicUrl(),
					holder.imgvwThumb);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}

	class ViewHolder {
		ImageView imgvwThumb;
		TextView txtvwFbProfileName;
		TextView txtvwMsg;
		
	}
}
