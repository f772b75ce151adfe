/*
 * Declares the support-country screen's binding. It exposes the layout's section containers, flag
 * recycler and labels as public final fields. Its static inflate methods inflate
 * fragment_support_country through ViewDataBinding.inflateInternal and return the result as this
 * type. SupportCountryBindingImpl supplies the concrete constructor, which locates the views and
 * fills the translated labels. The two-argument inflate resolves the default component and
 * delegates to the four-argument one.
 */
package com.welrania.coinshot.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.welrania.coinshot.R;

public abstract class SupportCountryBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout askLayout;

  @NonNull
  public final ConstraintLayout faqLayout;

  @NonNull
  public final ConstraintLayout fbLayout;

  @NonNull
  public final RecyclerView flagRecycler;

  @NonNull
  public final ConstraintLayout phoneLayout;

  @NonNull
  public final ConstraintLayout tutorialLayout;

  @NonNull
  public final TextView inquiryWriteTitle;

  @NonNull
  public final TextView faqTitle;

  @NonNull
  public final TextView fbLabel;

  @NonNull
  public final TextView overBusinessHoursLabel;

  @NonNull
  public final TextView phoneLabel;

  @NonNull
  public final TextView openingHoursLabel;

  @NonNull
  public final TextView supportTitle;

  @NonNull
  public final TextView tutorialsLabel;

  @NonNull
  public final TextView weekdayLabel;

  @NonNull
  public final TextView weekdayTime;

  @NonNull
  public final TextView weekendLabel;

  @NonNull
  public final TextView weekendTime;

  /**
   * Takes every located view in a fixed order. Only the six layouts, the recycler and the twelve
   * text views are assigned to fields. A subclass passing views out of order would store them
   * under the wrong names or fail at its own casts.
   */
  protected SupportCountryBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout askLayout, ConstraintLayout faqLayout, ConstraintLayout fbLayout,
      RecyclerView flagRecycler, ImageView imgAsk, ImageView imgAskNext, ImageView imgBell,
      ImageView imgFaq, ImageView imgFaqNext, ImageView imgFb, ImageView imgFbNext,
      ImageView imgPhone, ImageView imgPhoneNext, ImageView imgTutorial, ImageView imgTutorialNext,
      ConstraintLayout mainLayout, ConstraintLayout phoneLayout, ConstraintLayout tutorialLayout,
      TextView inquiryWriteTitle, TextView faqTitle, TextView fbLabel,
      TextView overBusinessHoursLabel, TextView phoneLabel, TextView openingHoursLabel,
      TextView supportTitle, TextView tutorialsLabel, TextView weekdayLabel, TextView weekdayTime,
      TextView weekendLabel, TextView weekendTime) {
    // The ViewDataBinding constructor must run first; the field assignments come after it.
    super(_bindingComponent, _root, _localFieldCount);
    this.askLayout = askLayout;
    this.faqLayout = faqLayout;
    this.fbLayout = fbLayout;
    this.flagRecycler = flagRecycler;
    this.phoneLayout = phoneLayout;
    this.tutorialLayout = tutorialLayout;
    this.inquiryWriteTitle = inquiryWriteTitle;
    this.faqTitle = faqTitle;
    this.fbLabel = fbLabel;
    this.overBusinessHoursLabel = overBusinessHoursLabel;
    this.phoneLabel = phoneLabel;
    this.openingHoursLabel = openingHoursLabel;
    this.supportTitle = supportTitle;
    this.tutorialsLabel = tutorialsLabel;
    this.weekdayLabel = weekdayLabel;
    this.weekdayTime = weekdayTime;
    this.weekendLabel = weekendLabel;
    this.weekendTime = weekendTime;
  }

  @NonNull
  public static SupportCountryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the component set through DataBindingUtil, which may be null when none has been
    // registered, and hands it to the overload that does the inflation.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SupportCountryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates the support-country layout into root, attaching only when attachToRoot is true. The
    // library maps the result to its binding, which is cast here to SupportCountryBinding.
    return ViewDataBinding.<SupportCountryBinding>inflateInternal(inflater, R.layout.fragment_support_country, root, attachToRoot, component);
  }
}
