/*
 * Lists the help tours by translated label; picking one starts MainActivity with the matching
 * topic under the "help" extra. TOPICS and LABELS are parallel arrays, so the clicked row's
 * position picks the topic string. When the list is hosted by the Help activity, that activity
 * finishes after the start, leaving MainActivity on top.
 */
package com.raldalio.graphingcalculator.photomath;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import mm.base.Texts;

/**
 * The help tours: a tap starts MainActivity with the extra "help", which runs that tour over the
 * keyboard.
 */
public class DrawerSectionFragment extends Fragment {

    /** The topics of KeyboardFragment.showHelpStep and their labels. */
    static final String[] TOPICS = {"quotient", "root", "log", "trig", "ln", "eq", "ineq", "integral", "limit"};
    /**
     * Must keep the same length and order as TOPICS: row i shows LABELS[i] and sends TOPICS[i].
     */
    private static final String[] LABELS = {"Fractions", "Roots", "Logarithms", "Trigonometric equations",
            "Natural logarithm", "Equations", "Inequalities", "Definite integrals", "Limits"};

    public static DrawerSectionFragment newInstance() {
        return new DrawerSectionFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu below is never called for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        NavigationDrawerFragment.setTitle(getActivity(), "Help");
        String[] labels = new String[LABELS.length];
        for (int i = 0; i < labels.length; i++)
            labels[i] = Texts.get(LABELS[i]);
        ListView list = new ListView(getActivity());
        list.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, labels));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position is the row index, so the third row, "Logarithms", sends "log".
                startActivity(new Intent(getActivity(), MainActivity.class).putExtra("help", TOPICS[position]));
                if (getActivity() instanceof Help)
                    getActivity().finish();
            }
        });
        return list;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Passing 0 asks for no screen-specific item, only the shared Settings, Send feedback and
        // Help.
        NavigationDrawerFragment.prepareMenu(menu, inflater, 0);
    }
}
