package com.valsatro.lib.utils;

public final class R
{
	public static final class id
	{
		public static final int da_dialogMessage1 = 0x7f0b0012;
		public static final int da_dialogImage = 0x7f0b0013;
		public static final int da_dialogMessage2 = 0x7f0b0014;
	}
	
	public static final class layout
	{
		public static final int da_ad_dialog_scroll = 0x7f03000b;
	}

	public static final class drawable
	{
		public static final int da_icon = 0x7f02000e;
	}	
}
