package com.draletro;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cursoradapter.widget.CursorAdapter;

import data.HintContract;

/**
 * The suggestions under the item input of the older version's list screen: stored hints whose
 * name starts with the typed text. A long press on one opens it for editing.
 */
public class SuggestionAdapter extends CursorAdapter {

    private final ShoppingList activity;

    public SuggestionAdapter(Context context, ShoppingList activity, Cursor hints) {
        super(context, hints, 0);
        this.activity = activity;
    }

    @Override
    public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
        String prefix = constraint == null ? "" : constraint.toString().trim();
        return activity.getContentResolver().query(HintContract.CONTENT_URI,
                new String[]{"_id", "name", "count"}, "name LIKE ?", new String[]{prefix + "%"}, null);
    }

    @Override
    public CharSequence convertToString(Cursor cursor) {
        return cursor.getString(cursor.getColumnIndexOrThrow("name"));
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(android.R.layout.simple_dropdown_item_1line, parent, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        String name = cursor.getString(cursor.getColumnIndexOrThrow("name"));
        ((TextView) view).setText(name);
        view.setOnLongClickListener(v -> {
            activity.showEditHintDialog(name);
            return true;
        });
    }
}
