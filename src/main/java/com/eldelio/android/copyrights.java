package com.eldelio.android;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public class copyrights extends Activity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int height = dm.heightPixels;
		setContentView(R.layout.copyrights);

		LinearLayout layout = (LinearLayout)findViewById(R.id.copyrightsActivity);	
		ViewGroup.LayoutParams params = layout.getLayoutParams();
	
		// On screens at least 500 pixels tall the panel gets the height minus 250, so 800 becomes
		// 550. Smaller screens keep the height set in the layout.
		if (height >= 500)
			params.height = height - 250;
		
		TextView copyrights = (TextView)findViewById(R.id.copyrightsText);
		String Text="<p align='right'><span dir='rtl'>الإنجيل – الخطوات الأولي في حياة الإيمان</span><br /><span dir='rtl'>قام بالترجمة العربية للمقالات الشارحة الأستاذ سامر  نجيب</span><br /><span dir='rtl'>الترقيم الدولي: 6-854-56320-1-978</span><br />الناشر : <span dir='ltr'> </span><span dir='ltr'> </span><span dir='ltr'><span dir='ltr'> </span><span dir='ltr'> </span>\u00a0</span><span dir='ltr'>Biblica</span><span dir='ltr'>- 2012 </span> <br /><span dir='ltr'> </span><span dir='ltr'> </span><span dir='rtl'><span dir='ltr'> </span><span dir='rtl'> </span>100 Example Street</span><br /><span dir='rtl'>Springfield, ST 00000</span><br />نص الكتاب المقدس من ترجمة &quot;كتاب  الحياة&quot;<br /></p><p><span dir='ltr'>Arabic New  Believer’s NT</span><br /><span dir='ltr'>All rights  reserved</span><br /><span dir='ltr'>Biblica -  2012 </span><br /><span dir='ltr'>ISBN: 978-1-56320-854-6</span><br /><span dir='ltr'>Bible text –  New Arabic Version (NAV) Book Of Life</span><br /><span dir='ltr'>All rights  reserved</span><br /><span dir='ltr'>Biblica 1988</span></p><p align='left' dir='rtl'><span dir='ltr'>Arabic New  Believer’s NT</span><br /><span dir='ltr'>Adapted \u00a0From New Believer’s Bible (New Testament) 2006  by Tyndale</span><br /><span dir='ltr'>House  Publishers\u00a0 ,Inc.</span><br /><span dir='ltr'>Copyright-  1996 ,2006 Tyndale House Publishers ,Inc.</span></p>";

		// Html.fromHtml turns the markup into a Spanned. Paragraph and br tags become line breaks,
		// and entities such as &quot; become plain characters.
		copyrights.setText(Html.fromHtml(Text));
	}	
}
