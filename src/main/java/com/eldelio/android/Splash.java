/*
 * Shows a blocking progress dialog while the database is made ready on a background thread, then
 * opens NBMenu and finishes itself. The AsyncTask stages run in order: the dialog on the UI
 * thread, getDatabaseReady in the background, then dismissal and navigation.
 */
package com.eldelio.android;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.SQLException;
import android.os.AsyncTask;
import android.os.Bundle;

import java.io.IOException;

public class Splash extends Activity {
	
	DBAdapter myDb;
	private ProgressDialog pd;
	public Splash()
	{
		myDb=new DBAdapter(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);		
		
		new AsyncTask<Void, Void, Void>(){

			@Override
			protected void onPreExecute() 
			{
				// The dialog is not cancelable, so the user cannot dismiss it before the database
				// work ends.
				pd=new ProgressDialog(Splash.this);
				pd.setTitle("جاري تحميل بعض البيانات....");
				pd.setMessage("يرجى الإنتظار...");
				pd.setCancelable(false);
				pd.setIndeterminate(true);
				pd.show();
			}
			
			@Override
			protected Void doInBackground(Void... params) {
				try
				{
					getDatabaseReady();
				}catch(Exception e)
				{
					// The exception is only printed; onPostExecute still runs and moves on to the
					// menu.
					e.printStackTrace();
				}
				
				return null;
			}
			@Override
			protected void onPostExecute(Void result) {
				if (pd!=null)
				{
					pd.dismiss();
					Intent menu = new Intent(Splash.this, NBMenu.class);
					startActivity(menu);
					finish();
				}
			}
			
		}.execute((Void[])null);
	}
	
	/**
	 * Creates the database only when checkDataBase reports it absent, so later launches just open
	 * it. An IOException from creation becomes an Error.
	 */
	private void getDatabaseReady()
	{
		
		
		boolean dbExist=myDb.checkDataBase();
		if (!dbExist)
		{
			try
			{
				//create the db
				myDb.createDataBase();
			}
			catch (IOException e)
			{
				throw new Error("Unable to create database");
			}
		}
		try{
			myDb.openDataBase();
		}catch(SQLException sqle)
		{
			throw sqle;
		}
	}
}
