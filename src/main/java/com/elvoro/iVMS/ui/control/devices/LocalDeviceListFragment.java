package com.elvoro.iVMS.ui.control.devices;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.elvoro.iVMS.business.localdevice.LocalDeviceBusiness;
import com.elvoro.iVMS.entity.LocalDevice;
import com.elvoro.iVMS.manager.localDevice.LocalDeviceManager;
import com.elvoro.iVMS.ui.control.main.BaseFragment;
import com.elvoro.iVMS.ui.control.util.WidgetHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The devices kept on this phone (LAN devices), one row each with its name and address; a long
 * press deletes one after a confirmation. Back closes the hosting activity.
 */
public class LocalDeviceListFragment extends BaseFragment implements WidgetHelper.OnDeleteDeviceListener {

	private ArrayAdapter<String> adapter;
	private final List<LocalDevice> devices = new ArrayList<>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ListView listView = new ListView(getActivity());
		adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, new ArrayList<String>());
		listView.setAdapter(adapter);
		listView.setOnTouchListener(this);
		// a long press asks to delete the device (WidgetHelper's delete dialog hands its id back)
		listView.setOnItemLongClickListener((parent, view, position, id) -> {
			WidgetHelper.createDeleteDialog(this, getActivity(), devices.get(position).getId()).show();
			return true;
		});
		return listView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Read again on each resume, so devices added or removed elsewhere show up.
		refresh();
	}

	private void refresh() {
		List<String> rows = new ArrayList<>();
		devices.clear();
		devices.addAll(LocalDeviceManager.getInstance().getDevices());
		for (LocalDevice device : devices) {
			rows.add(device.getName() + "  " + device.getResolvedAddress());
		}
		adapter.clear();
		adapter.addAll(rows);
	}

	@Override
	public void onDeviceDelete(long id) {
		// logs the device out (LocalDeviceBusiness.deleteDevice), then drops it and its channels
		LocalDeviceBusiness.getInstance().deleteDevice(LocalDeviceManager.getInstance().getDevice(id));
		LocalDeviceManager.getInstance().deleteDevice(id);
		refresh();
	}

	@Override
	public void onBackPressed() {
		if (finishListener != null) {
			finishListener.onFinish();
		}
	}
}
