/*
 * Shows a thank-you screen with a translated title and description, styled from the shared
 * GlobalClass, and a close button that goes back to PhoneTabUwAfval. onCreate checks the
 * "killedbyAndroid" flag in the "httpcontent" preferences first: if it is set, it clears it and
 * hands off to DeviceSelector instead of building the screen. onStop sets the flag, and onRestart
 * and onDestroy clear it, so it stays true only while the activity is stopped and has been neither
 * restarted nor destroyed. Building the screen also empties the stored "imageURI" string.
 */
package nl.ixnotia.cure;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.util.StateSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;


public class PhoneTipMessage extends AppCompatActivity {

	private GlobalClass gc;
	private ImageButton but_sett;
	private SharedPreferences settings;


	private JsonObject jo;
	/**
	 * Kept so the anonymous click listener can refer to the activity, because inside the listener
	 * "this" is the listener.
	 */
	Activity thisActivity = this;
	private Button but_close;
	AfvalParser parser;


	/*
	 * Button listener for close button
	 */

	public void addListenerOnCloseButton() {

		but_close = findViewById(R.id.buttonClose);
		but_close.setOnClickListener(new View.OnClickListener() {


			@Override
			public void onClick(View v) {

				// FLAG_ACTIVITY_CLEAR_TOP brings an existing PhoneTabUwAfval forward and removes
				// the activities above it. This screen also finishes itself, so it does not stay
				// on the back stack.
				Intent intent = new Intent(thisActivity, PhoneTabUwAfval.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				thisActivity.startActivity(intent);
				thisActivity.finish();
				// Called right after startActivity and finish, so that overridePendingTransition
				// applies to this switch and shows no animation.
				runAnimation();

			}

		});

	}

	private void runAnimation() {
		// Uses the same animation resource for enter and exit, which makes the screen change look
		// instant.
		overridePendingTransition(R.anim.no_anim, R.anim.no_anim);
	}


	@Override
	public void onBackPressed() {

		// Back behaves exactly like the close button.
		Intent intent = new Intent(thisActivity, PhoneTabUwAfval.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		thisActivity.startActivity(intent);
		thisActivity.finish();
		runAnimation();

	}

	@Override
	public void setTitle(CharSequence title) {
		this.getSupportActionBar().setTitle(title);

	}


	private void screenCustomization() {

		ImageView aLogo = findViewById(R.id.afvalwijzerLogo);
		aLogo.setBackgroundDrawable(gc.barLogo);

		LinearLayout lLayout = findViewById(R.id.linearLayout1);
		lLayout.setBackgroundDrawable(gc.background);

		RelativeLayout rLayout = findViewById(R.id.relativeLayout1);
		rLayout.setBackgroundDrawable(gc.header);

		// A StateListDrawable uses the first state set that matches. Pressed and focused therefore
		// show setOn, and WILD_CARD, added last, is the fallback setOff. If WILD_CARD came first
		// it would match every state.
		StateListDrawable bucketStateList1 = new StateListDrawable();
		bucketStateList1.addState(new int[]{
				android.R.attr.state_pressed
		}, gc.setOn);
		bucketStateList1.addState(new int[]{
				android.R.attr.state_focused
		}, gc.setOn);
		bucketStateList1.addState(StateSet.WILD_CARD, gc.setOff);
		ImageButton sett = findViewById(R.id.imageButtonSet);
		sett.setBackgroundDrawable(bucketStateList1);

		TextView textView1 = findViewById(R.id.textView1);
		textView1.setTextColor(gc.customColors.getColorList());

		Button buttonClose = findViewById(R.id.buttonClose);
		buttonClose.setTextColor(gc.buttomColors.getColorList());
		buttonClose.setBackgroundDrawable(gc.drawableButtonAccept);

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clears the flag because the activity ended normally, so the next onCreate builds the
		// screen instead of redirecting.
		settings = getSharedPreferences("httpcontent", Context.MODE_PRIVATE);
		SharedPreferences.Editor prefs = settings.edit();
		prefs.putBoolean("killedbyAndroid", false);
		prefs.commit();


	}

	@Override
	public void onStop() {
		super.onStop();
		settings = getSharedPreferences("httpcontent", Context.MODE_PRIVATE);
		SharedPreferences.Editor prefs = settings.edit();
		// Set on every stop. If the process is then killed, neither onRestart nor onDestroy runs,
		// and the next onCreate still sees true.
		prefs.putBoolean("killedbyAndroid", true);
		prefs.commit();


	}

	@Override
	public void onRestart() {
		super.onRestart();
		settings = getSharedPreferences("httpcontent", Context.MODE_PRIVATE);
		SharedPreferences.Editor prefs = settings.edit();
		prefs.putBoolean("killedbyAndroid", false);
		prefs.commit();

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		settings = getSharedPreferences("httpcontent", Context.MODE_PRIVATE);
		boolean killed = settings.getBoolean("killedbyAndroid", false);
		// A true value means the last stop was followed by neither a restart nor a destroy. The
		// flag is reset before redirecting so the following launch builds the screen normally.
		if (killed == true) {
			SharedPreferences.Editor prefs = settings.edit();
			prefs.putBoolean("killedbyAndroid", false);
			prefs.commit();

			Intent intent = new Intent(this, DeviceSelector.class);
			startActivity(intent);
			finish();


		} else {
			setContentView(R.layout.phonetab1_tip_message);
			// gc must be assigned before screenCustomization, which reads all its drawables and
			// colours from it.
			gc = (GlobalClass) getApplication();
			SharedPreferences.Editor prefs = settings.edit();
			prefs.putString("imageURI", "");
			prefs.commit();

			jo = gc.jo;

			screenCustomization();

			View underline = findViewById(R.id.underline);
			underline.setBackgroundColor(Color.parseColor(gc.customizationColor));

			TextView textView1 = findViewById(R.id.textView1);
			TextView textView2 = findViewById(R.id.textView2);

			Button buttonClose = findViewById(R.id.buttonClose);
			buttonClose.setTextSize(14);

			textView1.setTextSize(22);
			AfvalParser.setLayoutFont(gc.robotoLight, textView1);
			AfvalParser.setLayoutFont(gc.fontNormal, textView2);
			AfvalParser.setLayoutFontButton(gc.fontBold, buttonClose);

			// Both strings come from Translate by key, so the text shown depends on that key set
			// and not on the layout.
			String title = Translate.getTranslation(this, "TIPS_BEDANKT_TITLE");
			String description = Translate.getTranslation(this, "TIPS_BEDANKT_DESCRIPTION");

			textView1.setText(title);
			textView2.setText(description);


			addListenerOnCloseButton();


		}
	}

}
