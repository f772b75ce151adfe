/*
 * Concrete binding for the support-country layout. It maps the layout into a 31-slot array through
 * mapBindings, passes the views to SupportCountryBinding, and clears the tags of the eight tagged
 * labels. It then sets the translated text of those labels when executeBindings runs after
 * markDirty. The dirty flag is shared by markDirty, executeBindings and hasPendingBindings, and
 * each reads or writes it only while holding the instance lock.
 */
package com.welrania.coinshot.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.recyclerview.widget.RecyclerView;

import com.welrania.coinshot.R;
import com.welrania.coinshot.util.ViewBindings;

public class SupportCountryBindingImpl extends SupportCountryBinding {

  @Nullable
  private static final IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    // Slots 9 to 30 are found by id. Slots 1 to 8 are the translated labels, found through binding
    // tags, and slot 0 is the root.
    sViewsWithIds.put(R.id.mainLayout, 9);
    sViewsWithIds.put(R.id.imgBell, 10);
    sViewsWithIds.put(R.id.flagRecycler, 11);
    sViewsWithIds.put(R.id.tvWeekdayTime, 12);
    sViewsWithIds.put(R.id.tvWeekendTime, 13);
    sViewsWithIds.put(R.id.askLayout, 14);
    sViewsWithIds.put(R.id.imgAsk, 15);
    sViewsWithIds.put(R.id.imgAskNext, 16);
    sViewsWithIds.put(R.id.phoneLayout, 17);
    sViewsWithIds.put(R.id.imgPhone, 18);
    sViewsWithIds.put(R.id.tvPhone, 19);
    sViewsWithIds.put(R.id.imgPhoneNext, 20);
    sViewsWithIds.put(R.id.fbLayout, 21);
    sViewsWithIds.put(R.id.imgFb, 22);
    sViewsWithIds.put(R.id.tvFb, 23);
    sViewsWithIds.put(R.id.imgFbNext, 24);
    sViewsWithIds.put(R.id.faqLayout, 25);
    sViewsWithIds.put(R.id.imgFaq, 26);
    sViewsWithIds.put(R.id.imgFaqNext, 27);
    sViewsWithIds.put(R.id.tutorialLayout, 28);
    sViewsWithIds.put(R.id.imgTutorial, 29);
    sViewsWithIds.put(R.id.imgTutorialNext, 30);
  }

  // views
  @NonNull
  private final ConstraintLayout mboundView0;

  private long mDirtyFlags = -1L;

  public SupportCountryBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
    // Thirty-one slots cover indices 0 to 30, the highest index in the id table.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 31, sIncludes, sViewsWithIds));
  }

  private SupportCountryBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Labels come from low slots: supportTitle 1, openingHoursLabel 2, weekdayLabel 3,
    // weekendLabel 4, overBusinessHoursLabel 5, inquiryWriteTitle 6, faqTitle 7 and tutorialsLabel
    // 8. The id-only text views, such as weekdayTime at 12 and weekendTime at 13, fill the rest.
    super(bindingComponent, root, 0, (ConstraintLayout) bindings[14],
        (ConstraintLayout) bindings[25], (ConstraintLayout) bindings[21],
        (RecyclerView) bindings[11], (ImageView) bindings[15], (ImageView) bindings[16],
        (ImageView) bindings[10], (ImageView) bindings[26], (ImageView) bindings[27],
        (ImageView) bindings[22], (ImageView) bindings[24], (ImageView) bindings[18],
        (ImageView) bindings[20], (ImageView) bindings[29], (ImageView) bindings[30],
        (ConstraintLayout) bindings[9], (ConstraintLayout) bindings[17],
        (ConstraintLayout) bindings[28], (TextView) bindings[6], (TextView) bindings[7],
        (TextView) bindings[23], (TextView) bindings[5], (TextView) bindings[19],
        (TextView) bindings[2], (TextView) bindings[1], (TextView) bindings[8],
        (TextView) bindings[3], (TextView) bindings[12], (TextView) bindings[4],
        (TextView) bindings[13]);
    this.mboundView0 = (ConstraintLayout) bindings[0];
    this.mboundView0.setTag(null);
    // The cleared tags belong to the eight labels in slots 1 to 8. fbLabel, phoneLabel and the two
    // time views were found by id and keep whatever tag they have.
    this.inquiryWriteTitle.setTag(null);
    this.faqTitle.setTag(null);
    this.overBusinessHoursLabel.setTag(null);
    this.openingHoursLabel.setTag(null);
    this.supportTitle.setTag(null);
    this.tutorialsLabel.setTag(null);
    this.weekdayLabel.setTag(null);
    this.weekendLabel.setTag(null);
    setRootTag(root);
    // Sets bit 0 and schedules a pass, so the eight labels receive text right after construction.
    markDirty();

  }

  public void markDirty() {
    synchronized (this) {
      mDirtyFlags = 1L;
    }
    // Requested after the lock is released, so the lock is not held while the pass is scheduled.
    requestRebind();
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized (this) {
      // Takes and clears the flag in one locked step; a markDirty during binding sets it again and
      // causes another pass.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    // Bit 0 controls all eight labels at once. With the initial -1 or a later 1, the test gives 1
    // and every label is reset.
    if ((dirtyFlags & 0x1L) != 0) {

      ViewBindings.setTranslatedText(
          this.inquiryWriteTitle,
          "inquiry.write.title");
      ViewBindings.setTranslatedText(
          this.faqTitle,
          "navigationBar.faq");
      ViewBindings.setTranslatedText(
          this.overBusinessHoursLabel,
          "support.new.overBusinessHours");
      ViewBindings.setTranslatedText(
          this.openingHoursLabel,
          "support.new.openingHours");
      ViewBindings.setTranslatedText(
          this.supportTitle,
          "support.title");
      ViewBindings.setTranslatedText(
          this.tutorialsLabel,
          "label.tutorials");
      ViewBindings.setTranslatedText(
          this.weekdayLabel,
          "support.new.weekday");
      ViewBindings.setTranslatedText(
          this.weekendLabel,
          "support.new.weekend");
    }
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      // Any nonzero flag, including the initial -1, means a pass has not yet consumed it.
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }


}
