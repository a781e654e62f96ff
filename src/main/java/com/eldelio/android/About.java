package com.eldelio.android;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public class About extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		DisplayMetrics dm=new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int height=dm.heightPixels;
		
		setContentView(R.layout.activity_about);
		
		LinearLayout layout = (LinearLayout) findViewById(R.id.aboutActivity);
		ViewGroup.LayoutParams params = layout.getLayoutParams();
		
		// Shorter screens keep the layout's own height; a 600 px display gives 600 - 250 = 350 px.
		if(height >= 500){
			params.height = height-250;
		}
		
		TextView developedby = (TextView) this.findViewById(R.id.developedBy);
		String value = "<strong>Developed By <a href=\"mailto:info@studio.example\">Nimbus Works</a></strong>";
		developedby.setText(Html.fromHtml(value));
		// Without LinkMovementMethod the anchor built by Html.fromHtml would show as a link but
		// not respond to taps.
		developedby.setMovementMethod(LinkMovementMethod.getInstance());
		
		TextView copyrights = (TextView) this.findViewById(R.id.copyrights);
		copyrights.setTextColor(Color.BLUE);
		copyrights.setOnClickListener(new View.OnClickListener() {
			   public void onClick(View v) {
			     Intent copyright = new Intent(About.this, copyrights.class);
			     startActivity(copyright);
			   }
			});
		
	}
}
