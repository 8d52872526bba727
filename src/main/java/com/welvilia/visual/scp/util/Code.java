/*
 * Pairs a text with an integer code; static lookups map one to the other by linear search over an
 * array.
 */
package com.welvilia.visual.scp.util;

//Class for text codes
public class Code
{
	public String text; 
	public final int code;

	public Code(String text, int code) 
	{
		this.text=text;
		this.code=code;
	}

	public Code(int code, String text) 
	{
		this.text=text;
		this.code=code;
	}
	
	//Get code from text
	public static int get(Code[] codes, String text)
	{
		// Scans backwards, so the last duplicate wins; with no match iTmp ends at -1 and the index
		// throws ArrayIndexOutOfBoundsException.
		int iTmp=codes.length;
		while(iTmp-->0)
			if(codes[iTmp].text.compareTo(text)==0)
				break;
		return(codes[iTmp].code);
	}

	//Get text from code
	public static String get(Code[] codes, int code)
	{
		int iTmp=codes.length;
		while(iTmp-->0)
			if(codes[iTmp].code==code)
				break;
		return(codes[iTmp].text);
	}
	
	public String toString()
	{
		return(text);
	}

}
