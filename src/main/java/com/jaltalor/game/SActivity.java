/*
 * Entry screen that holds back SDK startup until the user accepts the terms. If consent is already
 * recorded, or sdkMode is 0, it goes straight to enterMain. Otherwise it shows the terms text with
 * two tappable links, each opening WActivity with its URL. Agreeing stores a preference flag and
 * calls enterMain. Declining shows a toast and closes the screen, and no SDK is started.
 */
package com.jaltalor.game;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import app.res.R;
import com.StringDecoder;
import com.jaltalor.ad.AdConfigLoader;
import com.jaltalor.ad.AdConstants;
import com.jaltalor.ad.AdFlags;
import com.jaltalor.ad.AdManager;
import com.jaltalor.util.DebugLog;
import com.xiaomi.gamecenter.sdk.MiCommplatform;

public class SActivity extends Activity {

    private static final String prefsKey = StringDecoder.decode(new byte[]{}, "");
    static final String urlExtra = StringDecoder.decode(new byte[]{}, "");

    protected View splashView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams params = getWindow().getAttributes();
            // SHORT_EDGES lets the fullscreen splash draw into a display cutout; the field exists
            // only from Android 9.
            params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(params);
        }

        splashView = findViewById(R.id.privacy_layout);

        if (AdFlags.isPrivacyAccepted() || App.sdkMode == 0) {
            enterMain();
        } else {
            showAgreement();
        }
    }

    /**
     * Order matters: the Xiaomi platform is told consent was given and AdManager gets this
     * activity before initSdks runs, and the remote ad config is requested only in sdkMode 2.
     * Finishing afterwards removes the splash from the back stack.
     */
    private void enterMain() {
        MiCommplatform.getInstance().onUserAgreed(this);

        AdManager.getInstance().setActivity(this);
        App.getInstance().initSdks();

        if (App.sdkMode == 2) {
            DebugLog.toast(StringDecoder.decode(new byte[]{}, ""));
            AdConfigLoader.loadConfig();
        }

        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    private void showAgreement() {
        TextView tvPrivacy = splashView.findViewById(R.id.privacy_text);
        Button btnDecline = splashView.findViewById(R.id.btn_disagree);
        Button btnAgree = splashView.findViewById(R.id.btn_agree);

        String tips = getResources().getString(R.string.privacy_tips);
        String userAgreement = getResources().getString(R.string.user_agreement);
        // Both phrases must occur in privacy_tips. indexOf returns -1 when a phrase is missing,
        // and setSpan then throws for the negative start. For example, with tips "Read A and B"
        // and phrase "A", the span covers 5 to 6.
        int privacyIndex = tips.indexOf(userAgreement);
        String privacyPolicy = getResources().getString(R.string.privacy_policy);
        int policyIndex = tips.indexOf(privacyPolicy);

        SpannableString linkSpan = new SpannableString(getResources().getString(R.string.privacy_tips));
        linkSpan.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.link_color)), privacyIndex, privacyIndex + userAgreement.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        linkSpan.setSpan(new LinkSpan(getResources().getString(R.string.user_agreement_url)), privacyIndex, privacyIndex + userAgreement.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        linkSpan.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.link_color)), policyIndex, policyIndex + privacyPolicy.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        linkSpan.setSpan(new LinkSpan(getResources().getString(R.string.privacy_policy_url)), policyIndex, policyIndex + privacyPolicy.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        tvPrivacy.setText(linkSpan);
        // Without LinkMovementMethod the TextView does not pass taps to the ClickableSpans.
        tvPrivacy.setMovementMethod(LinkMovementMethod.getInstance());

        btnAgree.setOnClickListener(this::onAgreeClicked);
        btnDecline.setOnClickListener(this::onDeclineClicked);

        splashView.setVisibility(View.VISIBLE);
        // Gives the agree button initial focus for key or D-pad input.
        btnAgree.requestFocus();
    }

    private void onAgreeClicked(View view) {
        SharedPreferences prefs = getSharedPreferences(getPackageName(), MODE_PRIVATE);
        // apply writes the flag in the background, so enterMain does not wait on disk.
        prefs.edit().putBoolean(AdConstants.privacyAgreedKey, true).apply();

        splashView.setVisibility(View.GONE);
        enterMain();
    }

    private void onDeclineClicked(View view) {
        Toast.makeText(getApplicationContext(), R.string.disagree_tips, Toast.LENGTH_LONG).show();
        finish();
    }

    /**
     * Not static, so onClick can use SActivity.this as the Context that starts WActivity.
     */
    class LinkSpan extends ClickableSpan {

        String url;

        public LinkSpan(String url) {
            this.url = url;
        }

        @Override
        public void updateDrawState(TextPaint p) {
            // No underline; the colour comes from the ForegroundColorSpan
        }

        @Override
        public void onClick(View widget) {
            Intent intent = new Intent(SActivity.this, WActivity.class);
            // WActivity reads the URL back through the same urlExtra key.
            intent.putExtra(urlExtra, url);
            startActivity(intent);
        }
    }
}
