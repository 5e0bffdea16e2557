/*
 * Turns a layout resource id and an inflated root view into the binding object for one of three
 * layouts. The layout id is first mapped to a small internal index, and then the root view's tag
 * must equal that layout's expected tag before the binding is built. getLayoutId runs the other
 * way, from tag to layout id. The BR and tag tables sit in nested holder classes, which Java
 * initialises only on first use.
 */
package com.example.mediaplayer;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.example.mediaplayer.databinding.ActivityCodeConfirmBindingImpl;
import com.example.mediaplayer.databinding.ActivityRegisterBindingImpl;
import com.example.mediaplayer.databinding.IntroItemBindingImpl;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Maps the app's data-bound layouts to their binding classes, by layout id and root tag.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  private static final int LAYOUT_ACTIVITYCODECONFIRM = 1;

  private static final int LAYOUT_ACTIVITYREGISTER = 2;

  private static final int LAYOUT_INTROITEM = 3;

  /**
   * Internal indexes start at 1 because SparseIntArray.get returns 0 for an absent key, and the
   * callers read 0 as "not one of these layouts".
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(3);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.example.mediaplayer.R.layout.activity_code_confirm, LAYOUT_ACTIVITYCODECONFIRM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.example.mediaplayer.R.layout.activity_register, LAYOUT_ACTIVITYREGISTER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.example.mediaplayer.R.layout.intro_item, LAYOUT_INTROITEM);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // Layout ids not in the table skip the tag check and fall through to the null return.
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYCODECONFIRM: {
          // A known layout id with any other tag throws instead of returning null.
          if ("layout/activity_code_confirm_0".equals(tag)) {
            return new ActivityCodeConfirmBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_code_confirm is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYREGISTER: {
          if ("layout/activity_register_0".equals(tag)) {
            return new ActivityRegisterBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_register is invalid. Received: " + tag);
        }
        case  LAYOUT_INTROITEM: {
          if ("layout/intro_item_0".equals(tag)) {
            return new IntroItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for intro_item is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // This overload takes the root views of a layout that has several; a null or empty array
    // returns null before any lookup.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // No case is listed, so every known id reaches the null return after the tag check; a known
      // id whose first view has no tag still throws.
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // For example, the tag layout/intro_item_0 gives R.layout.intro_item, while a null or unknown
    // tag gives 0.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // An id outside 0 to 2 gives null, since SparseArray.get has no default here.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Lets the data binding library's own base adapters mapper be searched too.
    return Collections.<DataBinderMapper>singletonList(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
  }

  private static class InnerBrLookup {
    /**
     * Property ids index the names of bindable properties, and 0 stands for all properties at
     * once.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(3);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "intro");
      sKeys.put(2, "viewModel");
    }
  }

  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(3);

    static {
      sKeys.put("layout/activity_code_confirm_0", com.example.mediaplayer.R.layout.activity_code_confirm);
      sKeys.put("layout/activity_register_0", com.example.mediaplayer.R.layout.activity_register);
      sKeys.put("layout/intro_item_0", com.example.mediaplayer.R.layout.intro_item);
    }
  }
}
