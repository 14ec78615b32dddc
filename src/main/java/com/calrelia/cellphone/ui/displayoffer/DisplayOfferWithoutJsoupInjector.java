/*
 * Static setters that give a DisplayOfferWithoutJsoupDetails its preferences editor, repository,
 * Resources and SharedPreferences by assigning its fields directly. No setter checks for null or
 * for a repeat call; a later call simply replaces the earlier value.
 */
package com.calrelia.cellphone.ui.displayoffer;

import android.content.SharedPreferences;
import android.content.res.Resources;

import repository.AppRepository;

public final class DisplayOfferWithoutJsoupInjector {
  public static void setEditor(DisplayOfferWithoutJsoupDetails displayOfferWithoutJsoupDetails,
                               SharedPreferences.Editor editor) {
    displayOfferWithoutJsoupDetails.preferencesEditor = editor;
  }

  public static void setRepository(DisplayOfferWithoutJsoupDetails displayOfferWithoutJsoupDetails,
                                   AppRepository appRepository) {
    // The target keeps the repository in a field called dataRepository, so a search for
    // appRepository will not find this write.
    displayOfferWithoutJsoupDetails.dataRepository = appRepository;
  }

  public static void setResources(DisplayOfferWithoutJsoupDetails displayOfferWithoutJsoupDetails,
                                  Resources resources) {
    displayOfferWithoutJsoupDetails.resources = resources;
  }

  public static void setPreferences(DisplayOfferWithoutJsoupDetails displayOfferWithoutJsoupDetails,
                                    SharedPreferences sharedPreferences) {
    displayOfferWithoutJsoupDetails.preferences = sharedPreferences;
  }
}
