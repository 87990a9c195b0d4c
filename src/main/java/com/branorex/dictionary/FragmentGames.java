/*
 * Shows the stored quiz totals and opens the three quiz screens. Each button starts
 * GameObjectiveActivity or GameFillActivity with request code 111. initPoints re-reads the points,
 * correct and incorrect values from TLStorage when the view is created, on every resume, and
 * whenever a code-111 result comes back.
 */
package com.branorex.dictionary;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.branorex.dictionary.utility.TLHelper;
import com.branorex.dictionary.utility.TLStorage;

public class FragmentGames extends Fragment {

    private static final String TAG = "FragmentGames";

    public View windows;
    public Context mContext;
    private TLStorage sto;
    private TLHelper hlp;

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {

        mContext = getActivity().getApplicationContext();
        windows = inflater.inflate(R.layout.fragment_games, container, false);

        // Key-value store that holds the three totals under the keys points, correct and
        // incorrect.
        sto = new TLStorage(mContext);
        hlp = new TLHelper(mContext);

        initPoints();

        windows.findViewById(R.id.gmHiToEn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getActivity(), GameObjectiveActivity.class);
                // The "type" extra tells GameObjectiveActivity which question direction to use:
                // "hi" from this button, "eng" from gmEnToHi.
                i.putExtra("type", "hi");
                startActivityForResult(i, 111);
            }
        });

        windows.findViewById(R.id.gmEnToHi).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getActivity(), GameObjectiveActivity.class);
                i.putExtra("type", "eng");
                startActivityForResult(i, 111);
            }
        });

        windows.findViewById(R.id.gmFillblank).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getActivity(), GameFillActivity.class);
                startActivityForResult(i, 111);
            }
        });

        return windows;
    }

    /**
     * Reads each total as a string and places it after a fixed label; windows must already be
     * inflated.
     */
    public void initPoints(){
        String vl = sto.getValueString("points");
        ((TextView)windows.findViewById(R.id.txtPoints)).setText("Total Points: "+vl);

        vl = sto.getValueString("correct");
        ((TextView)windows.findViewById(R.id.txtCorrect)).setText("Correct Answer: "+vl);

        vl = sto.getValueString("incorrect");
        ((TextView)windows.findViewById(R.id.txtInCorrect)).setText("Incorrect Answer: "+vl);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is not checked, so a cancelled quiz also refreshes the totals.
        if(requestCode == 111){
            initPoints();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        initPoints();
    }

}
