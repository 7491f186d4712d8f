package com.melbetia.updatesoftwareappchecker;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.melbetia.updatesoftwareappchecker.db.SQLite;
import com.melbetia.updatesoftwareappchecker.db.SQLiteData;

/**
 * The packages saved with an update, drawn like the application list. The rows come from SQLite,
 * not from an intent extra; back and the arrow return home as in the application list.
 */
public class ListUpdateActivity extends ListApplicationActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        textTitle.setText("Update List");
        // The rows are replaced by the saved package names, in the order getAllitems returns them.
        // The adapter already on lv is then told the data changed; without that the list would
        // keep showing the old rows.
        listPk.clear();
        for (SQLiteData data : new SQLite(this).getAllitems()) {
            listPk.add(data.getPkName());
        }
        ((BaseAdapter) lv.getAdapter()).notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        Intent i = new Intent(ListUpdateActivity.this, AppUpdateActivity.class);
        // position indexes listPk directly, so listPk must stay in step with the adapter's rows.
        i.putExtra("DetailAPK", listPk.get(position));
        i.putExtra("listTitle", "Update List");
        startActivity(i);
        overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
    }
}
