/*
 * AsyncTask that downloads the firmware file of each DeviceInfo in turn on a background thread.
 * Each file is saved to the OTA path built by the gateway network manager, and the entry is marked
 * pendingRefresh when that succeeds. A failure on one file is logged and skipped, so later files
 * are still fetched. When the batch ends, onPostExecute queues a PendingDownloadRunnable if a
 * listener was supplied.
 */
package app.net.response;

import android.os.AsyncTask;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import app.core.AppState;
import app.db.entity.DeviceInfo;

public class FirmwareDownloadTask extends AsyncTask<Void, Integer, Void> {

	public static interface DownloadListener {}

	public List<DeviceInfo> files;
	public DownloadListener listener;

	public FirmwareDownloadTask(final List<DeviceInfo> files, final DownloadListener listener) {
		this.files = files;
		this.listener = listener;
	}

	@Override public Void doInBackground(final Void... args) {
		// The size is read once, so the list must not change while the task runs.
		final int count = this.files.size();
		for(int i = 0; i < count; ++i) {
			final DeviceInfo file = this.files.get(i);
			InputStream input = null;
			FileOutputStream output = null;
			HttpURLConnection connection = null;
			try {
				final URL url = new URL(file.url);
				final String filePath = url.getPath();

				connection = (HttpURLConnection) url.openConnection();
				// The 5-second connect and read timeouts keep one stalled server from holding up
				// the rest of the batch indefinitely.
				connection.setReadTimeout(5000);
				connection.setConnectTimeout(5000);
				connection.setRequestMethod("GET");
				connection.setDoInput(true);
				connection.connect();

				// expect HTTP 200
				final int responseCode = connection.getResponseCode();
				if(responseCode == HttpURLConnection.HTTP_OK) {
					// The local file name comes from device type, model and firmware version, not
					// from the URL path.
					final String name = AppState.gatewayNetworkManager.buildOtaPath(file.deviceType, file.model, file.firmwareVersion);
					final File local = new File(name);
					// createNewFile returns false when the file already exists. FileOutputStream
					// then truncates and overwrites it.
					local.createNewFile();
					output = new FileOutputStream(local);

					int bytesRead = 0;
					final byte[] buffer = new byte[1024];
					input = connection.getInputStream();

					// read returns -1 at end of stream, which ends the loop.
					while((bytesRead = input.read(buffer)) > 0) {
						output.write(buffer, 0, bytesRead);
					}

					output.flush();
					output.close();
					// The flag is set only after the whole body is written and flushed, so a
					// non-200 reply or an IOException leaves it unchanged.
					file.pendingRefresh = true;
				} else {
					Log.e("GetFirmwareAsyncTask", "Download failed: " + responseCode);
				}
			} catch(final IOException e) {
				e.printStackTrace();
			}
		}

		return null;
	}

	@Override public void onPostExecute(final Void empty) {
		if(this.listener != null) {
			// The listener is cast to FirmwareQueryRunnable.DownloadBatch, so any other
			// DownloadListener implementation throws a ClassCastException here.
			AppState.runInBackground(new PendingDownloadRunnable(((FirmwareQueryRunnable.DownloadBatch) this.listener)));
		}
	}

}
