/*
 * Builds and shows a dialog that loads the given URL in a WebView and cannot be cancelled with
 * back or an outside touch. On Accept it dismisses itself and then calls the OnAcceptClick passed
 * to the constructor. The dialog is built on the stored activity; the stored context is only kept.
 * The caller decides whether to show the dialog at all.
 */
package com.brabelor.fiftytopnurseryrhymes.privacypolicy;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.brabelor.fiftytopnurseryrhymes.R;

/**
 * Shows the privacy policy page in a dialog that only Accept closes. PRIVACY_URL stays empty
 * until the campaign feed sets it, and an empty URL means no dialog.
 */
public class PrivacyPolicyDialog {

    public static String PRIVACY_URL = "";

    Context context;
    Activity activity;
    OnAcceptClick onAcceptClick;

    public PrivacyPolicyDialog(Context context, Activity activity, OnAcceptClick onAcceptClick) {
        this.context = context;
        this.activity = activity;
        this.onAcceptClick = onAcceptClick;
    }

    public void showPrivacyPolicyDialog(String url) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.privacy_policy_dialog);
        dialog.setCancelable(false);

        WebView webView = (WebView) dialog.findViewById(R.id.privacy_webview);
        // A plain WebViewClient keeps links the policy page follows inside this WebView instead of
        // handing them to a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);

        Button btnAccept = (Button) dialog.findViewById(R.id.privacy_btn_accept);
        btnAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismissing first means the listener runs with the dialog already closed, so it
                // can open another screen straight away.
                dialog.dismiss();
                onAcceptClick.onAcceptClicked();
            }
        });

        dialog.show();
    }
}
