/*
 * Binds a list of output alarm configs to rows with a label, an on/off switch image and a divider.
 * The list is held by reference, so flag changes made here or by the caller show on the next
 * redraw. Tapping a switch flips the config's enabled flag, then passes that config to
 * IOutputSwitchChanged, which must apply the change or undo it.
 */
package com.elvoro.iVMS.ui.control.liveview.alarmOutput;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvoro.iVMS.R;
import com.elvoro.iVMS.app.CustomApplication;
import com.elvoro.iVMS.entity.LocalDevice.OutputAlarmConfig;
import com.elvoro.iVMS.ui.component.AlwaysMarqueeTextView;

import java.util.List;

public class AlarmOutputListAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<OutputAlarmConfig> configs;
	IOutputSwitchChanged switchChangedListener;

	/**
	 * Called after a row's enabled flag has already been flipped; the receiver owns keeping or
	 * reversing it.
	 */
	public interface IOutputSwitchChanged {
		public void onSwitchChanged(OutputAlarmConfig config);
	}

	public AlarmOutputListAdapter(Context context,
			List<OutputAlarmConfig> configs,
			IOutputSwitchChanged switchChangedListener) {
		this.switchChangedListener = switchChangedListener;
		this.configs = configs;
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return configs.size();
	}

	@Override
	public Object getItem(int index) {
		return this.getConfig(index);
	}

	@Override
	public long getItemId(int index) {
		// The row position doubles as the id, because the rows carry no stable id of their own.
		return index;
	}

	private OutputAlarmConfig getConfig(int index) {
		return configs.get(index);
	}

	/**
	 * Caches a row's child views in the row's tag, so recycled rows skip findViewById.
	 */
	class ViewHolder {
		AlwaysMarqueeTextView textView;
		ImageView switchView;
		TextView dividerView;
	}

	@Override
	public View getView(int index, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.alarm_output_item, null);
			holder.textView = (AlwaysMarqueeTextView) convertView.findViewById(R.id.alarm_output_textview);
			holder.switchView = (ImageView) convertView.findViewById(R.id.alarm_output_switch);
			holder.dividerView = (TextView) convertView.findViewById(R.id.alarm_output_list_group_divider);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final OutputAlarmConfig config = this.getConfig(index);

		// Rows without a name get the localized alarm output title plus a one-based number padded
		// to two digits. For example, outputNo 0 gives "01" and outputNo 11 gives "12".
		StringBuffer sb = new StringBuffer();
		String name = config.name;
		if (name == null || "".equals(name)) {
			sb.append(CustomApplication.getInstance().getString(R.string.kAlarmOutput));
			int i = config.outputNo + 1;
			sb.append(" ");
			if (i < 10) {
				sb.append("0" + i);
			} else {
				sb.append(i);
			}
		} else {
			sb.append(name);
		}

		holder.textView.setText(sb.toString());

		if (config.enabled) {
			holder.switchView.setImageResource(R.mipmap.switch_on_btn);
		} else {
			holder.switchView.setImageResource(R.mipmap.switch_off_btn);
		}

		// The listener is set again on every bind, so a recycled row always acts on the config it
		// now shows.
		holder.switchView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				config.enabled = !config.enabled;
				switchChangedListener.onSwitchChanged(config);
			}
		});

		// Only the last row hides its divider.
		if (index == configs.size() - 1) {
			holder.dividerView.setVisibility(View.INVISIBLE);
		} else {
			holder.dividerView.setVisibility(View.VISIBLE);
		}
		
		return convertView;
	}

}
