/*
 * Searches the hdd table by word prefix as the user types and shows up to 30 matches in a
 * RecyclerView. Every text change or button tap calls searchText, which starts a LongOperation.
 * The task queries off the main thread and, in onPostExecute, binds a new ItemAdapter over the
 * result. Rows show the word, a heart icon and meanings parsed from JSON; the heart toggles the
 * fav column through updateFav. Speaking, sharing and toggling the heart go through the host
 * DashboardActivity or a system chooser, and speaking and toggling also call showAd.
 */
package com.branorex.dictionary;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.branorex.dictionary.utility.DBHelper;
import com.branorex.dictionary.utility.DBTableWord;
import com.branorex.dictionary.utility.MeanType;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentSearch extends Fragment {

    private static final String TAG = "FragmentSearch";

    public View windows;
    public Context mContext;

    public RecyclerView mRecyclerView;
    private ItemAdapter adapter;

    public DBHelper db;

    public ArrayList<DBTableWord> itemList;
    /**
     * Typed as a plain View because only its visibility is changed.
     */
    public View txtNotAvailable;
    public EditText txtSearch;
    public MeanType mt;

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {

        mContext = getActivity().getApplicationContext();
        windows = inflater.inflate(R.layout.fragment_search, container, false);

        mt = new MeanType();

        txtNotAvailable = windows.findViewById(R.id.txtNotAvailable);
        txtNotAvailable.setVisibility(View.GONE);

        db = new DBHelper(getActivity());

        View btnSearch = windows.findViewById(R.id.btnSearch);

        txtSearch = windows.findViewById(R.id.txtSearch);

        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchText(txtSearch.getText().toString());
            }
        });

        // Search again on every change of the typed text
        txtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every keystroke starts its own task; tasks started with execute run one after
                // another, so the last one to finish reflects the latest text.
                searchText(txtSearch.getText().toString());
            }
            @Override
            public void afterTextChanged(Editable editable) {
            }
        });


        mRecyclerView = windows.findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));

        // Starts empty, and no adapter is set until the first search finishes.
        itemList = new ArrayList();

        return windows;
    }

    public void searchText(String s){
        new LongOperation().execute(s);
    }

    private class LongOperation  extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... info) {
            // An empty search box clears the list without querying.
            if(info[0].isEmpty()){
                itemList = new ArrayList();
            }else{
                // Single quotes are doubled so the text stays inside the SQL string literal
                itemList = db.selectActivity("SELECT * FROM hdd WHERE word  LIKE '"+info[0].replace("'", "''")+"%'  ORDER BY word COLLATE NOCASE LIMIT 30");
            }
            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            Log.e("Result Found", "" + itemList.size());
            // The message appears only when the box holds text and nothing matched.
            if(itemList.size() == 0){
                // An empty result for an empty search box hides the not-available message.
                if(!txtSearch.getText().toString().isEmpty()) {
                    txtNotAvailable.setVisibility(View.VISIBLE);
                }else{
                    txtNotAvailable.setVisibility(View.GONE);
                }
            }else{
                txtNotAvailable.setVisibility(View.GONE);
            }

            // A new adapter is built because doInBackground points itemList at a new list.
            adapter = new ItemAdapter(mContext, itemList);
            mRecyclerView.setAdapter(adapter);
        }

        @Override
        protected void onPreExecute() {}

        @Override
        protected void onProgressUpdate(String... text) {}
    }

    public static float convertDpToPixel(float dp, Context context){
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        return dp * (metrics.densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT);
    }

    /**
     * Unlike a favorites list, rows stay visible here; the row's fav field and the database column
     * are both set to the new value, then every row is rebound.
     */
    public void updateFav(String val, int position, int id){
        adapter.items.get(position).fav = val;
        ContentValues values = new ContentValues();
        values.put("fav", val);
        db.update("hdd", values, "id=" + id);
        adapter.notifyDataSetChanged();
    }

    public class ItemAdapter extends RecyclerView.Adapter<ItemAdapter.CustomViewHolder> {

        private ArrayList<DBTableWord> items;
        private Context mContext;

        public ItemAdapter(Context context, ArrayList<DBTableWord> list) {
            this.items = list;
            this.mContext = context;
        }

        public class CustomViewHolder extends RecyclerView.ViewHolder {

            public View v;

            public CustomViewHolder(View view) {
                super(view);
                this.v = view.findViewById(R.id.mainView);
            }
        }

        @Override
        public CustomViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_words, null);
            return new CustomViewHolder(view);
        }

        @Override
        public void onBindViewHolder(CustomViewHolder customViewHolder, final int position) {

            // A position past the end of the list hides the row instead of reading beyond it.
            if(items.size() <= position){
                customViewHolder.v.setVisibility(View.GONE);
                return;
            }

            final DBTableWord item = items.get(position);
            View v = customViewHolder.v;
            // Made visible again because a recycled holder may have been hidden by the guard
            // above.
            v.setVisibility(View.VISIBLE);

            if (item != null) {

                ((TextView)v.findViewById(R.id.txtWord)).setText(capitalize(item.word));

                if(item.fav.equalsIgnoreCase("1")){
                    ((ImageView)v.findViewById(R.id.imgFav)).setImageDrawable(getResources().getDrawable(R.drawable.fav_red));
                }else{
                    ((ImageView)v.findViewById(R.id.imgFav)).setImageDrawable(getResources().getDrawable(R.drawable.fav_grey));
                }
                v.findViewById(R.id.btnFav).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Reads the current fav value, which updateFav has already changed in
                        // place, so repeated taps alternate between "1" and "0".
                        if(item.fav.equalsIgnoreCase("1")){
                            updateFav("0", position, item.id);
                        }else{
                            updateFav("1", position, item.id);
                        }
                        showAds();
                    }
                });

                v.findViewById(R.id.btnSpeak).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        speakWord(item.word);
                        showAds();
                    }
                });

                // Builds the share text: a header, then one line per meaning with its type label
                // in parentheses when the code is known.
                String smeanings = "Meaning of \""+capitalize(item.word)+"\" in Hindi:\n";

                ViewGroup meanView = v.findViewById(R.id.viewMeaning);
                // Removes meaning views left from the word this recycled holder showed before.
                meanView.removeAllViews();
                String meanings = item.meaning;
                LayoutInflater vi = getActivity().getLayoutInflater();
                try {
                    // Each element needs a "m" text and a "t" type code; a JSON error stops the
                    // loop and keeps the meanings already added.
                    JSONArray meaningArray = new JSONArray(meanings);
                    for(int j=0; j<meaningArray.length();j++){
                        JSONObject ob = meaningArray.getJSONObject(j);
                        View mLayout = vi.inflate(R.layout.list_word_meaning, null);
                        ((TextView)mLayout.findViewById(R.id.txtMean)).setText(ob.getString("m"));
                        String mtype = mt.map.get(ob.getString("t"));

                        smeanings += ob.getString("m");
                        if(mtype != null){
                            ((TextView)mLayout.findViewById(R.id.txtMeanType)).setText("(" + mtype + ")");
                            smeanings += " ("+mtype+")\n";
                        }
                        else {
                            ((TextView)mLayout.findViewById(R.id.txtMeanType)).setText("");
                            smeanings += "\n";
                        }
                        meanView.addView(mLayout);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // The fixed footer line is added after the last meaning.
                final String finalMeaningshare = smeanings+"Shared by https://lexicon.example/share";
                v.findViewById(R.id.btnShare).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent sendIntent = new Intent();
                        sendIntent.setAction(Intent.ACTION_SEND);
                        sendIntent.putExtra(Intent.EXTRA_TEXT, finalMeaningshare);
                        sendIntent.setType("text/plain");
                        startActivity(Intent.createChooser(sendIntent, "Share word meaning with"));
                    }
                });


                // An empty listener on a clickable row makes the row take taps itself without
                // doing anything.
                v.setClickable(true);
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            return (null != items ? items.size() : 0);
        }

    }

    /**
     * Upper-cases only the first character unless it is already upper case: "apple" gives "Apple".
     * Null or empty input is returned unchanged.
     */
    public static String capitalize(final String line) {
        if (line != null && line.length() > 0) {
            char[] cs = new char[1];
            line.getChars(0, 1, cs, 0);
            if (Character.isUpperCase(cs[0]))
                return line;
            return (new StringBuilder(line.length())).append(Character.toUpperCase(cs[0])).append(line.toCharArray(), 1, line.length() - 1).toString();

        }
        return line;
    }

    /**
     * Needs the host to be a DashboardActivity, or the cast throws.
     */
    public void speakWord(String s){
        ((DashboardActivity)getActivity()).speakNow(s);
    }

    /**
     * Called after a heart toggle and after speaking; the activity's showAd decides what is shown.
     */
    public void showAds(){
        ((DashboardActivity)getActivity()).showAd();
    }
}
