package com.daltetra.dip.shaker.processors.expr;

import java.util.Collection;

/**
 * Ordering, equals and hashCode depend only on stringRep, which normalize() and stem() rewrite.
 * Don't change it while the token sits in a hash-based collection.
 */
public class WordType implements Comparable<WordType>{

	String stringRep;

	public WordType(String s){
		stringRep = s;
	}

	@Override
	public String toString(){
		return stringRep;
	}

	@Override
	public int compareTo(WordType t) {
		return stringRep.compareTo(t.stringRep);
	}

	@Override
	public boolean equals(Object o){
		if (o==null || !(o instanceof WordType)) return false;
		WordType t = (WordType) o;		
		return stringRep.equals(t.stringRep);
	}

	@Override
	public int hashCode() {
		return stringRep.hashCode();
	}

	/***
	 * Tokenization Algorithm : split a String to words (using all non-alphanumeric chars as delimiters) and put them 
	 * in a collection.
	 * @param s : the string to explode.
	 * @param c : the output collection to which all WordType objects constructed from s should be added. 
	 */
	public static void tokenize(String s, Collection<WordType> c) {
		// Null or empty input adds nothing.
		if (s == null || s.length() == 0) return;
		int prec = 0;			
		for (int i=0; i<s.length(); i++ ) {
			char currentChar = s.charAt(i);
			// Any character that is neither a letter nor a digit ends a token, and runs of them
			// add no empty tokens. For example, "don't-stop 42" gives "don", "t", "stop", "42".
			if (!Character.isLetter(currentChar) && !Character.isDigit(currentChar)) {
				if (prec!=i)
					c.add(new WordType(s.substring(prec,i)));
				prec = i + 1;
			}
		}
			
		// Emits the last token when the string doesn't end with a delimiter.
		if (prec != s.length() )
			c.add(new WordType(s.substring(prec)));
		
	}
	
	/***
	 * Tokenization Algorithm : split a String s into n-grams (i.e. substrings with size n=blockSize), and add them 
	 * in a collection. Be careful to ignore the last characters (a substring of size < n will not be added). 
	 * @param s : the string to split
	 * @param c : the output collection to which all WordType objects constructed from s should be added. 
	 * @param blockSize : the parameter n
	 */
	public static void blockTokenize(String s, Collection<WordType> c, int blockSize){
		// blockSize below 1, or a string shorter than blockSize, adds nothing. "abcd" with 2 gives
		// "ab", "bc", "cd". A null s throws NullPointerException.
		if (blockSize<1) return;
		int length = s.length();
		for (int i = 0; i<length - blockSize + 1; i++){
			int j=i+blockSize;
			c.add(new WordType(s.substring(i,j)));
		}
	}

	/***
	 * 
	 * @param s1 : first String that you want to know the Levenshtein distance
	 * @param s2 : second String that you want to know the Levenshtein distance
	 * @return int : the Levenshtein distance
	 */
	public static int levenshtein(final String s1, final String s2) {
		int length1=s1.length();
		int length2=s2.length();

		if (s1.equals(s2)) return 0;
		if (length1==0) return length2; //distance from string to nothing is the nb of letters to be deleted
		if (length2==0) return length1; 

		// Keeps only two rows of the edit-distance table, each sized by s1, so memory grows with
		// s1 alone. For example, "kitten" and "sitting" give 3.
		int [] v0 = new int[length1 + 1];
		int [] v1 = new int[length1 + 1];

		for(int i = 0; i < length1 + 1; i++){
			v0[i] = i; //necessary for the first iteration: V0={0,1,..,length1}
		}
		//else we calculate the vector of distances
		for (int k = 0; k < length2; k++){//loop on the letters from the second word (to compute the distance from first[0:i] and second[0:k])
			// Row k+1 starts at k+1: building the first k+1 characters of s2 from an empty prefix.
			v1[0] = v0[0] + 1;
			//cost of deleting the (i+1) first letters of s1 and the (k+1) first letters of s2
			//= cost of deleting the (i)first letters of s1 and the (k) first  letters of s2 + deleting a letter from s2 
			for(int i = 1; i < length1 + 1; i++){
				// Substitution costs 0 when the characters are equal and 1 otherwise.
				int substitutionCost = s1.charAt(i-1) == s2.charAt(k) ? 0 : 1;
				int min = Math.min(v0[i] + 1, v0[i-1] + substitutionCost);//if s1[i] != s2[k]: distance is not null! then the cost is distance(s1[s1.length()],s2[s2.length()-1])+1
				v1[i] = Math.min(min, v1[i-1] + 1);//if letters are equal remember to shift cost index in vectors									
			}
			System.arraycopy(v1, 0, v0, 0, length1+1);//store the result in the first vector.
		}

		// After the final copy, v0 and v1 are equal, so either holds the answer.
		return v1[length1]; //v0 is in fact v1, the result-vector
	}

}
