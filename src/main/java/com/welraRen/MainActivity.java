/*
 * Start screen that stores round 1 and zero points when it is created, then passes the typed
 * player name onward. sendMessage sends it to DisplayMessageActivity after shortening it with
 * formatName, and showText sends it unchanged to ShowTextActivity.
 */
package com.welraRen;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;

public class MainActivity extends Activity {
	
	/**
	 * Intent extra key that both sendMessage and showText use for the typed text.
	 */
	public final static String EXTRA_MESSAGE = "com.example.myfirstapp.MESSAGE";
	public static int currentRound = 1;
	
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		getActionBar().hide();
		
		Context context = this.getApplicationContext();
				
		SharedPreferences sharedPref = context.getSharedPreferences(getString(R.string.preference_file_key), Context.MODE_PRIVATE);
		
		SharedPreferences.Editor editor = sharedPref.edit();
	    // Every creation of this screen stores round currentRound and 0 points, which starts a new
	    // game.
	    editor.putInt(getString(R.string.current_round), currentRound);
	    editor.commit();
	    
	    editor.putInt(getString(R.string.current_points), 0);
	    editor.commit();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}
	
	/**
	 * Names of 15 characters or fewer are returned unchanged. A 20-character name with its first
	 * space at index 8 keeps its first 9 characters, trailing space included, and a first space
	 * past index 14 leaves a result longer than 15.
	 */
	public String formatName(String name){
		boolean space = false;
		int index = 0;
		for(int i=0; i<name.length(); i++){
			if(name.charAt(i) == ' '){
				space = true;
				index = i;
				break;
			}
		}
		
		// Long names are cut to the first word, or to 15 characters
		if(name.length()>15){
			if(space == true){
				name = name.substring(0, index+1);
			}else{
				name = name.substring(0, 15);
			}
		}
		
		return name;
	}
	
	public void sendMessage(View view) {
		EditText editText = (EditText) findViewById(R.id.edit_message);
		String message = editText.getText().toString();
		
	    Intent intent = new Intent(this, DisplayMessageActivity.class);
	    message = formatName(message);
	    intent.putExtra(EXTRA_MESSAGE, message);
	    startActivity(intent);
	}
	
	/**
	 * Unlike sendMessage, passes the text without shortening it.
	 */
	public void showText(View view) {
		EditText editText = (EditText) findViewById(R.id.edit_message);
		String message = editText.getText().toString();
		Intent intent = new Intent(this, ShowTextActivity.class);
	    intent.putExtra(EXTRA_MESSAGE, message);
	    startActivity(intent);
	}

}
