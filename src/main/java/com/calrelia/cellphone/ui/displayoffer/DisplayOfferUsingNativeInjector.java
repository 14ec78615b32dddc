/*
 * Static setters that hand four dependencies to a DisplayOfferUsingNativeDisplayOffer by writing
 * its fields directly, with no checks and no required order. Some target fields carry names that
 * differ from the setter names, so renaming a field on that class means updating the matching
 * write here.
 */
package com.calrelia.cellphone.ui.displayoffer;

import android.content.SharedPreferences;
import android.content.res.Resources;

import repository.AppRepository;

public final class DisplayOfferUsingNativeInjector {
  public static void setEditor(DisplayOfferUsingNativeDisplayOffer displayOfferUsingNativeDisplayOffer,
                               SharedPreferences.Editor editor) {
    displayOfferUsingNativeDisplayOffer.preferencesEditor = editor;
  }

  public static void setRepository(DisplayOfferUsingNativeDisplayOffer displayOfferUsingNativeDisplayOffer,
                                   AppRepository appRepository) {
    // The repository lands in the field named dataManager, not appRepository as in the sibling
    // setters.
    displayOfferUsingNativeDisplayOffer.dataManager = appRepository;
  }

  public static void setResources(DisplayOfferUsingNativeDisplayOffer displayOfferUsingNativeDisplayOffer,
                                  Resources resources) {
    displayOfferUsingNativeDisplayOffer.resources = resources;
  }

  public static void setPreferences(DisplayOfferUsingNativeDisplayOffer displayOfferUsingNativeDisplayOffer,
                                    SharedPreferences sharedPreferences) {
    displayOfferUsingNativeDisplayOffer.sharedPreferences = sharedPreferences;
  }
}
