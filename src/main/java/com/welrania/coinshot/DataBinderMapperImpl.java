/*
 * Turns a layout resource id and an inflated view into the matching binding object.
 * getDataBinder() first converts the id to a small index through layoutIds, then checks the view's
 * tag against the one string expected for that index, and only then constructs the binding class.
 * So an unregistered id gives null, while a registered id with a missing or different tag throws.
 * layoutIds is filled once by the static block when the class loads and only read afterwards, and
 * both getDataBinder() overloads consult it; collectDependencies() supplies two more mappers from
 * libraries outside this package.
 */
package com.welrania.coinshot;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingComponent;

import com.welrania.coinshot.binding.BranchNavBinding;
import com.welrania.coinshot.binding.PinPadImplBinding;
import com.welrania.coinshot.binding.NavHostDrawerImplBinding;
import com.welrania.coinshot.binding.TransferInfoFormBindingImpl;
import com.welrania.coinshot.binding.BankAccountFormBindingImpl;
import com.welrania.coinshot.binding.PasswordDialogBindingImpl;
import com.welrania.coinshot.binding.MainDrawerBindingImpl;
import com.welrania.coinshot.binding.PasswordEntryBindingImpl;
import com.welrania.coinshot.binding.PinKeypadBindingImpl;
import com.welrania.coinshot.binding.MainActivityBinding;
import com.welrania.coinshot.binding.PasswordBinding;
import com.welrania.coinshot.binding.BranchBinding;
import com.welrania.coinshot.binding.ChangeAccountBinding;
import com.welrania.coinshot.binding.EventApplyImageBinding;
import com.welrania.coinshot.binding.RecyclerViewImplBinding;
import com.welrania.coinshot.binding.TabsPagerImplBinding;
import com.welrania.coinshot.binding.CountryListBindingImpl;
import com.welrania.coinshot.binding.SpinnerFormBindingImpl;
import com.welrania.coinshot.binding.TransferCountryBindingImpl;
import com.welrania.coinshot.binding.RecipientManageBindingImpl;
import com.welrania.coinshot.binding.TransferAmountBindingImpl;
import com.welrania.coinshot.binding.PaymentSummaryBinding;
import com.welrania.coinshot.binding.DepositDetailBinding;
import com.welrania.coinshot.binding.ManageAccountBinding;
import com.welrania.coinshot.binding.SupportCountryBindingImpl;
import com.welrania.coinshot.binding.WebViewBinding;
import com.welrania.coinshot.binding.HistoryPointImplBinding;
import com.welrania.coinshot.binding.BranchOfflineItemImplBinding;
import com.welrania.coinshot.binding.EventItemImplBinding;
import com.welrania.coinshot.binding.CountryItemBindingImpl;
import com.welrania.coinshot.binding.MethodItemBindingImpl;
import com.welrania.coinshot.binding.RecipientItemBindingImpl;
import com.welrania.coinshot.binding.ManageAccountItemBindingImpl;
import com.welrania.coinshot.binding.RemittanceFormBindingImpl;
import com.welrania.coinshot.binding.BalanceItemBinding;
import com.welrania.coinshot.binding.DrawerMenuItemBinding;

import java.util.ArrayList;
import java.util.List;

/**
 * Maps this module's layout resource ids to their binding classes. Each layout handled here needs
 * both an entry in layoutIds and a case in getDataBinder() with the same index; an index without a case makes
 * getDataBinder() return null even though the layout is registered.
 */
public class DataBinderMapperImpl extends androidx.databinding.DataBinderMapper {
   /**
    * Keys are layout resource ids, values are indexes 1 to 36 used by the switch in getDataBinder(). The
    * capacity of 36 matches the entry count but is only a sizing hint, so more entries still fit.
    * Index 0 is never stored, because get() returns 0 for a missing key and that value must mean
    * the layout is not handled here.
    */
   private static final SparseIntArray layoutIds = new SparseIntArray(36);

   static {
      // Each put links a layout id to the case of the same number in getDataBinder(). Changing a
      // number here without moving its case makes that layout build another class or return null.
      // Example: activity_branch stores 1, and case 1 accepts only the tag
      // "layout/activity_branch_0" and builds BranchNavBinding.
      layoutIds.put(R.layout.activity_branch, 1);
      layoutIds.put(R.layout.activity_create_coinshot_pin, 2);
      layoutIds.put(R.layout.activity_event, 3);
      layoutIds.put(R.layout.activity_international_add_aml, 4);
      layoutIds.put(R.layout.activity_international_add_recipient, 5);
      layoutIds.put(R.layout.activity_international_auto_password, 6);
      layoutIds.put(R.layout.activity_international_new, 7);
      layoutIds.put(R.layout.activity_local_password, 8);
      layoutIds.put(R.layout.activity_mobile_password, 9);
      layoutIds.put(R.layout.activity_support_country, 10);
      layoutIds.put(R.layout.activity_transaction_password, 11);
      // Indexes follow the alphabetical order of the layout names: 1 to 11 are activity_ layouts,
      // 12 to 26 fragment_ layouts, 27 is the header, 28 to 35 item_ layouts and 36 the drawer
      // menu. Inserting a name in that order means renumbering the later puts and cases together.
      layoutIds.put(R.layout.fragment_branch, 12);
      layoutIds.put(R.layout.fragment_change_autodebit, 13);
      layoutIds.put(R.layout.fragment_event_detail, 14);
      layoutIds.put(R.layout.fragment_event_list, 15);
      layoutIds.put(R.layout.fragment_event_viewpager, 16);
      layoutIds.put(R.layout.fragment_international_country_list, 17);
      layoutIds.put(R.layout.fragment_international_recipient_detail, 18);
      layoutIds.put(R.layout.fragment_international_step1_country, 19);
      layoutIds.put(R.layout.fragment_international_step1_receiver, 20);
      layoutIds.put(R.layout.fragment_international_step2_amount, 21);
      layoutIds.put(R.layout.fragment_international_step3_payment, 22);
      layoutIds.put(R.layout.fragment_international_third_complete, 23);
      layoutIds.put(R.layout.fragment_profile_manage_account, 24);
      layoutIds.put(R.layout.fragment_support_country, 25);
      layoutIds.put(R.layout.fragment_webview, 26);
      layoutIds.put(R.layout.header_history_point, 27);
      layoutIds.put(R.layout.item_branch_offline, 28);
      layoutIds.put(R.layout.item_event, 29);
      layoutIds.put(R.layout.item_international_country, 30);
      layoutIds.put(R.layout.item_international_method, 31);
      layoutIds.put(R.layout.item_international_recipient, 32);
      layoutIds.put(R.layout.item_manage_account_normal, 33);
      layoutIds.put(R.layout.item_recipient_format, 34);
      layoutIds.put(R.layout.item_transaction_detail, 35);
      // A put on a key already present replaces its value, so listing one layout twice keeps only
      // the later index. A new layout appended here would take 37 and needs a case 37; otherwise
      // the lookup succeeds but the switch reaches default and returns null.
      layoutIds.put(R.layout.layout_custom_drawer_menu, 36);
   }

   /**
    * Names the mappers of two libraries: the data binding base adapters and the signature pad
    * view. A fresh list with new mapper objects is built on every call, so nothing is shared
    * between callers.
    */
   @Override
   public List<androidx.databinding.DataBinderMapper> collectDependencies() {
      ArrayList<androidx.databinding.DataBinderMapper> mappers = new ArrayList<>(2);
      mappers.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
      mappers.add(new com.github.gcacace.signaturepad.DataBinderMapperImpl());
      return mappers;
   }

   /**
    * Handles a layout whose root is a single view. It returns null for an id not in layoutIds and
    * throws RuntimeException for a registered id whose view has no tag. It throws
    * IllegalArgumentException for a tag that differs from the expected one, and otherwise returns
    * a new binding object; bindingComponent is handed to that object's constructor as given.
    */
   @Override
   public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
      // SparseIntArray.get returns 0 for a key never put, so an unknown layout id becomes 0.
      // Example: R.layout.fragment_webview gives 26, while an id that was never put gives 0 and
      // ends in null below.
      int mappedId = layoutIds.get(layoutId);
      // Checking <= 0 also rejects negative results, though the static block stores only 1 to 36.
      // Returning here, before the tag is read, means views of unregistered layouts are never
      // inspected and may be untagged.
      if (mappedId <= 0) {
         return null;
      } else {
         // The tag is required for every registered layout and is read once before the switch; a
         // view with a valid layout id but no tag fails here, before any binding class is touched.
         Object tag = view.getTag();
         if (tag == null) {
            throw new RuntimeException("view must have a tag");
         } else {
            // The switch value is the index, not the layout id, so each case number must equal the
            // index stored for its layout. Every case either returns a new binding or throws, so
            // control never falls into the next case.
            switch(mappedId) {
            case 1:
               // The tag must equal "layout/" plus the layout name plus "_0" exactly. Because
               // equals is called on the literal, a tag that is not a String, or one for another
               // layout, fails the test and reaches the throw.
               if ("layout/activity_branch_0".equals(tag)) {
                  return new BranchNavBinding(bindingComponent, view);
               }

               // The message names the layout and prints the received tag, which shows what was
               // found in place of the expected string.
               throw new IllegalArgumentException("The tag for activity_branch is invalid. Received: " + tag);
            case 2:
               if ("layout/activity_create_coinshot_pin_0".equals(tag)) {
                  return new PinPadImplBinding(bindingComponent, view);
               }

               throw new IllegalArgumentException("The tag for activity_create_coinshot_pin is invalid. Received: " + tag);
            case 3:
               if ("layout/activity_event_0".equals(tag)) {
                  return new NavHostDrawerImplBinding(bindingComponent, view);
               }

               throw new IllegalArgumentException("The tag for activity_event is invalid. Received: " + tag);
            // Binding class names do not follow the layout names, so the class for a layout is
            // found through its case number: activity_international_add_aml, index 4, builds
            // TransferInfoFormBindingImpl.
            case 4:
               if ("layout/activity_international_add_aml_0".equals(tag)) {
                  return new TransferInfoFormBindingImpl(bindingComponent, view);
               }

               throw new IllegalArgumentException("The tag for activity_international_add_aml is invalid. Received: " + tag);
            case 5:
               if ("layout/activity_international_add_recipient_0".equals(tag)) {
                  return new BankAccountFormBindingImpl(bindingComponent, view);
               }

               throw new IllegalArgumentException("The tag for activity_international_add_recipient is invalid. Received: " + tag);
            case 6:
               if ("layout/activity_international_auto_password_0".equals(tag)) {
                  return new PasswordDialogBindingImpl(bindingComponent, view);
               }

               throw new IllegalArgumentException("The tag for activity_international_auto_password is invalid. Received: " + tag);
            case 7:
               if ("layout/activity_international_new_0".equals(tag)) {
                  return new MainDrawerBindingImpl(bindingComponent, view);
               }

               throw new IllegalArgumentException("The tag for activity_international_new is invalid. Received: " + tag);
            case 8:
               if ("layout/activity_local_password_0".equals(tag)) {
                  return new PasswordEntryBindingImpl(bindingComponent, view);
               }

               throw new IllegalArgumentException("The tag for activity_local_password is invalid. Received: " + tag);
            case 9:
               if ("layout/activity_mobile_password_0".equals(tag)) {
                  return new PinKeypadBindingImpl(bindingComponent, view);
               }

               throw new IllegalArgumentException("The tag for activity_mobile_password is invalid. Received: " + tag);
            // activity_support_country (index 10) builds MainActivityBinding, while the similarly
            // named fragment_support_country (index 25) builds SupportCountryBindingImpl; the two
            // are told apart only by layout id and tag.
            case 10:
               if ("layout/activity_support_country_0".equals(tag)) {
                  return new MainActivityBinding(bindingComponent, view);
               }

               throw new IllegalArgumentException("The tag for activity_support_country is invalid. Received: " + tag);
            case 11:
               if ("layout/activity_transaction_password_0".equals(tag)) {
                  return new PasswordBinding(bindingComponent, view);
               }

               throw new IllegalArgumentException("The tag for activity_transaction_password is invalid. Received: " + tag);
            // fragment_branch builds BranchBinding, distinct from the BranchNavBinding that case 1
            // builds for activity_branch.
            case 12:
               if ("layout/fragment_branch_0".equals(tag)) {
                  return new BranchBinding(bindingComponent, view);
               }

               throw new IllegalArgumentException("The tag for fragment_branch is invalid. Received: " + tag);
            case 13:
               if ("layout/fragment_change_autodebit_0".equals(tag)) {
                  return new ChangeAccountBinding(bindingComponent, view);
               }

               throw new IllegalArgumentException("The tag for fragment_change_autodebit is invalid. Received: " + tag);
            case 14:
               if ("layout/fragment_event_detail_0".equals(tag)) {
                  return new EventApplyImageBinding(bindingComponent, view);
               }

               throw new IllegalArgumentException("The tag for fragment_event_detail is invalid. Received: " + tag);
            case 15:
               if ("layout/fragment_event_list_0".equals(tag)) {
                  return new RecyclerViewImplBinding(bindingComponent, view);
               }

               throw new IllegalArgumentException("The tag for fragment_event_list is invalid. Received: " + tag);
            case 16:
               if ("layout/fragment_event_viewpager_0".equals(tag)) {
                  return new TabsPagerImplBinding(bindingComponent, view);
               }

               throw new IllegalArgumentException("The tag for fragment_event_viewpager is invalid. Received: " + tag);
            // Cases 17 to 23 cover the fragment_international_ layouts in alphabetical order of
            // name. That puts step1_country, step1_receiver, step2_amount and step3_payment at 19
            // to 22 and third_complete at 23.
            case 17:
               if ("layout/fragment_international_country_list_0".equals(tag)) {
                  return new CountryListBindingImpl(bindingComponent, view);
               }

               throw new IllegalArgumentException("The tag for fragment_international_country_list is invalid. Received: " + tag);
            case 18:
               if ("layout/fragment_international_recipient_detail_0".equals(tag)) {
                  return new SpinnerFormBindingImpl(bindingComponent, view);
               }

               throw new IllegalArgumentException("The tag for fragment_international_recipient_detail is invalid. Received: " + tag);
            case 19:
               if ("layout/fragment_international_step1_country_0".equals(tag)) {
                  return new TransferCountryBindingImpl(bindingComponent, view);
               }

               throw new IllegalArgumentException("The tag for fragment_international_step1_country is invalid. Received: " + tag);
            case 20:
               if ("layout/fragment_international_step1_receiver_0".equals(tag)) {
                  return new RecipientManageBindingImpl(bindingComponent, view);
               }

               throw new IllegalArgumentException("The tag for fragment_international_step1_receiver is invalid. Received: " + tag);
            case 21:
               if ("layout/fragment_international_step2_amount_0".equals(tag)) {
                  return new TransferAmountBindingImpl(bindingComponent, view);
               }

               throw new IllegalArgumentException("The tag for fragment_international_step2_amount is invalid. Received: " + tag);
            case 22:
               if ("layout/fragment_international_step3_payment_0".equals(tag)) {
                  return new PaymentSummaryBinding(bindingComponent, view);
               }

               throw new IllegalArgumentException("The tag for fragment_international_step3_payment is invalid. Received: " + tag);
            case 23:
               if ("layout/fragment_international_third_complete_0".equals(tag)) {
                  return new DepositDetailBinding(bindingComponent, view);
               }

               throw new IllegalArgumentException("The tag for fragment_international_third_complete is invalid. Received: " + tag);
            case 24:
               if ("layout/fragment_profile_manage_account_0".equals(tag)) {
                  return new ManageAccountBinding(bindingComponent, view);
               }

               throw new IllegalArgumentException("The tag for fragment_profile_manage_account is invalid. Received: " + tag);
            case 25:
               if ("layout/fragment_support_country_0".equals(tag)) {
                  return new SupportCountryBindingImpl(bindingComponent, view);
               }

               throw new IllegalArgumentException("The tag for fragment_support_country is invalid. Received: " + tag);
            // fragment_webview is the last fragment_ layout; the cases after it handle the
            // header_, item_ and layout_ layouts.
            case 26:
               if ("layout/fragment_webview_0".equals(tag)) {
                  return new WebViewBinding(bindingComponent, view);
               }

               throw new IllegalArgumentException("The tag for fragment_webview is invalid. Received: " + tag);
            case 27:
               if ("layout/header_history_point_0".equals(tag)) {
                  return new HistoryPointImplBinding(bindingComponent, view);
               }

               throw new IllegalArgumentException("The tag for header_history_point is invalid. Received: " + tag);
            // Cases 28 to 35 are item_ layouts; each still needs a tagged root, so every item view
            // passed here must carry its own tag.
            case 28:
               if ("layout/item_branch_offline_0".equals(tag)) {
                  return new BranchOfflineItemImplBinding(bindingComponent, view);
               }

               throw new IllegalArgumentException("The tag for item_branch_offline is invalid. Received: " + tag);
            case 29:
               if ("layout/item_event_0".equals(tag)) {
                  return new EventItemImplBinding(bindingComponent, view);
               }

               throw new IllegalArgumentException("The tag for item_event is invalid. Received: " + tag);
            case 30:
               if ("layout/item_international_country_0".equals(tag)) {
                  return new CountryItemBindingImpl(bindingComponent, view);
               }

               throw new IllegalArgumentException("The tag for item_international_country is invalid. Received: " + tag);
            case 31:
               if ("layout/item_international_method_0".equals(tag)) {
                  return new MethodItemBindingImpl(bindingComponent, view);
               }

               throw new IllegalArgumentException("The tag for item_international_method is invalid. Received: " + tag);
            case 32:
               if ("layout/item_international_recipient_0".equals(tag)) {
                  return new RecipientItemBindingImpl(bindingComponent, view);
               }

               throw new IllegalArgumentException("The tag for item_international_recipient is invalid. Received: " + tag);
            case 33:
               if ("layout/item_manage_account_normal_0".equals(tag)) {
                  return new ManageAccountItemBindingImpl(bindingComponent, view);
               }

               throw new IllegalArgumentException("The tag for item_manage_account_normal is invalid. Received: " + tag);
            case 34:
               if ("layout/item_recipient_format_0".equals(tag)) {
                  return new RemittanceFormBindingImpl(bindingComponent, view);
               }

               throw new IllegalArgumentException("The tag for item_recipient_format is invalid. Received: " + tag);
            // item_transaction_detail builds BalanceItemBinding, another case where the class name
            // gives no hint of the layout.
            case 35:
               if ("layout/item_transaction_detail_0".equals(tag)) {
                  return new BalanceItemBinding(bindingComponent, view);
               }

               throw new IllegalArgumentException("The tag for item_transaction_detail is invalid. Received: " + tag);
            // Index 36 is the highest stored in layoutIds, so this is the last case that can
            // match.
            case 36:
               if ("layout/layout_custom_drawer_menu_0".equals(tag)) {
                  return new DrawerMenuItemBinding(bindingComponent, view);
               }

               throw new IllegalArgumentException("The tag for layout_custom_drawer_menu is invalid. Received: " + tag);
            // With indexes 1 to 36 all stored and all handled above, this branch runs only if a
            // put is added without a matching case.
            default:
               return null;
            }
         }
      }
   }

   /**
    * Handles a layout inflated with several root views. This mapper builds no binding in that form
    * and returns null, except that it throws RuntimeException when views is non-empty, the layout
    * id is registered and the first view has no tag. Example: an empty array or an unregistered id
    * gives null without reading any tag.
    */
   @Override
   public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
      // The && checks run left to right, so views[0] is read only after views is known to be
      // non-null with at least one element. Only the first view's tag is looked at; the others are
      // not checked.
      if (views != null && views.length != 0 && layoutIds.get(layoutId) > 0 && views[0].getTag() == null) {
         throw new RuntimeException("view must have a tag");
      } else {
         // Registered layouts whose first view does carry a tag also end here and get null.
         return null;
      }
   }
}
