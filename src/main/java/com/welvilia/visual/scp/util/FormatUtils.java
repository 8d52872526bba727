/*
 * Static helpers that pad or cut strings to a fixed width, format timestamps with Italian-locale
 * patterns, and round doubles to one decimal.
 */
package com.welvilia.visual.scp.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FormatUtils
{
	//Converte un long in un asc allineato
	public static String IntToAsc(long Val, int Dim, String Pad) 
	{
		return(AscToAsc("" + Val, Dim, Pad));
	}

	//Allinea un asc
	public static String AscToAsc(String Val, int Dim, String Pad) 
	{
		String Res= Val!=null ? Val : "";
		if(Pad==null || Pad.length()==0)
			Pad=" ";
		// Positive Dim left-pads and keeps the rightmost Dim chars: "42",5,"0" gives "00042",
		// while "12345",3 gives "345".
		if(Dim>=0)
		{
			for(int iTmp=Res.length();iTmp<Dim;iTmp+=Pad.length())
				Res=Pad+Res;
			Res=Res.substring(Res.length()-Dim);
		}
		else
		{
			// Negative Dim right-pads and keeps the leftmost -Dim chars, so "ab",-4,"." gives
			// "ab..".
			Dim=-Dim;
			for(int iTmp=Res.length();iTmp<Dim;iTmp+=Pad.length())
				Res+=Pad;
			Res=Res.substring(0,Dim);
		}
		return(Res);
	}

	//Formatta l'ora attuale
	public static String NowToAsc(int typDateTime) 
	{
		return(SmpToAsc(System.currentTimeMillis(), 1000, typDateTime));
	}
	
	//Formatta data e tempo
	public static String SmpToAsc(long Val, int sRate, int typDateTime) 
	{
		String format;
		//Select the proper format
		switch(typDateTime)
		{
		case 0: format="HH:mm:ss.SSS"; break;
		case 1: format="HH:mm:ss"; break;
		case 2: format="mm:ss.SSS"; break;
		case 3: format="yyyy-MM-dd HH:mm:ss"; break;
		case 4: format="yyyy-MM-dd"; break;
		case 5: format="dd-MM-yyyy"; break;
		case 6: format="dd-MM-yyyy HH:mm:ss"; break;
		default: format="HH:mm:ss.SSS"; break;
		}
		//Return the formatted value
		return(new SimpleDateFormat(format, Locale.ITALY).format(new Date(Val*1000 / sRate)));
	}
	
	//Round at one digit
	public static double oneDigit(double x)
	{
		return( Math.round(x*10)/10.0);
	}
}
