/*
 * Base for the device requests. Subclasses supply request, which builds form fields and calls
 * doPost, and onPostEnd, which handles the parsed JSON reply. NetTask runs request off the UI
 * thread and retries across a list of servers chosen by locale at construction. It stops when a
 * reply carries an errcode other than UNKNOWN_ERROR or when four attempts are used. doPost turns
 * every HTTP or network failure into the same errcode 999 text, so failures reach onPostEnd as one
 * code.
 */
package com.lannomex.network;

import android.os.AsyncTask;
import android.util.Log;

import com.lannomex.global.App;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseNetRequest {
	
	public static final String TAG = "BaseNet";
	/**
	 * Error code made up locally for any transport or HTTP failure. NetTask treats it as the
	 * signal to move to the next server.
	 */
	public static final int UNKNOWN_ERROR = 999;
	/**
	 * Counts attempts across all servers, not per server. With two queued servers A and B that
	 * keep failing, the attempts go A, B, A, B and then stop.
	 */
	protected static final int MAX_RECONNECT_COUNT = 4;
	protected static final String[] servers = new String[]{"https://device-service.example:8081/", "https://203.0.113.10:8081/"
		,"https://203.0.113.20:8081/"};
	protected String requestServer;
	/**
	 * Attempts made by this instance. It is never reset, so the limit covers the object's whole
	 * lifetime.
	 */
	protected int reconnectCount = 0;
	protected List<String> serverQueue = new ArrayList<String>();
	protected int serverQueueIndex = 0;
	
	public BaseNetRequest(){
		initRequestServerQueue();
	}
	
	protected abstract String request(RequestParam p);
	protected abstract void onPostEnd(final JSONObject object);
	
	protected class RequestParam{
		
	}
	
	/**
	 * Posts params as a UTF-8 url-encoded form to the current server plus path, with 5-second
	 * connect and read timeouts. It returns the body only on status 200; on any other status or
	 * exception it returns the UNKNOWN_ERROR JSON text.
	 */
	public String doPost(List<NameValuePair> params, String path){
		String result = "";
		try {
			Log.e(TAG, "dopost:" + path + " server:" + requestServer);
			HttpPost httpPost = new HttpPost(requestServer + path);
			HttpEntity entity = new UrlEncodedFormEntity(params, "UTF-8");
			httpPost.setEntity(entity);
			HttpClient httpClient = new DefaultHttpClient();
			httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT,
					Integer.valueOf(5000));
			httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT,
					Integer.valueOf(5000));
			HttpResponse httpResp = httpClient.execute(httpPost);
			int http_code = httpResp.getStatusLine().getStatusCode();
			if(http_code == 200){
				result = EntityUtils.toString(httpResp.getEntity(), "UTF-8");
				Log.e(TAG, "original http length:" + result.length());
			}
			else{
				Log.e(TAG, "HttpPost request failed:" + http_code);
				result  = "{\"errcode\":"+UNKNOWN_ERROR + "}";
			}
			
		}catch(Exception e){
			result  = "{\"errcode\":"+UNKNOWN_ERROR + "}";
		}
		return result;
	}
	
	protected class NetTask extends AsyncTask<String, Integer, JSONObject> {
		public RequestParam param = null;
		public NetTask(RequestParam p) {
			param = p;
		}

		@Override
		protected void onPreExecute() {
		}

		/**
		 * Each pass first checks the attempt budget and returns null when it is spent. Otherwise
		 * it counts the attempt, sends, and returns any parsed reply whose errcode is not
		 * UNKNOWN_ERROR. A 999 reply, unparsable text or a missing errcode key falls through to
		 * changeRequestServer, so the next pass targets the next server.
		 */
		@Override
		protected JSONObject doInBackground(final String... request_eid_id) {
			JSONObject tmpJson;
			while(true){
				if(!canRequest()){
					return null;
				}
				reconnectCount ++;
				String result = request(param);
				try {
					tmpJson = new JSONObject(result);
					if(tmpJson.getInt("errcode") != UNKNOWN_ERROR){
						return tmpJson;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				changeRequestServer();
			}

		}

		@Override
		protected void onProgressUpdate(final Integer... progresses) {

		}

		@Override
		protected void onPostExecute(JSONObject result) {
			// A null result means no attempt succeeded. It is replaced with an errcode 999 object
			// so that onPostEnd gets a reply in the usual shape.
			if(null == result){
				try {
					result = new JSONObject("{\"errcode\":"+UNKNOWN_ERROR+"}");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			onPostEnd(result);
		}

		@Override
		protected void onCancelled() {
		}
	}
	
	protected void setRequestServer(String requestServer){
		this.requestServer = requestServer;
	}
	
	/**
	 * Rebuilds the failover order from the device language. A coin flip decides which of the two
	 * candidate servers is tried first, which spreads first attempts between them. servers[1]
	 * appears in both orderings.
	 */
	protected void initRequestServerQueue(){
		serverQueue.clear();
		serverQueueIndex = 0;
		Locale locale = App.application.getResources().getConfiguration().locale;   
		String language = locale.getLanguage();
		final Random random = new Random(System.currentTimeMillis());
		
		// Chinese locales use the first two servers, others the last two, in random order
		if(language.endsWith("zh"))   
		{   
			int value = random.nextInt(2);
			if(0 == value){
				serverQueue.add(servers[0]);
				serverQueue.add(servers[1]);
			}else{
				serverQueue.add(servers[1]);
				serverQueue.add(servers[0]);
			}
		}else{
			int value = random.nextInt(2);
			if(0 == value){
				serverQueue.add(servers[2]);
				serverQueue.add(servers[1]);
			}else{
				serverQueue.add(servers[1]);
				serverQueue.add(servers[2]);
			}
		}
		// -Ddevice.server=<address>: every request goes to that server alone
		if(System.getProperty("device.server") != null){
			serverQueue.clear();
			serverQueue.add(System.getProperty("device.server"));
		}
		
		// serverQueueIndex is 0 here, so the first queued server becomes current.
		setRequestServer(serverQueue.get(serverQueueIndex));
	}
	
	/**
	 * Moves to the next queued server and wraps to index 0 past the end. With a one-entry queue,
	 * as in the override case, every retry reuses the same server.
	 */
	protected void changeRequestServer(){
		serverQueueIndex ++;
		if(serverQueueIndex < serverQueue.size()){
			setRequestServer(serverQueue.get(serverQueueIndex));
		}else{
			serverQueueIndex = 0;
			setRequestServer(serverQueue.get(serverQueueIndex));
		}
	}
	
	protected boolean canRequest(){
		return reconnectCount < MAX_RECONNECT_COUNT;
	}

}
