/*
 * Shows a help screen: a zoomable WebView with a bundled HTML page, a version line, a sliding
 * about panel and a feedback link that opens an email app. onCreate fills the fields and registers
 * this activity as the click listener. onClick then dispatches on the clicked view's id and relies
 * on those fields already being set.
 */
package ua.ellerel.btbatterymonad;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.util.Linkify;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

public class Help extends Activity implements View.OnClickListener {

	private Intent feedbackIntent;
	private LinearLayout aboutLayout;
	private ImageButton aboutButton;
	/**
	 * Used both in the version text and in the email subject, so the two always show the same
	 * value.
	 */
	private final String version = "1.20";

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.feedback:
			startActivity(feedbackIntent);
			break;
		case R.id.btn_about:
			// The panel's own visibility is the only toggle state: a visible panel slides down and
			// hides, otherwise it slides up and shows, and the button background swaps to match.
			if (aboutLayout.getVisibility() == View.VISIBLE) {
				aboutLayout.startAnimation(AnimationUtils.loadAnimation(this,
						R.anim.slide_down));
				aboutLayout.setVisibility(View.GONE);
				aboutButton.setBackgroundResource(R.drawable.about_bs_b);
			} else {
				aboutLayout.startAnimation(AnimationUtils.loadAnimation(this,
						R.anim.slide_up));
				aboutLayout.setVisibility(View.VISIBLE);
				aboutButton.setBackgroundResource(R.drawable.about_bs_w);
			}
			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help);
		WebView helpWebView = findViewById(R.id.help_web_view);
		helpWebView.getSettings().setBuiltInZoomControls(true);
		helpWebView.getSettings().setDisplayZoomControls(false);
		helpWebView.loadUrl("file:///android_res/raw/help.html");
		aboutLayout = findViewById(R.id.about_layout);
		aboutButton = findViewById(R.id.btn_about);
		aboutButton.setOnClickListener(this);
		((TextView) findViewById(R.id.version)).setText(String.format(
				getString(R.string.version), version));
		feedbackIntent = new Intent(Intent.ACTION_SENDTO);
		feedbackIntent.setData(Uri.parse("mailto:"));
		feedbackIntent.putExtra(Intent.EXTRA_EMAIL,
				new String[] { "support@mail.example" });
		feedbackIntent.putExtra(Intent.EXTRA_SUBJECT,
				getString(R.string.app_name) + " " + version);
		TextView feedbackView = findViewById(R.id.feedback);
		// The listener is attached only when some app can handle the mailto intent, so the
		// feedback case in onClick never starts an activity that has no handler.
		if (feedbackIntent.resolveActivity(getPackageManager()) != null) {
			Linkify.addLinks(feedbackView, Linkify.EMAIL_ADDRESSES);
			feedbackView.setOnClickListener(this);
		}
	}

}
