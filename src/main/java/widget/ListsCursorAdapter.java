package widget;

import android.content.Context;
import android.database.Cursor;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cursoradapter.widget.CursorAdapter;

import com.draletro.R;
import com.draletro.ShoppingList;

/**
 * The lists in the drawer of the older version's list screen: each row shows a list's name and,
 * when the list-counter setting is on, how many of its items are bought.
 */
public class ListsCursorAdapter extends CursorAdapter {

    public ListsCursorAdapter(Context context, ShoppingList activity, Cursor cursor, int flags) {
        super(context, cursor, flags);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        ((TextView) view.findViewById(android.R.id.text1))
                .setText(cursor.getString(cursor.getColumnIndexOrThrow("name")));
        TextView counter = view.findViewById(android.R.id.text2);
        if (PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean(context.getString(R.string.settings_show_list_counter_key), false)) {
            counter.setText(cursor.getInt(cursor.getColumnIndexOrThrow("num_bought")) + "/"
                    + cursor.getInt(cursor.getColumnIndexOrThrow("num_items")));
            counter.setVisibility(View.VISIBLE);
        } else {
            counter.setVisibility(View.GONE);
        }
    }
}
