/*
 * Filtering runs on every text edit. afterTextChanged calls filter(), which rebuilds mResults from
 * the shared static list and tells the adapter, which holds that same list, to redraw. The
 * no-results text follows whether the list is empty. The filter("") call at the end of onCreate
 * fills the screen before any typing.
 */
package com.bralevo.meraevents.home;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bralevo.meraevents.R;
import com.bralevo.meraevents.adapters.EventsSearchAdapter;
import com.bralevo.meraevents.fragments.BengaluruFragment;
import com.bralevo.meraevents.model.EventsList;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Searches the events already loaded on the home page (BengaluruFragment.adapterDataForSearch,
 * the list of the tab that loaded last) by title. An empty query lists them all.
 */
public class SearchResultsActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Handed to the adapter once and then only cleared and refilled, never replaced; a new list
     * object would leave the adapter showing the old one.
     */
    private final List<EventsList.ResponseBean.EventListBean> mResults = new ArrayList<>();
    private EventsSearchAdapter mAdapter;
    private TextView mTxtNoResults;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_results);

        findViewById(R.id.txt_back).setOnClickListener(this);
        mTxtNoResults = findViewById(R.id.txt_no_results);
        EditText edtSearch = findViewById(R.id.edt_search);

        RecyclerView recyclerView = findViewById(R.id.rv_search_results);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter keeps this list, so filtering refills it in place.
        mAdapter = new EventsSearchAdapter(this, mResults, recyclerView, null);
        recyclerView.setAdapter(mAdapter);

        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                filter(s.toString());
            }
        });
        // An empty needle is contained in every string, so this first pass lists every loaded
        // event that has a non-null title.
        filter("");
    }

    /**
     * Keeps the loaded events whose title contains the query, ignoring case.
     */
    private void filter(String query) {
        // Trimming makes a query of only spaces act like an empty one; for example "  Jazz "
        // becomes "jazz" and matches the title "Live Jazz Night".
        String needle = query.trim().toLowerCase(Locale.getDefault());
        mResults.clear();
        // Read fresh on each call, so the results reflect whatever the home page last stored. If
        // nothing was stored, the results stay empty and the no-results text is shown.
        List<EventsList.ResponseBean.EventListBean> events = BengaluruFragment.adapterDataForSearch;
        if (events != null) {
            for (EventsList.ResponseBean.EventListBean event : events) {
                String title = event.getTitle();
                // Events with a null title are skipped, even for an empty query.
                if (title != null && title.toLowerCase(Locale.getDefault()).contains(needle)) {
                    mResults.add(event);
                }
            }
        }
        // notifyDataSetChanged is needed because the list was changed in place, not through the
        // adapter.
        mAdapter.notifyDataSetChanged();
        mTxtNoResults.setVisibility(mResults.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.txt_back) {
            finish();
        }
    }
}
