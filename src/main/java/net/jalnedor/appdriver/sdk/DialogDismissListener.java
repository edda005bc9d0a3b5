/*
 * Dialog button handler that closes the dialog whose button was pressed, whatever the button
 * index. MessageHandler attaches it to its timing report.
 */
package net.jalnedor.appdriver.sdk;

import android.content.DialogInterface;

class DialogDismissListener implements DialogInterface.OnClickListener {
    final MessageHandler handler;

    DialogDismissListener(MessageHandler messageHandler) {
        super();
        this.handler = messageHandler;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
