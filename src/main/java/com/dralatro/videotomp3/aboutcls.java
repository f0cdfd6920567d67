/*
 * Shows the about layout; visithome, whose single View parameter fits an XML onClick handler,
 * starts an ACTION_VIEW intent for the vendor's web page, handled by whichever installed app
 * accepts it.
 */
package com.dralatro.videotomp3;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

public class aboutcls extends Activity {

	public void visithome(View view) {
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setData(Uri.parse("http://www.appvendor.example"));
		startActivity(i);
	}

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about);
    }
	@Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
