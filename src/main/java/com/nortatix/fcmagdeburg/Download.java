/*
 * Fetches the body of a URL as bytes, either on the calling thread (fetch, fetchString, post) or
 * in the background through fetchAsync. fetchAsync merges requests for the same URL. The first
 * request registers a listener list in the static queue and starts one downloader task. Later
 * requests for that URL only join the list until the task ends. When the download finishes,
 * onPostExecute gives every waiting listener the shared DownloadResult or onError, then deletes
 * the entry so the next fetchAsync starts a new download. fetchAsync is an instance method and
 * downloader is an inner class, so async use needs a Download instance.
 */
package com.nortatix.fcmagdeburg;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import javax.net.ssl.HttpsURLConnection;

public class Download {

	/**
	 * Holds each URL with an async download in flight, mapped to its waiting listeners. It is
	 * static, so every Download instance shares it.
	 */
	private static HashMap<String, ArrayList<DownloadListener>> queue = new HashMap<String, ArrayList<DownloadListener>>(); 
	
	static public String fetchString(String strUrl) {
		byte[] response = Download.fetch(strUrl);
		// An empty body and a failed request both give null, so callers can't tell them apart.
		if (response != null && response.length > 0) return new String(response);
		return null;
	}

	static public byte[] fetch(String strUrl) {
		return fetch(strUrl, false);
	}	
	
	/**
	 * With post set, only the HTTP method changes and no body is sent. Any exception is logged and
	 * gives null, never a partial body.
	 */
	static public byte[] fetch(String strUrl, boolean post) {
		HttpURLConnection conn = null;
		try {
			URL url = new URL(strUrl);
			conn = (HttpURLConnection) url.openConnection();
			if (post) { conn.setRequestMethod("POST"); }
			InputStream is = conn.getInputStream();
			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			int nRead;
			// Copies the response one byte at a time until read returns -1 at end of stream.
			while ((nRead = is.read()) != -1) { buffer.write(nRead); }
			is.close();
			conn.disconnect();
			return buffer.toByteArray();
		} catch (Exception e) {
			Log.d("TAGX", String.valueOf(e));
		} finally {
			if (conn != null) conn.disconnect();
		}
		return null;
	}
	
	
	/**
	 * Sends postData as a form-encoded body. The cast requires an https URL: any other URL throws
	 * ClassCastException, which the catch turns into null. Content-Length and the written body
	 * both come from getBytes() with the default charset, so they match.
	 */
	static public byte[] post(String strUrl, String postData) {
		HttpsURLConnection conn = null;
		try {
			URL url = new URL(strUrl);
			conn = (HttpsURLConnection) url.openConnection();
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			conn.setRequestProperty("Content-Length", String.valueOf(postData.getBytes().length));
			OutputStream os = conn.getOutputStream();
		    os.write(postData.getBytes());
			os.close();			
			InputStream is = conn.getInputStream();
			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			int nRead;
			while ((nRead = is.read()) != -1) { buffer.write(nRead); }
			is.close();
			conn.disconnect();
			return buffer.toByteArray();
		} catch (Exception e) {
			Log.d("TAGX", String.valueOf(e));
		} finally {
			if (conn != null) conn.disconnect();
		}
		return null;
	}	
	
	public class DownloadResult {

		private byte[] result;

        DownloadResult(byte[] result) {
			this.result = result;
		}
		
		public byte[] getBytes() { return this.result; }

		public String getStr() { return new String(this.result); }
		/**
		 * Gives null when the bytes can't be decoded as an image, because decodeByteArray returns
		 * null or the exception is caught.
		 */
		public Bitmap getBitmap() { try { return BitmapFactory.decodeByteArray(this.result, 0, this.result.length); } catch(Exception e) { return null; } }

	}
	
	/**
	 * Does the same request as fetch, in the background. The result goes to every listener queued
	 * for strUrl, not only the one stored here.
	 */
	class downloader extends AsyncTask<Void, Void, byte[]> {
		
		String strUrl = "";
		boolean post = false;
		DownloadListener listener;
		
		downloader(String strUrl, boolean post, DownloadListener listener) {
			this.strUrl = strUrl;
			this.post = post;
			this.listener = listener;
		}
		
		@Override
		protected byte[] doInBackground(Void... args) {
			HttpURLConnection conn = null;
			try {
				URL url = new URL(strUrl);
				conn = (HttpURLConnection) url.openConnection();
				if (post) { conn.setRequestMethod("POST"); }
				InputStream is = conn.getInputStream();
				ByteArrayOutputStream buffer = new ByteArrayOutputStream();
				int nRead;
				while ((nRead = is.read()) != -1) { buffer.write(nRead); }
				is.close();
				conn.disconnect();
				return buffer.toByteArray();
			} catch (Exception e) {
				Log.d("TAGX", String.valueOf(e));
			} finally {
				if (conn != null) conn.disconnect();
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(byte[] response) {	
			super.onPostExecute(response);
			// Each listener is called and removed from the front of the list before the URL entry
			// is dropped. On success all listeners receive the same DownloadResult instance.
			if (response == null) {
				ArrayList<DownloadListener> listeners = queue.get(strUrl);
				while (listeners.size() > 0) { listeners.get(0).onError(); listeners.remove(0); }
				queue.remove(strUrl);				
			} else {
				ArrayList<DownloadListener> listeners = queue.get(strUrl);
				DownloadResult result = new DownloadResult(response);
				while (listeners.size() > 0) { listeners.get(0).onSuccess(result); listeners.remove(0); }
				queue.remove(strUrl);
			}
		}
	}

	public interface DownloadListener {
		public void onSuccess(DownloadResult r);
		public void onError();
	}

	public void fetchAsync(String strUrl, boolean post, DownloadListener listener) {
		// A listener joining an in-flight URL keeps that download's method; its own post flag is
		// ignored.
		if (queue.containsKey(strUrl)) {
			queue.get(strUrl).add(listener);			
		} else {
			ArrayList<DownloadListener> listeners = new ArrayList<DownloadListener>();
			listeners.add(listener);
			queue.put(strUrl, listeners);
			downloader task = new downloader(strUrl, post, listener);
			// On API 11 and later the task runs on the thread pool, so downloads for different
			// URLs can run in parallel.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			} else {
				task.execute();
			}
		}
	}
	
}
