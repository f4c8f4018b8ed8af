/*
 * Asks the user for a line of text and can show a captcha image above the field. newInstance packs
 * the title, message, input type and optional captcha bytes into the arguments, and onCreate
 * unpacks them and decodes the bytes into a Bitmap. onCreateDialog inflates the layout, sets the
 * field's input type and reveals the image only when a bitmap exists. On OK, the activity, cast to
 * OnTextConfirmListener, receives the typed text; other buttons and cancellation go to the
 * activity as OnDialogClickListener and OnCancelListener.
 */
package app.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.balance.by.R;

public class InputDialogFragment extends DialogFragment implements DialogInterface.OnClickListener {
    public static final String TAG = InputDialogFragment.class.getSimpleName();

    private static final String ARG_KEY_TITLE = "arg_key_title";
    private static final String ARG_KEY_MESSAGE = "arg_key_message";
    private static final String ARG_KEY_INPUT_TYPE = "arg_key_input_type";
    private static final String ARG_KEY_CAPTCHA_DATA = "arg_key_captcha_data";

    private String title, message;
    /**
     * onCreate replaces this default with the value from the arguments.
     */
    private int inputType = InputType.TYPE_CLASS_TEXT;
    private Bitmap captcha;

    public InputDialogFragment() {
    }

    public static InputDialogFragment newInstance(Fragment target, String title, String message, int inputType, byte[] captchaData) {
        InputDialogFragment frag = new InputDialogFragment();
        Bundle args = new Bundle();
        args.putString(ARG_KEY_TITLE, title);
        args.putString(ARG_KEY_MESSAGE, message);
        args.putInt(ARG_KEY_INPUT_TYPE, inputType);
        // With no captcha, the key is left out entirely, which onCreate tests with containsKey.
        if (captchaData != null) {
            args.putByteArray(ARG_KEY_CAPTCHA_DATA, captchaData);
        }

        if (target != null) {
            frag.setTargetFragment(target, 0);
        }
        frag.setArguments(args);
        return frag;
    }

    /**
     * Assigned in onCreateDialog and read in onClick, so a click depends on the dialog having been
     * built first.
     */
    private EditText input;

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Only the positive button carries the text; every other button value is forwarded without
        // it.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            ((OnTextConfirmListener) getActivity())
                    .onTextConfirmed(dialog, which, input.getText().toString());
        } else {
            ((OnDialogClickListener) getActivity()).onClick(dialog, which);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arg = getArguments();
        title = arg.getString(ARG_KEY_TITLE);
        message = arg.getString(ARG_KEY_MESSAGE);
        inputType = arg.getInt(ARG_KEY_INPUT_TYPE);

        if (arg.containsKey(ARG_KEY_CAPTCHA_DATA)) {
            byte[] captchaData = arg.getByteArray(ARG_KEY_CAPTCHA_DATA);
            // BitmapFactory returns null for bytes it can't decode, which leaves captcha null and
            // the image hidden.
            captcha = BitmapFactory.decodeByteArray(captchaData, 0, captchaData.length);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        FragmentActivity activity = getActivity();
        final View view = View.inflate(activity, R.layout.popup_edittext_dialog_layout, null);
        final ImageView captchaView = (ImageView) view.findViewById(R.id.popup_captcha_dialog_image);
        input = (EditText) view.findViewById(R.id.popup_editbox_dialog_edit);
        input.setInputType(inputType);
        AlertDialog.Builder b = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setView(view)
                .setPositiveButton(android.R.string.ok, this)
                .setNegativeButton(android.R.string.cancel, this)
                .setOnCancelListener(this);

        // The message is set only when it is non-empty, so a null or blank message adds no message
        // area.
        if (!TextUtils.isEmpty(message)) {
            b.setMessage(message);
        }

        AlertDialog dialog = b.create();

        // Without a bitmap the image view keeps the visibility the layout gives it.
        if (captcha != null) {
            captchaView.setVisibility(View.VISIBLE);
            captchaView.setImageBitmap(captcha);
        }

        return dialog;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        ((OnCancelListener) getActivity()).onCancel(dialog);
    }
}
