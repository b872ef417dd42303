/*
 * Shows a name form for one list, keyed by the id kept in the fragment arguments. A negative id
 * inserts a row through the content resolver and then selects it on the ShoppingList activity. An
 * id of zero or more updates that row's name, and also gets a delete button that calls the
 * activity's deleteList.
 */
package com.draletro;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.os.Bundle;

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
        AlertDialog.Builder builder = NameEditForm.builder(requireActivity(), R.string.dialog_list_title,
                requireArguments().getString("name"), name -> {
                    ShoppingList activity = (ShoppingList) requireActivity();
                    ContentValues values = new ContentValues();
                    values.put("name", name);
                    if (id < 0) {
                        // The new row's id is read by ContentUris.parseId from the last path
                        // segment of the URI that insert returns. The list is then selected under
                        // the name just typed.
                        long newId = ContentUris.parseId(
                                activity.getContentResolver().insert(ListsContract.CONTENT_URI, values));
                        activity.selectList(newId, name);
                    } else {
                        // The stored row is matched on _id, with the id passed as a string
                        // selection argument.
                        activity.getContentResolver().update(ListsContract.CONTENT_URI, values,
                                "_id=?", new String[]{"" + id});
                    }
                });
        // Only a stored list gets the delete button. A new list has no row to delete yet.
        if (id >= 0) {
            builder.setNeutralButton(R.string.dialog_delete,
                    (d, which) -> ((ShoppingList) requireActivity()).deleteList(id));
        }
        return builder.create();
    }
}
