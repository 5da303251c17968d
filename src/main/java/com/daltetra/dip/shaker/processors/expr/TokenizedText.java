/*
 * Holds a mutable list of word tokens split from a string by WordType.tokenize and applies
 * in-place steps to it: normalization, stemming, stop-word removal and sorting. Copies share the
 * WordType objects, and these steps overwrite their text.
 */
package com.daltetra.dip.shaker.processors.expr;

import com.daltetra.dip.shaker.text.StringNormalizer;
import com.daltetra.dss.shadelib.org.tartarus.snowball.SnowballStemmer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;

public class TokenizedText implements Iterable<WordType>{

	List<WordType> listTokens;

	public int size() {
		return listTokens.size();
	}

	public void add(WordType t){
		listTokens.add(t);
	}

	public WordType get(int i){
		return listTokens.get(i);
	}

	public TokenizedText getTokens(int fromIndex, int toIndex){
		return new TokenizedText(listTokens.subList(fromIndex, toIndex));
	}

	public TokenizedText(){
		listTokens = new ArrayList<WordType>();
	}

	/**
	 * Only the list is copied, so normalize or stem on the copy also changes the tokens the source
	 * holds.
	 */
	public TokenizedText(TokenizedText tt) {
		this.listTokens = new ArrayList<WordType>(tt.listTokens);
	}


	private TokenizedText(List<WordType> l){
		this.listTokens = new ArrayList<WordType>(l);
	}

	public TokenizedText(String s){
		listTokens= new ArrayList<WordType>();
		WordType.tokenize(s, listTokens);
	}

	public void alphaSort(){
		Collections.sort(listTokens);
	}

	public void normalize() {
		for(WordType t: listTokens){
			t.stringRep = StringNormalizer.normalize(t.stringRep).toUpperCase().toLowerCase() ;
		}
	}

	public JSONArray toJSONArray() {
		ArrayList<String> l = new ArrayList<String>(listTokens.size());
		for(WordType t: listTokens) l.add(t.toString());
		return new JSONArray(l);
	}

	@Override
	public String toString() {
		return toString(" ");
	}

	public String toString(String separator) {
		if(listTokens.size() == 0) return "";
		StringBuilder res = new StringBuilder();
		for(WordType t: listTokens){
			res.append(t.toString());
			res.append(separator);
		}
		// Drops the trailing separator: tokens a and b joined with ", " give "a, b".
		return res.substring(0, res.length() - separator.length());
	}

	public void clearStopWords(Set<String> stopWords) {
		// Token text is lowercased before the lookup, so stopWords must hold lowercase entries to
		// match.
		listTokens.removeIf(o -> stopWords.contains(o.toString().toLowerCase()));
	}

	/**
	 * Each token is set into the one stemmer, stemmed, and read back in turn.
	 */
	public void stem(SnowballStemmer stemmer) {
		for (WordType t: listTokens){
			stemmer.setCurrent(t.stringRep);
			stemmer.stem();
			t.stringRep = stemmer.getCurrent();
		}
	}

	@Override
	public Iterator<WordType> iterator() {
		return listTokens.iterator();
	}

}
