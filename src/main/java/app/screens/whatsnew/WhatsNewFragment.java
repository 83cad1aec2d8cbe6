/*
 * Changelog screen: the constructor sets the base fragment's title, screen and type, and the menu
 * is emptied. onCreateView fills a vertical list with dividers, using ChangelogAdapter over the
 * rows ChangelogReader reads.
 */
package app.screens.whatsnew;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import screens.FragmentType;
import screens.Screen;
import util.Strings;

import main.common.mathlab.pro.R;

import nan.ApplicationBase.AppFragment;

/**
 * What's new screen: the changelog shipped with the app, version headers each followed by its
 * entries (see {@link ChangelogReader}).
 */
public class WhatsNewFragment extends AppFragment {

    public WhatsNewFragment() {
        title = Strings.translate("Co nowego");
        screen = Screen.WhatsNew;
        fragmentType = FragmentType.MainFragment;
        // Without this, onCreateOptionsMenu below is not called.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clearing after super removes any items already added to the menu, so this screen shows
        // none.
        menu.clear();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.common_option_fragment, null);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.option_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
        // The asset is read again each time the view is created, on the calling thread; a read
        // failure leaves the list empty.
        recyclerView.setAdapter(new ChangelogAdapter(ChangelogReader.read(getContext())));
        return view;
    }
}
