package com.branorex.dictionary.utility;

import java.util.HashMap;

/**
 * Maps the type code of each meaning (its "t") to the label shown beside it.
 */
public class MeanType {
    public HashMap<String, String> map = new HashMap<>();

    public MeanType() {
        map.put("N", "noun");
        map.put("PropN", "proper noun");
        map.put("Adj", "adjective");
        map.put("Adv", "adverb");
        map.put("V", "verb");
        map.put("VT", "transitive verb");
        map.put("VI", "intransitive verb");
        map.put("VTI", "verb");
        map.put("VP", "verb phrase");
        map.put("Vneg", "negative verb");
        map.put("AuxV", "auxiliary verb");
        map.put("MV", "modal verb");
        map.put("PhrV", "phrasal verb");
        map.put("PhrVT", "phrasal verb");
        map.put("PhrVI", "phrasal verb");
        map.put("IDM", "idiom");
        map.put("Prep", "preposition");
        map.put("Pron", "pronoun");
        map.put("Rel Pron", "relative pronoun");
        map.put("Refl Pron", "reflexive pronoun");
        map.put("Interro", "interrogative");
        map.put("Conj", "conjunction");
        map.put("Det", "determiner");
        map.put("Interj", "interjection");
        map.put("Pref", "prefix");
        map.put("Suffix", "suffix");
        map.put("Comb form", "combining form");
        map.put("Part", "particle");
        map.put("Abbr", "abbreviation");
        map.put("N/Det", "noun, determiner");
        map.put("N/Adj", "noun, adjective");
        map.put("N/Pron", "noun, pronoun");
        map.put("N/Interj", "noun, interjection");
        map.put("Pron/Det", "pronoun, determiner");
        map.put("Det/Pron", "determiner, pronoun");
    }
}
