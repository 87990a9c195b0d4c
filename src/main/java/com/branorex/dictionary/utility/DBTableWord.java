package com.branorex.dictionary.utility;

/**
 * One row of the hdd table. meaning holds a JSON array of {"m": text, "t": type code}; mean is
 * the short meaning; fav is "1" for a favourite and "0" otherwise.
 */
public class DBTableWord {
    public int id;
    public String word;
    public String mean;
    public String meaning;
    public String fav;
}
