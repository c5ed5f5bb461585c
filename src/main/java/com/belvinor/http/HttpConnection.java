package com.belvinor.http;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.belvinor.cache.ImageLoader;
import com.belvinor.util.ALCUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.entity.StringEntity;

/**
 * Each instance carries one request and is queued through ConnectionManager.push(). Results reach
 * mHandler as messages whose what is DID_START, DID_ERROR, DID_SUCCEED or NO_NETWORK_CONNECTIVITY.
 * The handler must be set before the request is pushed, because run() uses it without a null
 * check.
 */
public class HttpConnection implements Runnable {
	public static final int DID_START = 0;
	public static final int DID_ERROR = 1;
	public static final int DID_SUCCEED = 2;
	public static final int NO_NETWORK_CONNECTIVITY = 3;
	
	// Type of Request
	private static final int GET = 0;
	private static final int POST = 1;
	private static final int PUT = 2;
	private static final int DELETE = 3;
	private static final int BITMAP = 4;
	
	/**
	 * STRING reads the whole body into one String. INPUT_STREAM passes the open content stream to
	 * the handler, which must consume it.
	 */
	private ResponseType mResponseType = ResponseType.STRING;

	private int method;
	private Handler mHandler;
	private HttpClient mHttpClient;
	private ImageLoader mImageLoader;

	// Request variables
	private String mUrl;
	private String data;
	private List<NameValuePair> mPostData;
	private HttpEntity mHttpEntity;
	private String mFileName;

	private Context context = null;

	public HttpConnection(Context _context) {
		this.context = _context;
	}
	
	// The handler is used to send messages back to the main thread.
	public HttpConnection(Handler _handler, Context _context) {
		this(_context);

		setHandler(_handler);
	}

	public void setHandler(Handler _handler) {
		this.mHandler = _handler;
	}
	
	public void setResponseType(ResponseType responseType) {
		this.mResponseType = responseType;
	}

	public enum ResponseType {
		/**
		 * For returning a String.
		 */
		STRING,
		/**
		 * For returning the actual InputStream.
		 */
		INPUT_STREAM
	}

	@SuppressWarnings("deprecation")
	public void create(int method, String url, String data,
					   List<NameValuePair> postData, HttpEntity httpEntity) {
		// run() reads these fields later, so calling create() again on the same instance before it
		// runs replaces the first request.
		this.method = method;
		this.mUrl = url;
		this.data = data;
		this.mPostData = postData;
		this.mHttpEntity = httpEntity;
		
		//Call the ConnectionManager to pushes the HttpConnection's instance via its push() method.
		//Pushing will start the run() method (from this instance) immediately or will queue i dependingn the max number of concurrent connections.
		ConnectionManager.getInstance().push(this);
	}

	public void createBitmap(int method, String url, ImageLoader imageLoader, String fileName) {
		this.method = method;
		this.mUrl = url;
		this.mImageLoader = imageLoader;
		this.mFileName = fileName;

		//On appelle le gestionnaire d'HttpConnection qui va se charger d'appeller le run immédiatement ou le mettre en fil d'attente.
		ConnectionManager.getInstance().push(this);
	}
	
	//The following functions are just wrappers aroudn the create method above.
	
	public void get(String url) {
		create(GET, url, null, null, null);
	}
	
	public void post(String url, List<NameValuePair> postData, HttpEntity httpEntity) {
		create(POST, url, null, postData, httpEntity);
	}
	
	public void post(String url, List<NameValuePair> postData) {
		create(POST, url, null, postData, null);
	}
	
	public void put(String url, String data) {
		create(PUT, url, data, null, null);
	}
	
	public void delete(String url) {
		create(DELETE, url, null,  null, null);
	}

	public void bitmap(String url, ImageLoader imageLoader, String filename) {
		createBitmap(BITMAP, url, imageLoader, filename);
	}
	
	
	@Override
	//This function is called from the ConnectionManager when the HttpRequest is either instanciated immediatly or when freed from the queu.
	//We directly start the connection in a background-thread and we return a message to the GUI-thread using the corresponding mHandler.
	public void run() {
		try {
			// This part will always run inside a different thread than the UI thread.

			//If there is network, we try to connect the user
			if ((ALCUtils.isNetworkConnectivityAvailabe(this.context))) {

				mHandler.sendMessage(Message.obtain(mHandler, DID_START));
				this.mHttpClient = ALCDefaultHttpClient.getIntance(this.context);
				
				// This part will always run inside a different thread than the UI thread.
				try {
					
					// Is this a GET or POST
					// Parameter, URL, Post Entity
					switch (this.method) {
					case GET: {
						HttpGet httpGet = new HttpGet(this.mUrl);
						HttpResponse httpResponse = this.mHttpClient.execute(httpGet);
						processEntity(httpResponse.getEntity());
						break;
					}
					// A supplied entity takes precedence over the form pairs. With neither, the
					// POST has no body. Form pairs are encoded as UTF-8.
					case POST: {
						HttpPost httpPost = new HttpPost(mUrl);
						if (mHttpEntity != null)
							httpPost.setEntity(mHttpEntity);
						else if (mPostData != null)
							httpPost.setEntity(new UrlEncodedFormEntity(mPostData, "utf-8"));
	
						HttpResponse httpResponse = mHttpClient.execute(httpPost);
						processEntity(httpResponse.getEntity());
						
						break;
					}
					case PUT: {
						HttpPut httpPut = new HttpPut(this.mUrl);
						// Any exception while building or sending the PUT is caught below and
						// reported as DID_ERROR.
						httpPut.setEntity(new StringEntity(this.data));
						
						HttpResponse httpResponse = this.mHttpClient.execute(httpPut);
						processEntity(httpResponse.getEntity());
						break;
					}
					case DELETE: {
						HttpDelete httpDelete = new HttpDelete(this.mUrl);
						
						HttpResponse httpResponse = this.mHttpClient.execute(httpDelete);
						processEntity(httpResponse.getEntity());
						break;
					}
					// Bitmaps bypass mHttpClient; the image loader resolves the location.
					case BITMAP: {
						String bitmapLocation = this.mImageLoader.getBitmapLoacation(this.mUrl, this.mFileName);
						processBitmapEntity(bitmapLocation);
						break;
					}
					default:
					}
				} catch (Exception e) {
					// Triggers the Exception on the main thread.
					e.printStackTrace();
					// The exception travels to the main thread as the message obj.
					mHandler.sendMessage(Message.obtain(mHandler, DID_ERROR, e));
				}
				ConnectionManager.getInstance().didComplete(this);
				
			} else {
				// Without network, bitmap requests are still resolved through the image loader.
				// Every other method clears all queued requests and sends NO_NETWORK_CONNECTIVITY.
				if ( method == BITMAP ) {
					String bitmapLocation = this.mImageLoader.getBitmapLoacation(this.mUrl, this.mFileName);
					processBitmapEntity(bitmapLocation);
					} else {
					ConnectionManager.getInstance().clearAllRequests();

					//Triggers the Alert on the main thread
					mHandler.sendMessage(Message.obtain(mHandler, NO_NETWORK_CONNECTIVITY));
				}
				ConnectionManager.getInstance().didComplete(this);
				return;
			}
		} catch(Exception e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * readLine() drops line terminators, so lines are joined with nothing between them: "a\nb"
	 * becomes "ab". InputStreamReader decodes with the platform default charset.
	 */
	private void processEntity(HttpEntity entity) throws IllegalStateException, IOException {
		// Read response data into buffer
		if (mResponseType == ResponseType.STRING) {
			BufferedReader br = new BufferedReader(new InputStreamReader(entity.getContent()));
			StringBuilder result = new StringBuilder();
			String line;
			try {
				while ((line = br.readLine()) != null) {
					result.append(line);
				}
			} finally {
				br.close();
			}
			Message message = Message.obtain(mHandler, DID_SUCCEED, result.toString());
			mHandler.sendMessage(message);
		} else {
			Message message = Message.obtain(mHandler, DID_SUCCEED, entity.getContent());
			mHandler.sendMessage(message);
		}
	}

	/**
	 * A null location is sent as DID_ERROR with no obj.
	 */
	private void processBitmapEntity(String bitmapLocation) {
		if (bitmapLocation != null) {
			Message message = Message.obtain(mHandler, DID_SUCCEED, bitmapLocation);
			mHandler.sendMessage(message);
		}
		else
			mHandler.sendMessage(Message.obtain(mHandler, DID_ERROR));
	}

}
