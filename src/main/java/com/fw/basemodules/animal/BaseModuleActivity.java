package com.fw.basemodules.animal;

import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

/** The base of every screen of the app (through BaseActivity): an AppCompatActivity. */
public abstract class BaseModuleActivity extends AppCompatActivity {

	public void setSupportToolbar(Toolbar toolbar) {
		setSupportActionBar(toolbar);
	}
}
