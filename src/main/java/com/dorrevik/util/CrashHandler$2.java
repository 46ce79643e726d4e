package com.dorrevik.util;

import android.util.Log;

import com.android.volley.Response;
import com.dorrevik.data.to.BaseTO;

/**
 * This is the success listener of the crash upload.
 */
final class CrashHandler$2 implements Response.Listener<BaseTO> {

	final CrashHandler crashHandler;

	CrashHandler$2(final CrashHandler crashHandler) {
		this.crashHandler = crashHandler;
	}

	@Override
	public final void onResponse(final BaseTO response) {
		Log.i("CrashHandler", "crash report answered " + (response != null ? response.getCode() : -1));
	}
}
