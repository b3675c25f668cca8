/*
 * Turns an inflated root view into the matching generated binding for the module's two data-bound
 * layouts. getDataBinder translates the resource layout id to a local constant, checks the view's
 * tag against an exact tag string, and then constructs the binding implementation. getLayoutId
 * runs the reverse lookup from tag to resource id, and convertBrIdToString names the ids declared
 * in BR.
 */
package com.hikvision.hikconnect.thermometry;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.hikvision.hikconnect.thermometry.databinding.ActivityThermometrySettingBindingImpl;
import com.hikvision.hikconnect.thermometry.databinding.ThermometryItemViewBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {

  private static final int LAYOUT_ACTIVITYTHERMOMETRYSETTING = 1;

  private static final int LAYOUT_THERMOMETRYITEMVIEW = 2;

  /**
   * Keys are resource layout ids and values are the local constants 1 and 2; a missing key reads
   * as 0, which callers treat as not handled here.
   */
  private static final SparseIntArray layoutIdMap = new SparseIntArray(2);

  static {
    layoutIdMap.put(R.layout.activity_thermometry_setting, LAYOUT_ACTIVITYTHERMOMETRYSETTING);
    layoutIdMap.put(R.layout.thermometry_item_view, LAYOUT_THERMOMETRYITEMVIEW);
  }

  @Override
  public final ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        // Example: R.layout.thermometry_item_view gives 2 and reaches the second case, while a
        // layout id from outside this module gives 0 and falls through to return null.
        int localizedLayoutId = layoutIdMap.get(layoutId);
        if(localizedLayoutId > 0) {
            final Object tag = view.getTag();
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            } else {
                switch(localizedLayoutId) {
                case  LAYOUT_ACTIVITYTHERMOMETRYSETTING:{
                    // The tag must equal this string exactly; any other tag makes the call throw
                    // rather than build a binding for the wrong layout.
                    if ("layout/activity_thermometry_setting_0".equals(tag)) {
                        return new ActivityThermometrySettingBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_thermometry_setting is invalid. Received: " + tag);
                }
                case  LAYOUT_THERMOMETRYITEMVIEW:{
                    if ("layout/thermometry_item_view_0".equals(tag)) {
                        return new ThermometryItemViewBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for thermometry_item_view is invalid. Received: " + tag);
                }
                }
                }
          }
          return  null;
  }

  @Override
  public final ViewDataBinding getDataBinder(DataBindingComponent bindingComponent,
      View[] views, int layoutId) {
    if(views == null || views.length == 0) {
            return null;
        }
        // Neither layout is bound from several root views, so after checking that the first view
        // has a tag this overload returns null for every input.
        if(layoutIdMap.get(layoutId) > 0) {
            if(views[0].getTag() == null) {
                throw new RuntimeException("view must have a tag");
            }
          }
          return  null;
  }

  @Override
  public final List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  @Override
  public String convertBrIdToString(int localId) {
    return InnerBrLookup.sKeys.get(localId);
  }

  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // Example: "layout/thermometry_item_view_0" returns R.layout.thermometry_item_view, while an
    // unknown tag returns 0, the same value as a null tag.
    Integer layoutId = InnerLayoutIdLookup.sKeys.get(tag);
    return layoutId == null ? 0 : layoutId;
  }

  static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(3);

    static {
          // Ids 1 and 2 match BR.viewModel and BR.thermometry, so each BR constant converts back
          // to its variable name.
          sKeys.put(0, "_all");
          sKeys.put(1, "viewModel");
          sKeys.put(2, "thermometry");
      }

    private InnerBrLookup() {}
  }

  static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(2);

    static {
          sKeys.put("layout/activity_thermometry_setting_0", R.layout.activity_thermometry_setting);
          sKeys.put("layout/thermometry_item_view_0", R.layout.thermometry_item_view);
      }

    private InnerLayoutIdLookup() {}
  }
}
