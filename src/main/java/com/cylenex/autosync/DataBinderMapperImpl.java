/*
 * Resolves a generated binding class from a layout resource id and an inflated root view. The
 * static table turns the layout id into a small code. The single-view getDataBinder switches on
 * that code, checks the view's tag against the one tag that layout expects, and constructs the
 * matching binding. Layouts absent from the table yield null. The array overload only checks that
 * the first view has a tag and returns null in every case. collectDependencies supplies one
 * further mapper from the androidx base adapters library.
 */
package com.cylenex.autosync;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.List;

import app.res.AccountEditActivityBinding;
import app.res.AccountInfoItemBinding;
import app.res.AccountListFooterBinding;
import app.res.AccountListItemBinding;
import app.res.BinderMapper;
import app.res.BindingComponent;
import app.res.ConnectAccountItemBinding;
import app.res.DirChooserAccountItemBinding;
import app.res.DirChooserItemBinding;
import app.res.DirChooserStorageItemBinding;
import app.res.FolderPairEditActivityBinding;
import app.res.FolderPairsFooterBinding;
import app.res.FolderPairsFragmentBinding;
import app.res.FolderPairsHeaderBinding;
import app.res.FolderPairsItemBinding;
import app.res.LayoutIds;
import app.res.NativeAdCardViewBinding;
import app.res.SdCardAccessActivityBinding;
import app.res.SetupAccountConnectedFragmentBinding;
import app.res.SetupConnectAccountFragmentBinding;
import app.res.SetupFolderPairFragmentBinding;
import app.res.TransferViewBinding;

public class DataBinderMapperImpl extends BinderMapper {
  // Maps layout resource ids to the binding codes used in getDataBinder
  private static final SparseIntArray layoutIdToCode = new SparseIntArray(19);

  static {
    layoutIdToCode.put(LayoutIds.account_edit_activity, 1);
    layoutIdToCode.put(LayoutIds.account_info_item, 2);
    layoutIdToCode.put(LayoutIds.account_list_footer, 3);
    layoutIdToCode.put(LayoutIds.account_list_item, 4);
    layoutIdToCode.put(LayoutIds.connect_account_item, 5);
    layoutIdToCode.put(LayoutIds.dir_chooser_account_item, 6);
    layoutIdToCode.put(LayoutIds.dir_chooser_item, 7);
    layoutIdToCode.put(LayoutIds.dir_chooser_storage_item, 8);
    layoutIdToCode.put(LayoutIds.folder_pair_edit_activity, 9);
    layoutIdToCode.put(LayoutIds.folder_pairs_footer, 10);
    layoutIdToCode.put(LayoutIds.folder_pairs_fragment, 11);
    layoutIdToCode.put(LayoutIds.folder_pairs_header, 12);
    layoutIdToCode.put(LayoutIds.folder_pairs_item, 13);
    layoutIdToCode.put(LayoutIds.native_ad_card_view, 14);
    layoutIdToCode.put(LayoutIds.sd_card_access_activity, 15);
    layoutIdToCode.put(LayoutIds.setup_account_connected_fragment, 16);
    layoutIdToCode.put(LayoutIds.setup_connect_account_fragment, 17);
    layoutIdToCode.put(LayoutIds.setup_folder_pair_fragment, 18);
    layoutIdToCode.put(LayoutIds.transfer_view, 19);
  }

  /**
   * Builds a new list on each call holding one new base adapters mapper; the capacity of 1 matches
   * that single entry.
   */
  @Override
  public List<BinderMapper> collectDependencies() {
    ArrayList<BinderMapper> result = new ArrayList<BinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Works in three steps: translate layoutId to a code, require a non-null root tag, then compare
   * the tag with the one string that case accepts. Example: LayoutIds.folder_pairs_item gives 13,
   * and only a tag equal to "layout/folder_pairs_item_0" produces a FolderPairsItemBinding. Any
   * other tag throws IllegalArgumentException naming the layout and the tag received.
   */
  @Override
  public ViewDataBinding getDataBinder(BindingComponent component, View view, int layoutId) {
    int localizedLayoutId = layoutIdToCode.get(layoutId);
    // A code of 0 means the layout id is not in the table, so the method falls through to null
    // without reading the view's tag.
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // For a known layout, a root view without a tag is an error rather than a null result.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Every case either returns or throws, and every code in the table has a case. So the final
      // null is reached only for unknown layouts.
      switch(localizedLayoutId) {
        case  1: {
          // equals is called on the literal, so a tag that is not a String simply fails the
          // comparison and reaches the throw.
          if ("layout/account_edit_activity_0".equals(tag)) {
            return new AccountEditActivityBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for account_edit_activity is invalid. Received: " + tag);
        }
        case  2: {
          if ("layout/account_info_item_0".equals(tag)) {
            return new AccountInfoItemBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for account_info_item is invalid. Received: " + tag);
        }
        case  3: {
          if ("layout/account_list_footer_0".equals(tag)) {
            return new AccountListFooterBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for account_list_footer is invalid. Received: " + tag);
        }
        case  4: {
          if ("layout/account_list_item_0".equals(tag)) {
            return new AccountListItemBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for account_list_item is invalid. Received: " + tag);
        }
        case  5: {
          if ("layout/connect_account_item_0".equals(tag)) {
            return new ConnectAccountItemBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for connect_account_item is invalid. Received: " + tag);
        }
        case  6: {
          if ("layout/dir_chooser_account_item_0".equals(tag)) {
            return new DirChooserAccountItemBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for dir_chooser_account_item is invalid. Received: " + tag);
        }
        case  7: {
          if ("layout/dir_chooser_item_0".equals(tag)) {
            return new DirChooserItemBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for dir_chooser_item is invalid. Received: " + tag);
        }
        case  8: {
          if ("layout/dir_chooser_storage_item_0".equals(tag)) {
            return new DirChooserStorageItemBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for dir_chooser_storage_item is invalid. Received: " + tag);
        }
        case  9: {
          if ("layout/folder_pair_edit_activity_0".equals(tag)) {
            return new FolderPairEditActivityBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for folder_pair_edit_activity is invalid. Received: " + tag);
        }
        case  10: {
          if ("layout/folder_pairs_footer_0".equals(tag)) {
            return new FolderPairsFooterBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for folder_pairs_footer is invalid. Received: " + tag);
        }
        case  11: {
          if ("layout/folder_pairs_fragment_0".equals(tag)) {
            return new FolderPairsFragmentBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for folder_pairs_fragment is invalid. Received: " + tag);
        }
        case  12: {
          if ("layout/folder_pairs_header_0".equals(tag)) {
            return new FolderPairsHeaderBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for folder_pairs_header is invalid. Received: " + tag);
        }
        case  13: {
          if ("layout/folder_pairs_item_0".equals(tag)) {
            return new FolderPairsItemBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for folder_pairs_item is invalid. Received: " + tag);
        }
        case  14: {
          if ("layout/native_ad_card_view_0".equals(tag)) {
            return new NativeAdCardViewBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for native_ad_card_view is invalid. Received: " + tag);
        }
        case  15: {
          if ("layout/sd_card_access_activity_0".equals(tag)) {
            return new SdCardAccessActivityBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for sd_card_access_activity is invalid. Received: " + tag);
        }
        case  16: {
          if ("layout/setup_account_connected_fragment_0".equals(tag)) {
            return new SetupAccountConnectedFragmentBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for setup_account_connected_fragment is invalid. Received: " + tag);
        }
        case  17: {
          if ("layout/setup_connect_account_fragment_0".equals(tag)) {
            return new SetupConnectAccountFragmentBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for setup_connect_account_fragment is invalid. Received: " + tag);
        }
        case  18: {
          if ("layout/setup_folder_pair_fragment_0".equals(tag)) {
            return new SetupFolderPairFragmentBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for setup_folder_pair_fragment is invalid. Received: " + tag);
        }
        case  19: {
          if ("layout/transfer_view_0".equals(tag)) {
            return new TransferViewBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for transfer_view is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  /**
   * Returns null at once for a null or empty array and for layout ids not in the table. For a
   * known layout it reads only views[0] and throws if that view has no tag; otherwise it also
   * returns null.
   */
  @Override
  public ViewDataBinding getDataBinder(BindingComponent component, View[] views, int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = layoutIdToCode.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }
}
