/*
 * Seeds the hint table with the strings of the hints array resource the first time it runs, on the
 * IntentService worker thread. A boolean preference acts as a done flag: it is read first, and it
 * is written only after every hint has been handed to the content resolver, so later runs return
 * at once.
 */
package com.draletro.service;

import android.app.IntentService;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import data.HintContract;

import com.draletro.R;

public class InitializeHintsService extends IntentService {
  private SharedPreferences _sharedPreferences;

  public InitializeHintsService() {
    super("InitializeHintsService");
  }

  @Override
  protected void onHandleIntent(Intent intent) {
    Log.d("InitializeHintsService", "onHandleIntent()");

    _sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);

    // The flag defaults to false when absent, so a fresh install goes on to insert the hints.
    if (_sharedPreferences.getBoolean(getString(R.string.settings_init_tutorial_key), false)) {
      return;
    }

    String[] hints = getResources().getStringArray(R.array.hints);

    ContentValues values = new ContentValues();
    // The same ContentValues is reused for every insert; each put replaces the "name" key, so each
    // insert carries only the current hint.
    for (String entry : hints) {
      values.put("name", entry);
      getContentResolver().insert(HintContract.CONTENT_URI, values);
    }

    SharedPreferences.Editor editor = _sharedPreferences.edit();
    editor.putBoolean(getString(R.string.settings_init_tutorial_key), true);
    editor.commit();
  }
}
