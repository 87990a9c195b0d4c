package com.branorex.dictionary;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.branorex.dictionary.utility.DBHelper;
import com.branorex.dictionary.utility.DBTableWord;

import java.util.ArrayList;

/**
 * Opened from the word-of-day notification: lists the words it named, with their meanings.
 */
public class WordsofdayActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArrayList<String> lines = new ArrayList<>();
        for (DBTableWord item : new DBHelper(this).selectActivity(DBHelper.SELECT_WOD)) {
            lines.add(WordOfDayAlarm.ucfirst(item.word) + ": " + item.mean);
        }
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, lines));
        setContentView(list);
    }
}
