/*
 * Shows an array of names as single-line, centered checkable cells for a grid, checks at most one
 * of them and reports taps by position. The owner sets a listener with setItemClickListener and
 * the checked index with setSelectedPosition; getView reads both when it builds or reuses a cell.
 */
package com.hikvision.hikconnect.devicesetting.modifyname;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;

import androidx.annotation.NonNull;

import com.hikvision.hikconnect.devicesetting.R;
import com.hikvision.hikconnect.sdk.util.Utils;

public class CommonNameGridViewAdapter extends ArrayAdapter<String> implements View.OnClickListener {

  /**
   * Static, so all instances share it and each new adapter recomputes it from its context: 3 dp,
   * e.g. 9 px at a density of 3.
   */
  private static int itemPadding;
  OnClickListener itemClickListener;
  /**
   * -1 matches no position, so nothing is checked until a selection is set.
   */
  int selectedPosition = -1;

  public CommonNameGridViewAdapter(Context context, String[] list) {
    // Resource id 0 is passed because getView builds its own views and never inflates one.
    super(context, 0, list);
    itemPadding = Utils.dpToPx(context, 3.0F);
  }

  @NonNull
  @Override
  public View getView(int position, View convertView, @NonNull ViewGroup parent) {
    CheckedTextView textView = (CheckedTextView) convertView;
    // Styling and the click listener go only on new cells; reused cells already carry them.
    if (convertView == null) {
      AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
              AbsListView.LayoutParams.WRAP_CONTENT);
      textView = new CheckedTextView(getContext());
      textView.setLayoutParams(layoutParams);
      textView.setPadding(0, itemPadding, 0, itemPadding);
      textView.setGravity(Gravity.CENTER);
      textView.setSingleLine(true);
      textView.setBackgroundResource(R.drawable.common_name_bg_selector);
      textView.setTextColor(getContext().getResources().getColorStateList(R.color.label_text_selector));
      textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources()
              .getDimension(R.dimen.device_set_text_size));
      textView.setOnClickListener(this);
    }

    // The tag is reset on every bind, so a reused cell reports its current position, not the one
    // it was created for.
    textView.setTag(position);
    textView.setText(getItem(position));
    textView.setChecked(position == selectedPosition);

    return textView;
  }

  @Override
  public void onClick(View v) {
    if (itemClickListener != null) {
      // Taps with no listener set are ignored; the tag is unboxed back to the position stored in
      // getView.
      int position = (int) v.getTag();
      itemClickListener.onItemClick(position);
    }
  }

  public void setItemClickListener(OnClickListener itemClickListener) {
    this.itemClickListener = itemClickListener;
  }

  /**
   * Only stores the index; cells change their check mark when getView next runs for them.
   */
  public void setSelectedPosition(int selectedPosition) {
    this.selectedPosition = selectedPosition;
  }

  public interface OnClickListener {
    void onItemClick(int position);
  }
}
