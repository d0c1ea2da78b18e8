/*
 * Subscribes an email address to a mailing list by posting a fixed form to a web endpoint. The
 * form carries the address and preset field values. The request runs synchronously and blocks the
 * calling thread. Network and encoding exceptions pass to the caller. The method returns true only
 * for an HTTP 200 response whose body contains a confirmation marker.
 */
package com.valsatro.utils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;

public class NewsletterUtils
{
	/**
	 * Used as the endpoint only when the system property below is unset.
	 */
	private static final String SUBSCRIBE_URL = "http://www.newsletter.example/mlists/?p=subscribe&id=4";
	/** Setting that points the subscription at another server; SUBSCRIBE_URL when unset. */
	public static final String SUBSCRIBE_URL_PROPERTY = "newsletter.subscribe.url";
	
	private NewsletterUtils()
	{
		//	... add private constructor to enforce static usage
	}
	
	//	... set all default checkbox subscription values in this method
	public static final boolean subscribe(final String emailAddress) throws Exception
	{
		boolean out = false;

		final HttpParams params = new BasicHttpParams();
		// Every request from this client carries a desktop-browser user-agent header.
		params.setParameter("http.useragent",
				"Mozilla/5.0 (Windows; U; Windows NT 6.1; en-US; rv:1.9.1.6) "
				+ "Gecko/20091201 Firefox/3.5.6");

		final HttpClient httpclient = new DefaultHttpClient(params);
		// The property is read on each call, so a change takes effect on the next subscribe.
		final HttpPost postRequest = new HttpPost(System.getProperty(SUBSCRIBE_URL_PROPERTY, SUBSCRIBE_URL));

		// The initial capacity of 12 matches the twelve fields added below.
		final List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(12);
		nameValuePairs.add(new BasicNameValuePair("email", emailAddress));
		nameValuePairs.add(new BasicNameValuePair("htmlemail", "1"));
		nameValuePairs.add(new BasicNameValuePair("attribute2", "true"));
		nameValuePairs.add(new BasicNameValuePair("attribute3", "false"));
		nameValuePairs.add(new BasicNameValuePair("attribute4", "false"));
		nameValuePairs.add(new BasicNameValuePair("attribute5", "true"));
		nameValuePairs.add(new BasicNameValuePair("attribute6", "true"));
		nameValuePairs.add(new BasicNameValuePair("attribute7", "false"));
		nameValuePairs.add(new BasicNameValuePair("list[2]", "signup"));
		nameValuePairs.add(new BasicNameValuePair("listname[2]", "Example Newsletter"));
		nameValuePairs.add(new BasicNameValuePair("VerificationCodeX", ""));
		nameValuePairs.add(new BasicNameValuePair("subscribe", "Subscribe to the Selected Newsletters"));

		// The form is encoded as UTF-8, so non-ASCII characters in the address are percent-encoded
		// correctly.
		final UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8);
		postRequest.setEntity(formEntity);

		final HttpResponse response = httpclient.execute(postRequest);
		// Any status other than 200 returns false without reading the body.
		if ((null != response) &&
			(response.getStatusLine().getStatusCode() == HttpStatus.SC_OK))
		{
			final String body = NetUtils.getText(response);

			/*
			 * Assume subscription is successful if this text can be found in response.
			 */
			if (body.contains("WEB:CONFIRMATION_PAGE"))
			{
				// The marker text is the only success signal, so a 200 page without it still
				// counts as a failure.
				out = true;
			}
		}

		return out;
	}	
}
