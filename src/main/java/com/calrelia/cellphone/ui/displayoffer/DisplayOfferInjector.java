/*
 * Static setters that write a SharedPreferences editor, an AppRepository, Resources and
 * SharedPreferences straight into fields of a DisplayOffer, one dependency per method. Each setter
 * only assigns, with no null check and no required order, so all four must run before DisplayOffer
 * reads those fields.
 */
package com.calrelia.cellphone.ui.displayoffer;

import android.content.SharedPreferences;
import android.content.res.Resources;

import repository.AppRepository;

public final class DisplayOfferInjector {
  public static void setEditor(DisplayOffer displayOffer,
                               SharedPreferences.Editor editor) {
    displayOffer.preferencesEditor = editor;
  }

  public static void setRepository(DisplayOffer displayOffer,
                                   AppRepository appRepository) {
    displayOffer.appRepository = appRepository;
  }

  public static void setResources(DisplayOffer displayOffer,
                                  Resources resources) {
    displayOffer.resources = resources;
  }

  public static void setPreferences(DisplayOffer displayOffer,
                                    SharedPreferences sharedPreferences) {
    displayOffer.preferences = sharedPreferences;
  }
}
