package com.dorrevik.util;

import com.android.volley.Response;
import com.dorrevik.data.ApiUrls;
import com.dorrevik.data.net.BaseJsonRequest;
import com.dorrevik.data.net.RequestManager;
import com.dorrevik.data.to.BaseTO;
import com.dorrevik.data.to.ServerTimeTO;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * This is the server-time listener of the stats upload. On the server's time it posts the json to
 * the stats upload address.
 */
final class StatsReporter$LogWriter$1 implements Response.Listener<ServerTimeTO> {

	final StatsReporter.LogWriter this$0;

	private final String json;

	private final File upFile;

	StatsReporter$LogWriter$1(final StatsReporter.LogWriter this$0, final String json, final File upFile) {
		this.this$0 = this$0;
		this.json = json;
		this.upFile = upFile;
	}

	@Override
	public final void onResponse(final ServerTimeTO response) {
		if (null == response || 2000 != response.getCode()) {
			return;
		}
		final Map<String, String> params = new HashMap<String, String>();
		params.put("data", this.json);
		params.put("server_time", String.valueOf(response.getTime()));
		RequestManager.addRequest(this.this$0.ctx, new BaseJsonRequest<BaseTO>(1, ApiUrls.getStatsUploadUrl(),
				new StatsReporter$LogWriter$1$1(this, this.upFile), null, params, BaseTO.class));
	}
}
