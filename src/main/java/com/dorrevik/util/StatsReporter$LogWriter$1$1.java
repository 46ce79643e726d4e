package com.dorrevik.util;

import com.android.volley.Response;
import com.dorrevik.data.to.BaseTO;
import com.dorrevik.util.tools.FileUtils;

import java.io.File;

/**
 * This is the success listener for the stats upload. It holds the moved ".up" file.
 */
final class StatsReporter$LogWriter$1$1 implements Response.Listener<BaseTO> {

	final StatsReporter$LogWriter$1 owner;

	private final File file;

	StatsReporter$LogWriter$1$1(final StatsReporter$LogWriter$1 owner, final File file) {
		this.owner = owner;
		this.file = file;
	}

	@Override
	public final void onResponse(final BaseTO response) {

		if (null != response) {
			// Only code 2000 counts as success. A null response or any other code keeps both the
			// online total and the file.
			if (2000 == response.getCode()) {
				// 本次上传成功时，在线时长置0，删除文件
				StatsReporter.savePlaySum(this.owner.this$0.ctx, 0);
				FileUtils.deleteFile(this.file);
			}
		}
	}
}
