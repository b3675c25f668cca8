/*
 * Lists the favorites in a bottom dialog and reports the one picked through Callback. The
 * constructor locks an Activity host to portrait, reads the favorites once from FavoriteManager,
 * builds the list and shows a 180 dp dialog immediately. Dismissing the dialog clears the dialog
 * field and restores sensor orientation. FavoriteAdapter and onItemClick share the same favorites
 * list, so each list position maps directly to an entry.
 */
package com.hikvision.hikconnect.others;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.hikvision.hikconnect.cameralist.R;
import com.hikvision.hikconnect.sdk.util.Utils;
import com.elvoro.iVMS.entity.Favorite;
import com.elvoro.iVMS.manager.favorite.FavoriteManager;

import java.util.List;

public class LiveFavoriteWindow implements AdapterView.OnItemClickListener {
	
	private Context context;
	private List<Favorite> favorites;
	private Callback callback;
	private Dialog dialog;

	public interface Callback {
		public void onFavoriteSelected(Favorite favorite);
	}

    /**
     * Creating an instance shows the dialog as a side effect; there is no separate show call.
     */
    public LiveFavoriteWindow(Context context, final Callback callback) {
        this.context = context;
        this.callback = callback;

        if (context instanceof Activity) {
            Activity act = (Activity) context;
            // The host stays in portrait while the dialog is open, and onDialogDismiss undoes
            // this.
            act.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }


        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewGroup layout = (ViewGroup) inflater.inflate(R.layout.live_favorite_wnd, null, true);
        // The list is read once here, so later changes in FavoriteManager do not reach this
        // dialog.
        favorites = FavoriteManager.getInstance().getFavorites();
        
        ListView listView = layout.findViewById(R.id.favorite_list);
        listView.setAdapter(new FavoriteAdapter(context, favorites));
		listView.setOnItemClickListener(this);
        // 180 dp converted to pixels becomes the dialog height, and the list scrolls within it.
        int windowHeight = Utils.dpToPx(context, (float) 180);

        dialog = new Dialog(context, R.style.BottomDialog);
        dialog.setContentView(layout);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = windowHeight;
        dialog.getWindow().setAttributes(lp);
        dialog.setCanceledOnTouchOutside(true);

        // 设置dismiss的监听
        dialog.setOnDismissListener(dialog -> onDialogDismiss(context, dialog));

        dialog.show();
    }

    /**
     * Runs on any dismiss, including a touch outside, so orientation is restored however the
     * dialog closes; clearing the field lets onItemClick treat the dialog as gone.
     */
    private void onDialogDismiss(Context context, DialogInterface dialog) {
        this.dialog = null;
        if (context instanceof Activity) {
            Activity act = (Activity) context;
            act.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
    }
	
	/**
	 * Maps each Favorite to a row showing its name and its camera count.
	 */
	class FavoriteAdapter extends BaseAdapter {
		
		private Context context;
		private List<Favorite> favorites;
		
		public FavoriteAdapter(Context context, List<Favorite> favorites) {
			this.favorites = favorites;
			this.context = context;
		}

		@Override
		public int getCount() {
			// A null list shows as an empty list.
			return favorites == null ? 0 : favorites.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			Holder holder;
			View convertView;
			// A row is inflated only when no recycled view is offered; the Holder kept in the tag
			// avoids repeating the findViewById calls.
			if(view == null) {
				holder = new Holder();
				convertView = LayoutInflater.from(context).inflate(R.layout.collection_adapter_item, null);
				holder.countView = (TextView) convertView.findViewById(R.id.favorite_count_tv);
				holder.nameView = (TextView) convertView.findViewById(R.id.favorite_name_tv);
				convertView.setTag(holder);
			} else {
				convertView = view;
				holder = (Holder) convertView.getTag();
			}
			holder.nameView.setText(favorites.get(position).name);
			// The count is the size of the camera info list; for example, a favorite with 5
			// cameras shows "5".
			holder.countView.setText(String.valueOf(favorites.get(position).getCameraInfos().size()));
			return convertView;
		}
		
		class Holder {
			TextView nameView;
			TextView countView;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes the same list the adapter displays, so it identifies the tapped row.
		Favorite favorite = (Favorite) favorites.get(position);
		// A favorite that holds 32 or more cameras is not passed on; a toast is shown and the
		// dialog stays open.
		if (favorite.getCameraInfos().size() >= 32) {
			Utils.showLongToastRes(context, R.string.kSelectTooManyChannels);
			return;
		}
		
		// The callback runs before the dialog is dismissed.
		if (callback != null) {
            callback.onFavoriteSelected(favorite);
        }
		
		if (dialog != null) {
			// Dismiss is skipped while the host is finishing, and the try absorbs an exception
			// thrown by dismiss; in every case the field is cleared afterwards.
			if (dialog != null && !((Activity) context).isFinishing()) {
				try {
					dialog.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			dialog = null;
		}
	}


}
