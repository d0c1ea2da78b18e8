/*
 * Answers a GET_PRESETS request without showing any screen. onCreate serializes each stored widget
 * to a JSON string. It then returns the list in the result intent under EXTRA_PRESETS with
 * RESULT_OK and finishes at once.
 */
package com.valsatro.amazingtext.ipc;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.valsatro.amazingtext.components.ATWidget;
import com.valsatro.amazingtext.db.WidgetsDb;

import java.util.ArrayList;
import java.util.List;

public class GetPresetsActivity extends Activity {

    public static final String ACTION_GET_PRESETS = "com.valsatro.amazingtext.ipc.action.GET_PRESETS";

    public static final String EXTRA_PRESETS = "com.valsatro.amazingtext.ipc.extra.PRESETS";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The activity is hidden before setup because it closes within onCreate and has nothing to
        // display.
        setVisible(false);
        super.onCreate(savedInstanceState);

        // With no stored widgets, an empty list is still returned with RESULT_OK.
        List<ATWidget> presets = WidgetsDb.getInstance().getWidgets();
        List<String> presetsJSONList = new ArrayList<String>();

        for (ATWidget preset : presets) {
            String jsonPreset = preset.serialize().toString();
            presetsJSONList.add(jsonPreset);
        }

        Intent presetsIntent = new Intent();
        // The cast holds because the list was created as an ArrayList, which is the type this
        // extra requires.
        presetsIntent.putStringArrayListExtra(EXTRA_PRESETS, (ArrayList<String>) presetsJSONList);

        setResult(RESULT_OK, presetsIntent);
        finish();
    }
}
