package com.draletro;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import data.HintContract;

/** Renames or deletes a stored suggestion of the older version's list screen. */
public class HintEditDialog extends DialogFragment {

    public static HintEditDialog newInstance(String hintName) {
        HintEditDialog dialog = new HintEditDialog();
        Bundle args = new Bundle();
        args.putString("name", hintName);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String hintName = requireArguments().getString("name");
        String[] where = new String[]{hintName};
        EditText input = new EditText(requireActivity());
        input.setText(hintName);
        return new AlertDialog.Builder(requireActivity())
                .setTitle(R.string.dialog_hint_title)
                .setView(input)
                .setPositiveButton(android.R.string.ok, (d, which) -> {
                    String name = input.getText().toString().trim();
                    if (!TextUtils.isEmpty(name)) {
                        ContentValues values = new ContentValues();
                        values.put("name", name);
                        requireActivity().getContentResolver().update(HintContract.CONTENT_URI, values, "name=?", where);
                    }
                })
                .setNeutralButton(R.string.dialog_delete, (d, which) ->
                        requireActivity().getContentResolver().delete(HintContract.CONTENT_URI, "name=?", where))
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }
}
