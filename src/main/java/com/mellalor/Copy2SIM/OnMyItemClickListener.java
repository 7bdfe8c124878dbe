/*
 * Callbacks the contact adapter fires for checkbox toggles and panel icon taps, each passing the
 * item's list position.
 */
package com.mellalor.Copy2SIM;

public interface OnMyItemClickListener {
    void onItemClick(int position);
    void onCopyButtonClick(int position);
    void onQrButtonClick(int position);
    void onShareButtonClick(int position);
    void onEditButtonClick(int position);
    void onDelButtonClick(int position);

}
