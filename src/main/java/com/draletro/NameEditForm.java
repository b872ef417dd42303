package com.draletro;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.TextUtils;
import android.widget.EditText;

import java.util.function.Consumer;

/** The older version's edit dialogs' form: a field holding the name, OK and Cancel. */
final class NameEditForm {

    private NameEditForm() {
    }

    /** OK hands the field's text, trimmed, to {@code onName} unless it is empty. */
    static AlertDialog.Builder builder(Activity activity, int titleId, String name, Consumer<String> onName) {
        EditText input = new EditText(activity);
        input.setText(name);
        return new AlertDialog.Builder(activity)
                .setTitle(titleId)
                .setView(input)
                .setPositiveButton(android.R.string.ok, (d, which) -> {
                    String text = input.getText().toString().trim();
                    if (!TextUtils.isEmpty(text)) {
                        onName.accept(text);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null);
    }
}
