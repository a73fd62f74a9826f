/*
 * Stand-in for the J2ME runtime's alert (the engine's, not rebuilt): shown as a plain dialog whose
 * buttons are its commands; a button hands its command to the listener.
 */
package javax.microedition.lcdui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

public class Alert extends Displayable {

    private static final int[] BUTTONS = {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE,
            DialogInterface.BUTTON_NEUTRAL};

    private final String title;
    private final String text;

    /**
     * Image and type are ignored here, unlike MIDP's Alert, which shows both.
     */
    public Alert(String title, String text, Image image, AlertType type) {
        this.title = title;
        this.text = text;
    }

    void show(Activity activity) {
        AlertDialog dialog = new AlertDialog.Builder(activity).setTitle(title).setMessage(text).create();
        for (int i = 0; i < commands.size() && i < BUTTONS.length; i++) {
            final Command command = commands.get(i);
            dialog.setButton(BUTTONS[i], command.getLabel(), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface d, int which) {
                    if (listener != null) {
                        listener.commandAction(command, Alert.this);
                    }
                }
            });
        }
        dialog.show();
    }
}
