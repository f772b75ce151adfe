/*
 * Holds typed references to the views of the activity_main layout. inflate loads the layout
 * unattached and hands the root to bind. bind looks up each required id under the root and stops
 * at the first one it cannot find, throwing NullPointerException with that id's resource name.
 * Once bind succeeds, every field is non-null. The root also serves as drawerLayout, because the
 * layout's root is itself the drawer.
 */
package com.welrania.coinshot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.navigation.NavigationView;
import com.welrania.coinshot.R;

import me.relex.circleindicator.CircleIndicator3;

/**
 * View binding for layout activity_main (view/main/MainActivity), in the form the view-binding
 * compiler generates: one field per view id the activity reads, found under the root by id.
 */
public final class ActivityMainBinding {
  /**
   * This is the root of the inflated layout. bind stores this same object here and in
   * drawerLayout, so both fields name one view.
   */
  @NonNull
  private final DrawerLayout rootView;

  @NonNull
  public final TextView bannerCounter;

  @NonNull
  public final CircleIndicator3 bannerIndicator;

  @NonNull
  public final ViewPager2 bannerPager;

  @NonNull
  public final Button btnLogin;

  @NonNull
  public final Button btnSignup;

  @NonNull
  public final Spinner currencySpinner;

  /**
   * This view is not looked up by id: bind casts the root view to DrawerLayout and stores it here.
   */
  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final ConstraintLayout feeLayout;

  @NonNull
  public final ImageView flagImage;

  @NonNull
  public final TextView languageName;

  @NonNull
  public final NavigationView navView;

  @NonNull
  public final EditText receivingAmount;

  @NonNull
  public final ConstraintLayout receivingGroup;

  @NonNull
  public final EditText sendingAmount;

  @NonNull
  public final ConstraintLayout sendingGroup;

  @NonNull
  public final ConstraintLayout startLayout;

  @NonNull
  public final ConstraintLayout supportLayout;

  @NonNull
  public final ConstraintLayout tutorialLayout;

  @NonNull
  public final TextView tvFee;

  @NonNull
  public final TextView tvReceiveTitle;

  @NonNull
  public final TextView tvRegister;

  @NonNull
  public final TextView tvSendTitle;

  @NonNull
  public final TextView tvStart;

  @NonNull
  public final TextView tvSupport;

  /**
   * The constructor is private so that bind is the only way to build a binding, and bind calls it
   * only after every lookup has found its view.
   */
  private ActivityMainBinding(@NonNull DrawerLayout rootView, @NonNull TextView bannerCounter,
      @NonNull CircleIndicator3 bannerIndicator, @NonNull ViewPager2 bannerPager,
      @NonNull Button btnLogin, @NonNull Button btnSignup, @NonNull Spinner currencySpinner,
      @NonNull DrawerLayout drawerLayout, @NonNull ConstraintLayout feeLayout,
      @NonNull ImageView flagImage, @NonNull TextView languageName,
      @NonNull NavigationView navView, @NonNull EditText receivingAmount,
      @NonNull ConstraintLayout receivingGroup, @NonNull EditText sendingAmount,
      @NonNull ConstraintLayout sendingGroup, @NonNull ConstraintLayout startLayout,
      @NonNull ConstraintLayout supportLayout, @NonNull ConstraintLayout tutorialLayout,
      @NonNull TextView tvFee, @NonNull TextView tvReceiveTitle, @NonNull TextView tvRegister,
      @NonNull TextView tvSendTitle, @NonNull TextView tvStart, @NonNull TextView tvSupport) {
    this.rootView = rootView;
    this.bannerCounter = bannerCounter;
    this.bannerIndicator = bannerIndicator;
    this.bannerPager = bannerPager;
    this.btnLogin = btnLogin;
    this.btnSignup = btnSignup;
    this.currencySpinner = currencySpinner;
    this.drawerLayout = drawerLayout;
    this.feeLayout = feeLayout;
    this.flagImage = flagImage;
    this.languageName = languageName;
    this.navView = navView;
    this.receivingAmount = receivingAmount;
    this.receivingGroup = receivingGroup;
    this.sendingAmount = sendingAmount;
    this.sendingGroup = sendingGroup;
    this.startLayout = startLayout;
    this.supportLayout = supportLayout;
    this.tutorialLayout = tutorialLayout;
    this.tvFee = tvFee;
    this.tvReceiveTitle = tvReceiveTitle;
    this.tvRegister = tvRegister;
    this.tvSendTitle = tvSendTitle;
    this.tvStart = tvStart;
    this.tvSupport = tvSupport;
  }

  @NonNull
  public DrawerLayout getRoot() {
    // The root is typed as DrawerLayout rather than View because bind casts it to that type when
    // it builds the binding.
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    // This is the same as inflating with no parent: the root gets no layout params from a parent
    // and is not attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, so it returns the layout's own root rather than
    // the parent. When attaching is asked for, it happens afterwards through addView. A non-null
    // parent still supplies the root's layout params.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Throws NullPointerException naming the first id the layout lacks.
   */
  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // id is set before each lookup, so when a lookup fails and the block is left, id still holds
    // the id that was not found. For example, if btnLogin is absent, the block is left with id
    // equal to R.id.btnLogin, and the message names that id.
    int id = R.id.bannerCounter;
    // This is a labeled block: any break jumps past the return to the error path below. The return
    // is reached only when every lookup has found its view.
    missingId: {
      // findViewById checks the root and all of its descendants, so a view nested at any depth of
      // the layout is found.
      TextView bannerCounter = rootView.findViewById(id);
      if (bannerCounter == null) break missingId;
      id = R.id.bannerIndicator;
      CircleIndicator3 bannerIndicator = rootView.findViewById(id);
      if (bannerIndicator == null) break missingId;
      id = R.id.bannerPager;
      ViewPager2 bannerPager = rootView.findViewById(id);
      if (bannerPager == null) break missingId;
      id = R.id.btnLogin;
      Button btnLogin = rootView.findViewById(id);
      if (btnLogin == null) break missingId;
      id = R.id.btnSignup;
      Button btnSignup = rootView.findViewById(id);
      if (btnSignup == null) break missingId;
      id = R.id.currencySpinner;
      Spinner currencySpinner = rootView.findViewById(id);
      if (currencySpinner == null) break missingId;
      // The root itself is the drawer, so no lookup is done and id is left unchanged. A root that
      // is not a DrawerLayout fails here with ClassCastException instead of the missing-id error.
      DrawerLayout drawerLayout = (DrawerLayout) rootView;
      id = R.id.feeLayout;
      ConstraintLayout feeLayout = rootView.findViewById(id);
      if (feeLayout == null) break missingId;
      id = R.id.flagImage;
      ImageView flagImage = rootView.findViewById(id);
      if (flagImage == null) break missingId;
      id = R.id.languageName;
      TextView languageName = rootView.findViewById(id);
      if (languageName == null) break missingId;
      id = R.id.navView;
      NavigationView navView = rootView.findViewById(id);
      if (navView == null) break missingId;
      id = R.id.receivingAmount;
      EditText receivingAmount = rootView.findViewById(id);
      if (receivingAmount == null) break missingId;
      id = R.id.receivingGroup;
      ConstraintLayout receivingGroup = rootView.findViewById(id);
      if (receivingGroup == null) break missingId;
      id = R.id.sendingAmount;
      EditText sendingAmount = rootView.findViewById(id);
      if (sendingAmount == null) break missingId;
      id = R.id.sendingGroup;
      ConstraintLayout sendingGroup = rootView.findViewById(id);
      if (sendingGroup == null) break missingId;
      id = R.id.startLayout;
      ConstraintLayout startLayout = rootView.findViewById(id);
      if (startLayout == null) break missingId;
      id = R.id.supportLayout;
      ConstraintLayout supportLayout = rootView.findViewById(id);
      if (supportLayout == null) break missingId;
      id = R.id.tutorialLayout;
      ConstraintLayout tutorialLayout = rootView.findViewById(id);
      if (tutorialLayout == null) break missingId;
      id = R.id.tvFee;
      TextView tvFee = rootView.findViewById(id);
      if (tvFee == null) break missingId;
      id = R.id.tvReceiveTitle;
      TextView tvReceiveTitle = rootView.findViewById(id);
      if (tvReceiveTitle == null) break missingId;
      id = R.id.tvRegister;
      TextView tvRegister = rootView.findViewById(id);
      if (tvRegister == null) break missingId;
      id = R.id.tvSendTitle;
      TextView tvSendTitle = rootView.findViewById(id);
      if (tvSendTitle == null) break missingId;
      id = R.id.tvStart;
      TextView tvStart = rootView.findViewById(id);
      if (tvStart == null) break missingId;
      id = R.id.tvSupport;
      TextView tvSupport = rootView.findViewById(id);
      if (tvSupport == null) break missingId;
      // Every local is non-null at this point; the root is cast again for the rootView field.
      return new ActivityMainBinding((DrawerLayout) rootView, bannerCounter, bannerIndicator,
          bannerPager, btnLogin, btnSignup, currencySpinner, drawerLayout, feeLayout, flagImage,
          languageName, navView, receivingAmount, receivingGroup, sendingAmount, sendingGroup,
          startLayout, supportLayout, tutorialLayout, tvFee, tvReceiveTitle, tvRegister,
          tvSendTitle, tvStart, tvSupport);
    }
    // getResourceName gives the full package:type/entry name of the id that failed, and the
    // message below uses it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
