package com.draletro;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import data.ListsContract;

/**
 * Names a new list (id -1), which is then opened, or renames or deletes a stored one, on the older
 * version's list screen.
 */
public class ListEditDialog extends DialogFragment {

    public static ListEditDialog newInstance(long id, String name) {
        ListEditDialog dialog = new ListEditDialog();
        Bundle args = new Bundle();
        args.putLong("id", id);
        args.putString("name", name);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        long id = requireArguments().getLong("id");
        EditText input = new EditText(requireActivity());
        input.setText(requireArguments().getString("name"));
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity())
                .setTitle(R.string.dialog_list_title)
                .setView(input)
                .setPositiveButton(android.R.string.ok, (d, which) -> {
                    String name = input.getText().toString().trim();
                    if (TextUtils.isEmpty(name)) {
                        return;
                    }
                    ShoppingList activity = (ShoppingList) requireActivity();
                    ContentValues values = new ContentValues();
                    values.put("name", name);
                    if (id < 0) {
                        long newId = ContentUris.parseId(
                                activity.getContentResolver().insert(ListsContract.CONTENT_URI, values));
                        activity.selectList(newId, name);
                    } else {
                        activity.getContentResolver().update(ListsContract.CONTENT_URI, values,
                                "_id=?", new String[]{"" + id});
                    }
                })
                .setNegativeButton(android.R.string.cancel, null);
        if (id >= 0) {
            builder.setNeutralButton(R.string.dialog_delete,
                    (d, which) -> ((ShoppingList) requireActivity()).deleteList(id));
        }
        return builder.create();
    }
}
