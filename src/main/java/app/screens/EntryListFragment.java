package app.screens;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import main.common.mathlab.pro.R;

import nan.ApplicationBase.BaseListAdapter;
import nan.ApplicationBase.BaseListFragment;
import option.OptionListAdapter;

/**
 * A main screen that lists its entries as option rows (common_option_fragment, rows divided by
 * lines) under an empty options menu: Dashboard, Coordinate system, Settings.
 */
public abstract class EntryListFragment extends BaseListFragment {

    @Override
    protected BaseListAdapter createAdapter() {
        return new OptionListAdapter(items);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        menu.clear();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.common_option_fragment, null);
        recyclerView = (RecyclerView) view.findViewById(R.id.option_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
        fillList();
        return view;
    }

    /**
     * Puts the rows on the new list: those loaded already, or loaded now.
     */
    protected void fillList() {
        refresh();
        recyclerView.setAdapter(adapter);
    }
}
