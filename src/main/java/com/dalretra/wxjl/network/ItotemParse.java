/*
 * Stores the Context that ItotemNetLib passes in and defines nothing else.
 */
package com.dalretra.wxjl.network;

import android.content.Context;

public class ItotemParse {

	protected Context mContext;

	public ItotemParse(Context context) {
		mContext = context;
	}

	
}
