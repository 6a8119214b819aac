/*
 * Entry activity that opens MainActivity only when UIGlobal.active is null, then always closes
 * itself.
 */
package com.Drabeto.jay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class Launcher extends Activity {

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (UIGlobal.active == null)
			startActivity(new Intent(this, MainActivity.class));
		finish();
	}

}
