package com.elvoro.iVMS.ui.control.devices;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.elvoro.iVMS.entity.LocalDevice;
import com.elvoro.iVMS.manager.localDevice.LocalDeviceManager;
import com.elvoro.iVMS.ui.control.main.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The devices kept on this phone (LAN devices), one row each with its name and address. Back
 * closes the hosting activity.
 */
public class LocalDeviceListFragment extends BaseFragment {

	private ArrayAdapter<String> adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ListView listView = new ListView(getActivity());
		adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, new ArrayList<String>());
		listView.setAdapter(adapter);
		listView.setOnTouchListener(this);
		return listView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Read again on each resume, so devices added or removed elsewhere show up.
		List<String> rows = new ArrayList<>();
		for (LocalDevice device : LocalDeviceManager.getInstance().getDevices()) {
			rows.add(device.getName() + "  " + device.getResolvedAddress());
		}
		adapter.clear();
		adapter.addAll(rows);
	}

	@Override
	public void onBackPressed() {
		if (finishListener != null) {
			finishListener.onFinish();
		}
	}
}
