/*
 * Start-up screen that first honours an optional "package" extra by opening that app's store
 * listing, then either goes straight to the dashboard or imports the bundled dictionary. The
 * import runs on a background AsyncTask that reads ten JSON assets in turn, bulk-inserts each into
 * DBHelper and records a per-chunk flag in TLStorage. Along the way it publishes percentages that
 * updateProgress shows in txtInit. When the task ends, whether or not every chunk succeeded,
 * onPostExecute calls nextIntent, which opens DashboardActivity and closes this screen.
 */
package com.branorex.dictionary;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.branorex.dictionary.utility.DBHelper;
import com.branorex.dictionary.utility.DBTableWord;
import com.branorex.dictionary.utility.TLStorage;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;

public class MainActivity extends AppCompatActivity {

    public TLStorage sto;
    public DBHelper db;
    TextView txtInit;
    public ArrayList<DBTableWord> resultList = new ArrayList<DBTableWord>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);


        Bundle extras = getIntent().getExtras();

        // Extras are present only when the launcher of this activity supplied them; a "package"
        // value sends the user to that app's store listing while the rest of onCreate still runs.
        if (extras != null) {
            Log.e("MAIN Bundal", extras.toString());
            String packageName = extras.getString("package");
            if (packageName != null) {
                Intent intent = null;
                try {
                    // The store app's URI scheme is tried first; if no activity handles it,
                    // startActivity throws ActivityNotFoundException and the catch retries with
                    // the web address.
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
                    startActivity(intent);
                } catch (ActivityNotFoundException anfe) {
                    // No store app available, fall back to the web page
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
                    startActivity(intent);
                }

            }
        }


        // db and sto must exist before the flag check below and before the task starts, because
        // both read them.
        db = new DBHelper(this);
        sto = new TLStorage(this);

        txtInit = findViewById(R.id.init);

        // Only the last chunk's flag "initA" is checked: it is written last, after every earlier
        // chunk has been stored in this or an earlier run, so "1" means the whole import is done.
        if (sto.getValueString("initA").equalsIgnoreCase("1")) {
            nextIntent();
        } else {
            new LongOperation().execute("");

        }
    }


    /**
     * Reads a whole asset into memory in 8 KB blocks and decodes it as UTF-8; returns null if
     * opening or reading fails.
     */
    public String loadJSONFromAsset(String filename) {
        try {

            InputStream is = getAssets().open(filename);

            ByteArrayOutputStream out = new ByteArrayOutputStream();

            byte[] buffer = new byte[8192];

            // read returns -1 at end of stream; each pass copies only the size bytes actually
            // read, so a final partial block is not padded.
            for (int size; (size = is.read(buffer)) != -1; ) out.write(buffer, 0, size);

            is.close();

            return out.toString("UTF-8");


        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();

    }

    /**
     * finish() removes this screen from the back stack, so pressing back on the dashboard does not
     * return to the import screen.
     */
    public void nextIntent() {
        Intent intent = new Intent(getBaseContext(), DashboardActivity.class);
        startActivity(intent);
        finish();
    }

    private class LongOperation extends AsyncTask<String, String, String> {

        /**
         * Each chunk is skipped when its flag is already "1", so an interrupted import resumes at
         * the first chunk not yet recorded. A flag is written only after insertBulk returns, so a
         * chunk that fails midway is imported again on the next launch. Any exception skips the
         * remaining chunks but the method still returns "Executed", so the dashboard opens
         * regardless.
         */
        @Override
        protected String doInBackground(String... params) {
            try {
                Log.e("Import Start", new Date().toString());
                // Progress values are percent strings: chunk n reports n times 10 once stored,
                // e.g. "30" after dict3.json; skipped chunks publish nothing.
                publishProgress("0");
                if (!sto.getValueString("init1").equalsIgnoreCase("1")) {
                    JSONArray obj = new JSONArray(loadJSONFromAsset("dict1.json"));
                    db.insertBulk(obj);
                    Log.e("Complete", "Data 1");
                    sto.setValueString("init1", "1");
                    publishProgress("10");
                }
                if (!sto.getValueString("init2").equalsIgnoreCase("1")) {
                    JSONArray obj = new JSONArray(loadJSONFromAsset("dict2.json"));
                    db.insertBulk(obj);
                    Log.e("Complete", "Data 2");
                    sto.setValueString("init2", "1");
                    publishProgress("20");
                }
                if (!sto.getValueString("init3").equalsIgnoreCase("1")) {
                    JSONArray obj = new JSONArray(loadJSONFromAsset("dict3.json"));
                    db.insertBulk(obj);
                    Log.e("Complete", "Data 3");
                    sto.setValueString("init3", "1");
                    publishProgress("30");
                }
                if (!sto.getValueString("init4").equalsIgnoreCase("1")) {
                    JSONArray obj = new JSONArray(loadJSONFromAsset("dict4.json"));
                    db.insertBulk(obj);
                    Log.e("Complete", "Data 4");
                    sto.setValueString("init4", "1");
                    publishProgress("40");
                }
                if (!sto.getValueString("init5").equalsIgnoreCase("1")) {
                    JSONArray obj = new JSONArray(loadJSONFromAsset("dict5.json"));
                    db.insertBulk(obj);
                    Log.e("Complete", "Data 5");
                    sto.setValueString("init5", "1");
                    publishProgress("50");
                }
                if (!sto.getValueString("init6").equalsIgnoreCase("1")) {
                    JSONArray obj = new JSONArray(loadJSONFromAsset("dict6.json"));
                    db.insertBulk(obj);
                    Log.e("Complete", "Data 6");
                    sto.setValueString("init6", "1");
                    publishProgress("60");
                }
                if (!sto.getValueString("init7").equalsIgnoreCase("1")) {
                    JSONArray obj = new JSONArray(loadJSONFromAsset("dict7.json"));
                    db.insertBulk(obj);
                    Log.e("Complete", "Data 7");
                    sto.setValueString("init7", "1");
                    publishProgress("70");
                }
                if (!sto.getValueString("init8").equalsIgnoreCase("1")) {
                    JSONArray obj = new JSONArray(loadJSONFromAsset("dict8.json"));
                    db.insertBulk(obj);
                    Log.e("Complete", "Data 8");
                    sto.setValueString("init8", "1");
                    publishProgress("80");
                }
                if (!sto.getValueString("init9").equalsIgnoreCase("1")) {
                    JSONArray obj = new JSONArray(loadJSONFromAsset("dict9.json"));
                    db.insertBulk(obj);
                    Log.e("Complete", "Data 9");
                    sto.setValueString("init9", "1");
                    publishProgress("90");
                }
                // The tenth chunk uses flag "initA" and file dict10.json; this is the flag
                // onCreate tests.
                if (!sto.getValueString("initA").equalsIgnoreCase("1")) {
                    JSONArray obj = new JSONArray(loadJSONFromAsset("dict10.json"));
                    db.insertBulk(obj);
                    Log.e("Complete", "Data A");
                    sto.setValueString("initA", "1");
                    publishProgress("100");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            Log.e("Import End", new Date().toString());
            return "Executed";
        }

        /**
         * Runs on the main thread after doInBackground returns, so starting the next activity here
         * is allowed.
         */
        @Override
        protected void onPostExecute(String result) {
            nextIntent();
        }

        @Override
        protected void onPreExecute() {
        }

        /**
         * onProgressUpdate runs on the main thread, which is why the TextView is only touched here
         * and not in doInBackground.
         */
        @Override
        protected void onProgressUpdate(String... values) {
            updateProgress(values[0]);
        }
    }

    /**
     * Example: "40" shows as "Initializing...(40%)".
     */
    public void updateProgress(String prog) {
        txtInit.setText("Initializing...(" + prog + "%)");
    }

}
