/*
 * Reads the asset "policy.json" on a background AsyncTask and then loads its text into the WebView
 * as HTML. The policyData field carries the text from doInBackground to onPostExecute.
 */
package com.dorrivio.tracker.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;

import com.dorrivio.tracker.common.ContactUtils;
import com.theory.search.mobile.callerid.R;

public class WebviewData extends AppCompatActivity{
	
	private WebView webView;
	private String policyData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview_data);
		
		webView = (WebView)findViewById(R.id.webView1);
		
		loadPolicy();
	}
	
	private void loadPolicy(){
		new AsyncTask<Void, Void, Void>(){

			@Override
			protected Void doInBackground(Void... params) {
				// The asset is read off the main thread. onPostExecute runs on the UI thread only
				// after this returns, so policyData is already set when loadData reads it.
				policyData = ContactUtils.readAssetText(getAssets(), "policy.json");
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				webView.loadData(policyData, "text/html", "UTF-8");
			}
		}.execute();
	}

}
