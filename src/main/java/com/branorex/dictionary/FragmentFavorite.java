/*
 * Lists the words whose fav column is '1' in the hdd table and lets the user unmark, hear or share
 * each one. onCreateView runs a first query on the calling thread and binds an ItemAdapter.
 * Whenever the page's menu becomes visible, LongOperation repeats the query off the main thread
 * and binds a fresh adapter. Each row shows the word, a heart icon and meanings parsed from a JSON
 * array. Tapping the heart goes through updateFav, which edits the adapter's list in place and
 * writes the new fav value back through DBHelper.
 */
package com.branorex.dictionary;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public class FragmentFavorite extends Fragment {

    private static final String TAG = "FragmentFavorite";

    /**
     * Root view inflated in onCreateView; every later view lookup goes through it, so none can run
     * before onCreateView.
     */
    public View windows;
    public Context mContext;

    public RecyclerView mRecyclerView;
    private ItemAdapter adapter;

    public DBHelper db;

    /**
     * Reassigned by onCreateView and by LongOperation. Between a background reload and its
     * onPostExecute it differs from adapter.items, which updateFav edits.
     */
    public ArrayList<DBTableWord> itemList;
    public TextView txtNotAvailable;
    /**
     * Its map turns a meaning's "t" code into a label; a code with no entry gives null and so no
     * label.
     */
    public MeanType mt;

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {

        // The application context is kept for the layout manager and adapter, while getActivity()
        // is still used for the database, resources and inflating meaning rows.
        mContext = getActivity().getApplicationContext();
        windows = inflater.inflate(R.layout.fragment_favorite, container, false);

        mt = new MeanType();

        txtNotAvailable = windows.findViewById(R.id.txtNotAvailable);
        txtNotAvailable.setVisibility(View.GONE);

        db = new DBHelper(getActivity());

        mRecyclerView = windows.findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));

        // Only rows whose fav column is the string '1' are listed. COLLATE NOCASE makes "apple"
        // sort before "Banana".
        itemList = db.selectActivity("SELECT * FROM hdd WHERE fav='1' ORDER BY word COLLATE NOCASE");

        // A null or empty result shows the message; the adapter still receives the list, and
        // getItemCount treats null as zero rows.
        if(itemList == null || itemList.isEmpty()){
            txtNotAvailable.setVisibility(View.VISIBLE);
        }else{
            txtNotAvailable.setVisibility(View.GONE);
        }

        adapter = new ItemAdapter(mContext, itemList);

        mRecyclerView.setAdapter(adapter);

        return windows;
    }

    // Reload the favorites each time this page becomes visible
    @Override
    public void setMenuVisibility(boolean visible) {
        super.setMenuVisibility(visible);
        // Only a change to visible starts a reload; hiding the page leaves the list as it is.
        if (visible) {
            new LongOperation().execute("");
        }
    }

    /**
     * Runs the favorites query in doInBackground and touches views only in onPostExecute, on the
     * main thread; the String parameter and result carry nothing.
     */
    private class LongOperation  extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... info) {

            // The field is written here and read in onPostExecute, so it is the only channel
            // between the two halves of the task.
            itemList = db.selectActivity("SELECT * FROM hdd WHERE fav='1' ORDER BY word COLLATE NOCASE");
            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            Log.e("Result Found", "" + itemList.size());
            if(itemList.size() == 0){
                txtNotAvailable.setVisibility(View.VISIBLE);
            }else{
                txtNotAvailable.setVisibility(View.GONE);
            }
            // A new adapter is needed because itemList now refers to a different list object.
            adapter = new ItemAdapter(mContext, itemList);
            mRecyclerView.setAdapter(adapter);
        }

        @Override
        protected void onPreExecute() {}

        @Override
        protected void onProgressUpdate(String... text) {}

    }

    /**
     * Scales dp by densityDpi / 160; for example densityDpi 480 gives a factor of 3, so 16 dp
     * becomes 48 px.
     */
    public static float convertDpToPixel(float dp, Context context){
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        return dp * (metrics.densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT);
    }

    /**
     * Value "0" removes the row at position, since this list holds only favorites; any other value
     * is stored on the row in place. The value is then written to the fav column of the row with
     * this id. notifyDataSetChanged rebinds every row, so the position captured by each click
     * listener is renewed. With three favorites, unmarking index 1 moves the former third row to
     * index 1.
     */
    public void updateFav(String val, int position, int id){
        if(val.equalsIgnoreCase("0")){
            adapter.items.remove(position);
        }else{
            adapter.items.get(position).fav = val;
        }
        ContentValues values = new ContentValues();
        values.put("fav", val);
        // The where clause is built from an int, so it contains only digits and an optional minus
        // sign.
        db.update("hdd", values, "id=" + id);
        adapter.notifyDataSetChanged();
    }

    /**
     * Keeps its own reference to the list it was given; updateFav reaches that list directly
     * through the items field.
     */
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
                // Only the mainView child is cached; every other widget is looked up again on each
                // bind.
                this.v = view.findViewById(R.id.mainView);
            }
        }

        @Override
        public CustomViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

            // With a null parent, the layout parameters on the row layout's root element are not
            // applied.
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_words, null);
            return new CustomViewHolder(view);
        }

        @Override
        public void onBindViewHolder(CustomViewHolder customViewHolder, final int position) {

            // position and item are captured by the listeners below; updateFav's full rebind
            // replaces them after each change.
            final DBTableWord item = items.get(position);
            View v = customViewHolder.v;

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
                        // The toggle reads item.fav as it is now. updateFav changes that field in
                        // place for rows that stay in the list.
                        if(item.fav.equalsIgnoreCase("1")){
                            updateFav("0", position, item.id);
                        }else{
                            updateFav("1", position, item.id);
                        }
                    }
                });

                v.findViewById(R.id.btnSpeak).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        speakWord(item.word);
                    }
                });

                // Share text: a header line, then one line per meaning in the form "text (label)"
                // or just "text" when the type code has no label.
                String smeanings = "Meaning of \""+capitalize(item.word)+"\" in Hindi:\n";

                ViewGroup meanView = v.findViewById(R.id.viewMeaning);
                // A recycled holder still carries the meaning views of the word it showed before,
                // so they are cleared first.
                meanView.removeAllViews();
                String meanings = item.meaning;
                LayoutInflater vi = getActivity().getLayoutInflater();
                try {
                    // Each array element must be an object with a "m" text and a "t" code; a
                    // two-element array adds two list_word_meaning rows and two share lines.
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

                // A fixed footer line is appended after the last meaning.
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
            }
        }

        @Override
        public int getItemCount() {
            // Guards against a null list passed in from a failed query.
            return (null != items ? items.size() : 0);
        }

    }

    /**
     * Upper-cases only the first character and leaves the rest as it is: "apple" gives "Apple",
     * "aPPLE" gives "APPLE", and "Apple" is returned unchanged. Null or empty input comes back as
     * given.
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
     * The host activity must be a DashboardActivity, or the cast throws.
     */
    public void speakWord(String s){
        ((DashboardActivity)getActivity()).speakNow(s);
    }
}
