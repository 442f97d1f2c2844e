package com.brabelor.fiftytopnurseryrhymes.privacypolicy;

/**
 * Told when the user accepts the privacy policy shown by PrivacyPolicyDialog.
 */
public interface OnAcceptClick {
    void onAcceptClicked();
}
