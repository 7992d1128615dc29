/*
 * Runs HTTP requests and leaves the response text in mContent and the outcome in mIsConnect. Fetch
 * is the entry point. A ".aspx?" path goes through getInputStreamFromUrl, which turns the query
 * string into a form POST sent with Apache HttpClient. Any other path is sent to mDomain with
 * HttpURLConnection, with the query as the form body, and the reply is trimmed at an "ORD" marker.
 * mContent is static, so every instance shares it, and the last Fetch or Clear of any instance
 * overwrites it. Failures put an error string from the activity's resources into mContent.
 */
package com.android.gd.engine.io;

import android.app.Activity;

import com.android.sdk330007tng123.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class droWeb implements Serializable {
	
	/**
	 * Path and query last passed to Fetch.
	 */
	public String mURL;
	public boolean mIsConnect;
	public String mDomain;
	/**
	 * Static and shared by all instances, although Fetch and Clear write it as if it were
	 * per-instance.
	 */
	public static	String mContent;
	private Activity activity_ =null;
	
	public droWeb (Activity activity ) {
		this.activity_ = activity;
		// Clear must come first, because it blanks mDomain.
		Clear();
		this.mDomain = droSystem.Domain;
	}

	public droWeb (Activity activity , String dom) {
		this.activity_ = activity;
		Clear();
		this.mDomain = dom;
	}
	
	/**
	 * Plain GET, with every exception swallowed, so callers get null on failure and must check for
	 * it.
	 */
	public static InputStream  ogetInputStreamFromUrl(String url) {  
		 InputStream content = null;  
		try {  
			HttpClient httpclient = new DefaultHttpClient();  
			HttpResponse response = httpclient.execute(new HttpGet(url));  
			content = response.getEntity().getContent();  
		} catch (Exception e) {  
			// failures leave content null
		}  
		return content;  
	} 
	
	public static InputStream  getInputStreamFromUrl(String url) {
		 InputStream content = null;  
		 
		 int idx=0;
		try {  
			idx=url.indexOf("?")+1;
			 String nurl = url.substring(idx , url.length());  
			 String[] para = droString.Split(nurl, "&");

			 String tmpURL = url.substring(0, url.indexOf("?"));
			 List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(para.length);
			 String[] namep;
			 for(int i=0;i<para.length;i++) {
				 namep = droString.Split(para[i], "=");
				 String name="";
				 String value="";
				 if (namep.length>0) {
					 name = namep[0];
				 }
				 if (namep.length > 1) {
					 value = namep[1];
				 }
				 nameValuePairs.add(new BasicNameValuePair(name , value) );
			 }
			 DefaultHttpClient httpclient = new DefaultHttpClient(); 
			httpclient = new DefaultHttpClient();  
			HttpPost httppost = new HttpPost(tmpURL); 
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));  
			HttpResponse response = httpclient.execute(httppost);  
			HttpEntity entity =response.getEntity();      
			content = entity.getContent();  
		} catch (Exception ex) {  
			System.out.println("Network exception "+ex);  
		}  
		return content;  
	}  
	
	private InputStream getInputStreamFromUrl2(String url) {  
    		return null;
	} 
	
    public void Clear()
    {
        mIsConnect = false;
        mContent="";
        
        this.mDomain = "";
        this.mURL="";
    }

    /** a field's value as a form body takes it */
    public static String Encode(String _value) {
    	try {
    		return URLEncoder.encode(_value, "UTF-8");
    	} catch (Exception ex) {
    		return _value;
    	}
    }

    /**
     * Reads in 4096-byte chunks until read returns -1 and leaves the stream open for the caller to
     * close.
     */
    public static String slurp(final InputStream is) throws IOException{
        final byte[] buffer = new byte[4096];
        final StringBuffer out = new StringBuffer();

        int rsz = 0;
        while (( rsz = is.read( buffer ) ) != -1) {
          out.append(new String(buffer, 0, rsz));
        }
        return out.toString();
    }

    public void Fetch(String ac)
    {
    	String tmpUrl;
    	try
    	{
    		this.mURL =ac;
    		String tmp;
   
       		// an .aspx page goes to the aspx service
       		if (ac.indexOf(".aspx?")>0) {
       			StringBuilder str = new StringBuilder();
       			tmp=ac;
       		
				tmpUrl = "http://service.example" + mURL;

       			BufferedReader in = null;
       			// A null stream makes the InputStreamReader constructor throw
       			// NullPointerException, which the outer catch turns into the error message.
       			InputStream is = getInputStreamFromUrl(tmpUrl);
       			try {
       				in = new BufferedReader(new InputStreamReader(is));
       				String line = null;
       				while ((line = in.readLine()) != null) {
       					str.append(line);
       				}
       				// Lines are concatenated without their line breaks, since readLine strips
       				// them.
       				this.mContent = str.toString();
       				this.mIsConnect=true;
       			} catch (IOException e) {
       				e.printStackTrace();
       			} finally {
       				if (in != null) {
       					try {
       						in.close();
       					} catch (IOException e) {
       						e.printStackTrace();
       					}
       				}
       			}
       			
       		} else {
       			// the fields, the password among them, go in a form body and not in the address
       			int q = mURL.indexOf("?");
       			tmpUrl = "http://" + mDomain + (q < 0 ? mURL : mURL.substring(0, q));
       			
       			URL u = new URL(tmpUrl);
        		HttpURLConnection uc = (HttpURLConnection)u.openConnection();
        		if (q >= 0) {
        			uc.setDoOutput(true);
        			uc.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        			OutputStream os = uc.getOutputStream();
        			os.write(mURL.substring(q + 1).getBytes("UTF-8"));
        			os.close();
        		}
        		tmp = droWeb.slurp(uc.getInputStream());
        		
        		// When ",ORD" appears, the text is kept whole; otherwise everything after the
        		// first "ORD" is kept, so "xxORDabc" becomes "abc".
        		int idx = tmp.indexOf(",ORD");
				if (idx < 0)
				{					
					idx = tmp.indexOf("ORD");
					
					if (idx >= 0)
					{
						tmp = tmp.substring(idx + 3);
					}
				} 

        		uc.disconnect();
        		
        		this.mContent=tmp;
        		this.mIsConnect=true;
       		}
        	 
    	} catch(Exception ex){   
    		// Any exception from either branch lands here, including a bad URL or a connection
    		// failure.
    		this.mContent=this.activity_.getResources().getString(R.string.val_error_connect);
    		this.mIsConnect=false;
    	}
    }
}
