/*
 * Base for the list pickers. onCreate inflates the shared layout and sets the title and back
 * button. A subclass then calls super.onCreate first and passes its names to showItems. The tapped
 * position goes to the subclass callback, which maps it back to its own parallel data list.
 */
package melmeria.airlinesale.accelaero.activities;

import melmeria.airlinesale.accelaero.R;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import java.util.List;

/**
 * The list screen the country, nationality, language and state pickers share: "headername" is the
 * title, back closes it, and a tap on a name hands its position to the picker.
 */
public abstract class SelectItemActivity extends BaseActivity {

    /**
     * Receives only the position, so each subclass must keep its data list in the same order as
     * the names it shows.
     */
    protected interface OnItemPicked {
        void onPicked(int position);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_item);
        ((TextView) findViewById(R.id.tv_tittle_toolbar)).setText(getIntent().getStringExtra("headername"));
        findViewById(R.id.iv_back_toolbar).setOnClickListener(this);
    }

    /**
     * Must run after onCreate here, because it looks up the list view in the layout inflated
     * there.
     */
    protected void showItems(List<String> names, OnItemPicked picked) {
        ListView listView = findViewById(R.id.lv_select_item);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener((parent, view, position, id) -> picked.onPicked(position));
    }
}
