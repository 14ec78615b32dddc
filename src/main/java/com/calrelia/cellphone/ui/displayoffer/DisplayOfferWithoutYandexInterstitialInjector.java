/*
 * Static setters that inject four dependencies into a DisplayOfferWithoutYandexInterstitial by
 * plain field assignment. Nothing here checks arguments or enforces an order, so the activity sees
 * null in any field whose setter has not yet run.
 */
package com.calrelia.cellphone.ui.displayoffer;

import android.content.SharedPreferences;
import android.content.res.Resources;

import repository.AppRepository;

public final class DisplayOfferWithoutYandexInterstitialInjector {
  public static void setEditor(DisplayOfferWithoutYandexInterstitial activity,
                               SharedPreferences.Editor editor) {
    // The editor is stored as given rather than obtained from the preferences, so edits go through
    // whichever editor the caller supplies.
    activity.preferencesEditor = editor;
  }

  /**
   * The repository is assigned to appRepository.
   */
  public static void setRepository(DisplayOfferWithoutYandexInterstitial activity,
                                   AppRepository appRepository) {
    activity.appRepository = appRepository;
  }

  public static void setResources(DisplayOfferWithoutYandexInterstitial activity,
                                  Resources resources) {
    activity.resources = resources;
  }

  public static void setPreferences(DisplayOfferWithoutYandexInterstitial activity,
                                    SharedPreferences sharedPreferences) {
    activity.preferences = sharedPreferences;
  }
}
